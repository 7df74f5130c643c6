// Stand-in for the licence library (com.android.vending.licensing), under the obfuscated names
// the app uses. This is the callback of a licence check.
package com.android.vending.licensing;

public interface j {

    /** Use is allowed. */
    void a();

    /** Use is not allowed. */
    void b();

    /** The check failed with an application error. */
    void a(r errorCode);
}
