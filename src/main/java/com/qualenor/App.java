package com.qualenor;

import android.app.Application;

import com.app.db.DBMS;
import com.app.db.DatabaseManager;

public class App extends Application {

    /**
     * The database file every screen and service works on.
     */
    public static final String DB_NAME = "bmw_collection.db";

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before any activity or service can reach DbHelper.
        DatabaseManager.initializeInstance(DBMS.getInstance(this, DB_NAME));
    }
}
