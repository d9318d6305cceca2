package com.app.collection;

/**
 * The bags an HCF submitted itself, as GetBMWCollectionOfHCF returns them.
 */
public class HCFBMWData {
    public String BMWCollectionIDs;
    public String Red_Weight;
    public String Red_Qty;
    public String Blue_Weight;
    public String Blue_Qty;
    public String Yellow_Weight;
    public String Yellow_Qty;
    public String White_Weight;
    public String White_Qty;
    public String YellowC_Weight;
    public String YellowC_Qty;
}
