/*
 * Mirrors the TblInsCollection table column for column. INTEGER columns map to int fields, and
 * TEXT or DATE columns map to String fields.
 */
package com.app.collection;

public class TblInsCollection {
    public int id;
    public int BMWCollectionID;
    public int driverId;
    public int insId;
    public String DateInMili;
    public String Longitude;
    public String Latitude;
    public int CollectionStatus;
    public String currentDate;
    public String currentTime;
    public String ResponseMessage;
    public String FilePath;
    public String ChallanNo;
    public String RouteStatus;
}
