/*
 * Static helpers that insert, update, delete and read SQLite rows from ContentValues, from maps,
 * or from plain objects whose declared field names match column names. Object input is flattened
 * by reflection into a map, and the map into ContentValues, with Double and Integer kept numeric
 * and everything else stored as text; the result reaches the platform insert or update call. Reads
 * go the other way: objects are built through a no-argument constructor and each field is filled
 * from the column of the same name. Most methods open the database through DatabaseManager, do one
 * operation or loop, and call closeDatabase before returning.
 */
package com.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.app.collection.InsCollectionInfo;
import com.app.helper.LoginPreferences;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbHelper {
	/**
	 * Passing a null where clause to delete removes every row of the table.
	 */
	public static void clearTable(String table) {
		DatabaseManager.getInstance().openDatabase()
					   .delete(table, null, null);
		DatabaseManager.getInstance().closeDatabase();
	}

	/**
	 * queryNumEntries counts all rows of the table, since no selection is passed.
	 */
	public static long getRowCount(String table) {
		long count = DatabaseUtils
			.queryNumEntries(
				DatabaseManager.getInstance().openDatabase(), table);
		DatabaseManager.getInstance().closeDatabase();

		return count;
	}

	/**
	 * Returns the new row id cast to int, or -1 when the platform insert fails, because insert
	 * reports failure as -1 instead of throwing.
	 */
	public static int insert(String table, ContentValues value, String where) {
		int id = 0;

		// Only the exact spellings "where" and "WHERE" are removed, and every occurrence of them
		// goes: "where id=1" becomes " id=1". A mixed-case form passes the lowercase check but
		// stays in the string.
		if(where != null) {
			if(where.toLowerCase().contains("where")) {
				where = where.replace("where", "");
				where = where.replace("WHERE", "");
			}
		}

		// The cleaned string goes in as the second argument of SQLiteDatabase.insert, which the
		// platform reads as the nullColumnHack column name.
		id = (int) DatabaseManager.getInstance().openDatabase()
								  .insert(table, where, value);

		DatabaseManager.getInstance().closeDatabase();
		return id;
	}

	/**
	 * Double and Integer values stay numeric. Any other value is cast to String and a null becomes
	 * "", so a Long or Boolean value throws ClassCastException out of the method.
	 */
	public static int insertData(String table, HashMap<String, Object> data,
								  String where) throws Exception {
		ContentValues value = new ContentValues();
		for(Map.Entry<String, Object> hashmapObj : data.entrySet()) {
			if(hashmapObj.getValue() instanceof Double) {
				value.put(hashmapObj.getKey(),
						(Double) hashmapObj.getValue());
			}
			else if(hashmapObj.getValue() instanceof Integer) {
				value.put(hashmapObj.getKey(),
						(Integer) hashmapObj.getValue());
			}
			else {
				value.put(hashmapObj.getKey(),
						(String) hashmapObj.getValue() == null ? ""
						: (String) hashmapObj.getValue());
			}
		}
		return insert(table, value, where);
	}

	/**
	 * Each declared field, whether public, private or static, becomes a map entry keyed by its
	 * name. A field that reflection may not read is printed and left out, so its column is not
	 * written.
	 */
	public static <T> int insertData(String table, T object,
									  String where) throws Exception {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();

		for(Field tempField : object.getClass().getDeclaredFields()) {
			try {
				if(tempField.isSynthetic()) {
					continue;
				}

				hashMap.put(tempField.getName(), tempField.get(object));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		// The HashMap overload is chosen here because it is more specific than this generic one,
		// so there is no recursion.
		return insertData(table, hashMap, where);
	}

	/**
	 * Every row goes through the one database handle opened here. An exception from a row
	 * propagates before closeDatabase is reached, and rows already inserted stay.
	 */
	public static <T> void insertDataListObject(String table, List<T> object, String where) throws Exception {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

		for (T t : object) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			for (Field tempField : t.getClass().getDeclaredFields()) {
				try {
					if (tempField.isSynthetic()) {
						continue;
					}
					hashMap.put(tempField.getName(), tempField.get(t));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			ContentValues value = new ContentValues();
			for (Map.Entry<String, Object> hashmapObj : hashMap.entrySet()) {
				if (hashmapObj.getValue() instanceof Double) {
					value.put(hashmapObj.getKey(),
							(Double) hashmapObj.getValue());
				} else if (hashmapObj.getValue() instanceof Integer) {
					value.put(hashmapObj.getKey(),
							(Integer) hashmapObj.getValue());
				} else {
					// String.valueOf turns a null field into the text "null", which is what gets
					// stored, unlike the other converters, which store "".
					value.put(hashmapObj.getKey(),
							String.valueOf(hashmapObj.getValue()) == null ? ""
									: String.valueOf(hashmapObj.getValue()));
				}
			}
			// Each row's insert result is ignored, so a failed row (-1) does not stop the loop.
			db.insert(table, where, value);
		}
		DatabaseManager.getInstance().closeDatabase();
	}

	public static <T> void insertDataListMap(String table, List<HashMap<String, Object>> object, String where) throws Exception {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

		for (HashMap<String, Object> hashMapList : object) {

			ContentValues value = new ContentValues();
			for (Map.Entry<String, Object> hashmapObj : hashMapList.entrySet()) {
				if (hashmapObj.getValue() instanceof Double) {
					value.put(hashmapObj.getKey(),
							(Double) hashmapObj.getValue());
				} else if (hashmapObj.getValue() instanceof Integer) {
					value.put(hashmapObj.getKey(),
							(Integer) hashmapObj.getValue());
				} else {
					value.put(hashmapObj.getKey(),
							(String) hashmapObj.getValue() == null ? ""
									: (String) hashmapObj.getValue());
				}
			}
			db.insert(table, where, value);
		}
		DatabaseManager.getInstance().closeDatabase();
	}

	/**
	 * The where text is cleaned the same way as in insert and passed as the nullColumnHack
	 * argument of each insert.
	 */
	public static <T> void insertDataListContentValues(String table, List<ContentValues> cvList, String where) throws Exception {
		if(where != null) {
			if(where.toLowerCase().contains("where")) {
				where = where.replace("where", "");
				where = where.replace("WHERE", "");
			}
		}
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

		for (ContentValues contentValues : cvList) {

			db.insert(table, where, contentValues);
		}
		DatabaseManager.getInstance().closeDatabase();
	}

	/**
	 * The first argument follows "select * from " directly, so it must start with a table name.
	 * For example, ("TblHCF", "where id=3", X.class) runs "select * from TblHCF where id=3". The
	 * class needs an accessible no-argument constructor.
	 */
	public static <T> List<T> getAllData(String whereClause, String sqlClause, Class<T> clz) throws Exception {
		SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();

		List<T> result = new ArrayList<T>();
		Cursor cursor = null;

		try {
			String sql = "select * from ".concat(whereClause);
			if(sqlClause != null) {
				sql = sql.concat(" " + sqlClause);
			}

			cursor = database.rawQuery(sql, null);
			if(cursor.moveToFirst()) {
				do {
					T tempT = clz.newInstance();

					// A field typed exactly int is read with getInt, exactly double with
					// getDouble, and any other type with getString. A missing column or a field
					// that cannot be set throws, and the catch below returns the objects built so
					// far.
					for(Field tField : tempT.getClass().getDeclaredFields()) {
						if(tField.getName().equalsIgnoreCase("$change") ||
							tField.getName().equalsIgnoreCase("serialVersionUID") ||
							tField.isSynthetic()) {
							continue;
						}

						// isAssignableFrom(int.class) is true only for the primitive int type, so
						// an Integer field falls through to the getString branch.
						if(tField.getType().isAssignableFrom(int.class)) {
							tField.set(tempT, cursor.getInt(cursor.getColumnIndex(tField.getName())));
						}
						else if(tField.getType().isAssignableFrom(double.class)) {
							tField.set(tempT, cursor.getDouble(cursor.getColumnIndex(tField.getName())));
						}
						else {
							tField.set(tempT, cursor.getString(cursor.getColumnIndex(tField.getName())));
						}
					}

					result.add(tempT);
				} while(cursor.moveToNext());
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			if(cursor != null) {
				cursor.close();
			}
		}

		DatabaseManager.getInstance().closeDatabase();

		return result;
	}

	/**
	 * Returns a new instance even when no row matches, leaving its fields at their defaults. Only
	 * the first row of the result is read.
	 */
	public static <T> T getData(String whereClause, String sqlClause, Class<T> clz) throws Exception {
		SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();

		T tempT = clz.newInstance();
		Cursor cursor = null;

		try {
			String sql = "select * from ".concat(whereClause);
			if(sqlClause != null) {
				sql = sql.concat(" " + sqlClause);
			}

			cursor = database.rawQuery(sql, null);
			if(cursor.moveToFirst()) {

				// Unlike getAllData, only synthetic fields are skipped here.
				for(Field tField : tempT.getClass().getDeclaredFields()) {
					if(tField.isSynthetic()) {
						continue;
					}

					if(tField.getType().isAssignableFrom(int.class)) {
						tField.set(tempT, cursor.getInt(cursor.getColumnIndex(tField.getName())));
					}
					else if(tField.getType().isAssignableFrom(double.class)) {
						tField.set(tempT, cursor.getDouble(cursor.getColumnIndex(tField.getName())));
					}
					else {
						tField.set(tempT, cursor.getString(cursor.getColumnIndex(tField.getName())));
					}
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			if(cursor != null) {
				cursor.close();
			}
		}

		DatabaseManager.getInstance().closeDatabase();

		return tempT;
	}
	/**
	 * The values string is the delete selection without "where"; a null deletes all rows of the
	 * table.
	 */
	public static void deleteRecord(String table, String values) {
		String where = values;

		if(where != null) {
			if(where.toLowerCase().contains("where")) {
				where = where.replace("where", "");
				where = where.replace("WHERE", "");
			}
		}

		DatabaseManager.getInstance().openDatabase()
				.delete(table, where, null);
		DatabaseManager.getInstance().closeDatabase();
	}

	/**
	 * Returns true when at least one row changed. A null where updates every row.
	 */
	public static boolean updateData(String table, String where,
									  ContentValues cv) {
		boolean result = false;

		if(where != null) {
			if(where.toLowerCase().contains("where")) {
				where = where.replace("where", "");
				where = where.replace("WHERE", "");
			}
		}

		result = DatabaseManager.getInstance().openDatabase()
					.update(table, cv, where, null) > 0;
		DatabaseManager.getInstance().closeDatabase();

		return result;
	}

	/**
	 * The where text is passed as given, so it must not begin with "where", since no stripping is
	 * done here.
	 */
	public static boolean updateBMWCollectionID(String tableName,String values,String groupID){
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		ContentValues valueFieldDrop = new ContentValues();
		valueFieldDrop.put("BMWCollectionID",groupID);
		boolean result = db.update(tableName, valueFieldDrop, values, null) > 0;
		DatabaseManager.getInstance().closeDatabase();
		return result;

	}

	public static boolean updateResponseMessage(String tableName,String values,String message){
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		ContentValues valueFieldDrop = new ContentValues();
		valueFieldDrop.put("ResponseMessage",message);
		boolean result = db.update(tableName, valueFieldDrop, values, null) > 0;
		DatabaseManager.getInstance().closeDatabase();
		return result;

	}

	public static boolean updateSignature(String tableName,String where,String filePath){
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		ContentValues valueFieldDrop = new ContentValues();
		valueFieldDrop.put("FilePath",filePath);
		boolean result = db.update(tableName, valueFieldDrop, where, null) > 0;
		DatabaseManager.getInstance().closeDatabase();
		return result;

	}
	/**
	 * Values are converted with the same rules as insertData's map overload before the update.
	 */
	public static boolean updateData(String table, String values,
									  HashMap<String, Object> data) {
		ContentValues value = new ContentValues();
		for(Map.Entry<String, Object> hashmapObj : data.entrySet()) {
			if(hashmapObj.getValue() instanceof Double) {
				value.put(hashmapObj.getKey(),
						(Double) hashmapObj.getValue());
			}
			else if(hashmapObj.getValue() instanceof Integer) {
				value.put(hashmapObj.getKey(),
						(Integer) hashmapObj.getValue());
			}
			else {
				value.put(hashmapObj.getKey(),
						(String) hashmapObj.getValue() == null ? ""
								: (String) hashmapObj.getValue());
			}
		}
		// Overload resolution picks the ContentValues version here, because it is more specific
		// than the generic object overload.
		return updateData(table, values, value);
	}

	/**
	 * Fields are mapped to columns by reflection, like the object overload of insertData, then
	 * passed to the map overload.
	 */
	public static <T> boolean updateData(String table, String values, T object) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();

		for(Field tempField : object.getClass().getDeclaredFields()) {
			try {
				if(tempField.isSynthetic()) {
					continue;
				}

				hashMap.put(tempField.getName(), tempField.get(object));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		return updateData(table, values, hashMap);
	}


	/**
	 * Reuses the collection row that matches status, insId, driverId and currentDate and returns
	 * its id; if there is none, it inserts a new row. Returns -1 when the insert or anything else
	 * throws, including a null groupId.
	 */
	public static int getGroupId(Context context,String driverId, String chalan, String insId,String routInfo, String currentDate,String currentTime,String lat, String lng,String groupId,int status,int challanNumber){

		int id = -1;
		Cursor res = null;
		try{
			SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
			res = db.rawQuery("select id from TblInsCollection where CollectionStatus = ? and  insId = ? and  driverId = ? and currentDate = ?",
					new String[]{String.valueOf(status), insId, driverId, currentDate});
			if(res != null && res.getCount() > 0){
				res.moveToNext();
				id =   res.getInt(res.getColumnIndex("id"));
				// The finally block still runs on this early return, closing the cursor and the
				// database.
				return id;
			}
			// For driverId "12", chalan "A" and challanNumber 7, this gives "12-A-0007". Numbers
			// above 9999 keep all their digits.
			String challanFinal = driverId + "-"+ chalan+"-"+ String.format("%04d", challanNumber);
			ContentValues contentValues = new ContentValues();
			contentValues.put("insId",insId);
			contentValues.put("BMWCollectionID",groupId.equals("") ? "0" : groupId);
			contentValues.put("driverId",driverId);
			contentValues.put("currentDate",currentDate);
			contentValues.put("currentTime",currentTime);
			contentValues.put("ResponseMessage","");
			contentValues.put("CollectionStatus",status);
			contentValues.put("Longitude",lng);
			contentValues.put("Latitude",lat);
			contentValues.put("DateInMili",""+System.currentTimeMillis());
			contentValues.put("ChallanNo",""+challanFinal);
			contentValues.put("RouteStatus",""+routInfo);

			id = (int)db.insertOrThrow("TblInsCollection",null, contentValues);

			// The stored counter moves to challanNumber + 1 only after a new row is written, not
			// when an existing row is reused.
			if(id != -1){

				LoginPreferences pref = new LoginPreferences(context);
				pref.setChallanNumber(challanNumber + 1);

			}


		}catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if(res != null) {
				res.close();
			}
			DatabaseManager.getInstance().closeDatabase();
		}
		return id;
	}

	/**
	 * Returns the id of the updated or inserted detail row, or -1 on any exception.
	 */
	public static int saveCollectionDetail(int groupId, String code, String color, String weight){

		int id = -1;
		Cursor res = null;
		try{
			ContentValues contentValues = new ContentValues();
			contentValues.put("groupId",groupId);
			contentValues.put("barCode",code);
			contentValues.put("BMWCollectionID","0");
			contentValues.put("weight",weight);
			contentValues.put("color",color);


			SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

			res = db.rawQuery("select id from TblCollectionDetail where barCode = ?",new String[]{code});
			// barcodes starting with "Q" are always stored as new rows
			if(res.getCount() > 0 && !code.startsWith("Q")){
				res.moveToNext();
				id = res.getInt(res.getColumnIndex("id"));
				// An update overwrites groupId, weight and color and resets BMWCollectionID to "0"
				// on the existing row.
				db.update("TblCollectionDetail",contentValues,"id='"+id+"'",null);

			}else {
				id = (int) db.insertOrThrow("TblCollectionDetail",null, contentValues);
			}

		}catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if(res != null) {
				res.close();
			}
			DatabaseManager.getInstance().closeDatabase();
		}
		return id;
	}
	/**
	 * Inserts only when the barcode is not already stored. A returned -1 therefore means either a
	 * duplicate or a failure.
	 */
	public static int saveBarCode(int groupId, int groupId2, String code){

		int id = -1;
		Cursor res = null;
		try{
			ContentValues contentValues = new ContentValues();
			contentValues.put("groupId",groupId);
			contentValues.put("groupId2",groupId2);
			contentValues.put("barCode",code);


			SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

			res = db.rawQuery("select id from TblbarCode where barCode = ?",new String[]{code});
			if(res.getCount() <= 0){
				id = (int) db.insertOrThrow("TblbarCode",null, contentValues);
			}

		}catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if(res != null) {
				res.close();
			}
			DatabaseManager.getInstance().closeDatabase();
		}
		return id;
	}

	/**
	 * Looks the value up first. A match is updated with the same value and its id returned;
	 * otherwise a new row is inserted.
	 */
	public static int saveNoBMWCollection(String noBmwCollection){

		int id = -1;
		Cursor res = null;
		try{
			ContentValues contentValues = new ContentValues();
			contentValues.put("BMWCollection",noBmwCollection);

			SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

			res = db.rawQuery("select id from TblNoBMWCollection where BMWCollection = ?",new String[]{noBmwCollection});
			if(res.getCount() > 0){
				res.moveToNext();
				id = res.getInt(res.getColumnIndex("id"));
				db.update("TblNoBMWCollection",contentValues,"id='"+id+"'",null);

			}else {
				id = (int) db.insertOrThrow("TblNoBMWCollection",null, contentValues);
			}

		}catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if(res != null) {
				res.close();
			}
			DatabaseManager.getInstance().closeDatabase();
		}
		return id;
	}



	/**
	 * date() in SQLite yields NULL for text it cannot parse as a date, which affects where such
	 * rows sort. currentTime is not filled here. An exception returns the rows read so far.
	 */
	public static List<InsCollectionInfo> getHCFCollectionDetail(){

		List<InsCollectionInfo>  insCollectionInfo = new ArrayList<InsCollectionInfo>();
		Cursor res = null;
		try{

			SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

			res = db.rawQuery("select * from TblInsCollection ORDER BY date(currentDate)",null);
			if(res.moveToFirst()){
				do {
					InsCollectionInfo insObj = new InsCollectionInfo(false);

					insObj.id = res.getInt(res.getColumnIndex("id"));
					insObj.insId = res.getInt(res.getColumnIndex("insId"));
					insObj.currentDate = res.getString(res.getColumnIndex("currentDate"));
					insObj.CollectionStatus = res.getInt(res.getColumnIndex("CollectionStatus"));
					insObj.ResponseMessage = res.getString(res.getColumnIndex("ResponseMessage"));
					insObj.DateInMili = res.getString(res.getColumnIndex("DateInMili"));
					insObj.Latitude = res.getString(res.getColumnIndex("Latitude"));
					insObj.Longitude = res.getString(res.getColumnIndex("Longitude"));
					insObj.ChallanNo = res.getString(res.getColumnIndex("ChallanNo"));
					insObj.RouteStatus = res.getString(res.getColumnIndex("RouteStatus"));

					insCollectionInfo.add(insObj);
				}while (res.moveToNext());
			}

		}catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if(res != null) {
				res.close();
			}
			DatabaseManager.getInstance().closeDatabase();
		}
		return insCollectionInfo;
	}


	/**
	 * Returns null when no row has this id or when reading fails.
	 */
	public static InsCollectionInfo getCollectionDetail(int  groupId){

		Cursor res = null;
		try{

			SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

			// The id is an int and is concatenated into the query text, so no argument binding is
			// needed.
			res = db.rawQuery("select * from TblInsCollection where id="+groupId,null);
			if(res.moveToFirst()){
					InsCollectionInfo insObj = new InsCollectionInfo(false);

					insObj.id = res.getInt(res.getColumnIndex("id"));
					insObj.insId = res.getInt(res.getColumnIndex("insId"));
					insObj.currentDate = res.getString(res.getColumnIndex("currentDate"));
					insObj.currentTime = res.getString(res.getColumnIndex("currentTime"));
					insObj.CollectionStatus = res.getInt(res.getColumnIndex("CollectionStatus"));
					insObj.ResponseMessage = res.getString(res.getColumnIndex("ResponseMessage"));
					insObj.DateInMili = res.getString(res.getColumnIndex("DateInMili"));
					insObj.Latitude = res.getString(res.getColumnIndex("Latitude"));
					insObj.Longitude = res.getString(res.getColumnIndex("Longitude"));
					insObj.ChallanNo = res.getString(res.getColumnIndex("ChallanNo"));
					insObj.RouteStatus = res.getString(res.getColumnIndex("RouteStatus"));
					return insObj;
			}else {
				return  null;
			}

		}catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if(res != null) {
				res.close();
			}
			DatabaseManager.getInstance().closeDatabase();
		}
		return null;
	}
	/**
	 * Counts the detail rows whose groupId matches the given collection id. There is no
	 * try/finally here, so an exception skips closeDatabase.
	 */
	public  static int getHCFCollectionCount(int id){

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		Cursor res = db.rawQuery("select id from TblCollectionDetail where groupId="+id,null);
		int  count = res.getCount();
		res.close();
		DatabaseManager.getInstance().closeDatabase();
		return  count;

	}


	/**
	 * Deletes every row of the detail, collection and TblHCF tables on one handle, in that order,
	 * without a transaction.
	 */
	public static void clearAllTable() {

		SQLiteDatabase db =	DatabaseManager.getInstance().openDatabase();
		db.delete("TblCollectionDetail", null, null);
		db.delete("TblInsCollection",   null, null);
		db.delete("TblHCF",   null, null);
		DatabaseManager.getInstance().closeDatabase();
	}
}
