/*
 * Pairs a metadata title with its text. Both are set at construction, and the class offers only
 * getters.
 */
package com.ixvevel.happytrips.constants;

public class MetaObject {
    private String metaTitle;
    private String metaText;

    public MetaObject(String metaTitle, String metaText) {
        this.metaTitle = metaTitle;
        this.metaText = metaText;
    }

    public String getMetaTitle() {
        return metaTitle;
    }

    public String getMetaText() {
        return metaText;
    }
}
