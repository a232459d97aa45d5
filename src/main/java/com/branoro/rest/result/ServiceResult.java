/*
 * Response whose content is a single ServiceSubscribeInfo, with the result flag and error fields
 * from BaseResult; content is null when the JSON omits it.
 */
package com.branoro.rest.result;

import com.google.gson.annotations.Expose;
import com.branoro.model.ServiceSubscribeInfo;

/**
 * 获取公共服务结果类
 */
public class ServiceResult extends BaseResult {

	@Expose
	private ServiceSubscribeInfo content;

    public ServiceSubscribeInfo getContent() {
        return content;
    }

    public void setContent(ServiceSubscribeInfo content) {
        this.content = content;
    }

}
