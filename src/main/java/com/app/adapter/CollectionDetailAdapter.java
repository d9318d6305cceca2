/*
 * Lists the bags of one collection; each row shows the bag weight, a colour strip and edit and
 * delete buttons. updateAll swaps in a new list and refreshes all rows. Each bind attaches fresh
 * click listeners that capture that row's data. Edit reports the colour, weight and detail id, and
 * delete reports only the detail id, through the caller's OnItemClickListener.
 */
package com.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.collection.CollectionDetail;
import com.app.helper.OnItemClickListener;
import com.distromed.ep.R;

import java.util.ArrayList;
import java.util.List;

public class CollectionDetailAdapter extends RecyclerView.Adapter<CollectionDetailAdapter.MViewHolder> {

    private List<CollectionDetail> collectionDetails;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public CollectionDetailAdapter(Context context, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        // The adapter owns this list. updateAll copies entries in, so later changes to the
        // caller's list do not show until the next updateAll.
        collectionDetails = new ArrayList<>();
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_collection_data_detail, parent, false);
        return new MViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {

        holder.position = position;

        // Kept final so the listeners below capture this row's entry. Each later bind replaces
        // both listeners, so a reused holder never reports a stale entry.
        final CollectionDetail data = collectionDetails.get(position);

        holder.tv_weight.setText(context.getResources().getString(R.string._weight) + ": " + data.Bag_Weight);
        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onDeleteClick(data.BMWCollectionDetailID);
            }
        });

        holder.btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onEeditClick(data.Bag_Color, data.Bag_Weight, data.BMWCollectionDetailID);
            }
        });

        // "YellowC" is drawn gray. Colour names other than these five leave view1 with whatever
        // background it last had.
        switch (data.Bag_Color) {
            case "Blue":
                holder.view1.setBackgroundColor(context.getResources().getColor(R.color.blue));
                break;
            case "White":
                holder.view1.setBackgroundColor(context.getResources().getColor(R.color.white));
                break;
            case "Red":
                holder.view1.setBackgroundColor(context.getResources().getColor(R.color.red));
                break;
            case "Yellow":
                holder.view1.setBackgroundColor(context.getResources().getColor(R.color.yellow));
                break;
            case "YellowC":
                holder.view1.setBackgroundColor(context.getResources().getColor(R.color.gray));
                break;
        }
    }

    public void updateAll(List<CollectionDetail> list) {
        collectionDetails.clear();
        collectionDetails.addAll(list);
        // notifyDataSetChanged redraws every row, because no finer-grained change is reported.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return collectionDetails.size();
    }

    public final class MViewHolder extends RecyclerView.ViewHolder {

        public int position;
        @BindView(R.id.view1)
        View view1;
        @BindView(R.id.btn_edit)
        ImageView btn_edit;
        @BindView(R.id.btn_delete)
        View btn_delete;
        @BindView(R.id.tv_weight)
        TextView tv_weight;

        MViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
