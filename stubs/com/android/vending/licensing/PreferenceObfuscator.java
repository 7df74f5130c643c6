// Stand-in for the licence library (com.android.vending.licensing), under the obfuscated names
// the app uses. It stores obfuscated values in shared preferences.
package com.android.vending.licensing;

import android.content.SharedPreferences;

public class PreferenceObfuscator {

    private final AESObfuscator obfuscator;
    private final SharedPreferences.Editor editor;

    public PreferenceObfuscator(SharedPreferences preferences, AESObfuscator obfuscator) {
        this.obfuscator = obfuscator;
        // One editor is opened here and reused; the library's class opens it at the first put and
        // drops it on commit.
        this.editor = preferences.edit();
    }

    /** Stores the value, obfuscated, under the key. */
    public void a(String key, String value) {
        editor.putString(key, obfuscator.a(value, key));
    }

    public void commit() {
        editor.commit();
    }
}
