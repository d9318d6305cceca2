/*
 * Keeps app settings in the private SharedPreferences file "SETTINGS" through one editor made at
 * construction. Each setter writes a single key and commits it synchronously, and each getter
 * reads that key with a fixed default. The uploaded-info list is stored as a Gson JSON string and
 * parsed back through JSONArray and Gson.
 */
package com.app.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.collection.UploadedHCFDataInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SettingPreferences {

	private SharedPreferences preferences;
	/**
	 * One editor is shared by all setters, so each commit also writes any edits staged earlier
	 * through it.
	 */
	private SharedPreferences.Editor editor;

	public SettingPreferences(Context context) {
		this.preferences = context.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
		this.editor = preferences.edit();
	}

	/**
	 * Resets only the keys listed here, in one commit; Signature, HCFImage, OflineVehicle,
	 * HcfVersion, KML, coordinate and uploaded-info keys keep their values.
	 */
	public void clear() {
		editor.putString("Language", "en");
		editor.putString("ServiceUrl", "");
		editor.putString("Vehicle", "");
		editor.putString("DateForVehicleSet", "");
		editor.putInt("TabPosition", 0);
		editor.putString("VehicleNo", "");
		editor.putBoolean("Location", true);
		editor.commit();
	}

	/**
	 * Clears the vehicle and its set date together, so getVehicle and getDateForVehicleSet both
	 * return empty strings afterwards.
	 */
	public void clearVehicle() {
		editor.putString("Vehicle", "");
		editor.putString("DateForVehicleSet", "");
		editor.commit();
	}

	public void setLanguage(String language) {
		editor.putString("Language", language);
		editor.commit();
	}

	public String getLanguage() {
		return preferences.getString("Language", "en");
	}

	public void setVehicle(String vehicle) {
		editor.putString("Vehicle", vehicle);
		editor.commit();
	}

	public String getVehicle() {
		return preferences.getString("Vehicle", "");
	}

	public void setDateForVehicleSet(String date) {
		editor.putString("DateForVehicleSet", date);
		editor.commit();
	}
	
	public int getOflineVehicle(){
		return preferences.getInt("OflineVehicle", 0);
	}
	 
	public void setOflineVehicle(int vehicle) {
		editor.putInt("OflineVehicle", vehicle);
		editor.commit();
	}
	

	public int getHcfVersion(){
		return preferences.getInt("HcfVersion", 0);
	}
	 
	public void setHcfVersion(int VersionNo) {
		editor.putInt("HcfVersion", VersionNo);
		editor.commit();
	}

	public String getDateForVehicleSet() {
		return preferences.getString("DateForVehicleSet", "");
	}

	/**
	 * Writes the Location flag that getIsLocationEnable reads, which reads as true while unset.
	 */
	public void isLocationEnable(boolean isEnable) {
		editor.putBoolean("Location", isEnable);
		editor.commit();
	}

	public boolean getIsLocationEnable() {
		return preferences.getBoolean("Location", true);
	}
	
	public void isSignatureEnable(boolean isEnable) {
		editor.putBoolean("Signature", isEnable);
		editor.commit();
	}

	public boolean getIsSignatureEnable() {
		return preferences.getBoolean("Signature", false);
	}
	
	public void isHCFImage(boolean isEnable) {
		editor.putBoolean("HCFImage", isEnable);
		editor.commit();
	}

	public boolean getIsHCFImage() {
		return preferences.getBoolean("HCFImage", false);
	}
	
	public void setTabPosition(int position) {
		editor.putInt("TabPosition", position);
		editor.commit();
	}

	public void setKMLData(String kmlData) {
		editor.putString("KML_DATA", kmlData);
		editor.commit();
	}

	public String getKMLData() {
		return preferences.getString("KML_DATA", "");
	}
	
	public void setLat(String lat) {
		editor.putString("Lat", lat);
		editor.commit();
	}

	public String getLat() {
		return preferences.getString("Lat", "");
	}
	
	public void setLng(String lng) {
		editor.putString("Lng", lng);
		editor.commit();
	}

	public String getLng() {
		return preferences.getString("Lng", "");
	}

	public void setLastLocationData(String locationData) {
		editor.putString("LAST_LOCATION_DATA", locationData);
		editor.commit();
	}

	public String getLastLocationData() {
		return preferences.getString("LAST_LOCATION_DATA", "");
	}

	/**
	 * A null list is saved as an empty string and the key is kept; getUploadedHCFDataInfo then
	 * returns null, not an empty list.
	 */
	public void setUploadedHCFDataInfo(List<UploadedHCFDataInfo> uploadedInfos) {
		if (uploadedInfos == null) {
			editor.putString("UploadedHCFDataInfo", "");
			editor.commit();

		} else {
			Gson gson = new Gson();
			String objectsToJson = gson.toJson(uploadedInfos);
			editor.putString("UploadedHCFDataInfo",
					objectsToJson);
			editor.commit();
		}
	}

	public List<UploadedHCFDataInfo> getUploadedHCFDataInfo() {
		String data = preferences.getString(
				"UploadedHCFDataInfo", "");

		List<UploadedHCFDataInfo> objects = null;
		try {
			// An empty stored string makes JSONArray throw JSONException, so an unset key or one
			// saved from null gives null, while an empty list saved as "[]" gives an empty list.
			JSONArray jsonArray = new JSONArray(data);

			// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
			// UploadedHCFDataInfo objects.
			Type type = new TypeToken<List<UploadedHCFDataInfo>>() {
			}.getType();
			objects = new Gson().fromJson(jsonArray.toString(), type);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return objects;
	}
}
