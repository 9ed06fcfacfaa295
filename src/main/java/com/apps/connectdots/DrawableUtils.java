/*
 * Builds a drawable resource id at run time from a base name plus a suffix chosen from the
 * screen's longer side, looked up by name.
 */
package com.apps.connectdots;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class DrawableUtils {
    static Context context;
    
    /**
     * Suppress default constructor for noninstantiability
     */
    private DrawableUtils(Context context) {}
    
    private static String getDrawableResolutionSuffix(Resources resources){
        String resName = "";
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The suffix follows the longer side: 1280x720 gives _1280x752, exactly 854 gives
        // _854x480, any other value from 800 to 899 gives _800x480, and anything below 800 gives
        // _480x320. The 854 test must come before the >= 800 test.
        int value = Math.max(metrics.heightPixels, metrics.widthPixels);
        
        if (value >= 900)
            resName = "_1280x752";
        else if (value == 854)
            resName = "_854x480";    
        else if (value >= 800)
            resName = "_800x480";
        else
            resName = "_480x320";

        return resName; // calculate according to resolution in pixels
    }
    
    public static int getDrawableResourceByResolution(Resources resources, String resourceName) {
        String identifier = "connect.dots.kids:drawable/" + resourceName + getDrawableResolutionSuffix(resources);
        // getIdentifier returns 0 when no resource of that name exists.
        return resources.getIdentifier(identifier, null, null);
    }
}
