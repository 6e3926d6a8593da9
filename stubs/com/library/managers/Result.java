// Replacement for the outside feed library: the outcome status of a load.
package com.library.managers;

public class Result {

    public enum Status {
        SUCCESS, FAILED
    }
}
