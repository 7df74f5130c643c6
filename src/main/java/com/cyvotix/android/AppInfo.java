/*
 * Builds a list of installed packages that request coarse or fine location permission and sorts it
 * by label without regard to case through AppLabelComparator. Each entry holds one package's
 * label, package name, version, icon and requested permissions. An AppInfo made from just a
 * Context acts as the loader, and each entry it returns shares that Context so it can turn its
 * permissions into a display string with getPermissionLabel.
 */
package com.cyvotix.android;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class AppInfo {

	/** Context. */
	private Context context = null;

	/** App name. */
	private String label = "";

	/** Subtitle. */
	private String subtitle = "";

	/** Package name. */
	private String packageName = "";

	/** Version name. */
	private String versionName = "";

	/** Version number. */
	private int versionCode = 0;

	/** app icon. */
	private Drawable icon;

	/** permissions used by this app */
	private String[] permissions;

	/** Constructor. */
	public AppInfo(Context c) {
		super();
		// The context supplies the package manager for loadLocationApps and the string resources
		// for getPermissionLabel.
		context = c;
	}
	
	public String getLabel(){
		return label;
	}

	public String getPackageName(){
		return packageName;
	}
	
	public Drawable getIcon(){
		return icon;
	}
	
	
	public String getPermissionLabel(){
		
		// Needs a non-null permissions array, which holds for entries built by loadLocationApps
		// but not for a bare loader instance; the sort reorders that array in place.
		Arrays.sort(permissions);
		String joinedPermissions = Utils.join(permissions, ",");
		String permitLabel = null;
		// Substring tests run on the comma-joined list. Both location permissions give the
		// combined label, one gives its own label, and neither leaves null. Entries from
		// loadLocationApps never reach null, since they passed the same test.
		if (joinedPermissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION) && joinedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)){
			permitLabel = context.getString(R.string.activity_reports_applist_row_permissions_coarse_fine);
		}
		else if (joinedPermissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)){
			permitLabel = context.getString(R.string.activity_reports_applist_row_permissions_coarse);
		}
		else if (joinedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)){
			permitLabel = context.getString(R.string.activity_reports_applist_row_permissions_fine);
		}
		return permitLabel;
	}
	

	/**
	 * Load the location enabled apps found on the device and return an ArrayList
	 * 
	 * @return the apps, sorted by label
	 */
	public ArrayList loadLocationApps() {

		AppInfo newInfo;
		ArrayList apps = new ArrayList();
		// GET_PERMISSIONS makes the platform fill requestedPermissions, which the filter below
		// reads.
		List<PackageInfo> packageList = context.getPackageManager()
				.getInstalledPackages(PackageManager.GET_PERMISSIONS);

		for (int i = 0; i < packageList.size(); i++) {
			PackageInfo installedPackage = packageList.get(i);
			String[] permissions = installedPackage.requestedPermissions;
			
			String joinedPermissions = Utils.join(permissions, ",");
			// Packages that request no permissions at all are skipped.
			if (permissions != null && (joinedPermissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION) || joinedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))) {
				newInfo = new AppInfo(context);
				newInfo.label = installedPackage.applicationInfo.loadLabel(
						context.getPackageManager()).toString();
				newInfo.packageName = installedPackage.packageName;
				newInfo.versionName = installedPackage.versionName;
				newInfo.versionCode = installedPackage.versionCode;
				newInfo.icon = installedPackage.applicationInfo
						.loadIcon(context.getPackageManager());
				newInfo.permissions = installedPackage.requestedPermissions;
				apps.add(newInfo);
			}
		}

		// sort by lower case app label
		Collections.sort(apps, new AppLabelComparator(this));

		// Raw list of AppInfo, empty when no installed package requests a location permission.
		return apps;
	}

}
