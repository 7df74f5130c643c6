/*
 * Builds the About dialog. It reads the installed package's version name and builds the title and
 * version lines from string resources. The version line and the about text go into a disabled
 * TextView, whose web, e-mail, phone and map text is turned into links. That TextView becomes the
 * view of a cancelable AlertDialog.
 */
package com.cyvotix.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.widget.TextView;

public final class AboutDialog
{
  /**
   * Appended after a space to the version name, so while it stays empty the version line ends with
   * a space.
   */
  private static String versionSuffix = "";

  /**
   * Throws when the package manager cannot find the package name this context reports.
   */
  public static AlertDialog createAboutDialog(Context context)
    throws PackageManager.NameNotFoundException
  {
    // Only versionName is read here.
    String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName;
    // The resource text is joined with " %s" before formatting, so a "%" inside that resource
    // would be read as a format specifier.
    String title = String.format(context.getString(R.string.dialog_about_title) + " %s", context.getString(R.string.app_name));
    String version = String.format(context.getString(R.string.dialog_about_version) + " %s", versionName + " " + versionSuffix);
    String message = context.getString(R.string.dialog_about_content);
    TextView textView = new TextView(context);
    SpannableString spannableMessage = new SpannableString(message);
    textView.setEnabled(false);
    textView.setTextColor(context.getResources().getColor(R.color.text_color_states));
    textView.setPadding(5, 5, 5, 5);
    textView.setText(version + "\n\n" + spannableMessage);
    // Link web URLs, e-mail addresses, phone numbers and map addresses
    Linkify.addLinks(textView, Linkify.ALL);
    // The OK button has a null listener, so tapping it only dismisses the dialog.
    return new AlertDialog.Builder(context).setTitle(title).setCancelable(true).setIcon(R.drawable.ic_launcher_cyvotix).setPositiveButton(context.getString(R.string.dialog_about_button_ok), null).setView(textView).create();
  }
}
