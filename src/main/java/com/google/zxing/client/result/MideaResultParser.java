package com.google.zxing.client.result;

import com.google.zxing.Result;

import java.util.HashMap;

public class MideaResultParser extends ResultParser {

    @Override
    public MideaParsedResult parse(Result result) {
        try{
            // format: mc://<option>?key1=value1&key2=value2
            String text =result.getText();
            String startStr ="mc://";
            int start =text.indexOf(startStr);
            if(start>-1){
                String option =text.substring(start+startStr.length(),text.indexOf("?"));
                HashMap<String,String> value =new HashMap<String,String>();
                String paramsStr =text.substring(text.indexOf("?")+1);

                String[] group =paramsStr.split("&");
                if(group.length>0){
                    for(String pair:group){
                        String[] keyValue =pair.split("=");
                        // A pair without = throws on keyValue[1], and the whole parse becomes
                        // null. A repeated key keeps its last value.
                        value.put(keyValue[0],keyValue[1]);
                    }
                }
                return new MideaParsedResult(option,value,text);

            }

        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
