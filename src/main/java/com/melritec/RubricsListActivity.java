/*
 * Hosts the list of rubrics for one starting letter, taken as the first character of the "alpha"
 * intent extra, and titles the screen with that extra plus the count of matching rows. It
 * implements RubricsListFragment's click callback: when the layout has a visible description_frame
 * it runs in dual-pane mode and swaps a RubricsDescriptionFragment into that frame, otherwise it
 * starts RubricsDescriptionActivity. The last chosen position and word are kept across recreation
 * through the saved state. Banner ads load only in single-pane mode without the no-ads purchase,
 * and the options menu opens purchase, about, share and an external page.
 */
package com.melritec;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Activity to list rubrics fragment
 * Uses RubricsListFragment.java
 * Uses RubricsListClickHandler interface to handle clicks to rubric
 */
public class RubricsListActivity extends AppCompatActivity implements
        RubricsListFragment.RubricsListClickHandler {

    Toolbar app_bar;
    FrameLayout descriptionFrame;
    private boolean dualPane;
    SqlLiteDbHelper dbHelper;
    String alpha;
    /**
     * Set by getRubricCount; stays 0 if the count query fails.
     */
    private int count = 0;
    /**
     * -1 means no rubric has been chosen; saved and restored together with the word.
     */
    private int lastPosition = -1;
    private AdView mAdView;
    AdRequest adRequest;
    private String word;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rubrics_list_activity);

        Tracker tracker = ((MRDApp) getApplication()).getTracker(MRDApp.TrackerName.APP_TRACKER);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("MRD App")
                .setAction("Rubrics List")
                .build());

        app_bar = findViewById(R.id.app_bar);
        mAdView = findViewById(R.id.adView);
        mAdView.setVisibility(View.GONE);
        setSupportActionBar(app_bar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        alpha = getIntent().getStringExtra("alpha");

        String title = alpha;
        // E.g. an extra of "B" gives the title "B (n)" and the query letter "B"; the extra must
        // hold at least one character.
        alpha = alpha.substring(0, 1);

        // Must run before the title is built, because it fills count.
        getRubricCount(alpha);
        title += " (" + count +")";
        setTitle(title);

        descriptionFrame = findViewById(R.id.description_frame);
        dualPane = descriptionFrame != null
                && descriptionFrame.getVisibility() == View.VISIBLE;

        // In dual-pane mode the banner is left hidden; otherwise it loads only without the no-ads
        // purchase.
        if (!dualPane) {
            if (IAPCheck.noAds) {
                mAdView.setVisibility(View.GONE);
            } else {
                updateUi();
            }
        }

        // Restores the last selection when the activity is recreated, for example on rotation. A
        // position of -1 means nothing was chosen. The fragment manager brings back the pane and a
        // started description stays on its own, so nothing is opened again.
        if (savedInstanceState != null) {
            int restorePosition = savedInstanceState.getInt("position");
            String restoreWord = savedInstanceState.getString("word");
            if (restorePosition != -1) {
                lastPosition = restorePosition;
                word = restoreWord;
            }
        }
    }

    public void updateUi() {
        adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onRubricClickHandler(String rubric, int position) {
        // Recorded before either branch so onSaveInstanceState can store the choice.
        lastPosition = position;
        word = rubric;
        Bundle rubricWord = new Bundle();
        // The key "letter" carries the whole rubric word, which RubricsDescriptionFragment reads
        // back as its rubric.
        rubricWord.putString("letter", word);

        if (dualPane) {
            Fragment rubricsDescp = new RubricsDescriptionFragment();
            rubricsDescp.setArguments(rubricWord);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Replace whatever is in the description_frame view with rubricsDescp fragment
            transaction.replace(R.id.description_frame, rubricsDescp);
            // With the back stack entry, Back returns to the previously shown description before
            // leaving the activity.
            transaction.addToBackStack(null);
            transaction.commit();
        } else {
            Intent i = new Intent(this, RubricsDescriptionActivity.class);
            // The arguments Bundle travels nested under the "bundle" extra.
            i.putExtra("bundle", rubricWord);
            startActivity(i);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before super so both values are in the state Bundle that onCreate restores.
        outState.putInt("position", lastPosition);
        outState.putString("word", word);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_buy) {
            startActivity(new Intent(this, IAPurchase.class));

        }

        if (id == R.id.action_about) {
            startActivity(new Intent(this, About.class));

        }

        if (id == R.id.action_share) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out Mind Rubrics Dictionary App on Google Play");
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.str_action_share));
            startActivity(Intent.createChooser(shareIntent, "Share with friends"));
        }

        if (id == R.id.action_like) {
            Uri uri = Uri.parse("https://social.example/app-page/");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }

        // Each item, handled above or not, falls through to the superclass's result.
        return super.onOptionsItemSelected(item);
    }

    // get count of rubrics starting with a letter
    public void getRubricCount(String letter) {

        dbHelper = new SqlLiteDbHelper(this);
        dbHelper.openDataBase();
        // Counts non-null words matching the prefix, e.g. "B%" counts every rubric starting with
        // B, ignoring ASCII case.
        String sqlQuery = "select count(word) FROM rubrics where word like ?";

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor c = db.rawQuery(sqlQuery, new String[]{letter + "%"});

            if (c != null) {
                // An aggregate query yields exactly one row, so moving to it is enough before
                // reading column 0.
                c.moveToFirst();
                count = c.getInt(0);
                c.close();
            }
            // The database is closed only on success; the helper is closed in finally either way.
            db.close();
        } catch (SQLiteException e) {
            Log.d("errSqlite", "Error getting rubrics count.");
        } finally {
            dbHelper.close();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A purchase made while the list was covered hides its banner on return.
        if (IAPCheck.noAds) {
            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }
}
