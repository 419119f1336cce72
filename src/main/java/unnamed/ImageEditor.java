/*
 * Offers a menu of four edits on one image and opens a form for each one, where the user can
 * preview the result or commit it. The constructor stores the caller's screen and the image, then
 * shows the menu. Every later step runs through commandAction, which receives commands from the
 * menu and from each form it opens. View rebuilds a form with a new preview computed from the
 * unchanged image field. OK passes image through ImageTransforms (replaceColor, sharpen, adjust or
 * convolve), stores the result in image and SharedImage.image, and returns to parentDisplayable.
 */
package unnamed;

import Main.EMMidlet;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

public final class ImageEditor implements CommandListener {

    //<editor-fold defaultstate="collapsed" desc="Declarations">
    public Form colorSaveForm = new Form("Rang zahirasi");
    /**
     * Holds at most six characters. parseColor reads a six-character entry as RRGGBB, and its r, g
     * and b channels become the first three colour arguments to replaceColor.
     */
    public TextField rgbField = new TextField("Rang (RRGGBB):", "000000", 6, TextField.ANY);
    /**
     * Holds at most eight characters. Its a, r, g and b channels become the last four arguments to
     * replaceColor.
     */
    public TextField argbField = new TextField("O'zgartirish (AARRGGBB):", "FF000000", 8, TextField.ANY);
    public Form sharpenForm = new Form("Sindirish");
    /**
     * Interactive, ranging from 0 to 25 and starting at 5. The value is multiplied by 15 before
     * sharpen, so the default passes 75 and the maximum passes 375.
     */
    public Gauge sharpenGauge = new Gauge("Sindirish", true, 25, 5);
    public Form hueForm = new Form("Rang toni");
    /**
     * Ranges from 0 to 72 and starts at 0. The value is multiplied by 5 before adjust, which gives
     * 0 to 360 in steps of 5.
     */
    public Gauge hueGauge = new Gauge("Ton", true, 72, 0);
    public Form matrixForm = new Form("Matritsa");
    /**
     * The nine cell fields are read into a float[9] at index row*3+column, so [0,0] lands at 0,
     * [1,2] at 5 and [2,2] at 8. Every cell starts at 0.
     */
    public TextField matrix00Field = new TextField("Chapga [0,0]", "0", 5, TextField.DECIMAL);
    public TextField matrix01Field = new TextField("O'rtacha chapga [0,1]", "0", 5, TextField.DECIMAL);
    public TextField matrix02Field = new TextField("Chapdan o'ngga [0,2]", "0", 5, TextField.DECIMAL);
    public TextField matrix10Field = new TextField("O'rta chapgi [1,0]", "0", 5, TextField.DECIMAL);
    public TextField matrix11Field = new TextField("O'rtacha [1,1]", "0", 5, TextField.DECIMAL);
    public TextField matrix12Field = new TextField("O'rta o'ngi [1,2]", "0", 5, TextField.DECIMAL);
    public TextField matrix20Field = new TextField("Pastgi chap [2,0]", "0", 5, TextField.DECIMAL);
    public TextField matrix21Field = new TextField("Pastgi o'rta [2,1]", "0", 5, TextField.DECIMAL);
    public TextField matrix22Field = new TextField("Pastgi o'ng [2,2]", "0", 5, TextField.DECIMAL);
    /**
     * Current Image
     */
    public Image image;
    //Image o'zgartirgich modulga qaytiga xabar beruvchi element
    public Displayable parentDisplayable;
    /**
     * Menu
     */
    //Asosiy menyu
    public List menu;

    //yaratiladi, lekin hech qayerda ishlatilmaydi
    {
        new Form("Parchalash");
        new TextField("Daraja :", "255", 3, TextField.NUMERIC);
        new TextField("1  Daraja:", "255", 3, TextField.NUMERIC);
        new TextField("O'zgartirish (255 oshmasin)", "255", 3, TextField.NUMERIC);
        new Form("Yorug'lik");
        new Form("Yorug'lik");
        new Form("Gamma");
        new Form("Linear");
    }

    //Asosiy menyu elementlari
    private String[] menuItems = {"Rang zahirasi", "Sindirish", "Rang toni", "Matritsa"};
    //orqaga qaytish buyrug'i
    private Command backCommand = new Command("Orqaga", Command.BACK, 3);
    //ko'rish buyrug'i
    private Command viewCommand = new Command("Ko'rish", Command.OK, 2);
    //tanlash va yana ba'zi amallarni bajarish uchun
    private Command okCommand = new Command("Ok", Command.OK, 1);
    //rang noto'g'ri kiritilganda ko'rsatiladi
    private Alert colorAlert = new Alert("Xato", "Rangni RRGGBB va AARRGGBB ko'rinishida kiriting", null, AlertType.ERROR);
    //</editor-fold>

    //Image ni o'zgartiruvchi konstruktor
    public ImageEditor(Displayable d, Image i) {
        // Back from the menu and every committed edit both return to this screen.
        parentDisplayable = d;
        image = i;
        //<editor-fold defaultstate="collapsed" desc="Menu initialization">
        menu = new List("Menyu", List.IMPLICIT, menuItems, null);

        menu.addCommand(okCommand);
        menu.addCommand(backCommand);
        // Menu selections and the menu's Back reach commandAction only through this registration.
        // Each form registers the same listener when it is shown.
        menu.setCommandListener(this);
        //</editor-fold>
        EMMidlet.midlet.dsp.setCurrent(menu);
    }

    /**
     * Chooses an action from the command and screen together, so the shared okCommand, viewCommand
     * and backCommand objects mean different things on each form. The checks are separate ifs.
     * Apart from the colour check that comes first, each command and screen pair enters at most
     * one action block.
     */
    public void commandAction(Command c, Displayable d) {
        if (c == backCommand && d == menu) {
            EMMidlet.midlet.dsp.setCurrent(parentDisplayable);
        }
        // Back on any form opened from the menu returns to the menu, not to the caller, and leaves
        // image unchanged.
        if (c == backCommand && d != menu) {
            EMMidlet.midlet.dsp.setCurrent(menu);
        }

        // A colour too short or not in hex is refused with a message, before preview or commit.
        if ((c == okCommand || c == viewCommand) && d == colorSaveForm) {
            // Both fields are parsed here only to test them, so the commit and preview blocks
            // below never reach a bad value. Non-hex digits raise NumberFormatException, and an
            // entry that is not six characters but is shorter than eight raises
            // StringIndexOutOfBoundsException.
            try {
                parseColor(rgbField.getString());
                parseColor(argbField.getString());
            } catch (RuntimeException e) {
                // The error alert appears and then gives way to the same form with the typed text
                // intact. Returning here skips every later block.
                EMMidlet.midlet.dsp.setCurrent(colorAlert, colorSaveForm);
                return;
            }
        }

        // This commit block replaces image with the recoloured copy and publishes it through
        // SharedImage.image before parentDisplayable is shown again.
        if ((c == okCommand || c == List.SELECT_COMMAND) && d == colorSaveForm) {
            int rgb = parseColor(rgbField.getString());
            int argb = parseColor(argbField.getString());
            System.out.println(argb);
            System.out.println(ImageTransforms.channel(argb, 'g'));
            // ImageTransforms.channel, given a channel letter, pulls r, g and b from the six-digit
            // value and a, r, g and b from the eight-digit value.
            image = ImageTransforms.replaceColor(image, ImageTransforms.channel(rgb, 'r'), ImageTransforms.channel(rgb, 'g'), ImageTransforms.channel(rgb, 'b'),
                    ImageTransforms.channel(argb, 'a'), ImageTransforms.channel(argb, 'r'), ImageTransforms.channel(argb, 'g'), ImageTransforms.channel(argb, 'b'));
            SharedImage.image = image;
            EMMidlet.midlet.dsp.setCurrent(parentDisplayable);
        }

        if (c == viewCommand && d == colorSaveForm) {
            int rgb = parseColor(rgbField.getString());
            int argb = parseColor(argbField.getString());
            System.out.println(argb);
            System.out.println(ImageTransforms.channel(argb, 'g'));
            // Items are cleared and re-added so the new preview takes the old one's place at the
            // top. The commands added by showColorSaveForm stay, because deleteAll removes only
            // items.
            colorSaveForm.deleteAll();
            // The preview starts from image, which only a commit changes, so viewing twice with
            // different colours does not stack the edits.
            Image i = ImageTransforms.replaceColor(image, ImageTransforms.channel(rgb, 'r'), ImageTransforms.channel(rgb, 'g'), ImageTransforms.channel(rgb, 'b'),
                    ImageTransforms.channel(argb, 'a'), ImageTransforms.channel(argb, 'r'), ImageTransforms.channel(argb, 'g'), ImageTransforms.channel(argb, 'b'));
            colorSaveForm.append(i);
            colorSaveForm.append(rgbField);
            colorSaveForm.append(argbField);
            colorSaveForm.setCommandListener(this);
            EMMidlet.midlet.dsp.setCurrent(colorSaveForm);
        }
        if ((c == okCommand || c == List.SELECT_COMMAND) && d == sharpenForm) {
            int sr = sharpenGauge.getValue();
            // For example, a gauge value of 5 commits sharpen(image, 75).
            image = ImageTransforms.sharpen(image, sr * 15);
            SharedImage.image = image;
            EMMidlet.midlet.dsp.setCurrent(parentDisplayable);
        }
        if (c == viewCommand && d == sharpenForm) {
            int sr = sharpenGauge.getValue();
            sharpenForm.deleteAll();
            Image i = ImageTransforms.sharpen(image, sr * 15);
            sharpenForm.append(i);
            sharpenForm.append(sharpenGauge);
            sharpenForm.setCommandListener(this);
            EMMidlet.midlet.dsp.setCurrent(sharpenForm);
        }
        if ((c == okCommand || c == List.SELECT_COMMAND) && d == hueForm) {
            int gv = hueGauge.getValue();
            // The letter 'H' is passed as adjust's mode argument, together with the gauge value
            // times 5.
            image = ImageTransforms.adjust(image, gv * 5, 'H');
            SharedImage.image = image;
            EMMidlet.midlet.dsp.setCurrent(parentDisplayable);
        }
        if (c == viewCommand && d == hueForm) {
            int gv = hueGauge.getValue();
            hueForm.deleteAll();
            Image i = ImageTransforms.adjust(image, gv * 5, 'H');
            hueForm.append(i);
            hueForm.append(hueGauge);
            hueForm.setCommandListener(this);
            EMMidlet.midlet.dsp.setCurrent(hueForm);
        }
        if ((c == okCommand || c == List.SELECT_COMMAND) && d == matrixForm) {
            // The fields are DECIMAL, so a cell may hold a fraction such as 0.25, which
            // Float.parseFloat accepts.
            float[] matrix = new float[9];
            matrix[0] = Float.parseFloat(matrix00Field.getString());
            matrix[1] = Float.parseFloat(matrix01Field.getString());
            matrix[2] = Float.parseFloat(matrix02Field.getString());
            matrix[3] = Float.parseFloat(matrix10Field.getString());
            matrix[4] = Float.parseFloat(matrix11Field.getString());
            matrix[5] = Float.parseFloat(matrix12Field.getString());
            matrix[6] = Float.parseFloat(matrix20Field.getString());
            matrix[7] = Float.parseFloat(matrix21Field.getString());
            matrix[8] = Float.parseFloat(matrix22Field.getString());
            image = ImageTransforms.convolve(image, matrix);
            SharedImage.image = image;
            EMMidlet.midlet.dsp.setCurrent(parentDisplayable);
        }
        // The preview reads the cells in the same row order as the commit above and re-appends the
        // fields in that order below the new image.
        if (c == viewCommand && d == matrixForm) {
            float[] matrix = new float[9];
            matrix[0] = Float.parseFloat(matrix00Field.getString());
            matrix[1] = Float.parseFloat(matrix01Field.getString());
            matrix[2] = Float.parseFloat(matrix02Field.getString());
            matrix[3] = Float.parseFloat(matrix10Field.getString());
            matrix[4] = Float.parseFloat(matrix11Field.getString());
            matrix[5] = Float.parseFloat(matrix12Field.getString());
            matrix[6] = Float.parseFloat(matrix20Field.getString());
            matrix[7] = Float.parseFloat(matrix21Field.getString());
            matrix[8] = Float.parseFloat(matrix22Field.getString());
            matrixForm.deleteAll();
            Image i = ImageTransforms.convolve(image, matrix);
            matrixForm.append(i);
            matrixForm.append(matrix00Field);
            matrixForm.append(matrix01Field);
            matrixForm.append(matrix02Field);
            matrixForm.append(matrix10Field);
            matrixForm.append(matrix11Field);
            matrixForm.append(matrix12Field);
            matrixForm.append(matrix20Field);
            matrixForm.append(matrix21Field);
            matrixForm.append(matrix22Field);
            matrixForm.setCommandListener(this);
            EMMidlet.midlet.dsp.setCurrent(matrixForm);
        }
        // The menu is IMPLICIT, so picking an entry arrives as List.SELECT_COMMAND as well as
        // through okCommand.
        if ((c == okCommand || c == List.SELECT_COMMAND) && d == menu) {

            // The cases follow the order of menuItems. The current image, including any earlier
            // commits, is handed to the chosen form.
            switch (menu.getSelectedIndex()) {
                case 0:
                    showColorSaveForm(image);
                    break;
                case 1:
                    showSharpenForm(image);
                    break;
                case 2:
                    showHueForm(image);
                    break;
                case 3:
                    showMatrixForm(image);
                    break;
            }
        }
    }

    /**
     * Clears the form first so repeated visits do not pile up items, then appends the image and
     * both colour fields. On later visits the addCommand calls have no effect, because MIDP
     * ignores a command that is already on the screen.
     */
    private void showColorSaveForm(Image img) {
        colorSaveForm.deleteAll();
        colorSaveForm.append(img);
        colorSaveForm.append(rgbField);
        colorSaveForm.append(argbField);
        colorSaveForm.addCommand(okCommand);
        colorSaveForm.addCommand(viewCommand);
        colorSaveForm.addCommand(backCommand);
        colorSaveForm.setCommandListener(this);
        EMMidlet.midlet.dsp.setCurrent(colorSaveForm);
    }

    //RRGGBB yoki AARRGGBB ko'rinishidagi hex satrni rang qiymatiga aylantiradi
    private static int parseColor(String hex) {
        // Trimming lets surrounding spaces through. A trimmed length of exactly 6 takes the RGB
        // branch, and any other length takes the ARGB branch.
        hex = hex.trim();
        if (hex.length() == 6) {
            // Example: "FF8000" gives 0xFF<<16 | 0x80<<8 | 0x00 = 0xFF8000, with the top byte left
            // at 0.
            return Integer.parseInt(hex.substring(0, 2), 16) << 16
                    | Integer.parseInt(hex.substring(2, 4), 16) << 8
                    | Integer.parseInt(hex.substring(4, 6), 16);
        } else {
            // Example: "80FF0000" gives 0x80<<24 | 0xFF<<16 = 0x80FF0000, a negative int because
            // the first byte sets the sign bit. Only the first eight characters are read, and a
            // shorter string throws StringIndexOutOfBoundsException.
            return Integer.parseInt(hex.substring(0, 2), 16) << 24
                    | Integer.parseInt(hex.substring(2, 4), 16) << 16
                    | Integer.parseInt(hex.substring(4, 6), 16) << 8
                    | Integer.parseInt(hex.substring(6, 8), 16);

        }

    }

    /**
     * Rebuilds the form the same way as the colour form, with the gauge under the image. The gauge
     * is a field, so it keeps its last value between visits.
     */
    private void showSharpenForm(Image img) {
        sharpenForm.deleteAll();
        sharpenForm.append(img);
        sharpenForm.append(sharpenGauge);
        sharpenForm.addCommand(okCommand);
        sharpenForm.addCommand(viewCommand);
        sharpenForm.addCommand(backCommand);
        sharpenForm.setCommandListener(this);
        EMMidlet.midlet.dsp.setCurrent(sharpenForm);
    }

    /**
     * Rebuilds the form with the hue gauge under the image. The gauge value also persists across
     * visits and previews.
     */
    private void showHueForm(Image img) {
        hueForm.deleteAll();
        hueForm.append(img);
        hueForm.append(hueGauge);
        hueForm.addCommand(okCommand);
        hueForm.addCommand(viewCommand);
        hueForm.addCommand(backCommand);
        hueForm.setCommandListener(this);
        EMMidlet.midlet.dsp.setCurrent(hueForm);
    }

    /**
     * Lays out the nine fields after the image in row order, [0,0] through [2,2], which is the
     * order commandAction reads them into the matrix.
     */
    private void showMatrixForm(Image img) {
        matrixForm.deleteAll();
        matrixForm.append(img);
        matrixForm.append(matrix00Field);
        matrixForm.append(matrix01Field);
        matrixForm.append(matrix02Field);
        matrixForm.append(matrix10Field);
        matrixForm.append(matrix11Field);
        matrixForm.append(matrix12Field);
        matrixForm.append(matrix20Field);
        matrixForm.append(matrix21Field);
        matrixForm.append(matrix22Field);
        matrixForm.addCommand(okCommand);
        matrixForm.addCommand(viewCommand);
        matrixForm.addCommand(backCommand);
        matrixForm.setCommandListener(this);
        EMMidlet.midlet.dsp.setCurrent(matrixForm);
    }
}
