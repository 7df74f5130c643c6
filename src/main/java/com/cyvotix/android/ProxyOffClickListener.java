/*
 * Dialog click listener that switches the proxy off. It stores false under the proxyOn default
 * preference and stops ProxyLocationService through the activity. Any failure is logged as a
 * warning, and the activity is finished either way.
 */
package com.cyvotix.android;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

final class ProxyOffClickListener
  implements DialogInterface.OnClickListener
{
  private final Context appContext;
  /**
   * Cast to StatusActivity inside the try, but to Activity outside it for finish, so it must be an
   * Activity.
   */
  private final Context activity;

  ProxyOffClickListener(Context appContext, Context activity)
  {
    this.appContext = appContext;
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    try
    {
      // Turn the proxy off and stop its service before closing the activity.
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.appContext).edit();
      editor.putBoolean("proxyOn", false);
      // commit writes synchronously, so the flag is saved before the service is stopped.
      editor.commit();
      ((StatusActivity)this.activity).stopService(new Intent(this.activity, ProxyLocationService.class));
    }
    catch (Throwable e)
    {
      Log.w(this.activity.getPackageName().getClass().getName(), "Failed to unbind from the service.", e);
    }
    ((Activity)this.activity).finish();
  }
}
