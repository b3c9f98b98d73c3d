package com.banking.mcw;

/**
 * Steps of the MCW flow kept in McwState. Each step sits at index step - 1 of getSteps(). The
 * service-side names TOKEN_EXCHANGE, INITIATE and SUCCESS are the steps the screen shows as
 * AUTHENTICATING, INITIATING and COMPLETE.
 */
public final class MCWStep {

    public static final int IDLE = 1;
    public static final int AUTHENTICATING = 2;
    public static final int INITIATING = 3;
    public static final int COMPLETE = 4;
    public static final int ERROR = 5;

    public static final int TOKEN_EXCHANGE = AUTHENTICATING;
    public static final int INITIATE = INITIATING;
    public static final int SUCCESS = COMPLETE;

    private static final int[] STEPS = {IDLE, AUTHENTICATING, INITIATING, COMPLETE, ERROR};


    private MCWStep () {
    }


    public static int[] getSteps () {
        return STEPS.clone();
    }
}
