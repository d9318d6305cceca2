/*
 * Holds at most one `PrinterInstance`. `chooseDevice` opens the device list, and the activity then
 * passes that screen's result data to `open`, which connects to the chosen address. `getPrinter`
 * returns null before `open` and after `close`.
 */
package com.app.printer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.android.print.sdk.PrinterInstance;

/**
 * The app's Bluetooth IPrinterOpertion: the printer is picked in DeviceListActivity (request
 * code 1) and opened from that screen's result.
 */
public class BluetoothOperation implements IPrinterOpertion {

    public static final int REQUEST_CHOOSE_DEVICE = 1;

    private final Activity activity;
    private PrinterInstance printer;

    public BluetoothOperation(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void open(Intent data) {
        // The data must come from `DeviceListActivity`'s RESULT_OK answer, which is the one that
        // carries the address.
        String address = data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
        printer = new PrinterInstance(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
        printer.openConnection();
    }

    @Override
    public PrinterInstance getPrinter() {
        return printer;
    }

    @Override
    public void chooseDevice() {
        activity.startActivityForResult(new Intent(activity, DeviceListActivity.class), REQUEST_CHOOSE_DEVICE);
    }

    @Override
    public void close() {
        if (printer != null) {
            printer.closeConnection();
            // Cleared so that `getPrinter` returns null and a second `close` does nothing.
            printer = null;
        }
    }
}
