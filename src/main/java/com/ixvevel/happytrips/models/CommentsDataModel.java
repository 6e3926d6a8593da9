/*
 * Holds a comment count as a string; parse it before doing arithmetic.
 */
package com.ixvevel.happytrips.models;

import java.io.Serializable;

public class CommentsDataModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String count;

    public String getCount() {
        return count;
    }
}
