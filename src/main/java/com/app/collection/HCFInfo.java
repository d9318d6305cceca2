/*
 * Serializable holder for a facility's details, so it can go into intents and bundles. Its fields
 * match the TblHCF columns. toString shows the name with the code, so "City Clinic" with code
 * "C12" shows as "City Clinic (C12)".
 */
package com.app.collection;

import java.io.Serializable;

public class HCFInfo implements Serializable {

    public String HCFID;
    public String HCFName;
    public String HCFNameInHindi;
    public String IC_HI;
    public String Search;
    public String HCFCode;
    public String BarcodeStatus;
    public String Longitude;
    public String Latitude;
    public String RouteStatus;

    @Override
    public String toString() {
        return HCFName + " (" + HCFCode + ")";
    }
}
