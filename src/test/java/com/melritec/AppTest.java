/*
 * Checks the app's screens one at a time under Robolectric, building each activity directly with
 * the intent it expects. setUp resets the purchase state in IAPCheck and in InAppBilling and
 * copies the rubrics database from the assets, so every test starts unpaid with a fresh database.
 * Helpers build a letter's list, look views up after draining the main looper, click adapter items
 * by position and start Splash while waiting for its timer. Analytics hits are read back from the
 * log tag "Analytics".
 */
package com.melritec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBilling;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // noAds is static, and InAppBilling keeps its owned items in a static set, so both outlive
        // a test. Without this reset, one test's purchase would leak into the next.
        IAPCheck.noAds = false;
        InAppBilling.setOwned(IAPCheck.SKU_NO_ADS, false);
        // A fresh copy for each test. One test deletes this file and expects Splash to copy it
        // back.
        new SqlLiteDbHelper(app).CopyDatabaseFromAssets();
    }

    /**
     * setup runs create, start and resume, so the list is on screen when it returns.
     */
    private ActivityController<RubricsListActivity> list(String letter) {
        return Robolectric.buildActivity(RubricsListActivity.class,
                new Intent(app, RubricsListActivity.class).putExtra("alpha", letter)).setup();
    }

    private static <T extends View> T view(Activity activity, int id) {
        // Runs pending main-thread work first, so text changes, fragment transactions and
        // visibility changes are applied before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(id);
    }

    private static void click(Activity activity, int listId, int position) {
        AdapterView<?> list = view(activity, listId);
        // A null row view is enough to fire the item listener; the position also serves as the id.
        list.performItemClick(null, position, position);
    }

    // Starts Splash and waits for its timer to open the next screen.
    private Intent startSplash(ActivityController<Splash> splash) throws InterruptedException {
        // Polls every 100 ms at most 50 times and returns null if nothing started.
        // getNextStartedActivity also removes the intent from the queue.
        splash.setup();
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    private static String analytics() {
        // All lines of the tag joined by toString, so contains finds a match anywhere in any line.
        return ShadowLog.getLogsForTag("Analytics").toString();
    }

    @Test
    public void splashCopiesDatabaseAndOpensLetters() throws Exception {
        File db = app.getDatabasePath("rubrics.db");
        // The delete must succeed, which proves the copy from setUp exists and that Splash has to
        // copy it again.
        assertTrue(db.delete());
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class);
        Intent next = startSplash(splash);
        assertTrue(db.length() > 0);
        assertTrue(analytics().contains("MRD App Started"));
        assertFalse(IAPCheck.noAds);
        assertEquals(Alphabets.class.getName(), next.getComponent().getClassName());
        // Once paused, Splash reports finishing, so it leaves the back stack.
        splash.pause();
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void letterTapListsItsRubrics() {
        Alphabets letters = Robolectric.buildActivity(Alphabets.class).setup().get();
        // Position 1 is the second letter, "B".
        click(letters, R.id.grid_alphabets, 1);
        Intent intent = shadowOf(letters).getNextStartedActivity();
        assertEquals(RubricsListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("B", intent.getStringExtra("alpha"));
    }

    @Test
    public void listTitlesLetterWithCountAndShowsBanner() {
        RubricsListActivity activity = list("A").get();
        // The title is the letter followed by its row count in parentheses.
        assertEquals("A (5)", activity.getTitle().toString());
        ListView rows = view(activity, R.id.rubrics_list);
        // the prefix match ignores case; the sort puts lower case last
        assertEquals(5, rows.getCount());
        // Five rows begin with "a" in either case; the lower-case one, "absent-minded", sorts last
        // at position 4.
        assertEquals("absent-minded", rows.getItemAtPosition(4));
        AdView banner = view(activity, R.id.adView);
        // Unpaid, so the banner stays visible and loadAd has filled it with the text "Ad".
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Ad", banner.getText().toString());
        assertTrue(analytics().contains("Rubrics List"));
    }

    @Test
    public void letterWithoutRubricsListsNothing() {
        RubricsListActivity activity = list("X").get();
        // A letter with no rubrics gives "X (0)" and an empty list rather than an error.
        assertEquals("X (0)", activity.getTitle().toString());
        assertEquals(0, ((ListView) view(activity, R.id.rubrics_list)).getCount());
    }

    @Test
    public void typingNarrowsTheLetterByPrefix() {
        RubricsListActivity activity = list("A").get();
        EditText search = view(activity, R.id.edittxtsearch);
        assertEquals(app.getString(R.string.txtHint), search.getHint().toString());
        // Typing narrows the letter's rows to those starting with the text, here from 5 to 3.
        // Without the purchase, the all-rubrics list stays hidden.
        search.setText("ANG");
        ListView rows = view(activity, R.id.rubrics_list);
        assertEquals(3, rows.getCount());
        assertEquals(View.GONE, ((View) view(activity, R.id.rubrics_list_all)).getVisibility());
        // Clearing the field brings back every row of the letter.
        search.setText("");
        assertEquals(5, ((ListView) view(activity, R.id.rubrics_list)).getCount());
    }

    @Test
    public void rowOpensDescriptionWithGradedRemedies() {
        ActivityController<RubricsListActivity> controller = list("A");
        RubricsListActivity activity = controller.get();
        click(activity, R.id.rubrics_list, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Row 0 is "Anger". The rubric travels in the extra "bundle" under the key "letter".
        assertEquals("Anger", intent.getBundleExtra("bundle").getString("letter"));
        // back on the list, a rotation opens nothing
        controller.recreate();
        // The earlier intent was already taken from the queue, so any intent here would come from
        // the recreation.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // The description screen is built from the very intent the list sent.
        Activity description = Robolectric.buildActivity(RubricsDescriptionActivity.class, intent)
                .setup().get();
        assertEquals("Anger", ((TextView) view(description, R.id.txtword)).getText().toString());
        assertTrue(((TextView) view(description, R.id.txtdescp)).getText().length() > 0);
        assertNotNull(((ImageView) view(description, R.id.imgView)).getDrawable());
        assertEquals(View.VISIBLE, ((View) view(description, R.id.adView)).getVisibility());
        // grade 0 plain, 2 italic, 3 upper case, 1 coloured; the grade 5 row is left out
        Spanned remedies = (Spanned) ((TextView) view(description, R.id.txtrem)).getText();
        // Four remedies are joined by ", " and end with "."; the grade 3 remedy appears in upper
        // case.
        assertEquals("Bryonia, Chamomilla, NUX VOMICA, Staphysagria.", remedies.toString());
        assertEquals(3, remedies.getSpans(0, remedies.length(), ForegroundColorSpan.class).length);
        StyleSpan[] italic = remedies.getSpans(0, remedies.length(), StyleSpan.class);
        // The first style span must cover exactly the italic, grade 2 remedy.
        assertEquals("Chamomilla", remedies.subSequence(remedies.getSpanStart(italic[0]),
                remedies.getSpanEnd(italic[0])).toString());
    }

    @Test
    @Config(qualifiers = "large")
    public void twoPanesOpenBesideTheListAndRestore() {
        // On a large screen the list shows no banner, and rows open in a pane beside it, so no
        // activity starts.
        ActivityController<RubricsListActivity> controller = list("A");
        RubricsListActivity activity = controller.get();
        assertEquals(View.GONE, ((View) view(activity, R.id.adView)).getVisibility());
        click(activity, R.id.rubrics_list, 0);
        // A second tap replaces the pane with "Anger / Rage".
        click(activity, R.id.rubrics_list, 1);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // "Anger / Rage" reads img/angerrage.jpg
        assertNotNull(((ImageView) view(activity, R.id.imgView)).getDrawable());
        assertEquals("Anger / Rage", ((TextView) view(activity, R.id.txtword)).getText().toString());
        // Back restores the previous rubric in the pane instead of leaving the activity.
        activity.onBackPressed();
        assertEquals("Anger", ((TextView) view(activity, R.id.txtword)).getText().toString());
        // the pane comes back as it was, with no rubric opened again
        activity = controller.recreate().get();
        assertEquals("Anger", ((TextView) view(activity, R.id.txtword)).getText().toString());
        // The first rubric's pane is still the one back stack entry after recreation, so the
        // restored state was reused rather than replayed.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void menuOpensBuyAboutShareAndLike() {
        RubricsListActivity activity = list("A").get();
        // Each menu item is clicked in turn, and the intent it starts is checked before the next
        // click.
        shadowOf(activity).clickMenuItem(R.id.action_buy);
        assertEquals(IAPurchase.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_about);
        assertEquals(About.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_share);
        // Share goes through a chooser. The real share intent is the chooser's EXTRA_INTENT and
        // carries the app's share text.
        Intent share = shadowOf(activity).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.str_action_share),
                share.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(activity).clickMenuItem(R.id.action_like);
        Intent like = shadowOf(activity).getNextStartedActivity();
        // Like opens a web page through a view intent.
        assertEquals(Intent.ACTION_VIEW, like.getAction());
        assertEquals("https://social.example/app-page/", like.getDataString());
    }

    @Test
    public void upArrowLeadsToLetters() {
        RubricsListActivity activity = list("A").get();
        // The up arrow's parent is the letters screen.
        assertEquals(Alphabets.class.getName(),
                activity.getSupportParentActivityIntent().getComponent().getClassName());
        assertTrue(activity.onSupportNavigateUp());
    }

    @Test
    public void purchaseAnsweredUnpaidChangesNothing() {
        Activity purchase = Robolectric.buildActivity(IAPurchase.class).setup().get();
        ((View) view(purchase, R.id.btn_buy)).performClick();
        assertEquals(app.getString(R.string.iap_not_owned),
                ((TextView) view(purchase, R.id.txt_iap_result)).getText().toString());
        assertFalse(IAPCheck.noAds);
    }

    @Test
    public void ownedItemTurnsNoAdsOnAtStart() throws Exception {
        // The item is owned before Splash starts, so the check at launch turns noAds on.
        InAppBilling.setOwned(IAPCheck.SKU_NO_ADS, true);
        startSplash(Robolectric.buildActivity(Splash.class));
        assertTrue(IAPCheck.noAds);
    }

    @Test
    public void buyingHidesAdsAndSearchesAllRubrics() {
        // The list is built before the purchase, so the pause and resume below show it picks up
        // noAds on resume, not only at creation.
        ActivityController<RubricsListActivity> controller = list("B");
        // Marking the item owned first makes the purchase request come back owned.
        InAppBilling.setOwned(IAPCheck.SKU_NO_ADS, true);
        Activity purchase = Robolectric.buildActivity(IAPurchase.class).setup().get();
        ((View) view(purchase, R.id.btn_buy)).performClick();
        assertEquals(app.getString(R.string.iap_owned),
                ((TextView) view(purchase, R.id.txt_iap_result)).getText().toString());
        RubricsListActivity activity = controller.pause().resume().get();
        assertEquals(View.GONE, ((View) view(activity, R.id.adView)).getVisibility());

        EditText search = view(activity, R.id.edittxtsearch);
        // With noAds the search covers every rubric, and the all-rubrics list takes the place of
        // the letter list.
        search.setText("ang");
        ListView all = view(activity, R.id.rubrics_list_all);
        assertEquals(View.VISIBLE, all.getVisibility());
        assertEquals(View.GONE, ((View) view(activity, R.id.rubrics_list)).getVisibility());
        // Four rubrics contain "ang" anywhere in the name, not only at the start; "Changeable
        // mood" is at position 3.
        assertEquals(4, all.getCount());
        // the match is coloured: "Ch[ang]eable mood"
        Spanned row = (Spanned) ((TextView) all.getAdapter().getView(3, null, all)).getText();
        ForegroundColorSpan match = row.getSpans(0, row.length(), ForegroundColorSpan.class)[0];
        // The span runs from 2 to 5, end exclusive, which covers exactly the three typed letters.
        assertEquals(2, row.getSpanStart(match));
        assertEquals(5, row.getSpanEnd(match));
        click(activity, R.id.rubrics_list_all, 3);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("Changeable mood", intent.getBundleExtra("bundle").getString("letter"));
        Activity description = Robolectric.buildActivity(RubricsDescriptionActivity.class, intent)
                .setup().get();
        // Once noAds is on, the description screen also hides its banner.
        assertEquals(View.GONE, ((View) view(description, R.id.adView)).getVisibility());
        search.setText("");
        // An empty field switches back to the letter list.
        assertEquals(View.VISIBLE, ((View) view(activity, R.id.rubrics_list)).getVisibility());
        assertEquals(View.GONE, all.getVisibility());

        // A newly built list shows the all-rubrics hint in its search field.
        EditText searchAll = view(list("C").get(), R.id.edittxtsearch);
        assertEquals(app.getString(R.string.txtHint1), searchAll.getHint().toString());
    }
}
