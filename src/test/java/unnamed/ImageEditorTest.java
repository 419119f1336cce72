/*
 * Drives the editor end to end through its soft-key commands and checks the pixels it commits.
 * Each test starts a fresh emulator, opens a form with open, edits its fields and calls press,
 * which fires a command and then uses current to wait until the emulator has handled it before
 * reading the shown screen. previewAndCommit checks the order the editor keeps: a preview leaves
 * SharedImage.image alone, and Ok replaces it with the previewed pixels and returns to the picture
 * screen. The last test calls ImageTransforms directly.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import Main.EMMidlet;

/**
 * Starts the MIDlet in MicroEmulator's headless emulator and hands each command to the current
 * screen's listener, as the soft keys do. The picture (rasm.png) is 80x60: red, blue above
 * grey, yellow.
 */
public class ImageEditorTest {

    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, GREY = 0xFF808080;
    private Displayable picture;

    @Before
    public void start() throws Exception {
        // Cleared so that current waits for the newly started MIDlet to set midlet and dsp, not
        // for the previous test's instance.
        EMMidlet.midlet = null;
        Headless.main(new String[]{"--appclassloader", "system", "Main.EMMidlet"});
        picture = current();
        // A red top-left quadrant shows that rasm.png has loaded.
        assertEquals(RED, pixel(SharedImage.image, 5, 5));
    }

    @Test
    public void startShowsPictureAndEditorMenuGoesBack() throws Exception {
        assertTrue(picture instanceof Canvas);
        List menu = (List) press("Tahrirlash");
        assertEquals("Menyu", menu.getTitle());
        assertEquals(4, menu.size());
        assertEquals("Rang zahirasi", menu.getString(0));
        assertEquals("Matritsa", menu.getString(3));
        assertSame(picture, press("Orqaga"));
        open(1);
        assertEquals("Menyu", press("Orqaga").getTitle());
    }

    @Test
    public void colorReplaceTurnsOnlyThatColor() throws Exception {
        Form form = open(0);
        ((TextField) form.get(1)).setString("0000FF");
        ((TextField) form.get(2)).setString("8000FF00");
        Image done = previewAndCommit();
        // Blue fills the top-right quadrant, so (75,5) takes the new colour with its 0x80 alpha,
        // while red is left alone.
        assertEquals(0x8000FF00, pixel(done, 75, 5));
        assertEquals(RED, pixel(done, 5, 5));
        // A colour too short for its form is refused with a message, and the picture stays.
        Form again = open(0);
        ((TextField) again.get(1)).setString("00FF");
        assertTrue(press("Ok") instanceof Alert);
        // OK dismisses the alert and returns to the same form.
        assertSame(again, press("OK"));
        assertSame(done, SharedImage.image);
    }

    @Test
    public void sharpenRaisesContrastAtEdgesOnly() throws Exception {
        ((Gauge) open(1).get(1)).setValue(2);
        // The expected 0x5A5AA6 at (39,45) works out as follows: red and green give 281.6 - 191.7
        // = 89.9, rounded to 90 (0x5A); blue, where yellow has none, gives 281.6 - 115.2 = 166.4,
        // rounded to 166 (0xA6).
        Image done = previewAndCommit();
        // k = 0.3 at the grey pixel beside yellow: 128 * 2.2 - 0.3 * (3 * 128 + 255 or 0).
        assertEquals(0xFF5A5AA6, pixel(done, 39, 45));
        // Here all four neighbours are grey and the weights sum to 1, so the pixel stays as it
        // was.
        assertEquals(GREY, pixel(done, 5, 55));
    }

    @Test
    public void hueTurnsColorsAndKeepsGrey() throws Exception {
        ((Gauge) open(2).get(1)).setValue(6);
        Image done = previewAndCommit();
        // The expected pixels are a 30-degree turn: red's hue moves from 0 to half a sixth, so
        // green rises to 255 * 0.5 = 127.5, rounded to 128 (0x80). Blue becomes 0x8000FF the same
        // way, and grey is skipped because its max equals its min.
        assertEquals(0xFFFF8000, pixel(done, 5, 5));
        assertEquals(0xFF8000FF, pixel(done, 75, 5));
        assertEquals(GREY, pixel(done, 5, 55));
    }

    @Test
    public void matrixWeightsCellsRowByRow() throws Exception {
        ((TextField) open(3).get(6)).setString("1");
        Image done = previewAndCommit();
        // Only [1,2] weighs: each pixel takes its right neighbour.
        assertEquals(BLUE, pixel(done, 39, 29));
        // Away from the border the right neighbour has the same colour, so red stays.
        assertEquals(RED, pixel(done, 5, 5));
    }

    @Test
    public void emptyMatrixCellLeavesPicture() throws Exception {
        Form form = open(3);
        ((TextField) form.get(5)).setString("");
        Image before = SharedImage.image;
        try {
            // commandAction runs on the test thread, so the parse failure of the empty cell comes
            // out of press itself.
            press("Ok");
            fail();
        } catch (NumberFormatException e) {
            assertSame(before, SharedImage.image);
            assertSame(form, current());
        }
    }

    @Test
    public void channelAlphaAndConvolveClampAndBorder() {
        assertEquals(255, ImageTransforms.channel(0xFF000000, 'a'));
        Image src = Image.createRGBImage(new int[]{GREY, 0x80102030}, 2, 1, true);
        // Left of the first pixel is the border, so the pixel itself stands in: 2 * 128 clamps.
        Image sum = ImageTransforms.convolve(src, new float[]{0, 0, 0, 1, 1, 0, 0, 0, 0});
        assertEquals(0xFFFFFFFF, pixel(sum, 0, 0));
        // The second pixel adds its grey left neighbour, giving 0x80 + 0x10, 0x20 and 0x30, and
        // keeps its own 0x80 alpha.
        assertEquals(0x8090A0B0, pixel(sum, 1, 0));
        Image negative = ImageTransforms.convolve(src, new float[]{0, 0, 0, 0, -1, 0, 0, 0, 0});
        // -128 in each colour channel clamps to 0, while alpha 0xFF stays.
        assertEquals(0xFF000000, pixel(negative, 0, 0));
    }

    private Form open(int item) throws Exception {
        ((List) press("Tahrirlash")).setSelectedIndex(item, true);
        // The tests use the menu indexes 0 colour replace, 1 sharpen, 2 hue and 3 matrix.
        return (Form) press("Ok");
    }

    // Previews the open form, then commits it; returns the committed picture.
    private Image previewAndCommit() throws Exception {
        Image before = SharedImage.image;
        Image preview = ((ImageItem) ((Form) press("Ko'rish")).get(0)).getImage();
        assertSame(before, SharedImage.image);
        assertSame(picture, press("Ok"));
        assertArrayEquals(pixels(preview), pixels(SharedImage.image));
        // The picture screen draws the committed picture.
        Image shown = Image.createImage(picture.getWidth(), picture.getHeight());
        // Paints whichever screen the display shows onto the offscreen image.
        MIDletBridge.getMIDletAccess(EMMidlet.midlet).getDisplayAccess().paint(shown.getGraphics());
        assertEquals(pixel(SharedImage.image, 5, 5), pixel(shown, 5, 5));
        // The image from before the commit keeps its pixels, since each edit builds a new image.
        assertEquals(RED, pixel(before, 5, 5));
        return SharedImage.image;
    }

    private static Displayable press(String label) throws Exception {
        Displayable d = current();
        // getCommands is not public on the emulator's Displayable, so it is reached by reflection.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object c : (Vector<?>) commands.invoke(d)) {
            if (((Command) c).getLabel().equals(label)) {
                // Dispatches the command as a soft key would, to the listener set on the
                // displayable.
                MIDletBridge.getMIDletAccess(EMMidlet.midlet).getDisplayAccess().commandAction((Command) c, d);
                return current();
            }
        }
        throw new AssertionError(label + " is not on " + d.getTitle());
    }

    // The screen shown once the emulator has handled the events queued so far.
    private static Displayable current() throws InterruptedException {
        // Headless.main can return before startApp has run, so this waits for it for at most 100 ×
        // 50 ms = 5 s.
        for (int i = 0; (EMMidlet.midlet == null || EMMidlet.midlet.dsp == null) && i < 100; i++) {
            Thread.sleep(50);
        }
        final CountDownLatch handled = new CountDownLatch(1);
        // callSerially runs the runnable after the events already queued, so once the latch opens
        // those events have been handled.
        EMMidlet.midlet.dsp.callSerially(new Runnable() {
            public void run() {
                handled.countDown();
            }
        });
        assertTrue(handled.await(5, TimeUnit.SECONDS));
        return EMMidlet.midlet.dsp.getCurrent();
    }

    private static int[] pixels(Image image) {
        int[] p = new int[image.getWidth() * image.getHeight()];
        image.getRGB(p, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return p;
    }

    private static int pixel(Image image, int x, int y) {
        return pixels(image)[y * image.getWidth() + x];
    }
}
