package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The picture shared with the rest of the program; each committed edit replaces it.
 */
public final class SharedImage {

    public static Image image;
}
