/*
 * Checks that GeoUri round-trips between Location and geo URI strings, and which strings it turns
 * down.
 */
package com.cyvotix.android;

import static org.junit.Assert.*;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeoUriTest {

    @Test
    public void writesAndReadsBack() {
        Location location = new Location("test");
        location.setLatitude(-33.8567844);
        location.setLongitude(151.2152967);
        location.setAltitude(12.25);
        location.setAccuracy(7.5f);
        String uri = GeoUri.toGeoUri(location);
        // Coordinates are written with six decimals, so -33.8567844 rounds to -33.856784 and
        // 151.2152967 to 151.215297; altitude is the third value and accuracy the u parameter.
        assertEquals("geo:-33.856784,151.215297,12.25;u=7.5", uri);

        Location parsed = GeoUri.parse(uri);
        assertEquals(-33.856784, parsed.getLatitude(), 1e-9);
        assertEquals(151.215297, parsed.getLongitude(), 1e-9);
        assertEquals(12.25, parsed.getAltitude(), 1e-9);
        assertEquals(7.5f, parsed.getAccuracy(), 0f);
        // The scheme matches in any letter case, and without a u parameter no accuracy is set.
        assertFalse(GeoUri.parse("GEO:1,2").hasAccuracy());
    }

    @Test
    public void rejectsWhatIsNoGeoUri() {
        assertNull(GeoUri.parse("geo:"));
        assertNull(GeoUri.parse("http://example.org"));
        assertNull(GeoUri.parse("geo:1"));
        assertNull(GeoUri.parse("geo:1,2,3,4"));
        assertNull(GeoUri.parse("geo:north,2"));
        // An unknown parameter and an unreadable u are skipped, so the last readable u, 3, becomes
        // the accuracy.
        assertEquals(3f, GeoUri.parse("geo:1,2;x=9;u=bad;u=3").getAccuracy(), 0f);
    }
}
