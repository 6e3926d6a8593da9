/*
 * Pairs an msid with an image url; msid can be set, but no shown getter reads it back.
 */
package com.ixvevel.happytrips.models;

public class ImageObject {
    private String msid;
    private String url;

    public void setMsid(String msid) {
        this.msid = msid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
