/*
 * List entry for an institute collection. The isHeader value, set only by the constructor,
 * separates header entries from data entries. Most fields mirror TblInsCollection, with a name and
 * a bag count added.
 */
package com.app.collection;

public class InsCollectionInfo {

    public int id;
    public boolean isHeader = false;
    public int insId;
    public String insNAme;
    public String Latitude;
    public String Longitude;
    public String DateInMili;
    public int CollectionStatus;
    public String currentDate;
    public String currentTime;
    public String ResponseMessage;
    public String ChallanNo;
    public String RouteStatus;
    public int bagCount;

    public InsCollectionInfo(boolean isHeader) {
        this.isHeader = isHeader;
    }
}
