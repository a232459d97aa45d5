/*
 * Checks that MideaResultParser reads an mc link from a QR result into its option and query
 * parameters.
 */
package com.google.zxing.client.result;

import static org.junit.Assert.assertEquals;


import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MideaResultParserTest {

    @Test
    public void parsesOptionAndParameters() {
        String text = "mc://addFriend?uid=42&name=li";
        MideaParsedResult parsed = new MideaResultParser()
                .parse(new Result(text, null, null, BarcodeFormat.QR_CODE));

        assertEquals(ParsedResultType.MIDEA, parsed.getType());
        assertEquals("addFriend", parsed.getOption());
        assertEquals("42", parsed.getValue().get("uid"));
        assertEquals("li", parsed.getValue().get("name"));
        assertEquals(text, parsed.getText());
    }
}
