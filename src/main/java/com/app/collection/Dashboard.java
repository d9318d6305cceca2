package com.app.collection;

/**
 * The driver's totals for one day, as GetDriverDashboard returns them.
 */
public class Dashboard {
    public String R_Weight;
    public String R_Count;
    public String B_Weight;
    public String B_Count;
    public String Y_Weight;
    public String Y_Count;
    public String W_Weight;
    public String W_Count;
    public String YC_Weight;
    public String YC_Count;
    public String TotalBag_Count;
    public String TotalBag_Weight;
    public String VisitedHCF_Count;
    public String Collection_Count;
}
