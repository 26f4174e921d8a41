/*
 * Launching the app runs RemoteList, which must already hold the loaded Python module in pyobjone.
 * The launcher intent must resolve to firstpage, whose start button reads Start.
 */
package com.open.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void startsPythonAndOpensFirstpage() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof RemoteList);
        assertNotNull(RemoteList.pyobjone);
        // The launch intent comes from the manifest's launcher entry, so the next check fails if
        // another activity is made the launcher.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(firstpage.class.getName(), launcher.getComponent().getClassName());

        firstpage screen = Robolectric.buildActivity(firstpage.class, launcher).setup().get();
        assertEquals("Start", ((TextView) screen.findViewById(R.id.start)).getText().toString());
    }
}
