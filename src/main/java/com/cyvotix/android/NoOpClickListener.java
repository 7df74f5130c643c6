package com.cyvotix.android;

import android.content.DialogInterface;

/**
 * The Class NoOpClickListener for a simple 'no-op' procedure.
 * 
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {

	/**
	 * Callback for when a dialog button is clicked.
	 * 
	 * @param dialog
	 *            the dialog
	 * @param which
	 *            the which button was clicked, e.g.
	 *            <code>DialogInterface.BUTTON1</code>.
	 */
	public void onClick(final DialogInterface dialog, final int which) {
		// For the Cancel button, just no-op
	}
}
