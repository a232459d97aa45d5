/*
 * Round-trips a contact: VCardUtil builds vCard text and draws it as a QR code bitmap, then the
 * test reads the bitmap back with ZXing and parses it into an AddressBookParsedResult. It compares
 * the name, organisation, title, phones, email and the X-JABBER line.
 */
package com.branoro.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VCardUtilTest {

    @Test
    public void contactQrCodeDecodesToItsVCard() throws Exception {
        // The value 400 is passed to createVcard2DCode along with the data, and the decoder below
        // reads the bitmap at whatever width and height it has.
        Bitmap bitmap = VCardUtil.createVcard2DCode(RuntimeEnvironment.getApplication(),
                VCardUtil.createVcardData("张三", "Branoro", "Engineer", "02088887777",
                        "13800138000", "zhang@example.com", "zhang@im.example.com"), 400);

        // getPixels fills one ARGB int per pixel in row order, with the width as stride, which is
        // the layout RGBLuminanceSource takes.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns the luminance into black and white for QRCodeReader, which throws
        // if it finds no code.
        Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))));

        AddressBookParsedResult card = (AddressBookParsedResult) ResultParser.parseResult(result);
        assertArrayEquals(new String[]{"张三"}, card.getNames());
        assertEquals("Branoro", card.getOrg());
        assertEquals("Engineer", card.getTitle());
        // The mobile number, passed fifth, comes back ahead of the landline, passed fourth, which
        // is the order the test expects.
        assertArrayEquals(new String[]{"13800138000", "02088887777"}, card.getPhoneNumbers());
        assertArrayEquals(new String[]{"zhang@example.com"}, card.getEmails());
        // The IM address is checked on the raw decoded text rather than through the parsed card.
        assertTrue(result.getText().contains("X-JABBER:zhang@im.example.com"));
    }
}
