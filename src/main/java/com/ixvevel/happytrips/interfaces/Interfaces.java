package com.ixvevel.happytrips.interfaces;

/**
 * Small callbacks shared by screens and managers.
 */
public class Interfaces {

    /**
     * Gets the outcome of a request: msgId says how to show resultMessage (1 toast, 2 dialog,
     * anything else a connection failure with the HTTP statusCode).
     */
    public interface OnDataPass {
        void onDataPass(int msgId, int statusCode, String resultMessage);
    }
}
