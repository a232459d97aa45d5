/*
 * Result of a scanned wallet code, holding its type and query parameters. The enum defines one
 * type, RECEIPT.
 */
package com.google.zxing.client.result;

import java.util.HashMap;

public final class MideaWalletParsedResult extends ParsedResult {
    public enum MideaWalletQRCodeType{
        RECEIPT
    }
    private MideaWalletQRCodeType mideaWalletQRCodeType;
    private HashMap<String,String> value;

    public MideaWalletParsedResult(MideaWalletQRCodeType mideaWalletQRCodeType,HashMap<String,String> value){
        super(ParsedResultType.MIDEA_WALLET);
        this.mideaWalletQRCodeType=mideaWalletQRCodeType;
        this.value=value;
    }

    public HashMap<String,String> getValue(){
        return this.value;
    }

    @Override
    public String getDisplayResult() {
        // Shows the map's toString, such as {a=1}, or an empty string when the map is null.
        return value!=null?value.toString():"";
    }

    public MideaWalletQRCodeType getMideaWalletQRCodeType(){
        return mideaWalletQRCodeType;
    }
}
