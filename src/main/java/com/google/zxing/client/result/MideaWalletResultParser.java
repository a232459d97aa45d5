package com.google.zxing.client.result;

import android.text.TextUtils;

import com.google.zxing.Result;

import java.util.HashMap;

public class MideaWalletResultParser extends ResultParser {

    @Override
    public MideaWalletParsedResult parse(Result result) {
        try{
            // format: mc_wallet_prefix://...mc_wallet?key1=value1&key2=value2
            String text =result.getText();
            String startStr ="mc_wallet_prefix://";
            int start =text.indexOf(startStr);
            if(start>-1){
                String paramsStr =text.substring(start+startStr.length());
                String optionStr="mc_wallet?";
                if(!TextUtils.isEmpty(paramsStr) && paramsStr.contains(optionStr)){
                    // Parameters start after "mc_wallet?"; a text without that marker is no
                    // wallet code.
                    String queryStr =paramsStr.substring(paramsStr.indexOf(optionStr)+optionStr.length());
                    HashMap<String,String> value =new HashMap<String,String>();
                    String[] group =queryStr.split("&");
                    if(group.length>0){
                        for(String pair:group){
                            String[] keyValue =pair.split("=");
                            // A pair without = throws on keyValue[1], turning the whole scan into
                            // null. An empty query after mc_wallet? does the same, since splitting
                            // it yields one empty pair.
                            value.put(keyValue[0],keyValue[1]);
                        }
                    }
                    return new MideaWalletParsedResult(MideaWalletParsedResult.MideaWalletQRCodeType.RECEIPT,value);
                }

            }

        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
