/*
 * Helpers shared by the Robolectric tests. launch prepares settings, dialogs and the location
 * manager, then starts the status screen. service creates the proxy service and registers its
 * binder, so the screen's bind reaches that instance. testProviders must run before anything uses
 * test providers, because it swaps the location manager's service for one that passes those calls
 * to the shadow.
 */
package com.cyvotix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/** Test helper: does the host's part of a launch and of a service start. */
final class Host {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    static LocationManager locationManager() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Robolectric's location service drops test providers; this hands them to its shadow, as
     * Android's location service would: an enabled test provider is enabled, a location set on it
     * is its fix.
     */
    static void testProviders() {
        try {
            LocationManager manager = locationManager();
            ShadowLocationManager shadow = shadowOf(manager);
            // mService is LocationManager's private handle on the system service; it is wrapped
            // rather than replaced, so calls not listed below still reach it.
            Field field = LocationManager.class.getDeclaredField("mService");
            field.setAccessible(true);
            Object service = field.get(manager);
            field.set(manager, Proxy.newProxyInstance(service.getClass().getClassLoader(),
                    service.getClass().getInterfaces(), (proxy, method, args) -> {
                        switch (method.getName()) {
                        case "addTestProvider":
                            // Adding is swallowed; returning null completes the call.
                            return null;
                        case "removeTestProvider":
                            shadow.setProviderEnabled((String) args[0], false);
                            return null;
                        case "setTestProviderEnabled":
                            shadow.setProviderEnabled((String) args[0], (Boolean) args[1]);
                            return null;
                        case "setTestProviderLocation":
                            // args[0] is the provider name and args[1] the location;
                            // simulateLocation records the fix and hands it to registered
                            // listeners.
                            shadow.simulateLocation((Location) args[1]);
                            return null;
                        default:
                            // Any other call is forwarded unchanged to the wrapped service.
                            return method.invoke(service, args);
                        }
                    }));
        } catch (ReflectiveOperationException e) {
            // A reflection failure fails the test at once rather than leaving the manager half set
            // up.
            throw new AssertionError(e);
        }
    }

    static void click(View view) {
        view.performClick();
        // Runs the main looper's queued work, so dialogs, toasts and other effects of the click
        // exist when click returns.
        idle();
    }

    /** The first view under root that shows the text. */
    static View withText(View root, CharSequence text) {
        // Texts are compared as strings, so styled text matches plain text; the search is depth
        // first and yields null when nothing matches.
        if (root instanceof TextView && text.toString().equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the status screen with mock locations as given and the real providers off. */
    static ActivityController<StatusActivity> launch(boolean mockLocations) {
        testProviders();
        // Forgets the dialogs of earlier launches, so lookups see only this launch's dialogs.
        ShadowDialog.reset();
        // Set before the activity is built, since the screen reads it while starting: "1" allows
        // mock locations and "0" doesn't.
        Settings.Secure.putString(app().getContentResolver(),
                Settings.Secure.ALLOW_MOCK_LOCATION, mockLocations ? "1" : "0");
        // With the real providers off, fixes can only come from the test providers.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        return Robolectric.buildActivity(StatusActivity.class).setup();
    }

    /** Creates the real service and hands its binder to whoever binds it, as Android would. */
    static ServiceController<ProxyLocationService> service() {
        // Only created, never started; the caller must destroy it so its loops end. onBind ignores
        // its intent, hence the null.
        ServiceController<ProxyLocationService> service =
                Robolectric.buildService(ProxyLocationService.class).create();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), ProxyLocationService.class), service.get().onBind(null));
        return service;
    }
}
