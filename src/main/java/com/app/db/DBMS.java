/*
 * Manages the app's local SQLite database as one shared helper. The first getInstance call builds
 * the helper with its context and name and opens a writable database. Opening it runs onCreate for
 * a new file or onUpgrade when the stored version is older than DATABASE_VERSION. The open
 * database sits in the static db field, which getNumberRows and close use. close clears the
 * instance, so the next getInstance reopens the database.
 */
package com.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBMS extends SQLiteOpenHelper {

    /**
     * Null until the first getInstance call; getNumberRows depends on it being open.
     */
    private static SQLiteDatabase db;


    /**
     * Raising this makes existing installs run onUpgrade the next time the database opens.
     */
    private static final int DATABASE_VERSION = 22;
    private static final String TAG = "DBMS";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file is new. IF NOT EXISTS keeps a repeated create
        // from failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS TblInsCollection  (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "BMWCollectionID INTEGER, " +
                "driverId INTEGER, " +
                "insId INTEGER, " +
                "Latitude TEXT, " +
                "Longitude TEXT, " +
                "DateInMili TEXT, " +
                "CollectionStatus  int, " +
                "currentDate  DATE, " +
                "currentTime  DATE, " +
                "ResponseMessage TEXT, " +
                "FilePath TEXT, " +
                "ChallanNo  TEXT, " +
                "RouteStatus  TEXT)");

        // Holds per-bag rows that point back to their collection through BMWCollectionID.
        db.execSQL("CREATE TABLE IF NOT EXISTS TblCollectionDetail  (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "BMWCollectionID INTEGER, " +
                "groupId INTEGER, " +
                "barCode TEXT, " +
                "weight TEXT, " +
                "color TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS TblbarCode  (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "groupId INTEGER, " +
                "groupId2 INTEGER, " +
                "barCode TEXT)");


        db.execSQL("CREATE TABLE IF NOT EXISTS TblNoBMWCollection  (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "BMWCollection TEXT)");


        // Columns mirror HCFInfo's fields, plus a serialVersionUID column.
        db.execSQL("CREATE TABLE IF NOT EXISTS TblHCF  (" +
                "serialVersionUID TEXT, " +
                "HCFID TEXT, " +
                "HCFName TEXT, " +
                "HCFNameInHindi TEXT, " +
                "IC_HI TEXT, " +
                "Search TEXT, " +
                "HCFCode TEXT, " +
                "BarcodeStatus TEXT, " +
                "Longitude TEXT, " +
                "Latitude TEXT, " +
                "RouteStatus TEXT)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        // Whatever the old version, the upgrade drops TblInstitute and adds TblHCF if it is
        // absent. Other tables and their rows are left as they are.
        db.execSQL("DROP TABLE IF EXISTS TblInstitute");

        db.execSQL("CREATE TABLE IF NOT EXISTS TblHCF  (" +
                "serialVersionUID TEXT, " +
                "HCFID TEXT, " +
                "HCFName TEXT, " +
                "HCFNameInHindi TEXT, " +
                "IC_HI TEXT, " +
                "Search TEXT, " +
                "HCFCode TEXT, " +
                "BarcodeStatus TEXT, " +
                "Longitude TEXT, " +
                "Latitude TEXT, " +
                "RouteStatus TEXT)");
    }

    /**
     * Private so that getInstance is the only way to build the helper; the context is kept in a
     * static field.
     */
    private DBMS(Context context, String dbName) {
        super(context, dbName, null, DATABASE_VERSION);
        DBMS.context = context;
    }

    private static DBMS instance;
    private static Context context;

    /**
     * Uses the db passed in, not the static field, so it can also run inside onCreate or
     * onUpgrade. A cursor knows its column names even for an empty table, and getColumnIndex gives
     * -1 when the column is absent.
     */
    public boolean ColumnExist(SQLiteDatabase db, String strTable,
                               String strColumn) {
        boolean bReturn;
        String query = "SELECT * FROM " + strTable;
        Cursor cursor = db.rawQuery(query, null);
        int col_index = cursor.getColumnIndex(strColumn);
        cursor.close();
        if (col_index < 0) {
            bReturn = false;
        } else {
            bReturn = true;
        }
        return bReturn;
    }

    /**
     * Does nothing when no instance exists. Otherwise it closes the shared database and clears the
     * instance so the next getInstance opens a new one.
     */
    @Override
    public synchronized void close() {
        if (instance != null) {
            db.close();
            instance = null;
        }
    }

    /**
     * Synchronized so two threads cannot each build a helper. Only the first call's context and
     * dbName take effect; later names are ignored.
     */
    public static synchronized DBMS getInstance(Context context, String dbName) {
        if (instance == null) {
            instance = new DBMS(context, dbName);
            // Opening here runs onCreate or onUpgrade right away, before any caller queries.
            db = instance.getWritableDatabase();
        }
        return instance;
    }

    public int getNumberRows(String table) {
        // Counts every row of the table. The long result is cast to int, so an empty table gives
        // 0.
        return (int) DatabaseUtils.queryNumEntries(db, table);
    }
}
