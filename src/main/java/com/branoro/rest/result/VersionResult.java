/*
 * Response whose content is a VersionInfo, reached through an empty inner subclass Content that
 * adds no fields.
 */
package com.branoro.rest.result;

import com.google.gson.annotations.Expose;
import com.branoro.model.VersionInfo;

/**
 * 应用更新对象
 */
public class VersionResult extends BaseResult {

    @Expose
    private Content content;

    public Content getContent() {
        return content;
    }

    public class Content extends VersionInfo {

    }
}
