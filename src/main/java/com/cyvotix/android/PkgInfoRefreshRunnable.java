/*
 * Runnable wrapper that calls the static PkgInfoView.refreshState on the view it was given.
 */
package com.cyvotix.android;

final class PkgInfoRefreshRunnable implements Runnable {

    private PkgInfoView view;

    PkgInfoRefreshRunnable(PkgInfoView view) {
        this.view = view;
    }

    @Override
    public void run() {
        PkgInfoView.refreshState(this.view);
    }
}
