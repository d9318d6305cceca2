package com.app.collection;

/**
 * One bag of a collection: a row of TblCollectionDetail, one field per column.
 */
public class CollectionDetailInfo {
    public int id;
    public String BMWCollectionID;
    public int groupId;
    public String barCode;
    public String weight;
    public String color;
}
