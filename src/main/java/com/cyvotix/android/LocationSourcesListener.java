/*
 * Dialog click listener that opens the system location source settings screen, or shows a short
 * toast if starting that screen throws.
 */
package com.cyvotix.android;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

final class LocationSourcesListener
  implements DialogInterface.OnClickListener
{
  private final Context context;

  LocationSourcesListener(Context context)
  {
    this.context = context;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    try
    {
      this.context.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
      return;
    }
    catch (Throwable e)
    {
      Toast.makeText(this.context, R.string.setup_gps_location_no_sources, Toast.LENGTH_SHORT).show();
    }
  }
}
