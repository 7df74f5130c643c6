/*
 * Robolectric test used as a runnable entry point. It resolves the launcher activity through the
 * package manager and starts it. It then walks the decor view and every shown dialog twice: once
 * to print visible texts, and once to draw them into a single bitmap with the dialogs stacked
 * below the screen. Native graphics mode is what makes that drawing produce real pixels.
 */
package com.cyvotix.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start: launches the manifest's launcher activity as Android does, prints what the
 * screen shows and saves a picture of it as target/start.png. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first activity matching MAIN and LAUNCHER in this package; if there is none, get(0)
        // throws and the run fails.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name)
                .asSubclass(Activity.class);
        // setup runs create, start and resume and makes the window visible, so the views have
        // their sizes before the picture is measured.
        Activity activity = Robolectric.buildActivity(type, main).setup().get();

        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getTitle());
        print(screen);
        for (Toast toast : shadowOf(activity.getApplication()).getShownToasts()) {
            // The toast's text is read by reflection from a private field of its shadow.
            System.out.println("== toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
        }
        // The screen on top, the dialogs over it below one another
        int height = screen.getHeight();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            height += dialog.getWindow().getDecorView().getHeight();
        }
        // For example, a 480 by 800 screen with one 300-high dialog gives a 480 by 1100 picture.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        // The dark grey shows beside dialogs that are narrower than the screen.
        canvas.drawColor(Color.DKGRAY);
        screen.draw(canvas);
        // Moves the origin to just below the screen, where the first dialog goes.
        canvas.translate(0, screen.getHeight());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            System.out.println("== dialog");
            View window = dialog.getWindow().getDecorView();
            print(window);
            canvas.save();
            // Centres the dialog: a 400-wide dialog on a 480-wide screen shifts 40 pixels right,
            // and restore undoes only this shift.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, 0);
            window.draw(canvas);
            canvas.restore();
            // The next dialog starts below this one.
            canvas.translate(0, window.getHeight());
        }
        // A relative path, so the file lands in the target folder under the working directory.
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + file.getAbsolutePath());
    }

    private static void print(View view) {
        // An invisible view is skipped together with its whole subtree, since the return comes
        // before the recursion.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
