package com.example.dell.xiaoyu.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.List;

/**
 * Items of an AutoCompleteTextView used as a drop-down picker: whatever is typed, the list shows
 * the items in their order, the first maxMatch of them (-1: all), so a picked position is also
 * the item's index in the caller's list.
 */
public class AutoCompleteAdapter<T> extends ArrayAdapter<T> {

    private final int maxMatch;

    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            results.count = getCount();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            notifyDataSetChanged();
        }
    };

    public AutoCompleteAdapter(Context context, int resource, List<T> objects, int maxMatch) {
        super(context, resource, objects);
        this.maxMatch = maxMatch;
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        return maxMatch < 0 ? count : Math.min(count, maxMatch);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
