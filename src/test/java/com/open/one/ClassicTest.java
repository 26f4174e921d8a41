package com.open.one;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** oldlist's scan and tap, and the classic remote that it opens. */
@RunWith(RobolectricTestRunner.class)
public class ClassicTest {
    @Test
    public void opensTheTappedRowAndItsKeysReachThatTv() throws IOException {
        Screens.clearReceived();
        Screens.connectWifi();
        oldlist screen = Robolectric.buildActivity(oldlist.class).setup().get();
        Screens.scan(screen);
        ListView rows = screen.findViewById(R.id.availlist);
        Screens.await(() -> rows.getAdapter().getCount() == 4);

        rows.performItemClick(null, 1, 1);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(oldremote.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("no"));

        oldremote remote = Robolectric.buildActivity(oldremote.class, intent).setup().get();
        remote.findViewById(R.id.home).performClick();
        Screens.await(() -> Screens.received().contains("tv1 home"));
    }
}
