/*
 * Stand-in for the Bluetooth receipt printer SDK's PrinterInstance (not served by any registry
 * reached here): it keeps the connection state and logs what the printer would print.
 */
package com.android.print.sdk;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

public class PrinterInstance {

    private static final String TAG = "PrinterInstance";
    private final String address;
    private boolean connected = false;

    public PrinterInstance(BluetoothDevice device) {
        this.address = device.getAddress();
    }

    public boolean openConnection() {
        connected = true;
        Log.i(TAG, "connected to " + address);
        return true;
    }

    public void closeConnection() {
        if (connected) {
            Log.i(TAG, "disconnected from " + address);
        }
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void printText(String text) {
        if (!connected) {
            throw new IllegalStateException("printer " + address + " is not connected");
        }
        Log.i(TAG, "print:\n" + text);
    }
}
