package com.cyvotix.android;

import android.content.DialogInterface;

/**
 * Cancel listener that does nothing.
 * 
 */
final class CancelNoOpListener implements DialogInterface.OnCancelListener {
	/**
	 * Cancelling only closes the dialog and changes no state.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {

	}
}
