/*
 * Binder that holds a fixed ProxyLocationService reference, which other classes in this package
 * can read through the service field.
 */
package com.cyvotix.android;

import android.os.Binder;

/**************************************************************************
 * Binder that holds a reference to the ProxyLocationService.
***************************************************************************/
public final class ProxyBinder extends Binder {
    final ProxyLocationService service;
    public ProxyBinder(ProxyLocationService service) {
        this.service = service;
    }
}
