/*
 * Copies each entry of the PkgInfoView's appList into its adapter, then dismisses the view's
 * progress dialog and notifies the adapter so the list redraws.
 */
package com.cyvotix.android;

final class PopulateListRunnable implements Runnable {

    private PkgInfoView view;

    PopulateListRunnable(PkgInfoView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Load the array list to the list view
        if (this.view.appList != null && this.view.appList.size() > 0) {
            this.view.adapter.notifyDataSetChanged();
            for (int i = 0; i < this.view.appList.size(); i++) {
                this.view.adapter.add((AppInfo)this.view.appList.get(i));
            }
        }
        // Runs even when appList is null or empty, so the dialog is always dismissed.
        this.view.dialog.dismiss();
        this.view.adapter.notifyDataSetChanged();
    }
}
