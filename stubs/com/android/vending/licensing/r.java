// Stand-in for the licence library (com.android.vending.licensing), under the obfuscated names
// the app uses. This is the error code of a failed licence check.
package com.android.vending.licensing;

public final class r {
}
