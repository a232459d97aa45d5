/*
 * Response whose content is a list of ServiceMenuInfo entries, with the result flag and error
 * fields from BaseResult; content stays null when the JSON lacks it.
 */
package com.branoro.rest.result;

import com.google.gson.annotations.Expose;
import com.branoro.model.ServiceMenuInfo;

import java.util.List;

/**
 * 获取菜单信息
 */
public class MenuResult extends BaseResult {

	@Expose
	private List<ServiceMenuInfo> content;

    public List<ServiceMenuInfo> getContent() {
        return content;
    }

    public void setContent(List<ServiceMenuInfo> content) {
        this.content = content;
    }

}
