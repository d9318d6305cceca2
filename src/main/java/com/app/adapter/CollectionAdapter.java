/*
 * Shows collected items as rows, each with a code line, a weight line, a colour strip and a delete
 * icon. updateAll replaces the adapter's own list and refreshes every row. onBindViewHolder fills
 * a recycled row from the item at its position and records that position in the holder. The delete
 * icon's listener later uses that position to pass the item back to the caller.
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

import com.app.collection.CollectionDetailInfo;
import com.app.helper.RecyclerItemClickSupport;
import com.distromed.ep.R;

import java.util.ArrayList;
import java.util.List;

public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.MViewHolder> {

    private List<CollectionDetailInfo> collectionInfos;
    private Context context;
    private RecyclerItemClickSupport.OnItemClickListener<CollectionDetailInfo> onItemClickListener;

    public CollectionAdapter(Context context, RecyclerItemClickSupport.OnItemClickListener<CollectionDetailInfo> onItemClickListener) {
        this.context = context;
        // The adapter owns this list, and updateAll copies entries into it instead of keeping the
        // caller's list.
        collectionInfos = new ArrayList<>();
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_collection_detail, parent, false);
        return new MViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {

        // The delete listener is set once per holder, so storing the position here makes it report
        // the row the holder currently shows, not the one it was created for.
        holder.position = position;

        // Codes starting with "Q" are shown as a quantity. Because replace drops every "Q", "Q12"
        // is shown as the _qty text followed by ": 12"; other codes get the bardcode label.
        if (collectionInfos.get(position).barCode.startsWith("Q")) {
            holder.tvCode.setText(context.getString(R.string._qty) + ": " + collectionInfos.get(position).barCode.replace("Q", ""));
        } else {
            holder.tvCode.setText(context.getString(R.string.bardcode)+ " " + collectionInfos.get(position).barCode);
        }
        holder.tvWeight.setText(context.getString(R.string.weight_) + " " + collectionInfos.get(position).weight);

        // Maps the colour name to a background, with "YellowC" drawn gray. Any other value leaves
        // the strip with the colour last set on this recycled view.
        switch (collectionInfos.get(position).color) {
            case "Blue":
                holder.view.setBackgroundColor(context.getResources().getColor(R.color.blue));
                break;
            case "White":
                holder.view.setBackgroundColor(context.getResources().getColor(R.color.white));
                break;
            case "Red":
                holder.view.setBackgroundColor(context.getResources().getColor(R.color.red));
                break;
            case "Yellow":
                holder.view.setBackgroundColor(context.getResources().getColor(R.color.yellow));
                break;
            case "YellowC":
                holder.view.setBackgroundColor(context.getResources().getColor(R.color.gray));
                break;
        }
    }

    public void updateAll(List<CollectionDetailInfo> list) {
        collectionInfos.clear();
        collectionInfos.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return collectionInfos.size();
    }

    public final class MViewHolder extends RecyclerView.ViewHolder {

        public int position;
        @BindView(R.id.color_view)
        View view;
        @BindView(R.id.tv_code)
        TextView tvCode;
        @BindView(R.id.tv_weight)
        TextView tvWeight;
        @BindView(R.id.delete)
        ImageView btnDelete;

        MViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClicked(null, position, v, collectionInfos.get(position));
                }
            });
        }
    }
}
