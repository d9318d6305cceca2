/*
 * Offers hospital suggestions that narrow as the user types. It keeps two lists: `originalCodes`
 * is the full list every filter pass starts from, and `allCodes` is the current match list behind
 * `getCount`, `getItem` and `getView`. `StringFilter` builds a new match list from
 * `originalCodes`, and `publishResults` swaps it in and refreshes the view.
 */
package com.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.app.collection.HCFInfo;
import com.app.helper.SettingPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * HCF suggestions for the hospital fields. Typed text is matched, ignoring case, against the HCF's
 * Search text and its name; with a language other than "en" the Hindi name is shown where the HCF
 * has one.
 */
public class CodesArrayAdapter extends ArrayAdapter implements Filterable {
    /**
     * The unfiltered list; each filter pass reads it, so a shorter query can widen the matches
     * again.
     */
    List<HCFInfo> originalCodes;
    /**
     * Starts as the same list object as `originalCodes`; after a filter pass it is the new match
     * list.
     */
    List<HCFInfo> allCodes;
    /**
     * Fixed at construction, so a later language change only shows in a new adapter.
     */
    boolean isHindiName;

    public CodesArrayAdapter(Context context, int resource, List<HCFInfo> codes) {
        super(context, resource, codes);
        isHindiName = !new SettingPreferences(context).getLanguage().equals("en");
        allCodes = codes;
        originalCodes = codes;
    }

    /**
     * A null list counts as zero rows instead of throwing.
     */
    public int getCount() {
        int ret = 0;
        try {
            ret = allCodes.size();
        } catch (Exception e) {
        }
        return ret;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Indexes the match list, not the list passed to the super constructor.
     */
    public Object getItem(int position) {
        return allCodes.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The super view is cast to `TextView`, so the resource must be a plain text row, e.g.
        // name "City Clinic" and code "42" show as "City Clinic (42)".
        View view = super.getView(position, convertView, parent);
        HCFInfo info = allCodes.get(position);
        ((TextView) view).setText(getName(info) + " (" + info.HCFCode + ")");
        return view;
    }

    private String getName(HCFInfo info) {
        if (isHindiName && info.HCFNameInHindi != null && !info.HCFNameInHindi.equals("")) {
            return info.HCFNameInHindi;
        }
        return info.HCFName;
    }

    public Filter getFilter() {
        return new StringFilter();
    }

    private class StringFilter extends android.widget.Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint becomes "", and every row contains "", so clearing the text brings
            // back the whole list.
            String filterString = constraint == null ? "" : constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            final List<HCFInfo> list = originalCodes;

            int count = list.size();
            final ArrayList<HCFInfo> nlist = new ArrayList<HCFInfo>(count);

            String filterableSTring;

            for (int i = 0; i < count; i++) {
                HCFInfo info = list.get(i);
                // Both `HCFName` and the shown name are included, so the English name still
                // matches when the Hindi one is displayed.
                filterableSTring = info.Search + " " + info.HCFName + " " + getName(info);
                if (filterableSTring.toLowerCase().contains(filterString)) {
                    nlist.add(info);
                }
            }
            results.values = nlist;
            results.count = nlist.size();
            return results;

        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      Filter.FilterResults results) {
            // Runs on the UI thread after the background filtering, so the list is swapped only
            // here.
            allCodes = (ArrayList<HCFInfo>) results.values;
            // With zero matches the data is invalidated rather than changed.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }
}
