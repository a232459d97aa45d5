/*
 * User-detail response whose content holds two extension phone numbers and a postal address. The
 * JSON keys for all three differ from the Java field names and are bound by @SerializedName.
 * Renaming a field therefore leaves parsing unchanged, but editing an annotation changes which key
 * is read.
 */
package com.branoro.rest.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 用户详细信息
 */
public class UserDetailResult extends BaseResult {

    @Expose
    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public class Content {
        /**
         * Both cornet fields read reserve-numbered keys rather than keys named after the fields,
         * so only the annotation ties each key to its field.
         */
        @Expose
        @SerializedName("midea-reserve9")
        private String insideCornet;
        @Expose
        @SerializedName("midea-reserve10")
        private String mideaCornet;
        /**
         * Filled from the postalAddress key.
         */
        @Expose
        @SerializedName("postalAddress")
        private String address;

        public String getInsideCornet() {
            return insideCornet;
        }

        public void setInsideCornet(String insideCornet) {
            this.insideCornet = insideCornet;
        }

        public String getMideaCornet() {
            return mideaCornet;
        }

        public void setMideaCornet(String mideaCornet) {
            this.mideaCornet = mideaCornet;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

}
