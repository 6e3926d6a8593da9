/*
 * One entry in the list of other city guides: city name, app package and thumbnail. Equality,
 * hashing and ordering all use the city name ignoring case, so entries whose names differ only in
 * case count as the same guide.
 */
package com.ixvevel.happytrips.models;

import com.library.basemodels.BusinessObject;

public class CityGuideItemModel extends BusinessObject implements Comparable<CityGuideItemModel> {
    private static final long serialVersionUID = 1L;

    private String city;
    private String packagename;
    private String thumb;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getThumb() {
        return thumb;
    }

    /**
     * A guide without a package name has no app to download.
     */
    public boolean checkShouldNotDownload() {
        // Null and empty both count as having no package.
        return packagename == null || packagename.length() == 0;
    }

    /**
     * Guides are the same when their city names match, ignoring case.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // When this guide has no city, only the same object counts as equal.
        if (!(o instanceof CityGuideItemModel) || city == null) {
            return false;
        }
        return city.equalsIgnoreCase(((CityGuideItemModel) o).city);
    }

    @Override
    public int hashCode() {
        // Hashing the lowercased city gives the same hash to names that differ only in case. With
        // no city, the superclass hashCode is used.
        return city != null ? city.toLowerCase().hashCode() : super.hashCode();
    }

    /**
     * Sorted by city name, ignoring case.
     */
    @Override
    public int compareTo(CityGuideItemModel another) {
        // A null city sorts as an empty string, ahead of every named city. For example, null
        // against "Kochi" compares "" with "Kochi" and gives a negative result.
        String first = city != null ? city : "";
        String second = another.city != null ? another.city : "";
        return first.compareToIgnoreCase(second);
    }
}
