package com.banking.components.easing;

/**
 * EaseOutCubic, starting from a beginning value of 0.
 */
public final class EaseOutCubicInterpolator   {
    /**
     * @param t current time (or position) of the tween
     * @param c change between the beginning and destination value of the property
     * @param d total time of the tween
     */
    public static float interpolate(float t, float c, float d) {
        // Maps t into [-1, 0]; at t = d/2 the result is c*(1 - 0.125) = 0.875c.
        t=((t)/d)-1;
        return  c*(t*t*t + 1) + 0.0F;
    }


}
