/*
 * Stand-in: ZBar's Image (the native barcode decoder's Java API): a frame of the given size with
 * its pixel data. The app makes only "Y800" images (one gray byte per pixel, row after row), which
 * is what ImageScanner reads.
 */
package net.sourceforge.zbar;

public class Image {
    private final int width;
    private final int height;
    private byte[] data;

    /**
     * The format is ignored, and the data is read as Y800.
     */
    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    byte[] getData() {
        return data;
    }
}
