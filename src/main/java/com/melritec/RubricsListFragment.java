/*
 * Shows the rubrics for the letter picked on the previous screen, with a search box over them. Two
 * lists share the view: the letter list from Rubrics.getRubricsList behind an ArrayAdapter, and a
 * hidden list of every rubric from Rubrics.getAllRubricsList behind RubricsListAdapter. Typed text
 * filters the letter list through ArrayAdapter's own filter, but with IAPCheck.noAds set and
 * non-empty text it swaps to the full list and filters across all rubrics instead. Taps on either
 * list go to the host activity through RubricsListClickHandler with the word and its row position.
 */
package com.melritec;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * RubricsListFragment class
 * Lists all rubrics starting with a letter a - z
 */
public class RubricsListFragment extends Fragment implements AdapterView.OnItemClickListener {

    // interface for handling clicks on rubric
    public interface RubricsListClickHandler {
        void onRubricClickHandler(String rubric, int position);
    }
    // interface instance
    private RubricsListClickHandler handler;
    private Context ctx;
    private ArrayAdapter<String> adapter;
    ArrayList<String> arrList;
    ListView rubricsList, rubricsListAll;
    RubricsListAdapter rubricsListAdapter;
    Rubrics rubricsClass;
    String rubricsLetter = null;
    String rubricsWord = null;
    ArrayList<Rubrics> arrRubrics = new ArrayList<Rubrics>();
    EditText txtSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ctx = getActivity();

        try {
            // If the host does not implement RubricsListClickHandler, the cast failure is only
            // printed and handler stays null.
            handler = (RubricsListClickHandler) getActivity();
        } catch(ClassCastException cce) {
            cce.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ctx = getActivity();

        View view = inflater.inflate(R.layout.rubrics_list_fragment, container, false);

        rubricsList = view.findViewById(R.id.rubrics_list);
        rubricsListAll = view.findViewById(R.id.rubrics_list_all);
        // The full list stays hidden until a search with the no-ads purchase needs it.
        rubricsListAll.setVisibility(View.GONE);
        txtSearch = view.findViewById(R.id.edittxtsearch);

        // letter from the activity's intent
        rubricsLetter = getActivity().getIntent().getStringExtra("alpha");
        // letter selected by the user
        rubricsLetter = rubricsLetter.substring(0, 1);

        rubricsClass = new Rubrics();
        // set rubricsList
        arrList = rubricsClass.getRubricsList(rubricsLetter, ctx);
        // Re-sorted with String.compareTo, which orders by character code, so uppercase letters
        // come before lowercase.
        Collections.sort(arrList);

        // ArrayAdapter's filter keeps items whose text, or any space-separated word in it, starts
        // with the typed text.
        adapter = new ArrayAdapter<String>(ctx, R.layout.list_item, R.id.txt_list_word, arrList);
        rubricsList.setAdapter(adapter);
        rubricsList.setOnItemClickListener(this);
        // set full rubricsList for search
        arrRubrics = rubricsClass.getAllRubricsList(ctx);
        rubricsListAdapter = new RubricsListAdapter(ctx, arrRubrics);
        rubricsListAll.setAdapter(rubricsListAdapter);
        rubricsListAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position is within the filtered list, and getItem reads that same list, so
                // the word matches the tapped row.
                rubricsWord = rubricsListAdapter.getItem(position).getRubric();
                handler.onRubricClickHandler(rubricsWord, position);
            }
        });

        if (IAPCheck.noAds) {
            // The hint differs with the purchase, matching which list a search will cover.
            txtSearch.setHint(getResources().getString(R.string.txtHint1));
        } else {
            txtSearch.setHint(getResources().getString(R.string.txtHint));
        }

        txtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {

                // E.g. with the purchase, typing "ang" shows every rubric containing "ang";
                // without it, the same text only narrows the current letter's list. Clearing the
                // box always returns to the letter list.
                if (txtSearch.getText().toString().length() >= 1 && IAPCheck.noAds) {
                    rubricsList.setVisibility(View.GONE);
                    rubricsListAll.setVisibility(View.VISIBLE);
                    String text = txtSearch.getText().toString()
                            .toLowerCase(Locale.getDefault());
                    rubricsListAdapter.filter(text);
                } else {
                    rubricsListAll.setVisibility(View.GONE);
                    rubricsList.setVisibility(View.VISIBLE);
                    adapter.getFilter().filter(
                            txtSearch.getText().toString()
                                    .toLowerCase(Locale.getDefault()));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem reads from the adapter's filtered results, so the word belongs to the tapped row
        // even while a filter is active.
        rubricsWord = adapter.getItem(position);
        handler.onRubricClickHandler(rubricsWord, position);
    }
}
