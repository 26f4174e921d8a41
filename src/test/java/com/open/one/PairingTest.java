/*
 * Each test starts on firstpage after joining Wi-Fi and scanning, with the received log cleared.
 * Row 0 (AirPlay) asks for a PIN, row 1 (MRP) opens remotescreen at once, row 2 (DMAP) shows a PIN
 * for the TV, and row 3 has no remote service. A pairing starts remotescreen with id, servicetype
 * and credentials extras, and its keys show up as "tv0 command" lines. A wrong PIN, a cancel and
 * forged credentials reach nothing.
 */
package com.open.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.IOException;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** firstpage's list tap, the PIN prompt and pairing, and the remote that they open. */
@RunWith(RobolectricTestRunner.class)
public class PairingTest {
    /**
     * The same toast text follows both a refused PIN and a cancelled prompt.
     */
    private static final String WRONG_PIN = "Pairing failed: the PIN was not accepted";
    private firstpage screen;
    private ShadowActivity shadow;

    @Before
    public void scan() throws IOException {
        Screens.clearReceived();
        Screens.connectWifi();
        screen = Robolectric.buildActivity(firstpage.class).setup().get();
        shadow = shadowOf(screen);
        Screens.scan(screen);
    }

    private void tap(int row) {
        ((ListView) screen.findViewById(R.id.availlist)).performItemClick(null, row, row);
        // Idling the main looper runs the work the click posted, so the dialog or toast exists
        // before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog enterPin(String pin) {
        // Takes the dialog opened last, so it must follow a tap on a row that shows the PIN
        // prompt.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.editTextDialogUserInput)).setText(pin);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return prompt;
    }

    private static void press(remotescreen remote, int key) {
        remote.findViewById(key).performClick();
    }

    @Test
    public void pairsWithThePinAndEachKeyReachesTheTv() {
        tap(0);
        enterPin("4321");
        // Pairing finishes after the click returns, so this waits for the started activity instead
        // of reading it at once.
        Screens.await(() -> shadow.peekNextStartedActivity() != null);
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(remotescreen.class.getName(), intent.getComponent().getClassName());
        assertEquals("tv0", intent.getStringExtra("id"));
        assertEquals("AirPlay", intent.getStringExtra("servicetype"));
        // A non-empty credentials string comes only from pairing; forged ones reach no TV, as
        // wrongCredentialsReachNoTv checks.
        assertFalse(intent.getStringExtra("credentials").isEmpty());

        ActivityController<remotescreen> remote = Robolectric.buildActivity(remotescreen.class, intent).setup();
        // The connection is made on another thread: press until the first key gets through.
        Screens.await(() -> {
            press(remote.get(), R.id.up);
            return Screens.received().contains("tv0 up");
        });
        // Maps each button to the command the TV logs, e.g. R.id.skip sends "previous" and
        // R.id.replay sends "set_repeat". R.id.up is left out because it was already pressed
        // above.
        Map<Integer, String> keys = Map.ofEntries(Map.entry(R.id.left, "left"), Map.entry(R.id.okay, "select"),
                Map.entry(R.id.right, "right"), Map.entry(R.id.down, "down"), Map.entry(R.id.home, "home"),
                Map.entry(R.id.skip, "previous"), Map.entry(R.id.volup, "volume_up"),
                Map.entry(R.id.skipforward, "next"), Map.entry(R.id.menu, "menu"),
                Map.entry(R.id.bw, "skip_backward"), Map.entry(R.id.replay, "set_repeat"),
                Map.entry(R.id.voldown, "volume_down"), Map.entry(R.id.pp, "play_pause"),
                Map.entry(R.id.ff, "skip_forward"));
        int threads = Thread.activeCount();
        keys.keySet().forEach(key -> press(remote.get(), key));
        Screens.await(() -> keys.values().stream().allMatch(command -> Screens.received().contains("tv0 " + command)));
        // each press's thread ends once its key is sent
        Screens.await(() -> Thread.activeCount() < threads + keys.size());

        // Destroying the activity closes the connection, which the TV logs as "tv0 close".
        remote.destroy();
        assertTrue(Screens.received().contains("tv0 close"));
    }

    @Test
    public void wrongPinIsToldAndOpensNothing() {
        tap(0);
        enterPin("1111");
        // The refusal arrives asynchronously, so the test waits for any toast before checking its
        // text.
        Screens.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(WRONG_PIN, ShadowToast.getTextOfLatestToast());
        assertNull(shadow.peekNextStartedActivity());
    }

    @Test
    public void shortPinKeepsThePromptAndCancelEndsThePairing() {
        tap(0);
        AlertDialog prompt = enterPin("12");
        // A two-digit PIN is rejected at once: the toast asks for four digits and the prompt stays
        // open.
        assertEquals("Please enter 4 digit pin.", ShadowToast.getTextOfLatestToast());
        assertTrue(prompt.isShowing());

        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.await(() -> WRONG_PIN.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prompt.isShowing());
    }

    @Test
    public void mrpOpensTheRemoteWithoutPairing() {
        tap(1);
        // No wait is needed here: for MRP the tap alone starts remotescreen once tap has idled the
        // looper.
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(remotescreen.class.getName(), intent.getComponent().getClassName());
        assertEquals("tv1", intent.getStringExtra("id"));
        assertEquals("MRP", intent.getStringExtra("servicetype"));
    }

    @Test
    public void dmapPairsWithTheFixedPinEnteredOnTheTv() {
        tap(2);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // For DMAP the app shows the PIN 1234 itself, and pairing then goes ahead with nothing
        // typed on the phone.
        assertEquals("Please enter this PIN on Apple Tv:- 1234", message.getText().toString());
        Screens.await(() -> shadow.peekNextStartedActivity() != null);
        Intent intent = shadow.getNextStartedActivity();
        assertEquals("tv2", intent.getStringExtra("id"));
        assertEquals("DMAP", intent.getStringExtra("servicetype"));
        assertFalse(intent.getStringExtra("credentials").isEmpty());
    }

    @Test
    public void noRemoteProtocolIsToldServiceNotFound() {
        tap(3);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Service not found for Remote Control."));
        assertNull(shadow.peekNextStartedActivity());
    }

    @Test
    public void wrongCredentialsReachNoTv() throws InterruptedException {
        Intent intent = new Intent().putExtra("id", "tv0").putExtra("servicetype", "AirPlay")
                .putExtra("credentials", "not issued");
        ActivityController<remotescreen> remote = Robolectric.buildActivity(remotescreen.class, intent).setup();
        // Twenty presses 100 ms apart, about 2 s in all, give a connection that would succeed time
        // to deliver at least one key.
        for (int i = 0; i < 20; i++) {
            press(remote.get(), R.id.up);
            Thread.sleep(100);
        }
        remote.destroy();
        assertFalse(Screens.received().contains("tv0 up"));
    }
}
