/*
 * Shows one list that mixes date headers and collection rows. getItemViewType reads each entry's
 * isHeader flag, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it.
 * Header entries show only their date. Row entries show a name, a status line chosen from
 * CollectionStatus, and a response icon when there is a message. Row, delete and response taps all
 * go to one listener with the tapped view and the entry at that position.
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

import com.app.collection.InsCollectionInfo;
import com.app.helper.RecyclerItemClickSupport;
import com.distromed.ep.R;

import java.util.List;

public class HomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder. Any value
     * other than ITEM_HEADER gets the row layout.
     */
    private static final int ITEM_HEADER = 0;
    private static final int ITEM_ROW = 1;
    private List<InsCollectionInfo> infoList;
    private Context context;
    private RecyclerItemClickSupport.OnItemClickListener onItemClickListener;

    public HomeListAdapter(List<InsCollectionInfo> infoList, Context context, RecyclerItemClickSupport.OnItemClickListener onItemClickListener) {
        // Held by reference, so headers and rows are positions in the caller's list. Changes made
        // there reach the screen only after the RecyclerView is notified.
        this.infoList = infoList;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_date_header, parent, false);
            return new HeaderViewHolder(v);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // onCreateViewHolder builds a HeaderViewHolder exactly for ITEM_HEADER, so this test
        // follows the entry's isHeader flag.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).tvDate.setText(context.getString(R.string.date) + infoList.get(position).currentDate);
        } else {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.position = position;
            viewHolder.tvInsName.setText(infoList.get(position).insNAme);

            // Status 0 shows the bag count, 1 the no_bmw text and 2 the hcf_closed text. Other
            // codes leave tvCount as last set on this recycled holder.
            switch (infoList.get(position).CollectionStatus) {
                case 0:
                    viewHolder.tvCount.setText(context.getString(R.string.bag_count) + infoList.get(position).bagCount);
                    break;
                case 1:
                    viewHolder.tvCount.setText(context.getString(R.string.no_bmw));
                    break;
                case 2:
                    viewHolder.tvCount.setText(context.getString(R.string.hcf_closed));
                    break;
            }

//            Response message
            if (infoList.get(position).ResponseMessage != null && !infoList.get(position).ResponseMessage.equals("")) {
                viewHolder.info_responce.setVisibility(View.VISIBLE);
            } else {
                viewHolder.info_responce.setVisibility(View.GONE);
            }

            // The whole row carries its position as a tag, read back through toString on click, so
            // the listener gets the entry this holder currently shows.
            viewHolder.view.setTag(position);
            viewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(v.getTag().toString());
                    onItemClickListener.onItemClicked(null, pos, v, infoList.get(pos));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return infoList.get(position).isHeader ? ITEM_HEADER : ITEM_ROW;
    }

    public final class ItemViewHolder extends RecyclerView.ViewHolder {

        public int position;
        View view;

        @BindView(R.id.tv_bag_count)
        TextView tvCount;
        @BindView(R.id.tv_ins_name)
        TextView tvInsName;
        @BindView(R.id.delete)
        ImageView btnDelete;
        @BindView(R.id.info_responce)
        ImageView info_responce;

        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            view = itemView;

            // Both icons pass the holder's position field, set on each bind, together with the
            // clicked view v, which lets the listener tell delete taps from info taps.
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClicked(null, position, v, infoList.get(position));
                }
            });
            info_responce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClicked(null, position, v, infoList.get(position));
                }
            });
        }
    }

    public final class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_date)
        TextView tvDate;

        HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
