/*
 * Builds the list from the bonded devices each time the screen is created. With no Bluetooth
 * adapter, or no paired devices, the list is empty and a short toast says so. Leaving without a
 * tap finishes with the default result, RESULT_CANCELED.
 */
package com.app.printer;

import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.distromed.ep.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the paired Bluetooth devices; a tap returns RESULT_OK with the device address under
 * EXTRA_DEVICE_ADDRESS.
 */
public class DeviceListActivity extends ListActivity {

    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    /**
     * Filled in the same order as the shown names, so a list position indexes both.
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.select_printer);
        List<String> names = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                devices.add(device);
                // Each row shows the name, then the address on a second line.
                names.add(device.getName() + "\n" + device.getAddress());
            }
        }
        if (devices.isEmpty()) {
            Toast.makeText(this, R.string.no_paired_devices, Toast.LENGTH_SHORT).show();
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // `BluetoothOperation.open` reads this address from the result data.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_DEVICE_ADDRESS, devices.get(position).getAddress()));
        finish();
    }
}
