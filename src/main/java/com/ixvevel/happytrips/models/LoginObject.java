/*
 * Holds a status string and a message string, both read-only through getters.
 */
package com.ixvevel.happytrips.models;

public class LoginObject {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
