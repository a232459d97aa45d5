/*
 * Common envelope for server responses: a success flag, an error code, a message code and a
 * description, which each result subclass extends with a typed content field. All four fields
 * carry @Expose, while toString writes the object back out with a default Gson.
 */
package com.branoro.rest.result;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

/**
 * 基本返回对象
 */
public class BaseResult {

    /**
     * Success flag; UploadTask.parseJson takes the success path only when this is true.
     */
    @Expose
    private boolean result;
    //类似于server标识
    @Expose
    private String erorrCode;

    /**
     * UploadTask falls back to this text when no property text is mapped for erorrCode.
     */
    @Expose
    //类似于错误code 以及msg
    private String msgCode;

    @Expose
    //描述
    private String message;

    public boolean isResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public String getErorrCode() {
        return erorrCode;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setErorrCode(String erorrCode) {
        this.erorrCode = erorrCode;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
