/*
 * Static helpers the activities call for their menus. One builds a non-cancelable location-setup
 * alert whose text and buttons depend on the proxyOn preference. The other maps a selected menu
 * item id to starting an activity, a share chooser or the about dialog.
 */
package com.cyvotix.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.MenuItem;

/**
 *
 *  Menu actions shared by the activities.
 */
public final class MenuActions {

	/**
	 * show the location setup dialog, depending on whether the proxy is on.
	 * 
	 * @param context
	 */
	public static void showLocationDialog(Context context){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Back cannot dismiss the dialog, so the user has to choose one of its two buttons.
		builder.setCancelable(false);
		builder.setTitle(R.string.app_name);

		
		// With no stored value the default true selects the second branch.
		boolean proxyOn = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("proxyOn", true);
		if (!proxyOn){
			builder.setMessage(R.string.setup_gps_location_on_text);
			builder.setPositiveButton(R.string.setup_gps_location_button_positive,new LocationSettingsListener(context));
			builder.setNegativeButton(R.string.setup_gps_location_button_negative, new NoOpClickListener());
		}else {
			builder.setMessage(R.string.setup_gps_location_off_text);
			builder.setPositiveButton(R.string.setup_gps_location_button_positive,new LocationSourcesListener(context));
			builder.setNegativeButton(R.string.setup_gps_location_button_quit,new ProxyOffClickListener(context,context));
		}
		builder.setOnCancelListener(new CancelNoOpListener());
		builder.show();
	}

	/**
	 * handle a selected menu item
	 * 
	 * @param context
	 * @param menuItem
	 */
	public static void handleMenuItem(Context context, MenuItem menuItem){

		// Ids not listed here are ignored.
		switch (menuItem.getItemId()) {
		case R.id.menu_item_status:
			context.startActivity(new Intent(context, StatusActivity.class));
			// Disabling the item keeps it from launching the status screen a second time from this
			// menu instance.
			menuItem.setEnabled(false);
			break;
		case R.id.menu_item_alerts:
			context.startActivity(new Intent(context, AlertsActivity.class));
			break;
		case R.id.menu_item_reports:
			context.startActivity(new Intent(context, PkgInfoView.class));
			break;
		case R.id.menu_item_share:
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getText(R.string.share_intent_plaintext_content));
			intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getText(R.string.share_chooser_title));
			intent.setType("text/plain");
			// The same string serves as the share subject and the chooser title.
			context.startActivity(Intent.createChooser(intent, context.getResources().getText(R.string.share_chooser_title)));
			break;
		case R.id.menu_item_settings:
			context.startActivity(new Intent(context, SettingsActivity.class));
			break;
		case R.id.menu_item_about:
			try {
				// A NameNotFoundException from building the about dialog is only printed, so no
				// dialog appears.
				AboutDialog.createAboutDialog(context).show();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		}
	}

}
