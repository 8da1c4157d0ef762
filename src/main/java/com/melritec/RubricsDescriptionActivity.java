package com.melritec;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows a RubricsDescriptionFragment for the rubric in the extra "bundle" (one pane)
 */
public class RubricsDescriptionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            Fragment rubricsDescp = new RubricsDescriptionFragment();
            rubricsDescp.setArguments(getIntent().getBundleExtra("bundle"));
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, rubricsDescp).commit();
        }
    }
}
