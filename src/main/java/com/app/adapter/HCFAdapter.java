/*
 * Lists HCF entries on a route. Each row shows a name with its code, a map button when the entry
 * has usable coordinates, and a done mark when its HCFID appears among the uploaded data entries.
 * Both lists are held by reference as passed to the constructor, and no method here replaces them.
 * Row taps and map taps both go to one listener with the tapped view.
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

import com.app.collection.HCFInfo;
import com.app.collection.UploadedHCFDataInfo;
import com.app.helper.RecyclerItemClickSupport;
import com.app.helper.SettingPreferences;
import com.distromed.ep.R;

import java.util.List;

public class HCFAdapter extends RecyclerView.Adapter<HCFAdapter.MViewHolder> {

    private List<HCFInfo> hcfInfos;
    List<UploadedHCFDataInfo> dataInfos;
    private Context context;
    private RecyclerItemClickSupport.OnItemClickListener<HCFInfo> onItemClickListener;

    public HCFAdapter(Context context, RecyclerItemClickSupport.OnItemClickListener<HCFInfo> onItemClickListener, List<HCFInfo> hcfInfos, List<UploadedHCFDataInfo> dataInfos) {
        this.context = context;
        this.hcfInfos = hcfInfos;
        this.dataInfos = dataInfos;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.hcf_route_item, parent, false);
        return new MViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {

        holder.position = position;
         // The language setting is read on every bind. Only "en" shows HCFName; any other language
         // prefers HCFNameInHindi and falls back to HCFName when that is null or empty.
         SettingPreferences preferences = new SettingPreferences(context);

        if (preferences.getLanguage().equals("en")) {
            holder.tv_ins_name.setText(hcfInfos.get(position).HCFName + " (" + hcfInfos.get(position).HCFCode + ")");
        } else {
            holder.tv_ins_name.setText((hcfInfos.get(position).HCFNameInHindi != null && !hcfInfos.get(position).HCFNameInHindi.equals("") ? hcfInfos.get(position).HCFNameInHindi : hcfInfos.get(position).HCFName) + " (" + hcfInfos.get(position).HCFCode + ")");
        }
        // Coordinates arrive as strings, and the literal "null" also means absent. The button
        // shows only when both parse to values above zero: "28.6" and "77.2" show it, while "0"
        // for either hides it. Any other value must be numeric for parseDouble.
        if (hcfInfos.get(position).Latitude != null && hcfInfos.get(position).Longitude != null &&
                !hcfInfos.get(position).Latitude.equals("null") &&
                !hcfInfos.get(position).Longitude.equals("null")) {
            if (Double.parseDouble(hcfInfos.get(position).Latitude) > 0 && Double.parseDouble(hcfInfos.get(position).Longitude) > 0) {
                holder.btn_map.setVisibility(View.VISIBLE);
            } else {
                holder.btn_map.setVisibility(View.GONE);
            }
        } else {
            holder.btn_map.setVisibility(View.GONE);
        }

        // Reset first because holders are recycled, so a row cannot keep the done mark from an
        // earlier entry. The loop then turns the mark on if any uploaded entry has a matching
        // HCFID.
        holder.img_done.setVisibility(View.GONE);
        if (dataInfos != null && !dataInfos.isEmpty()) {
            for (UploadedHCFDataInfo dataInfo : dataInfos) {
                if (dataInfo.HCFID.equals(hcfInfos.get(position).HCFID)) {
                    holder.img_done.setVisibility(View.VISIBLE);
                }
            }
        }

        // The tag carries the bound position to the click handler, so a reused holder's map button
        // reports the row it now shows.
        holder.btn_map.setTag(position);
        holder.btn_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                onItemClickListener.onItemClicked(null, pos, v, hcfInfos.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return hcfInfos.size();
    }

    public final class MViewHolder extends RecyclerView.ViewHolder {

        public int position;
        @BindView(R.id.tv_ins_name)
        TextView tv_ins_name;
        @BindView(R.id.btn_map)
        ImageView btn_map;
        @BindView(R.id.img_done)
        ImageView img_done;

        MViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClicked(null, position, v, hcfInfos.get(position));
                }
            });
        }
    }
}
