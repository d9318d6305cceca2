/*
 * Plain holder for one barcode row, matching the TblbarCode columns.
 */
package com.app.collection;

public class BarCode {
    public int id;
    public int groupId;
    public int groupId2;
    public String barCode;
}
