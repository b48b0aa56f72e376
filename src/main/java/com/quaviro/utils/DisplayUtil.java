/*
 * Computes dialog heights from the screen height in pixels of the given context's resources.
 */
package com.quaviro.utils;

import android.content.Context;

public class DisplayUtil
{
    public static int getDisplayHeight(Context context)
    {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Subtracts the fraction minusHeight of the screen height. For example, "0.25" on a 2000 px
     * screen gives 1500. Null or unparsable text falls back to 0.8, leaving about one fifth of the
     * height, truncated to int.
     */
    public static int getDialogDisplayHeight(Context context, String minusHeight)
    {
        if(minusHeight!=null)
        {
            Double mH = 0.8;
            try
            {
                mH = Double.valueOf(minusHeight);
            }
            catch (NumberFormatException e)
            {}
            return (int) (getDisplayHeight(context) * (1 - mH));
        }
        return (int) (getDisplayHeight(context) * (1 - 0.8));
    }
}
