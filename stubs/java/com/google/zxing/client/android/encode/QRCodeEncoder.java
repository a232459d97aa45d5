/*
 * Stand-in: the zxing scanner app's QRCodeEncoder (part of an app, not a library). It writes the
 * contact that an encode intent carries (ENCODE_FORMAT QR_CODE, ENCODE_TYPE CONTACT_TYPE, the
 * contact's fields in the ENCODE_DATA bundle) as a vCard and draws its QR code with zxing core.
 */
package com.google.zxing.client.android.encode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.nio.charset.Charset;
import java.util.EnumMap;
import java.util.Map;

public final class QRCodeEncoder {
    private final int dimension;
    private String contents;

    /** Contacts are always written as vCards, the form the app asks for. */
    public QRCodeEncoder(Context context, Intent intent, int dimension, boolean useVCard) {
        // The context and useVCard are ignored here. The zxing app writes a MECARD when useVCard
        // is false, and it also encodes text, email, phone, SMS and location intents. This stub
        // encodes none of those, which leaves contents null.
        this.dimension = dimension;
        Bundle bundle = intent.getBundleExtra("ENCODE_DATA");
        if (BarcodeFormat.QR_CODE.toString().equals(intent.getStringExtra("ENCODE_FORMAT"))
                && "CONTACT_TYPE".equals(intent.getStringExtra("ENCODE_TYPE")) && bundle != null) {
            contents = vCard(bundle);
        }
    }

    private static String vCard(Bundle bundle) {
        StringBuilder card = new StringBuilder("BEGIN:VCARD\n");
        field(card, "N", bundle.getString(ContactsContract.Intents.Insert.NAME));
        field(card, "ORG", bundle.getString(ContactsContract.Intents.Insert.COMPANY));
        field(card, "TITLE", bundle.getString(ContactsContract.Intents.Insert.JOB_TITLE));
        field(card, "TEL" + telType(bundle.getInt(ContactsContract.Intents.Insert.PHONE_TYPE)),
                bundle.getString(ContactsContract.Intents.Insert.PHONE));
        field(card, "TEL" + telType(bundle.getInt(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE)),
                bundle.getString(ContactsContract.Intents.Insert.SECONDARY_PHONE));
        field(card, "EMAIL", bundle.getString(ContactsContract.Intents.Insert.EMAIL));
        field(card, "X-JABBER", bundle.getString("X_JABBER"));
        return card.append("END:VCARD\n").toString();
    }

    private static String telType(int type) {
        switch (type) {
            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                return ";TYPE=CELL";
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                return ";TYPE=WORK,CELL";
            default:
                return "";
        }
    }

    private static void field(StringBuilder card, String name, String value) {
        if (value != null && value.length() > 0) {
            card.append(name).append(':').append(value.replace("\\", "\\\\").replace(",", "\\,")
                    .replace(";", "\\;").replace("\n", "\\n")).append('\n');
        }
    }

    /** The QR code in black on white, or null when the intent held nothing to encode. */
    public Bitmap encodeAsBitmap() throws WriterException {
        if (contents == null) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        if (!Charset.forName("ISO-8859-1").newEncoder().canEncode(contents)) {
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        }
        BitMatrix matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.QR_CODE, dimension, dimension, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
