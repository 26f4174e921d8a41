package com.open.one;

import android.app.Application;

import com.chaquo.python.PyObject;
import com.chaquo.python.Python;
import com.chaquo.python.android.AndroidPlatform;

/**
 * The app's Application: starts Python once and loads the project's module (src/main/python/remote.py),
 * which every screen calls through pyobjone.
 */
public class RemoteList extends Application {
    public static PyObject pyobjone;

    @Override
    public void onCreate() {
        super.onCreate();
        // Python can start only once per process; each Robolectric test builds a new Application
        // in the same JVM, and a second start throws.
        if (!Python.isStarted()) {
            Python.start(new AndroidPlatform(this));
        }
        pyobjone = Python.getInstance().getModule("remote");
    }
}
