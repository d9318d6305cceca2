/*
 * Plain string holder for a bag's color, its weight, and a detail id.
 */
package com.app.collection;

public class CollectionDetail {

    public String Bag_Color;
    public String Bag_Weight;
    public String BMWCollectionDetailID;

}
