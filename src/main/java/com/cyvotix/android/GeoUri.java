package com.cyvotix.android;

import android.location.Location;

/**
 * Parsing and formatting of geo: URIs for locations.
 */
public final class GeoUri {
	/**
	 * Parse a geo: URI and return a Location.
	 * 
	 * @param uri a string containing the geo: URI
	 * @return A Location object, or null if the URI could not be parsed
	 */
	public static Location parse(String uri) {
		// Lower-casing lets "GEO:" and "U=" match the lower-case checks below; uri must not be null.
		String geoUri = uri.toLowerCase();
		// "geo:" alone is rejected, since the coordinates need at least one character.
		if (!geoUri.startsWith("geo:") || geoUri.length() < 5 ) return null;
	    String detailsStr = geoUri.substring(4);
	    String[] details = detailsStr.split(";", -1);
	    Location result = parseCoordinates(details[0]);
	    if (result == null) return null;
	    for (int i=1; i<details.length; ++i) {
	        // A bad or unknown parameter is skipped and never fails the parse; with several u
	        // values the last wins.
	        applyUncertainty(result, details[i]);
	    }
	    return result;
	}

	/**
	 * format double value with number of decimal places
     * uses half away from zero rounding
     * does not outputs unnecessary decimal places or decimal point
	 * @param value the value to format
	 * @param decimals the maximum number of decimal places
	 * @return the formatted value
	 */
	private static String formatCoordinate(double value, int decimals) {
		String s = "";
		// Rounding the magnitude and restoring the sign gives half away from zero, since
		// Math.round rounds halves upward.
		if (value < 0) {
			s = "-";
			value = -value;
		}

	    int rounded = (int)Math.round(value*Math.pow(10, decimals));
	    String rs = String.valueOf(rounded);
	    // A value that rounds to zero returns "0", never "-0".
	    if (rs.equals("0")) return rs;

	    while (rs.length() < decimals + 1) rs = "0" + rs;
	    // Example: -12.3400004 with 6 decimals rounds to 12340000, splits into "12" and "340000",
	    // trims to "-12.34"; 0.05 pads to "0050000" giving "0.05".
	    int split = rs.length() - decimals;
	    s += rs.substring(0, split);
	    rs = rs.substring(rs.length()-decimals);

	    while (rs.length() > 0 && rs.charAt(rs.length()-1) == '0') rs = rs.substring(0, rs.length()-1);
	    if (rs.length() > 0)
	        s += "." + rs;

	    return s;
	}
	
	/**
	 * Render Location as geo: URI
	 *   include Altitude if available
	 *   include Accuracy if available
	 *   coordinates use up to 6 decimal places, altitude and accuracy up to 3.
	 * @param location the location to render
	 * @return the geo: URI
	 */
   public static String toGeoUri(Location location) {
        // Example: latitude 51.5, longitude -0.1275, no altitude, accuracy 12.5 gives
        // "geo:51.5,-0.1275;u=12.5", which parse reads back.
        String geoUri = "geo:" + formatCoordinate(location.getLatitude(), 6) + "," + formatCoordinate(location.getLongitude(), 6);
        if (location.hasAltitude()) {
            geoUri += "," + formatCoordinate(location.getAltitude(),3);
        }
        if (location.hasAccuracy()) {
            geoUri += ";u=" + formatCoordinate(location.getAccuracy(), 3);
        }
        return geoUri;
    }

   /**
    * Parse geo: URL Uncertainty value
    *    ToDo: parse confidence percentage
    * @param location the location to set the accuracy on
    * @param param the URI parameter
    * @return true if uncertainty was parsed correctly, false if there was an error
    */
    private static boolean applyUncertainty(Location location, String param) {
        int idx = param.indexOf('=');
        if (idx < 0) return false;
        String name = param.substring(0, idx);
        if (name.equals("u")) {
            try {
                float value = Float.valueOf(param.substring(idx+1));
                location.setAccuracy(value);
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Parse the coordinates section of a geo: URI
     *   only supports 2 & 3 coordinate dimensions.
     * @param coordinates the comma separated coordinates
     * @return the location, or null if the coordinates could not be parsed
     */
    private static Location parseCoordinates(String coordinates) {
        Location location;
        String[] coords = coordinates.split(",");
        // String.split drops trailing empty parts, so "1,2," counts as two coordinates.
        if (coords.length < 2 || coords.length > 3) return null;
        try {
            location = new Location("GeoUri");
            location.setLatitude(Double.valueOf(coords[0]));
            location.setLongitude( Double.valueOf(coords[1]));
            if (coords.length == 3) {
                location.setAltitude( Double.valueOf(coords[2]));
            }
        } catch (Exception e) {
            return null;
        }
        return location;
    }

}
