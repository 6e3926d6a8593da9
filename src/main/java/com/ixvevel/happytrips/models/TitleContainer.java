package com.ixvevel.happytrips.models;

import com.library.basemodels.BusinessObject;

public class TitleContainer extends BusinessObject {
    private static final long serialVersionUID = 1L;

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Titles are row type 1 of the guide search list (guides are 0).
     */
    @Override
    public int getViewType() {
        return 1;
    }
}
