// Stand-in for the Chartboost SDK's CBError: its error kinds (the stand-in never fails, so none is named).
package com.chartboost.sdk.Model;

public class CBError {
    /**
     * The real SDK's error enums have constants, but these have none.
     */
    public enum CBImpressionError {}

    public enum CBClickError {}
}
