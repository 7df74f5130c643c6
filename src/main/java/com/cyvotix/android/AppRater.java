/*
 * Builds and shows a rating dialog in code: a vertical LinearLayout holding an explanation text
 * and three buttons for rate, later and no thanks. The rate and later listeners receive the
 * dialog. The no-thanks button uses NoMoreClickListener, which stores showNoMore as true through
 * the given editor and dismisses the dialog. The app name and package name live in static fields,
 * so they keep the values read on the last call.
 */
package com.cyvotix.android;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A simple class for displaying CyvoTix users a rating
 * dialog.
 * 
 * 
 */
public final class AppRater {

	/** public application name. */
	private static String appName;

	/** application package name. */
	static String appNamePackage;

	/**
	 * Show the rating dialog with the rating events integrated
     * into the dialog buttons.
     * 
	 * @param context
	 * @param prefsEditor
	 */
	public static void showRatingDialog(final Context context, final SharedPreferences.Editor prefsEditor) {
		final Dialog dialog = new Dialog(context);

		// Both names are read again on every call, from the context passed in this time.
		appName = context.getString(R.string.app_name);
		appNamePackage = context.getString(R.string.app_name_package);

		dialog.setTitle(context.getString(R.string.dialog_apprater_title) + " " + appName);

		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);

		TextView tv = new TextView(context);
		tv.setText(context.getString(R.string.dialog_apprater_content));
		// The width and padding values are raw pixels, as these setters take them.
		tv.setWidth(240);
		tv.setPadding(15, 0, 10, 20);
		ll.addView(tv);

		Button rateButton = new Button(context);
		rateButton.setText(context.getString(R.string.dialog_apprater_button_rate) + " " + appName);
		rateButton.setOnClickListener(new RateClickListener(context, dialog));
		ll.addView(rateButton);

		Button laterButton = new Button(context);
		laterButton.setText(context.getString(R.string.dialog_apprater_button_later));
		laterButton.setOnClickListener(new DismissDialogListener(dialog));
		ll.addView(laterButton);

		Button noThanksButton = new Button(context);
		noThanksButton.setText(context.getString(R.string.dialog_apprater_button_nothanks));
		// A null editor is tolerated there: the click then only dismisses the dialog.
		noThanksButton.setOnClickListener(new NoMoreClickListener(prefsEditor, dialog));
		ll.addView(noThanksButton);

		dialog.setContentView(ll);
		dialog.show();
	}
}
