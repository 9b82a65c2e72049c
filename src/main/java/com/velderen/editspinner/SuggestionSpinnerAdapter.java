/*
 * Serves as both adapter and filter for a drop-down of strings. filter rebuilds a display list of
 * matching entries, wraps the query inside each in a red font tag, records which source entry each
 * came from and refreshes the view. getView renders those entries as HTML, and getOriginalItem
 * uses the recorded positions to return the unmarked source string.
 */
package com.velderen.editspinner;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Spinner 实现
 */
public class SuggestionSpinnerAdapter extends SuggestionAdapter implements SuggestionFilter {

    private Context context;

    /**
     * 所有数据项
     */
    private List<String> items;
    private List<String> filteredItems;

    //筛选去掉后的原始数据索引
    private int[] originalIndexes;

    /**
     * items is held by reference, and originalIndexes is sized once here. The list must not grow
     * afterwards. Until filter first runs, each index maps to itself.
     */
    public SuggestionSpinnerAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        // A copy, so the clear() in filter never empties the caller's list.
        filteredItems = new ArrayList<>(items);
        originalIndexes = new int[this.items.size()];
        for (int i = 0; i < originalIndexes.length; i++) {
            originalIndexes[i] = i;
        }
    }

    @Override
    public boolean filter(String str) {
        filteredItems.clear();

        // An empty or null query restores every entry and the identity mapping.
        if (TextUtils.isEmpty(str)) {
            filteredItems.addAll(items);
            for (int i = 0; i < originalIndexes.length; i++) {
                originalIndexes[i] = i;
            }
        } else {
            String quoted = Pattern.quote(str);
            StringBuilder sb = new StringBuilder();
            sb.append("[^\\s]*");
            sb.append(quoted);
            sb.append("[^\\s]*");
            for (int i = 0; i < items.size(); i++) {
                String item = items.get(i);
                // Whitespace runs become '|', so the pattern's [^\s]* parts can span the whole
                // item and the test reduces to a case-sensitive "contains"; a query holding
                // whitespace never matches.
                item = item.replaceAll("\\s+", "|");
                if (item.matches(sb.toString())) {
                    // Slot n records the source index of the n-th match, e.g. items ["apple pie",
                    // "banana"] with query "pie" give originalIndexes[0] = 0 and display text
                    // apple <font…>pie</font>.
                    originalIndexes[filteredItems.size()] = i;
                    filteredItems.add(items.get(i).replaceFirst(quoted, "<font color=\"#aa0000\">" + Matcher.quoteReplacement(str) + "</font>"));
                }
            }
        }
        notifyDataSetChanged();
        // True means nothing matched, so the caller can hide the list.
        return filteredItems.size() <= 0;
    }

    @Override
    public SuggestionFilter getFilter() {
        return this;
    }

    @Override
    public String getItem(int i) {
        return filteredItems != null && filteredItems.get(i) != null ? filteredItems.get(i) : "";
    }

    @Override
    public String getOriginalItem(int index) {
        return items.get(originalIndexes[index]);
    }

    @Override
    public int getCount() {
        return filteredItems == null ? 0 : filteredItems.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view;
        if (convertView != null) {
            view = (TextView) convertView;
        } else {
            view = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, null);
        }
        view.setText(Html.fromHtml(getItem(position)));
        return view;
    }
}
