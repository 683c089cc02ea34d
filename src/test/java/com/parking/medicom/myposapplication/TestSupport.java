/*
 * Static helpers let the screen tests drive the app under Robolectric. They read and write
 * settings through LocalConfig, start screens and follow the intents one screen launched, and pass
 * results back to the caller. They also click menus, dialog buttons and views, and pair a fake
 * Bluetooth printer whose output lands in a pipe. Each action that can post work to the main
 * looper is followed by idle, so its effects are visible before the next step.
 */
package com.parking.medicom.myposapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

/** Helpers shared by the screen tests: settings, screens, menus, dialogs and the printer. */
class TestSupport {
    static LocalConfig config() {
        return new LocalConfig(RuntimeEnvironment.getApplication());
    }

    static void setParameter(String name, String value) {
        // Each call opens its own config and closes it after the single update.
        LocalConfig config = config();
        config.parameters_update(name, value);
        config.close();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the screen that another screen asked for, from the intent it started. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T startNext(Activity from, Class<T> expected) throws Exception {
        // The shadow yields the oldest started intent not yet read, so each launched screen is
        // followed once, in launch order.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (!expected.getName().equals(next.getComponent().getClassName()))
            throw new AssertionError("started " + next.getComponent().getClassName());
        return start(expected, next);
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void returnResult(Activity caller, Activity finished) {
        // Pairs the caller's pending for-result request with the finished screen's result code and
        // data, and delivers them to the caller.
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    static void menu(Activity screen, int id) {
        shadowOf(screen).clickMenuItem(id);
        idle();
    }

    static void clickDialog(int which) {
        // Acts on the most recently shown dialog; which is a button constant such as
        // DialogInterface.BUTTON_POSITIVE.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        idle();
    }

    static void idle() {
        // Runs every task queued on the main looper, including handlers posted by clicks and
        // dialogs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        view.performClick();
        idle();
    }

    /** Pairs a Bluetooth printer of this name; what the app prints is read back from the stream. */
    static PipedInputStream pairPrinter(String name) throws IOException {
        // The fixed address is arbitrary; the device is set as the adapter's only bonded device
        // under the given name.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        // A 1 MiB pipe buffer; a PipedOutputStream write blocks once the buffer is full and
        // nothing reads it, so one test's printing must fit.
        PipedInputStream sink = new PipedInputStream(1 << 20);
        shadowOf(socket).setOutputStream(new PipedOutputStream(sink));
        return sink;
    }

    static String printed(PipedInputStream sink) throws IOException {
        // Reads only what is buffered right now; ISO-8859-1 maps each byte to one char, so printer
        // command bytes come back unchanged.
        byte[] data = new byte[sink.available()];
        sink.read(data);
        return new String(data, StandardCharsets.ISO_8859_1);
    }
}
