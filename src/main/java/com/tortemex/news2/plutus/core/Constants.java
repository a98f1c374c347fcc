package com.tortemex.news2.plutus.core;

/**
 * Constants of the ad framework.
 */
public class Constants {

    /** Why an ad request came to nothing. */
    public enum ERROR {
        /** No ad position (select) matches the request. */
        ERROR_SELECT_NOT_FOUND,
        /** The request failed while it ran. */
        ERROR_EXECUTION
    }
}
