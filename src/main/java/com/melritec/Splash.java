/*
 * Startup screen: it logs an analytics event, copies the bundled database out of the assets,
 * starts the purchase check that sets IAPCheck.noAds, then opens Alphabets from a background
 * thread after about two seconds.
 */
package com.melritec;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;

public class Splash extends AppCompatActivity {

    private static final String TAG = "mrd_iap";
    boolean debug = false;
    /**
     * Built with the activity as context while the object is constructed, before onCreate runs.
     */
    private SqlLiteDbHelper dbHelper = new SqlLiteDbHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        Tracker tracker = ((MRDApp) getApplication()).getTracker(MRDApp.TrackerName.APP_TRACKER);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("MRD App")
                .setAction("MRD App Started")
                .build());

        // copy db from assets
        try {
            // Runs before Alphabets is opened and any later screen queries the database; on
            // IOException the stack trace is printed and startup carries on.
            dbHelper.CopyDatabaseFromAssets();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // purchase check: sets IAPCheck.noAds from the store's answer
        IAPCheck.check(TAG, debug);

        // Opens Alphabets after about two seconds. The finally block starts it even if the sleep
        // is interrupted, unless the user left and onPause finished the splash.
        Thread time = new Thread() {
            @Override
            public void run() {
                try {
                    // Runs off the main thread, so the two-second wait does not block the splash
                    // layout from drawing.
                    sleep(2000);
                } catch (InterruptedException iExc) {
                    iExc.printStackTrace();
                } finally {
                    if (!isFinishing()) {
                        Intent intent = new Intent(Splash.this, Alphabets.class);
                        startActivity(intent);
                    }
                }
            }
        };
        time.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on every pause means the splash also ends when Alphabets covers it, so Back
        // from there does not return here, and leaving early stops the delayed start.
        finish();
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


    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
