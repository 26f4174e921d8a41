/*
 * Drives oldlist with Wi-Fi joined: a scan lists four TVs, and a row tap starts oldremote with the
 * row index as the "no" extra. A key pressed there reaches that TV, or is logged under Rscreen
 * when the TV offers no remote. A scan run while the devices file is broken shows a failure
 * notice.
 */
package com.open.one;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** oldlist's scan and tap, and the classic remote that it opens. */
@RunWith(RobolectricTestRunner.class)
public class ClassicTest {
    private static oldlist scanned() {
        // Wi-Fi has to be joined before the scan; without it the scan only asks for Wi-Fi, as
        // ScanTest.asksForWifi shows.
        Screens.connectWifi();
        oldlist screen = Robolectric.buildActivity(oldlist.class).setup().get();
        Screens.scan(screen);
        return screen;
    }

    /** Taps the row and opens the classic remote that the tap starts. */
    private static oldremote open(int row) {
        oldlist screen = scanned();
        assertEquals(List.of("Den", "Hall", "Loft", "Porch"), Screens.rows(screen));
        ((ListView) screen.findViewById(R.id.availlist)).performItemClick(null, row, row);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(oldremote.class.getName(), intent.getComponent().getClassName());
        // The row goes over as a string extra, e.g. tapping row 3 gives "3".
        assertEquals(String.valueOf(row), intent.getStringExtra("no"));
        return Robolectric.buildActivity(oldremote.class, intent).setup().get();
    }

    @Test
    public void opensTheTappedRowAndItsKeysReachThatTv() throws IOException {
        // Cleared first so that a line left by an earlier test cannot satisfy the wait below.
        Screens.clearReceived();
        open(1).findViewById(R.id.home).performClick();
        // The line can appear after the click returns, so this polls for up to 20 s instead of
        // checking once.
        Screens.await(() -> Screens.received().contains("tv1 home"));
    }

    @Test
    public void aKeyThatTheTvRefusesIsCaught() {
        // Porch offers no remote control, so the key fails in Python
        open(3).findViewById(R.id.home).performClick();
        Screens.await(() -> ShadowLog.getLogsForTag("Rscreen").stream().anyMatch(log -> log.msg.startsWith("send: ")));
    }

    @Test
    public void aFailedScanIsTold() throws IOException {
        Screens.withBrokenTvs(() -> assertEquals("Scanning Faild",
                ((TextView) scanned().findViewById(R.id.devicenot)).getText().toString()));
    }
}
