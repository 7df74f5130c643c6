package com.cyvotix.android;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;

import com.google.android.maps.GeoPoint;

public final class Utils {

    /**************************************************************************
     * Returns a Google Maps API geopoint object based on a Location object.
    **************************************************************************/
    public static GeoPoint toGeoPoint(Location location) {
        // Null in, null out. Degrees become microdegrees, truncated toward zero, so -122.4194155
        // gives -122419415.
        if (location == null) {
            return null;
        } else {
            return new GeoPoint(
                (int) (location.getLatitude() * 1E6),
                (int) (location.getLongitude() * 1E6));
        }
    }

    /**************************************************************************
     * Joins an array of strings with the given separator.
    **************************************************************************/
    public static String join(String[] s, String glue) {
        // If either argument is missing, return null
        if (s == null || glue == null) return null;

        // Create a string builder object
        StringBuilder builder = new StringBuilder();

        // Loop until we finish all the strings
        if (s.length > 0) {
            // An empty array gives "". Null array or null glue gives null. For example, {"a","b"}
            // with ", " gives "a, b".
            builder.append(s[0]);
            for (int i = 1; i < s.length; i++) {
                builder.append(glue).append(s[i]);
            }
        }

        return builder.toString();
    }

    /**************************************************************************
     * Returns true if the app is a debuggable build.
    **************************************************************************/
    public static boolean isDebuggable(Activity act) {

        // A failed package lookup is logged and treated as not debuggable.
        String packageName = act.getApplication().getPackageName();
        PackageInfo packageInfo = null;
        try {
            packageInfo =
                act.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Check if it's a debug release
        if ((packageInfo != null)
            && ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)) {
            return true;
        }
        else {
            return false;
        }
    }
}
