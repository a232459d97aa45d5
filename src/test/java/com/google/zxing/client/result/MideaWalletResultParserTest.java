/*
 * Checks that MideaWalletResultParser reads a wallet link with the pay/mc_wallet path as a receipt
 * code and keeps its query parameters.
 */
package com.google.zxing.client.result;

import static org.junit.Assert.assertEquals;


import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MideaWalletResultParserTest {

    @Test
    public void parsesReceiptParameters() {
        MideaWalletParsedResult parsed = new MideaWalletResultParser().parse(new Result(
                "mc_wallet_prefix://pay/mc_wallet?shop=7&amount=12.50", null, null, BarcodeFormat.QR_CODE));

        assertEquals(ParsedResultType.MIDEA_WALLET, parsed.getType());
        assertEquals(MideaWalletParsedResult.MideaWalletQRCodeType.RECEIPT, parsed.getMideaWalletQRCodeType());
        assertEquals("7", parsed.getValue().get("shop"));
        // Values stay strings as written, so the amount keeps its trailing zero as 12.50 rather
        // than becoming a number.
        assertEquals("12.50", parsed.getValue().get("amount"));
    }
}
