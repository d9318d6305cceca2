/*
 * Lists SyncedData records as rows with a PDF button and a share button. updateAll replaces the
 * records and redraws the list. Each bind captures the row's record and routes both button clicks
 * to the single RecyclerItemClickSupport listener passed at construction.
 */
package com.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.collection.SyncedData;
import com.app.helper.RecyclerItemClickSupport;
import com.distromed.ep.R;

import java.util.ArrayList;
import java.util.List;

public class SyncedDataPDFAdapter extends RecyclerView.Adapter<SyncedDataPDFAdapter.MViewHolder> {
    private List<SyncedData> syncedData;
    private Context context;
    private RecyclerItemClickSupport.OnItemClickListener<SyncedData> onItemClickListener;

    public SyncedDataPDFAdapter(Context context, RecyclerItemClickSupport.OnItemClickListener<SyncedData> onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        syncedData = new ArrayList<>();
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_data_pdf, parent, false);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, final int position) {

        // Stored on the holder but not read by the click handlers, which use the captured record.
        holder.position = position;

        final SyncedData data = syncedData.get(position);

        // Both buttons make the same call, with null and 0 as the first two arguments. Only the
        // view argument, which is the button that was clicked, differs between them.
        holder.btn_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClicked(null, 0, view, data);
            }
        });

        holder.btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClicked(null, 0, view, data);
            }
        });
    }

    /**
     * Copies the given records into the adapter's own list rather than keeping the caller's list,
     * then redraws every row.
     */
    public void updateAll(List<SyncedData> syncedData) {
        this.syncedData.clear();
        this.syncedData.addAll(syncedData);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return syncedData.size();
    }

    public final class MViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.btn_pdf) LinearLayout btn_pdf;
        @BindView(R.id.btn_share) LinearLayout btn_share;

        public int position;

        MViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
