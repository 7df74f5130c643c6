/*
 * Orders AppInfo objects by label ignoring case, so "maps" sorts before "Weather"; both arguments
 * must be AppInfo.
 */
package com.cyvotix.android;

import java.util.Comparator;

final class AppLabelComparator implements Comparator {

	private AppInfo item;

	AppLabelComparator(AppInfo item) {
	    this.item = item;
	}

	public final int compare(Object a, Object b) {
	    String appA = ((AppInfo) a).getLabel();
	    String appB = ((AppInfo) b).getLabel();
	    return appA.compareToIgnoreCase(appB);
	}

}
