/*
 * Stand-in: ZBar's Symbol (the native barcode decoder's Java API): one decoded code, its text and
 * its ZBar symbol type number, here taken from a zxing core result.
 */
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;

import java.util.EnumMap;
import java.util.Map;

public class Symbol {
    /** ZBar's symbol type numbers of the formats that both ZBar and zxing core read. */
    static final Map<BarcodeFormat, Integer> TYPES = new EnumMap<BarcodeFormat, Integer>(BarcodeFormat.class);

    static {
        TYPES.put(BarcodeFormat.EAN_8, 8);
        TYPES.put(BarcodeFormat.UPC_E, 9);
        TYPES.put(BarcodeFormat.UPC_A, 12);
        TYPES.put(BarcodeFormat.EAN_13, 13);
        TYPES.put(BarcodeFormat.ITF, 25);
        TYPES.put(BarcodeFormat.RSS_14, 34);
        TYPES.put(BarcodeFormat.RSS_EXPANDED, 35);
        TYPES.put(BarcodeFormat.CODABAR, 38);
        TYPES.put(BarcodeFormat.CODE_39, 39);
        TYPES.put(BarcodeFormat.PDF_417, 57);
        TYPES.put(BarcodeFormat.QR_CODE, 64);
        TYPES.put(BarcodeFormat.CODE_93, 93);
        TYPES.put(BarcodeFormat.CODE_128, 128);
    }

    private final int type;
    private final String data;

    Symbol(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
