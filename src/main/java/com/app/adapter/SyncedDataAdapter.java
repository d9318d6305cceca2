/*
 * Shows SyncedData records as rows with a name and index label, a total quantity, a total weight,
 * and print and share buttons. The caller fills the list through updateAll. Each bind reads one
 * record, sums its per-colour quantities and weights, and wires the row's clicks to the
 * OnItemClickListener given at construction. The print area is shown only when LoginPreferences
 * reports one of two company master ids.
 */
package com.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.collection.SyncedData;
import com.app.helper.LoginPreferences;
import com.app.helper.OnItemClickListener;
import com.distromed.ep.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SyncedDataAdapter extends RecyclerView.Adapter<SyncedDataAdapter.MViewHolder> {
    /**
     * Only the constructor assigns this list, and updateAll changes its contents rather than
     * replacing it, so getItemCount and onBindViewHolder read the same list.
     */
    private List<SyncedData> syncedData;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public SyncedDataAdapter(Context context, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        syncedData = new ArrayList<>();
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_data_detail, parent, false);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, final int position) {

        // An id of "11" or "12" shows lay_print; any other id hides it. Both branches set the
        // visibility explicitly.
        if (new LoginPreferences(context).getSAASCompanyMasterID().equals("11") ||
                new LoginPreferences(context).getSAASCompanyMasterID().equals("12")) {
            holder.lay_print.setVisibility(View.VISIBLE);
        } else {
            holder.lay_print.setVisibility(View.GONE);
        }

        holder.position = position;

        final SyncedData data = syncedData.get(position);

        // Listeners are set again on each bind because holders are recycled. The anonymous classes
        // capture this row's data, so a reused holder reports the record it now shows, not an
        // earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onViewDetailClick(data.BMWCollectionID,data.HCFName);
            }
        });

        holder.btn_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onPrintClicK(view, data);
            }
        });
        holder.btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onShareClicK(view, data);
            }
        });
        double total_weight = 0;
        int total_qty = 0;
        holder.tv_index_no.setText(data.HCFName + "-" + data.IndexNo);
        // A colour counts only when its quantity is non-null, non-empty, not "null" in any letter
        // case, and not "0"; its weight is then parsed as well. Example: Red 2 / 1.5, Blue 0,
        // Yellow 3 / 0.25 gives a quantity of 5 and a weight of 1.75.
        if (data.Red_Qty != null && !data.Red_Qty.equals("") && !data.Red_Qty.toLowerCase().equals("null") && !data.Red_Qty.toLowerCase().equals("0")) {
            total_qty += Integer.parseInt(data.Red_Qty);
            total_weight += Double.parseDouble(data.Red_Weight);
        }
        if (data.Blue_Qty != null && !data.Blue_Qty.equals("") && !data.Blue_Qty.toLowerCase().equals("null") && !data.Blue_Qty.toLowerCase().equals("0")) {
            total_qty += Integer.parseInt(data.Blue_Qty);
            total_weight += Double.parseDouble(data.Blue_Weight);
        }
        if (data.Yellow_Qty != null && !data.Yellow_Qty.equals("") && !data.Yellow_Qty.toLowerCase().equals("null") && !data.Yellow_Qty.toLowerCase().equals("0")) {
            total_qty += Integer.parseInt(data.Yellow_Qty);
            total_weight += Double.parseDouble(data.Yellow_Weight);
        }
        if (data.White_Qty != null && !data.White_Qty.equals("") && !data.White_Qty.toLowerCase().equals("null") && !data.White_Qty.toLowerCase().equals("0")) {
            total_qty += Integer.parseInt(data.White_Qty);
            total_weight += Double.parseDouble(data.White_Weight);
        }
        if (data.YellowC_Qty != null && !data.YellowC_Qty.equals("") && !data.YellowC_Qty.toLowerCase().equals("null") && !data.YellowC_Qty.toLowerCase().equals("0")) {
            total_qty += Integer.parseInt(data.YellowC_Qty);
            total_weight += Double.parseDouble(data.YellowC_Weight);
        }
        // The pattern #0.000 keeps at least one integer digit and exactly three decimals, so 1.75
        // shows as 1.750 and 0 shows as 0.000.
        DecimalFormat decimalFormat = new DecimalFormat("#0.000");
        holder.tv_total_qty.setText("" + total_qty);
        holder.tv_weight_total.setText("" + decimalFormat.format(total_weight));

    }

    /**
     * Copies the given records into the adapter's own list, so later changes to the caller's list
     * do not reach the adapter until the next call. It then redraws every row.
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

    /**
     * ButterKnife binds the row views in the constructor. position is stored on each bind, but the
     * click handlers use the captured record instead.
     */
    public final class MViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_total_qty) TextView tv_total_qty;
        @BindView(R.id.tv_weight_total) TextView tv_weight_total;
        @BindView(R.id.tv_index_no) TextView tv_index_no;
        @BindView(R.id.btn_print) LinearLayout btn_print;
        @BindView(R.id.btn_share) LinearLayout btn_share;
        @BindView(R.id.lay_print) LinearLayout lay_print;

        public int position;

        MViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
