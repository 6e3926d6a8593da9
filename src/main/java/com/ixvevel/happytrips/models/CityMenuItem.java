/*
 * One menu entry of a city. Its name, language key, count, status, template and guide/POI list are
 * all strings, and it has an icon. Only the name and the language key have setters; every other
 * field is read-only here.
 */
package com.ixvevel.happytrips.models;

import java.io.Serializable;

public class CityMenuItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String count;
    private String guidepoilist;
    /**
     * The icon carries just one string, its hdpi image.
     */
    private Icon icon;
    private String langkey;
    private String name;
    private String status;
    private String template;

    public String getCount() {
        return count;
    }

    public String getGuidepoilist() {
        return guidepoilist;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getLangkey() {
        return langkey;
    }

    public void setLangkey(String langkey) {
        this.langkey = langkey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public String getTemplate() {
        return template;
    }

    /**
     * Icon implements Serializable so that a CityMenuItem can be serialized together with its
     * icon.
     */
    public static class Icon implements Serializable {
        private static final long serialVersionUID = 1L;

        private String hdpi;

        public String getHdpi() {
            return hdpi;
        }
    }
}
