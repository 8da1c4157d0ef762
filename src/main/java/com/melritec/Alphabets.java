/*
 * Fills a grid with the 26 capital letters A to Z. A tap starts RubricsListActivity with the
 * tapped letter in the extra "alpha". The letters list backs both the grid's adapter and the click
 * lookup, so a cell's position is also its index in the list.
 */
package com.melritec;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import java.util.ArrayList;

/**
 * Shows the letters A - Z; a tap lists the letter's rubrics in RubricsListActivity
 */
public class Alphabets extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private final ArrayList<String> letters = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alphabets);
        // Position 0 holds "A" and 25 holds "Z", so a tap at position 1 sends "B".
        for (char c = 'A'; c <= 'Z'; c++) {
            letters.add(String.valueOf(c));
        }
        GridView grid = findViewById(R.id.grid_alphabets);
        grid.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item, R.id.txt_list_word, letters));
        grid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(this, RubricsListActivity.class);
        i.putExtra("alpha", letters.get(position));
        startActivity(i);
    }
}
