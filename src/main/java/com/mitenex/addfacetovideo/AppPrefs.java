/*
 * Wraps one private SharedPreferences file that holds a counter and a first-run flag, reached
 * through a single lazily created instance. The file name and both keys come from
 * StringDecoder.decode. Each write uses commit, so the value is stored before the method returns.
 */
package com.mitenex.addfacetovideo;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
    private static final String countKey    = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String flagKey    = StringDecoder.decode(new byte[]{}, new byte[]{});

    private static AppPrefs instance;
    private SharedPreferences prefs;

    private AppPrefs(Context ctx) {
        prefs = ctx.getSharedPreferences(StringDecoder.decode(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context opens the file; later calls return the same instance and
     * ignore ctx.
     */
    public static AppPrefs getInstance(Context ctx) {
        if (instance == null) {
            instance = new AppPrefs(ctx);
        }
        return instance;
    }

    public int getCount() {
        return prefs.getInt(countKey, 0);
    }

    public void increment() {
        int x = getCount();
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(countKey, x+1);
        edit.commit();
    }

    public void reset() {
        SharedPreferences.Editor edit = prefs.edit();
        edit.remove(countKey);
        edit.commit();
    }

    public void setFirstRun(boolean x) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(flagKey, x);
        edit.commit();
    }

    public boolean isFirstRun() {
        // Returns true until setFirstRun stores a value.
        return prefs.getBoolean(flagKey, true);
    }
}
