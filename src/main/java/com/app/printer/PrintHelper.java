package com.app.printer;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.android.print.sdk.PrinterInstance;
import com.app.collection.CollectionDetailInfo;
import com.distromed.ep.R;
import com.qualenor.BaseActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Connects the Bluetooth receipt printer (enable request code 2, device choice code 1) and
 * prints collection receipts and challans on it.
 */
public class PrintHelper {

    public static final int REQUEST_ENABLE_BT = 2;
    private static final String TAG = "PrintHelper";

    /**
     * The connected printer, shared by every screen: Home connects it, the collected data screen
     * prints challans on it too.
     */
    private static PrinterInstance printer;

    private final Activity activity;
    private final IPrinterOpertion printerOperation;

    public PrintHelper(Activity activity) {
        this.activity = activity;
        this.printerOperation = new BluetoothOperation(activity);
    }

    public void connect() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            Toast.makeText(activity, R.string.bt_not_available, Toast.LENGTH_SHORT).show();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            // the driver chooses the printer again once the permission is granted
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_ENABLE_BT);
        } else if (!adapter.isEnabled()) {
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        } else {
            chooseDevice();
        }
    }

    public void chooseDevice() {
        printerOperation.chooseDevice();
    }

    /**
     * Opens the device chosen in DeviceListActivity; blocks, so callers run it on a worker thread.
     * The activity's progress dialog is dismissed on the UI thread afterwards.
     */
    public void openConnection(Intent data) {
        try {
            printerOperation.open(data);
        } catch (RuntimeException e) {
            Log.e(TAG, "printer connection failed", e);
        }
        final PrinterInstance opened = printerOperation.getPrinter();
        final boolean connected = opened != null && opened.isConnected();
        if (connected) {
            printer = opened;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).dismissProgressBar();
                }
                Toast.makeText(activity, connected ? R.string.printer_connected : R.string.printer_connect_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void closeConnection() {
        printerOperation.close();
        if (printer != null) {
            printer.closeConnection();
            printer = null;
        }
    }

    /**
     * Prints the receipt of a status row (no BMW, HCF closed, no barcode) on mPrinter, or on the
     * connected printer when mPrinter is null.
     */
    public void printReceipt(Resources resources, PrinterInstance mPrinter, String hcfName, String challanNo, String dateTime) {
        print(mPrinter != null ? mPrinter : printer, receiptHeader(resources, hcfName, challanNo, dateTime));
    }

    /**
     * Asks whether to print, then prints the HCF, challan, date and, per colour, the bag count and
     * weight of the rows: a "Q" barcode carries a bag count ("Q0" rows add nothing), any other
     * barcode is one bag.
     */
    public void showPrintAlert(final String hcfName, final String challanNo, final List<CollectionDetailInfo> rows, final String dateTime) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.print_receipt_msg)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        print(printer, receiptHeader(activity.getResources(), hcfName, challanNo, dateTime) + receiptRows(activity.getResources(), rows));
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    private String receiptHeader(Resources resources, String hcfName, String challanNo, String dateTime) {
        return resources.getString(R.string.receipt_hcf) + " " + hcfName + "\n"
                + resources.getString(R.string.receipt_challan_no) + " " + challanNo + "\n"
                + resources.getString(R.string.receipt_date) + " " + dateTime + "\n";
    }

    private String receiptRows(Resources resources, List<CollectionDetailInfo> rows) {
        // per colour: {bags, kg}
        Map<String, double[]> totals = new LinkedHashMap<>();
        for (CollectionDetailInfo row : rows) {
            double[] total = totals.get(row.color);
            if (total == null) {
                total = new double[2];
                totals.put(row.color, total);
            }
            total[0] += row.barCode.contains("Q") ? Integer.parseInt(row.barCode.replace("Q", "")) : 1;
            try {
                total[1] += Double.parseDouble(row.weight);
            } catch (Exception e) {
                Log.e(TAG, "weight not a number: " + row.weight);
            }
        }
        String format = "%-10s %6s %10s\n";
        StringBuilder text = new StringBuilder(String.format(Locale.ENGLISH, format, resources.getString(R.string.colour),
                resources.getString(R.string.receipt_bags), resources.getString(R.string.receipt_weight_kg)));
        double bags = 0;
        double kg = 0;
        for (Map.Entry<String, double[]> entry : totals.entrySet()) {
            text.append(String.format(Locale.ENGLISH, format, entry.getKey(), (long) entry.getValue()[0],
                    String.format(Locale.ENGLISH, "%.3f", entry.getValue()[1])));
            bags += entry.getValue()[0];
            kg += entry.getValue()[1];
        }
        text.append(String.format(Locale.ENGLISH, format, resources.getString(R.string.total), (long) bags,
                String.format(Locale.ENGLISH, "%.3f", kg)));
        return text.toString();
    }

    private void print(PrinterInstance target, String text) {
        if (target == null || !target.isConnected()) {
            Toast.makeText(activity, R.string.printer_not_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        target.printText(text);
    }
}
