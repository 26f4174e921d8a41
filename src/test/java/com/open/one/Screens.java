package com.open.one;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What the tests and Launch do as a person would: join Wi-Fi, scan, wait; and what the stand-in TVs received. */
final class Screens {
    /**
     * If PYATV_RECEIVED is unset, Paths.get(null) throws and Screens cannot be initialised.
     */
    private static final Path RECEIVED = Paths.get(System.getenv("PYATV_RECEIVED"));

    private Screens() {
    }

    static void connectWifi() {
        ShadowConnectivityManager connectivity = shadowOf(
                RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        // Cleared first, so calling this again leaves the same two networks.
        connectivity.clearAllNetworks();
        connectivity.addNetwork(ShadowNetwork.newInstance(1), ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        // the phone's cellular data stays on too, listed after the Wi-Fi
        connectivity.addNetwork(ShadowNetwork.newInstance(2), ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    static void scan(Activity screen) {
        scan(screen, R.id.start);
    }

    /** Clicks Start or Refresh; the scan starts 3 s later, and this waits until the loader goes. */
    static void scan(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // Matches the app's 3 s delay; idling for less would leave the scan unstarted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The scan's end shows only as the loader going GONE.
        await(() -> screen.findViewById(R.id.loderview).getVisibility() == View.GONE);
    }

    /** Runs job while the stand-in TVs' file can't be read, so that each scan fails. */
    static void withBrokenTvs(Runnable job) throws IOException {
        // The file is overwritten rather than deleted, so it exists but cannot be parsed; finally
        // restores its exact bytes even when job fails.
        Path tvs = Paths.get(System.getenv("PYATV_DEVICES"));
        byte[] kept = Files.readAllBytes(tvs);
        Files.write(tvs, "not a list".getBytes());
        try {
            job.run();
        } finally {
            Files.write(tvs, kept);
        }
    }

    static List<String> rows(Activity screen) {
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.availlist)).getAdapter();
        List<String> rows = new ArrayList<>();
        // A list with no adapter yet gives an empty list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(String.valueOf(adapter.getItem(i)));
        }
        return rows;
    }

    /** Runs the main looper until done holds, for up to 20 s. */
    static void await(BooleanSupplier done) {
        // Each round idles the main looper, then sleeps 50 ms so other threads can progress; after
        // 20 s the test fails.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Results posted back to the main thread run here, so done can see them.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The lines "identifier command" that the stand-in TVs received. */
    static List<String> received() {
        try {
            // No file yet means nothing was received.
            return Files.exists(RECEIVED) ? Files.readAllLines(RECEIVED) : List.of();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void clearReceived() throws IOException {
        // The file outlives each test, so tests that check received lines clear it first.
        Files.deleteIfExists(RECEIVED);
    }
}
