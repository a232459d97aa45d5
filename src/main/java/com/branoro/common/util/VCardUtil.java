/*
 * Turns text into QR code bitmaps. create2DCode encodes any string directly with
 * MultiFormatWriter, while contact cards take two steps: createVcardData packs the contact fields
 * into an Intent, and createVcard2DCode hands that Intent to zxing's QRCodeEncoder. completeWidth
 * converts a dp size into the pixel width that both bitmap methods take, so sizes from layouts go
 * through it first.
 */
package com.branoro.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.util.TypedValue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.client.android.encode.QRCodeEncoder;
import com.google.zxing.common.BitMatrix;

/**
 * QRCode工具类
 *
 */
public final class VCardUtil {
    /**
     * 生成指定大小的二维码
     *
     * @param content 二维码包含的信息
     * @param needWidth    二维码的尺寸
     * @return 生成二维码的位图
     */
    public static Bitmap create2DCode(String content, int needWidth) throws WriterException {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        // The same value is passed for width and height, so the code is square. The matrix can
        // come back larger than requested when the content needs more modules, which is why the
        // loop below reads the matrix's real size instead of reusing needWidth.
        BitMatrix matrix = multiFormatWriter.encode(content, BarcodeFormat.QR_CODE, needWidth, needWidth);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Every entry starts as 0, which in ARGB_8888 is fully transparent. Only dark modules are
        // painted, so light modules show whatever lies behind the image.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) { //生成二维码的像素值
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Row-major index: with width 200, module (x=3, y=2) lands at 2*200+3 = 403.
                    // The value is opaque black.
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals width because pixels holds the rows back to back with no padding
        // between them.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 按屏幕像素完善宽度
     *
     * @param width 原始宽度 dp
     * @return 调整后宽度 px
     */
    public static int completeWidth(int width, Resources resources) {
        // Multiplies by the display density and truncates toward zero. For example, 100 dp at
        // density 2.0 gives 200 px, and 33 dp at density 1.5 gives 49.5, which returns 49.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, resources.getDisplayMetrics());
    }

    /**
     * 创建zxing的名片二维码信息
     *
     * @param name        名称
     * @param org         公司名称
     * @param title       职称
     * @param secondPhone 工作电话
     * @param phone       电话
     * @param email       邮箱
     * @param jid         jid
     * @return Intent
     */
    public static Intent createVcardData(String name, String org, String title,
                                         String secondPhone, String phone, String email, String jid) {
        Intent qrCodeIntent = new Intent();
        // The encoder looks these string keys up by name, so they have to match its names exactly.
        qrCodeIntent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
        qrCodeIntent.putExtra("ENCODE_TYPE", "CONTACT_TYPE");
        Bundle bundle = new Bundle();
        // Null arguments are stored as null entries rather than being skipped.
        bundle.putString(ContactsContract.Intents.Insert.NAME, name);
        bundle.putString(ContactsContract.Intents.Insert.COMPANY, org);
        bundle.putString(ContactsContract.Intents.Insert.JOB_TITLE, title);
        bundle.putString(ContactsContract.Intents.Insert.PHONE, phone);
        bundle.putInt(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        bundle.putString(ContactsContract.Intents.Insert.SECONDARY_PHONE, secondPhone);
        bundle.putInt(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE);
        bundle.putString(ContactsContract.Intents.Insert.EMAIL, email);
        // X_JABBER is a plain string key and not one of the ContactsContract constants used above.
        bundle.putString("X_JABBER", jid);
        qrCodeIntent.putExtra("ENCODE_DATA", bundle);
        return qrCodeIntent;
    }

    private static void testVCardValue(String name, String organization, String title,
                                       String accntPhone, String mobilePhone, String email, String jid) {
        Log.e("", "FN : " + name + " ORG : " + organization + " TITLE : " + title + " Work Phone : " + accntPhone + " PHONE : " + mobilePhone + " EMAIL : " + email+ " JID : " + jid);
    }

    /**
     * 生成zxing名片二维码
     *
     * @param context context
     * @param width   二维码宽度 px
     * @return Bitmap
     */
    public static Bitmap createVcard2DCode(Context context, Intent intent, int width) throws WriterException {
        // width is in pixels, normally a value already converted by completeWidth.
        QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(context, intent, width, true);
        Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
        // When encoding yields no bitmap, the null is only logged and then returned, so callers
        // have to check for it.
        if (bitmap == null) Log.e("", "Could not encode barcode");
        return bitmap;
    }
}
