/*
 * Printer connection operations: choosing a device, opening from Intent data, getting the
 * PrinterInstance, closing.
 */
package com.app.printer;

import android.content.Intent;

import com.android.print.sdk.PrinterInstance;

public interface IPrinterOpertion {
	public void open(Intent data);
	public PrinterInstance getPrinter();
	public void chooseDevice();
	public void close();
}
