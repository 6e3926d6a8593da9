package com.ixvevel.happytrips.constants;

public class Constants {

    /**
     * Choices of the map marker dialog, in the order its switch reads them: 0 directions, 1 closes
     * the dialog, 2 the place's details.
     */
    public static final String[] MAP_OPTION = {"Get directions", "Cancel", "View details"};

    /**
     * Addresses the feedback email goes to.
     */
    public static final String[] FEEDBACK_LIST = {"feedback@wayanad-guide.example"};
}
