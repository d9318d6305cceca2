/*
 * String holder for one synced collection. It carries the collection id, the facility name, the
 * challan, the entry date, and the index number. It also has a weight and a quantity for each of
 * red, yellow, yellowC, blue and white, plus totals.
 */
package com.app.collection;

public class SyncedData {
    public String BMWCollectionID;
    public String HCFName;
    public String ChallanNo;
    public String EntryDate;
    public String IndexNo;
    public String Red_Weight;
    public String Red_Qty;
    public String Yellow_Weight;
    public String Yellow_Qty;
    public String YellowC_Weight;
    public String YellowC_Qty;
    public String Blue_Weight;
    public String Blue_Qty;
    public String White_Weight;
    public String White_Qty;
    public String Total_Weight;
    public String Total_Qty;

}
