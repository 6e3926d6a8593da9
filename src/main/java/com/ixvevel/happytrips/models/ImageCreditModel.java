/*
 * Serializable type with no fields of its own; GuideDetailModel holds a list of it.
 */
package com.ixvevel.happytrips.models;

import java.io.Serializable;

public class ImageCreditModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
