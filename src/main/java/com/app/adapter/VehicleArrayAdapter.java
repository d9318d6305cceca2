/*
 * Backs a filterable list of Vehicle entries matched on VehicleNo. originalCodes holds the full
 * list and allCodes holds the list currently shown. getCount and getItem read allCodes, not the
 * list given to the base class. Each filter run searches originalCodes, swaps allCodes for the
 * matches, and then notifies the view.
 */
package com.app.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.app.collection.Vehicle;
import com.app.helper.SettingPreferences;

import java.util.ArrayList;
import java.util.List;

public class VehicleArrayAdapter extends ArrayAdapter implements Filterable {
    List<Vehicle> originalCodes;
    List<Vehicle> allCodes;

    StringFilter filter;

    public VehicleArrayAdapter(Context context, int resource, List<Vehicle> codes) {
        super(context, resource, codes);
        // For language "hi" or "gu", the adapter keeps a new list holding the same Vehicle
        // objects; otherwise both fields share the caller's list. In either case, allCodes and
        // originalCodes start as the same list.
        if (new SettingPreferences(context).getLanguage().equals("hi") || new SettingPreferences(context).getLanguage().equals("gu")) {
            List<Vehicle> updatedVehicles = new ArrayList<>();
            for (Vehicle vehicle : codes) {
                String name = vehicle.VehicleNo;
                vehicle.VehicleNo = name;
                updatedVehicles.add(vehicle);
            }
            allCodes = updatedVehicles;
            originalCodes = updatedVehicles;
        } else {
            allCodes = codes;
            originalCodes = codes;
        }
    }

    public int getCount() {
        int ret = 0;
        // Any exception from the size lookup, such as allCodes being null, yields a count of 0.
        try {
            ret = allCodes.size();
        } catch (Exception e) {
        }
        return ret;
    }

    public long getItemId(int position) {
        return position;
    }

    public Object getItem(int position) {
        return allCodes.get(position);
    }

    public Filter getFilter() {
        return new StringFilter();
    }

    private class StringFilter extends android.widget.Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching is a case-insensitive substring test, so the query "mh12" keeps
            // "MH12AB1234". Each run starts from originalCodes, so both narrowing and widening a
            // query work from the full list.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            final List<Vehicle> list = originalCodes;

            int count = list.size();
            final ArrayList<Vehicle> nlist = new ArrayList<Vehicle>(count);

            String filterableSTring;

            for (int i = 0; i < count; i++) {
                filterableSTring = list.get(i).VehicleNo;
                if (filterableSTring.toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }
            results.values = nlist;
            results.count = nlist.size();
            return results;

        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      Filter.FilterResults results) {
            // A query with no matches restores the full list instead of showing an empty one.
            if (results.count > 0) {
                allCodes = (ArrayList<Vehicle>) results.values;

            } else {
                allCodes = originalCodes;
            }
            notifyDataSetChanged();
        }

    }
}
