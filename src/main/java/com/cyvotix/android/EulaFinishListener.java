package com.cyvotix.android;

import android.content.DialogInterface;

/**
 * Finishes the eula activity on click without writing any acceptance to preferences.
 */
final class EulaFinishListener implements DialogInterface.OnClickListener {

	/**  the reference to the simple eula class */
	private SimpleEula eula;
	
	/**
	 * Construct with class
	 * 
	 * @param eulaToSet
	 */
	EulaFinishListener(SimpleEula eulaToSet) {
		this.eula = eulaToSet;
	}

	/**
	 * override onClick, so we can finish the activity.
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		eula.activity.finish();
	}

}
