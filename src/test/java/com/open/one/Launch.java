/*
 * Prints, rather than asserts, what the app shows. It resolves the launcher activity by class
 * name, builds it and dumps the visible texts of its view tree. It then joins Wi-Fi, scans through
 * the Start button, and prints the tree again and each list row.
 */
package com.open.one;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: starts the app as a phone's launcher would and prints what its screen shows, then
 * joins Wi-Fi, clicks Start and prints the TVs found. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is taken from the launch intent, so the printout follows whichever activity
        // the manifest launches.
        Class<? extends Activity> opened = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(opened, launcher).setup().get();
        System.out.println("== " + opened.getSimpleName());
        print(screen.getWindow().getDecorView());

        Screens.connectWifi();
        Screens.scan(screen);
        System.out.println("== after Start, on Wi-Fi");
        print(screen.getWindow().getDecorView());
        Screens.rows(screen).forEach(row -> System.out.println("  list: " + row));
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped with its whole subtree, e.g. a list set to GONE
        // prints none of its rows.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextViews with empty text add no line, so blank notices do not clutter the output.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
