/*
 * Read-only result whose content carries an app identifier, name, build number and list of
 * categories.
 */
package com.branoro.rest.result;

import com.google.gson.annotations.Expose;
import com.branoro.model.CategoryInfo;

import java.util.List;

/**
 * 应用及其模块分类
 */
public class AppResult extends BaseResult {

    @Expose
    private Content content;

    public Content getContent() {
        return content;
    }

    /**
     * An inner class, not static, with getters only; any field missing from the response keeps its
     * default, null or 0 for build.
     */
    public class Content {
        @Expose
        private String identifier;
        @Expose
        private String name;
        @Expose
        private int build;
        @Expose
        private List<CategoryInfo> category;

        public String getIdentifier() {
            return identifier;
        }

        public String getName() {
            return name;
        }

        public int getBuild() {
            return build;
        }

        public List<CategoryInfo> getCategory() {
            // Returns the held list itself, not a copy.
            return category;
        }
    }
}
