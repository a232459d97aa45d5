/*
 * Stand-in: ZBar's Config (the native barcode decoder's Java API), with the scanner settings the
 * app sets. Decoding goes through zxing core, see ImageScanner.
 */
package net.sourceforge.zbar;

public class Config {
    /** Scan density across the image (1 = every column). */
    public static final int X_DENSITY = 0x100;
    /** Scan density down the image (1 = every row). */
    public static final int Y_DENSITY = 0x101;
}
