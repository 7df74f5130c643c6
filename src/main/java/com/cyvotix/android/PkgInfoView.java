/*
 * Lists the installed apps that request location, loading them off the UI thread. onCreate shows
 * an empty list and a progress dialog, then starts a thread. refreshState runs on that thread,
 * stores the loaded list in appList, and hands the filling of the list to the UI thread.
 */
package com.cyvotix.android;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

/**
 * Reports the installed apps that request location permissions.
 */
public class PkgInfoView extends ListActivity {

	ArrayList appList;
	AppListAdapter adapter;
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_reports);
		// Starts empty so the screen can show while the apps load.
		adapter = new AppListAdapter(this, this, new ArrayList());
		setListAdapter(adapter);
		dialog = ProgressDialog.show(this, getText(R.string.activity_reports_title),
				getText(R.string.activity_reports_loading), true);
		new Thread(new PkgInfoRefreshRunnable(this)).start();
	}

	/**
	 * Loads the location apps, then fills the list on the UI thread.
	 */
	static void refreshState(PkgInfoView view) {
		// Runs on the background thread; appList is written before the UI runnable is posted, so
		// that runnable sees the loaded list.
		view.appList = new AppInfo(view).loadLocationApps();
		view.runOnUiThread(new PopulateListRunnable(view));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		MenuActions.handleMenuItem(this, item);
		return false;
	}
}
