/*
 * Float range tests: between includes both bounds, while between2 includes min and excludes max.
 */
package com.cynotro.screamface.code;

public class MathHelper
{
   public static boolean between(float value, float min, float max)
   {
      return value >= min && value <= max;
   }

   public static boolean between2(float value, float min, float max)
   {
      return value >= min && value < max;
    }
}
