package com.ixvevel.happytrips.interfaces;

import com.ixvevel.happytrips.models.CityGuideItemModel;

/**
 * Told when the user picks another city's guide app in a guide list.
 */
public interface GuideDownloadInterface {

    void cityGuideClick(CityGuideItemModel model);
}
