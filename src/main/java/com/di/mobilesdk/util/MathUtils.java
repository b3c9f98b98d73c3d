/*
 * Moves a quarter of the way from one value to another: lerp(0, 8) gives 2.
 */
package com.di.mobilesdk.util;

public final class MathUtils
{
  public static float lerp(float from, float to)
  {
    return 0.25F * (to - from) + from;
  }
}
