/*
 * Serializable named section holding a list of GuideDetailModel cards; GuideDetailModel lists
 * these in sections, so both types must stay serializable together.
 */
package com.ixvevel.happytrips.models;

import java.io.Serializable;
import java.util.ArrayList;

public class SectionModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private ArrayList<GuideDetailModel> cardList;

    public String getName() {
        return name;
    }

    public ArrayList<GuideDetailModel> getCardList() {
        return cardList;
    }
}
