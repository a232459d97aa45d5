/*
 * Holds one message as a type string plus its raw JSON body, left unparsed so each type can be
 * read into its own shape.
 */
package com.branoro.rest.result;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 服务号的一条消息：类型（text、news、mult）及其内容
 */
public class ServiceContentResult implements Serializable {

    @Expose
    private String type;

    @Expose
    private JsonElement result;

    public String getType() {
        return type;
    }

    public JsonElement getResult() {
        return result;
    }
}
