package com.app.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Shares one SQLiteDatabase among callers: it is opened by the first openDatabase and closed when
 * every openDatabase has had its closeDatabase.
 */
public class DatabaseManager {

    private static DatabaseManager instance;

    private final SQLiteOpenHelper databaseHelper;
    private SQLiteDatabase database;
    private int openCounter = 0;

    private DatabaseManager(SQLiteOpenHelper helper) {
        databaseHelper = helper;
    }

    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        if (instance == null || instance.databaseHelper != helper) {
            instance = new DatabaseManager(helper);
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() + " is not initialized, call initializeInstance(..) first.");
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        openCounter++;
        // Reopened when it was closed, also while a caller that never closed still counts.
        if (database == null || !database.isOpen()) {
            database = databaseHelper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (openCounter > 0) {
            openCounter--;
        }
        if (openCounter == 0 && database != null && database.isOpen()) {
            database.close();
        }
    }
}
