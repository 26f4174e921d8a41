/*
 * Checks what firstpage shows after a scan. On Wi-Fi it lists four TV names, and with the
 * PYATV_DEVICES file moved away it shows a no-device notice. A refresh on an unreadable file shows
 * a failure notice and hides the list, and with no network it asks for Wi-Fi.
 */
package com.open.one;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private static firstpage scanned() {
        firstpage screen = Robolectric.buildActivity(firstpage.class).setup().get();
        Screens.scan(screen);
        return screen;
    }

    private static String notice() {
        return ((TextView) scanned().findViewById(R.id.devicenot)).getText().toString();
    }

    @Test
    public void listsTheTvsFoundOnWifi() {
        Screens.connectWifi();
        assertEquals(List.of("Den", "Hall", "Loft", "Porch"), Screens.rows(scanned()));
    }

    @Test
    public void saysWhenNoTvIsFound() throws IOException {
        Path tvs = Paths.get(System.getenv("PYATV_DEVICES"));
        Path away = tvs.resolveSibling("tvs.json.away");
        // The file is moved back in finally, so later tests still find the TVs even when the
        // assertion fails.
        Files.move(tvs, away);
        try {
            Screens.connectWifi();
            assertEquals("No any Apple TV device is discoverd in network", notice());
        } finally {
            Files.move(away, tvs);
        }
    }

    @Test
    public void aFailedRescanIsToldAndHidesTheEarlierList() throws IOException {
        Screens.connectWifi();
        firstpage screen = scanned();
        // The first scan succeeds; only the refresh runs with the broken file, so the list it
        // hides was filled earlier.
        Screens.withBrokenTvs(() -> Screens.scan(screen, R.id.refresh));
        assertEquals("Scanning failed.", ((TextView) screen.findViewById(R.id.devicenot)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.availlist).getVisibility());
    }

    @Test
    public void asksForWifi() {
        // No network was added in this test, so the scan asks for Wi-Fi.
        assertEquals("Please connect your phone in Wifi Network.", notice());
    }
}
