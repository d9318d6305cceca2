package com.app.helper;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerItemClickSupport {

    /**
     * Receives a click on a list row, or on a view inside it, with the row's data.
     */
    public interface OnItemClickListener<T> {
        void onItemClicked(RecyclerView recyclerView, int position, View v, T data);
    }
}
