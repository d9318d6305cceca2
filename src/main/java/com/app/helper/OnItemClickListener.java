package com.app.helper;

import android.view.View;

/**
 * Row actions of the collected-data lists (SyncedDataAdapter, CollectionDetailAdapter).
 */
public interface OnItemClickListener {

    void onViewDetailClick(String id, String name);

    void onDeleteClick(String id);

    void onEeditClick(String color, String weight, String id);

    void onPrintClicK(View view, Object object);

    void onShareClicK(View view, Object object);
}
