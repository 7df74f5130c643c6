/*
 * Click handler for the rating dialog's rate button. It opens the market details page of the
 * package in AppRater.appNamePackage, then dismisses the dialog so it doesn't stay up behind that
 * page.
 */
package com.cyvotix.android;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the app's market page and dismisses the rating dialog.
 */
final class RateClickListener implements View.OnClickListener {

	private final Context context;
	private final Dialog dialog;

	RateClickListener(final Context context, final Dialog ratingDialog) {
		this.context = context;
		this.dialog = ratingDialog;
	}

	public void onClick(View v) {
		context.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + AppRater.appNamePackage)));
		dialog.dismiss();
	}
}
