// Stand-in for the licence library (com.android.vending.licensing) and for the licence server
// behind it. No licence server can be reached here, so every check is refused.
package com.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {

    /**
     * The context is ignored, and the library's constructor also takes a policy and a public key.
     */
    public LicenseChecker(Context context) {
    }

    /** Answers b(), "don't allow", on the main thread. */
    public void checkAccess(final j callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.b();
            }
        });
    }
}
