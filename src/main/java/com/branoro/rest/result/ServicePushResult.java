/*
 * Push response whose content is an ArrayList of ServiceContentResult messages, the list form of
 * KeywordResult. Both classes are Serializable, and the result flag and error fields come from
 * BaseResult.
 */
package com.branoro.rest.result;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 公共服务消息消息推送消息类型序列化类
 */
public class ServicePushResult extends BaseResult implements Serializable {

	@Expose
	private ArrayList<ServiceContentResult> content;

    public ArrayList<ServiceContentResult> getContent() {
        return content;
    }

    public void setContent(ArrayList<ServiceContentResult> content) {
        this.content = content;
    }

}
