/*
 * Shows AlertStore's alert rows in a list and lets the user delete them all. The store opened in
 * onCreate stays open for the activity's whole life. Its cursor feeds the adapter and is swapped
 * for a fresh one on every clear. onDestroy releases the cursor first and the store after it.
 */
package com.cyvotix.android;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SimpleCursorAdapter;

/**
 * Lists the recorded alerts, newest first.
 */
public class AlertsActivity extends ListActivity {

	private AlertStore store;
	private SimpleCursorAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_alerts);
		store = new AlertStore(this).open();
		// Flag 0 turns off the adapter's auto-requery, so the list changes only when a new cursor
		// is handed in.
		adapter = new SimpleCursorAdapter(this, R.layout.activity_view_alerts_row,
				store.queryAlerts(),
				new String[] { "timeformat", "name", "description" },
				new int[] { R.id.activity_view_alerts_row_time,
						R.id.activity_view_alerts_row_name,
						R.id.activity_view_alerts_row_description }, 0);
		setListAdapter(adapter);
	}

	public void onClickClearAlerts(View v) {
		store.deleteAlerts();
		// changeCursor closes the old cursor and shows a fresh query; without it the deleted rows
		// would stay listed.
		adapter.changeCursor(store.queryAlerts());
	}

	@Override
	protected void onDestroy() {
		// Passing null closes the current cursor, which has to happen before the store it reads
		// from is closed.
		adapter.changeCursor(null);
		store.close();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		MenuActions.handleMenuItem(this, item);
		// Returning false leaves the item to the default menu handling as well.
		return false;
	}
}
