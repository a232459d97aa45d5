/*
 * Response whose content is a list of ServiceSubscribeInfo entries, alongside the result flag and
 * error fields inherited from BaseResult; content is null when the JSON omits it.
 */
package com.branoro.rest.result;

import com.google.gson.annotations.Expose;
import com.branoro.model.ServiceSubscribeInfo;

import java.util.List;

/**
 * 获取用户订阅列表结果类
 */
public class ServiceListResult extends BaseResult {

	@Expose
	private List<ServiceSubscribeInfo> content;

    public List<ServiceSubscribeInfo> getContent() {
        return content;
    }

    public void setContent(List<ServiceSubscribeInfo> content) {
        this.content = content;
    }

}
