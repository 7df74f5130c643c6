package com.cyvotix.android;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class NoMoreClickListener implements View.OnClickListener {

	/** The dialog. */
	private final Dialog dialog;

	/** The editor. */
	private final SharedPreferences.Editor editor;

	/**
	 * contruct with editor and dialog.
	 * 
	 * @param prefsEditor
	 * @param ratingDialog
	 */
	NoMoreClickListener(final SharedPreferences.Editor prefsEditor, final Dialog ratingDialog) {
		this.editor = prefsEditor;
		this.dialog = ratingDialog;
	}

	public void onClick(View v) {
		// A null editor still dismisses the dialog but records nothing.
		if (editor != null) {
			editor.putBoolean("showNoMore", true);
			editor.commit();
		}
		dialog.dismiss();
	}
}
