package com.open.one;

import static org.junit.Assert.assertEquals;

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
    private static String scan() {
        firstpage screen = Robolectric.buildActivity(firstpage.class).setup().get();
        Screens.scan(screen);
        return ((TextView) screen.findViewById(R.id.devicenot)).getText().toString();
    }

    @Test
    public void listsTheTvsFoundOnWifi() {
        Screens.connectWifi();
        firstpage screen = Robolectric.buildActivity(firstpage.class).setup().get();
        Screens.scan(screen);
        assertEquals(List.of("Den", "Hall", "Loft", "Porch"), Screens.rows(screen));
    }

    @Test
    public void saysWhenNoTvIsFound() throws IOException {
        Path tvs = Paths.get(System.getenv("PYATV_DEVICES"));
        Path away = tvs.resolveSibling("tvs.json.away");
        Files.move(tvs, away);
        try {
            Screens.connectWifi();
            assertEquals("No any Apple TV device is discoverd in network", scan());
        } finally {
            Files.move(away, tvs);
        }
    }

    @Test
    public void asksForWifi() {
        assertEquals("Please connect your phone in Wifi Network.", scan());
    }
}
