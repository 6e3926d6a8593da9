package com.ixvevel.happytrips.utils;

import com.ixvevel.happytrips.HappyTripsApplication;
import com.ixvevel.happytrips.models.CityMenuModel;

/**
 * Tells which city this guide is for, so content of another city can be told apart.
 */
public class CityValidator {

    private static CityValidator instance;

    private CityValidator() {
    }

    public static synchronized CityValidator getInstance() {
        if (instance == null) {
            instance = new CityValidator();
        }
        return instance;
    }

    /**
     * The city msid from the stored city menu feed; null before that feed is stored.
     */
    public String getCityId() {
        CityMenuModel cityMenuModel = ConstantFunction.getCityData(HappyTripsApplication.getContext());
        if (cityMenuModel == null) {
            return null;
        }
        return cityMenuModel.getCitymsid();
    }
}
