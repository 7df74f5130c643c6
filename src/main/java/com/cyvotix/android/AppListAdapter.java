/*
 * Adapter that shows AppInfo entries as list rows with an icon, a name line and a permissions
 * line, inflating the row layout only when no recycled view is offered. Each time a row is drawn
 * it also rewrites a title view in the PkgInfoView with the current item count.
 */
package com.cyvotix.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

final class AppListAdapter extends ArrayAdapter<AppInfo> {

    private ArrayList items;
    private PkgInfoView view;

    public AppListAdapter(PkgInfoView view, Context context, ArrayList items) {
        super(context, R.layout.activity_view_reports_list_row, items);
        this.view = view;
        this.items = items;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Reuses the recycled row when there is one; otherwise inflates a fresh row without a
        // parent.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) this.view.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.activity_view_reports_list_row, null);
        }

        // Set the title
        TextView titletext = (TextView) this.view.findViewById(R.id.activity_view_reports_applist_title);
        // Example: with 12 items the title reads "12 " followed by the suffix string; because this
        // runs per row it follows changes in list size.
        titletext.setText(this.items.size() + " " + this.view.getText(R.string.activity_reports_applist_size_suffix).toString());

        // Position indexes the same list that was handed to the superclass.
        AppInfo app = (AppInfo) this.items.get(position);
        if (app != null) {
            ImageView iv = (ImageView) v.findViewById(R.id.activity_view_reports_listrow_icon);
            TextView toptext = (TextView) v.findViewById(R.id.activity_view_reports_listrow_toptext);
            TextView bottomtext = (TextView) v.findViewById(R.id.activity_view_reports_listrow_bottomtext);
            // Each child view is null-checked, so a row layout lacking one of these ids still
            // fills in the others.
            if (iv != null) {
                iv.setImageDrawable(app.getIcon());
            }
            if (toptext != null) {
                toptext.setText(this.view.getText(R.string.activity_reports_applist_row_name_title).toString() + " " + app.getLabel());
            }
            if (bottomtext != null) {
                bottomtext.setText(this.view.getText(R.string.activity_reports_applist_row_permissions_title).toString() + " " + app.getPermissionLabel());
            }
        }
    return v;
    }
}
