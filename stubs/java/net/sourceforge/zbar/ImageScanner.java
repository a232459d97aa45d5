/*
 * Stand-in: ZBar's ImageScanner (the native barcode decoder's Java API). It finds the codes in a
 * gray image with zxing core and reports each with its ZBar symbol type number.
 */
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ImageScanner {
    private final GenericMultipleBarcodeReader reader = new GenericMultipleBarcodeReader(new MultiFormatReader());
    private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    private SymbolSet results;

    public ImageScanner() {
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Symbol.TYPES.keySet());
    }

    /** zxing core picks its own scan lines, so the density settings are taken and change nothing. */
    public void setConfig(int symbology, int config, int value) {
    }

    /** Scans a "Y800" image; returns the number of symbols found, 0 when there is none. */
    public int scanImage(Image image) {
        // Reads the data as Y800 without checking. ZBar's returns -1 for other formats.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getData(),
                image.getWidth(), image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
        List<Symbol> found = new ArrayList<Symbol>();
        try {
            for (Result result : reader.decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints)) {
                found.add(new Symbol(Symbol.TYPES.get(result.getBarcodeFormat()), result.getText()));
            }
        } catch (NotFoundException e) {
            // no code in this image
        }
        results = new SymbolSet(found);
        return found.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
