/*
 * Keeps the driver's login values in the private "LOGIN" preferences file, one getter and setter
 * per key. Every setter commits at once, so the value is written before the call returns. Getters
 * fall back to 0, "", false or null for keys never written or removed by `logout`. The vehicle
 * list is kept as a single Gson JSON string.
 */
package com.app.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.collection.Vehicle;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The logged-in driver's profile and session state.
 */
public class LoginPreferences {

    /**
     * Each instance reads the file through this handle; a new instance sees values another one
     * committed.
     */
    private SharedPreferences preferences;
    /**
     * One editor made in the constructor and reused by every setter and by `logout`.
     */
    private SharedPreferences.Editor editor;

    public LoginPreferences(Context context) {
        this.preferences = context.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        this.editor = preferences.edit();
    }

    /**
     * Clears the login state. The driver id stays, so a later login can tell whether another driver
     * logs in (LoginActivity then wipes the local tables).
     */
    public void logout() {
        // Read before the clear so the driver id can be written back.
        int driverId = getDriverId();
        // A cleared editor drops every key on commit, including DriverId, which the next line puts
        // back in the same commit.
        editor.clear();
        editor.putInt("DriverId", driverId);
        editor.commit();
    }

    public void setDriverId(int driverId) {
        editor.putInt("DriverId", driverId);
        editor.commit();
    }

    public int getDriverId() {
        // 0 means no driver has logged in on this install yet.
        return preferences.getInt("DriverId", 0);
    }

    public void setDriverName(String driverName) {
        editor.putString("DriverName", driverName);
        editor.commit();
    }

    public String getDriverName() {
        return preferences.getString("DriverName", "");
    }

    public void setIsHCF(boolean isHCF) {
        editor.putBoolean("IsHCF", isHCF);
        editor.commit();
    }

    public boolean getIsHCF() {
        return preferences.getBoolean("IsHCF", false);
    }

    public void setDriverRegLoginLogsID(String driverRegLoginLogsID) {
        editor.putString("DriverRegLoginLogsID", driverRegLoginLogsID);
        editor.commit();
    }

    public String getDriverRegLoginLogsID() {
        return preferences.getString("DriverRegLoginLogsID", "");
    }

    public void setSAASCompanyMasterID(String saasCompanyMasterID) {
        editor.putString("SAASCompanyMasterID", saasCompanyMasterID);
        editor.commit();
    }

    public String getSAASCompanyMasterID() {
        return preferences.getString("SAASCompanyMasterID", "");
    }

    /**
     * The number the next saved collection row takes in its challan number.
     */
    public void setChallanNumber(int challanNumber) {
        editor.putInt("ChallanNumber", challanNumber);
        editor.commit();
    }

    public int getChallanNumber() {
        // 0 until a number is first stored.
        return preferences.getInt("ChallanNumber", 0);
    }

    public void setDeviceSrNo(int deviceSrNo) {
        editor.putInt("DeviceSrNo", deviceSrNo);
        editor.commit();
    }

    public int getDeviceSrNo() {
        return preferences.getInt("DeviceSrNo", 0);
    }

    public void setIsLoginExpired(boolean isLoginExpired) {
        editor.putBoolean("IsLoginExpired", isLoginExpired);
        editor.commit();
    }

    public boolean getIsLoginExpired() {
        return preferences.getBoolean("IsLoginExpired", false);
    }

    public void setResponseMessage(String responseMessage) {
        editor.putString("ResponseMessage", responseMessage);
        editor.commit();
    }

    public String getResponseMessage() {
        return preferences.getString("ResponseMessage", "");
    }

    public void setVehicleL(List<Vehicle> vehicles) {
        // A null list is stored as "", which `getVehicle` turns back into null.
        editor.putString("VehicleList", vehicles == null ? "" : new Gson().toJson(vehicles));
        editor.commit();
    }

    /**
     * The vehicle list stored by setVehicleL, or null when none is stored.
     */
    public List<Vehicle> getVehicle() {
        String json = preferences.getString("VehicleList", "");
        // Only the "" case gives null; an empty list was stored as "[]" and comes back as an empty
        // list.
        if (json.equals("")) {
            return null;
        }
        // The anonymous subclass keeps the generic element type, so Gson builds `Vehicle` objects
        // instead of maps.
        Type type = new TypeToken<List<Vehicle>>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }
}
