/*
 * Backs the search list over all rubrics: it keeps an unchanging copy of the rubrics given at
 * construction and a visible list that filter empties and refills with substring matches. The
 * visible list is the caller's own list object, so filtering changes it in place for the caller
 * too. Each row shows the rubric with the first occurrence of the current search text coloured
 * blue, and rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.melritec;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RubricsListAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater inflater;
    /**
     * The caller's list itself, not a copy; getCount, getItem and getView all read it.
     */
    private List<Rubrics> rubricsLists = null;
    /**
     * Master copy filled once in the constructor; filter always rebuilds the visible list from it.
     */
    private ArrayList<Rubrics> arrayList;
    String searchText = "";

    public RubricsListAdapter(Context context, List<Rubrics> rubricsLists) {
        mContext = context;
        this.rubricsLists = rubricsLists;
        inflater = LayoutInflater.from(mContext);
        this.arrayList = new ArrayList<Rubrics>();
        this.arrayList.addAll(rubricsLists);
    }

    public class ViewHolder {
        TextView txtRubric;
    }

    @Override
    public int getCount() {
        return rubricsLists.size();
    }

    @Override
    public Rubrics getItem(int position) {
        return rubricsLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.list_item, null);
            // Locate the TextView in list_item.xml
            holder.txtRubric = view.findViewById(R.id.txt_list_word);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

         String rubric = rubricsLists.get(position).getRubric().toLowerCase(Locale.getDefault());
         // get indexOf position - set text span

        if (rubric.contains(searchText)) {
            // searchText arrives lower-cased from RubricsListFragment. For example, "ang" in
            // "Anger" colours characters 0 to 3.
            int startPos = rubric.indexOf(searchText);
            int endPos = startPos + searchText.length();
            Spannable spanText = Spannable.Factory.getInstance().newSpannable(rubricsLists.get(position).getRubric());
            spanText.setSpan(new ForegroundColorSpan(Color.BLUE), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.txtRubric.setText(spanText, TextView.BufferType.SPANNABLE);
        } else {

            holder.txtRubric.setText(rubricsLists.get(position).getRubric());
        }
        return view;
    }

    public void filter(String charText) {

        searchText = charText;
        charText = charText.toLowerCase(Locale.getDefault());
        rubricsLists.clear();
        // An empty query restores every rubric.
        if (charText.length() == 0) {
            rubricsLists.addAll(arrayList);
        } else {
            // Case-insensitive substring match anywhere in the word, e.g. "ger" keeps "Anger" as
            // well as words that start with it.
            for (Rubrics r : arrayList) {
                if (r.getRubric().toLowerCase().contains(charText)) {
                    rubricsLists.add(r);
                }
            }
        }
        // Tells the ListView to redraw with the new rows and the new highlight text.
        notifyDataSetChanged();
    }

}
