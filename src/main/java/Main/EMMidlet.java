package Main;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.ImageEditor;
import unnamed.SharedImage;

/**
 * Starts the program: loads the picture into SharedImage.image and shows it on a screen from
 * which the editor is opened.
 */
public class EMMidlet extends MIDlet implements CommandListener {

    public static EMMidlet midlet;
    public Display dsp;
    //SharedImage.image ni chizuvchi ekran; tahrirlovchi unga qaytadi
    private Canvas screen = new Canvas() {
        protected void paint(Graphics g) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.drawImage(SharedImage.image, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    };
    private Command editCommand = new Command("Tahrirlash", Command.SCREEN, 1);
    private Command exitCommand = new Command("Chiqish", Command.EXIT, 2);

    protected void startApp() throws MIDletStateChangeException {
        // startApp runs again when a paused MIDlet resumes; the picture is loaded only once so
        // that the committed edits and the current screen stay.
        if (dsp == null) {
            midlet = this;
            dsp = Display.getDisplay(this);
            try {
                SharedImage.image = Image.createImage("/rasm.png");
            } catch (IOException e) {
                throw new MIDletStateChangeException(e.toString());
            }
            screen.addCommand(editCommand);
            screen.addCommand(exitCommand);
            screen.setCommandListener(this);
            dsp.setCurrent(screen);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void commandAction(Command c, Displayable d) {
        if (c == editCommand) {
            new ImageEditor(screen, SharedImage.image);
        }
        if (c == exitCommand) {
            notifyDestroyed();
        }
    }
}
