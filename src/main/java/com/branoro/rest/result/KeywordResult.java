/*
 * Response carrying exactly one ServiceContentResult as content, where ServicePushResult carries a
 * list of them. The class is Serializable, and BaseResult supplies the result flag and error
 * fields.
 */
package com.branoro.rest.result;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 推送消息类型（只有一条消息）
 */
public class KeywordResult extends BaseResult implements Serializable {

	@Expose
	private ServiceContentResult content;

    public ServiceContentResult getContent() {
        return content;
    }

    public void setContent(ServiceContentResult content) {
        this.content = content;
    }

}
