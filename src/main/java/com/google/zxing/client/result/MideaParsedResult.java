package com.google.zxing.client.result;

import java.util.HashMap;

public final class MideaParsedResult extends ParsedResult {
    private String option;
    private HashMap<String,String> value;
    private String text;
    public MideaParsedResult(String option,HashMap<String,String> value,String text){
        super(ParsedResultType.MIDEA);
        this.option=option;
        this.value=value;
        this.text=text;
    }
    public String getOption(){
        return this.option;
    }
    public HashMap<String,String> getValue(){
        return this.value;
    }

    @Override
    public String getDisplayResult() {
        return option;
    }

    public String getText() {
        return this.text;
    }
}
