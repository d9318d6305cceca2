/*
 * Vehicle id and number; toString returns only the number, so it displays by that.
 */
package com.app.collection;

public class Vehicle {
    public String VehicleMasterID;
    public String VehicleNo;

    @Override
    public String toString() {
        return VehicleNo;
    }
}
