package com.parking.medicom.myposapplication;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Receipt printer reached over a serial (SPP) Bluetooth link. The device is the paired one whose
 * name was chosen in HardwareConfig.
 */
public class BluetoothPrinter {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private String printerName;
    private boolean insecure;
    private BluetoothSocket socket;
    private OutputStream output;

    public BluetoothPrinter(String printerName, boolean insecure) {
        this.printerName = printerName;
        this.insecure = insecure;
    }

    /**
     * Opens the link to the paired device of this name. When none is paired or the link fails,
     * has_printer() stays false.
     */
    public void connect() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || adapter.getBondedDevices() == null)
            return;
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (printerName != null && printerName.equals(device.getName())) {
                try {
                    socket = insecure ? device.createInsecureRfcommSocketToServiceRecord(SPP_UUID)
                                      : device.createRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                    output = socket.getOutputStream();
                } catch (IOException e) {
                    e.printStackTrace();
                    disconnect();
                }
                return;
            }
        }
    }

    public boolean has_printer() {
        return output != null;
    }

    /**
     * Prints one line: the text, one byte per character (ESC/POS control characters included),
     * then a line feed.
     */
    public void sendData(String line) throws IOException {
        sendData((line + "\n").getBytes(StandardCharsets.ISO_8859_1));
    }

    public void sendData(byte[] data) throws IOException {
        output.write(data);
        output.flush();
    }

    public void disconnect() {
        try {
            if (socket != null)
                socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        socket = null;
        output = null;
    }
}
