package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Pixel work of the editor's four forms. Each edit returns a new immutable image of the input's
 * size and leaves the input as it is, so a preview never changes the picture it starts from.
 */
public final class ImageTransforms {

    private ImageTransforms() {
    }

    //0xAARRGGBB rangning 'a', 'r', 'g' yoki 'b' kanalini 0..255 oralig'ida beradi
    public static int channel(int color, char c) {
        int shift = c == 'a' ? 24 : c == 'r' ? 16 : c == 'g' ? 8 : 0;
        return (color >> shift) & 0xFF;
    }

    //rangi (r, g, b) bo'lgan piksellar (alfasi solishtirilmaydi) yangi ARGB rangni oladi
    public static Image replaceColor(Image src, int r, int g, int b, int a, int nr, int ng, int nb) {
        int[] p = pixels(src);
        int from = r << 16 | g << 8 | b;
        for (int i = 0; i < p.length; i++) {
            if ((p[i] & 0xFFFFFF) == from) {
                p[i] = a << 24 | nr << 16 | ng << 8 | nb;
            }
        }
        return Image.createRGBImage(p, src.getWidth(), src.getHeight(), true);
    }

    /**
     * m[r*3+c] weights the neighbour r-1 rows and c-1 columns away; at the border the nearest
     * pixel inside stands in. Red, green and blue are rounded and clamped; alpha stays.
     */
    public static Image convolve(Image src, float[] m) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] p = pixels(src);
        int[] out = new int[p.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float r = 0, g = 0, b = 0;
                for (int k = 0; k < 9; k++) {
                    int ny = Math.min(h - 1, Math.max(0, y + k / 3 - 1));
                    int nx = Math.min(w - 1, Math.max(0, x + k % 3 - 1));
                    int color = p[ny * w + nx];
                    r += m[k] * channel(color, 'r');
                    g += m[k] * channel(color, 'g');
                    b += m[k] * channel(color, 'b');
                }
                out[y * w + x] = (p[y * w + x] & 0xFF000000) | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
            }
        }
        return Image.createRGBImage(out, w, h, true);
    }

    //strength/100 kuchli 3x3 keskinlashtirish: markaz 1+4k, to'rt yon qo'shni -k
    public static Image sharpen(Image src, int strength) {
        float k = strength / 100f;
        return convolve(src, new float[]{0, -k, 0, -k, 1 + 4 * k, -k, 0, -k, 0});
    }

    /**
     * Turns each pixel's hue by amount degrees, keeping saturation, value and alpha. Only mode
     * 'H' is called, and only it is written.
     */
    public static Image adjust(Image src, int amount, char mode) {
        int[] p = pixels(src);
        for (int i = 0; i < p.length; i++) {
            int r = channel(p[i], 'r');
            int g = channel(p[i], 'g');
            int b = channel(p[i], 'b');
            int max = Math.max(r, Math.max(g, b));
            int min = Math.min(r, Math.min(g, b));
            float d = max - min;
            if (d == 0) {
                continue;
            }
            // Hue in sixths of the circle; saturation and value stay when max and min stay.
            float hue = max == r ? (g - b) / d : max == g ? 2 + (b - r) / d : 4 + (r - g) / d;
            hue = (hue + amount / 60f + 6) % 6;
            int sixth = (int) hue;
            int rising = clamp(min + d * (hue - sixth));
            int falling = clamp(max - d * (hue - sixth));
            switch (sixth) {
                case 0:
                    r = max;
                    g = rising;
                    b = min;
                    break;
                case 1:
                    r = falling;
                    g = max;
                    b = min;
                    break;
                case 2:
                    r = min;
                    g = max;
                    b = rising;
                    break;
                case 3:
                    r = min;
                    g = falling;
                    b = max;
                    break;
                case 4:
                    r = rising;
                    g = min;
                    b = max;
                    break;
                default:
                    r = max;
                    g = min;
                    b = falling;
                    break;
            }
            p[i] = (p[i] & 0xFF000000) | r << 16 | g << 8 | b;
        }
        return Image.createRGBImage(p, src.getWidth(), src.getHeight(), true);
    }

    private static int[] pixels(Image src) {
        int[] p = new int[src.getWidth() * src.getHeight()];
        src.getRGB(p, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return p;
    }

    //yaxlitlab 0..255 oralig'iga qisadi (CLDC 1.1 da Math.round yo'q)
    private static int clamp(float v) {
        int i = (int) Math.floor(v + 0.5f);
        return i < 0 ? 0 : i > 255 ? 255 : i;
    }
}
