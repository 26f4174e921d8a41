/* Stand-in for Chaquopy's com.chaquo.python.android.AndroidPlatform: the app's platform for Python. */
package com.chaquo.python.android;

import android.content.Context;

import com.chaquo.python.Python;

public class AndroidPlatform extends Python.Platform {
    /**
     * Ignores context, which Chaquopy's AndroidPlatform uses to reach the app's files.
     */
    public AndroidPlatform(Context context) {
    }
}
