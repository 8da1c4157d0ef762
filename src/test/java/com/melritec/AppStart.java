/*
 * Drives the app screen by screen from a script. A stack of activity controllers plays the back
 * stack, with the head as the screen in front. open pushes a newly built activity and pauses,
 * stops or drops the one under it. follow runs pending main-thread work, opens any intent the app
 * started and pops finished screens. show draws the front screen's window into a numbered PNG and
 * prints its texts and analytics log lines. Each step from -Dsteps acts on the front activity and
 * then calls follow, so the stack and the picture count carry from step to step.
 */
package com.melritec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start: does the host's part under Robolectric, as Android would. It starts the manifest's
 * launcher activity, lets Splash's timer run and starts each activity that the app asks for. Each
 * screen is written to target/screens/NN-Name.png and its texts are printed.
 * Steps (-Dsteps, comma separated): text or label to tap (a letter, a row, a button, a menu item,
 * "Navigate up"), "type:TEXT" to type into the search field, "back", "rotate". -Dqualifiers=large
 * gives a large screen. Run: mvn test -Dtest=AppStart -Dsteps=A,Anger
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppStart.ShadowUpActivity.class)
public class AppStart {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * push, pop and peek all work at the head, so peek gives the activity in front.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * Counts pictures written, so files number in order 01, 02 and so on; %02d pads to two digits
     * and widens past 99.
     */
    private int shots;

    // Android's part of the up arrow, which Robolectric leaves out: the parent is the screen below,
    // so the activity finishes.
    @Implements(Activity.class)
    public static class ShadowUpActivity extends ShadowActivity {
        /**
         * The real activity behind this shadow, injected by Robolectric.
         */
        @RealObject
        private Activity activity;

        @Implementation
        protected boolean navigateUpTo(Intent upIntent) {
            activity.finish();
            // true tells the caller the up navigation was handled.
            return true;
        }
    }

    @Test
    public void start() throws Exception {
        // Qualifiers are set before the first activity is built, so the launcher screen already
        // uses them.
        RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers", ""));
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        show(screens.peek().get());
        // Splash starts the next screen from its own timer thread.
        for (int i = 0; i < 50 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
        }
        // At most 50 waits of 100 ms, five seconds in all. peek leaves the intent queued for
        // follow to take and open.
        follow();
        // With no steps the property is "", which splits into one empty string that the loop
        // skips; a blank between two commas is skipped the same way.
        for (String step : System.getProperty("steps", "").split(",")) {
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            Activity activity = screens.peek().get();
            // "type:" is five characters long, so "type:ang" puts "ang" into the first shown
            // EditText.
            if (step.startsWith("type:")) {
                find(activity.getWindow().getDecorView(), EditText.class, null)
                        .setText(step.substring(5));
            } else if (step.equals("back")) {
                activity.onBackPressed();
            } else if (step.equals("rotate")) {
                // turning the device recreates the screen on top in the other orientation
                RuntimeEnvironment.setQualifiers(activity.getResources().getConfiguration()
                        .orientation == Configuration.ORIENTATION_PORTRAIT ? "+land" : "+port");
                // Only the front activity is rebuilt. The qualifier change above makes it come
                // back in the other orientation, because "+land" or "+port" is added to the
                // current qualifiers.
                screens.peek().recreate();
            } else if (!tap(activity, step)) {
                System.out.println("Nothing shows \"" + step + "\"");
            }
            // Runs after every step, even one that tapped nothing, so started or finished screens
            // are handled and a new picture is taken.
            follow();
        }
    }

    /**
     * Tries a shown view whose text or content description matches, then a toolbar menu item whose
     * title matches. Returns false when neither exists; otherwise it returns what the click call
     * reports.
     */
    private boolean tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), View.class, text);
        if (view != null) {
            View row = view;
            // Climbs from the matched view to the child of the nearest enclosing AdapterView, for
            // example from a TextView in a list row to that row. A view outside any AdapterView
            // climbs to the top of the tree.
            while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
                row = (View) row.getParent();
            }
            // Rows of a list or grid are clicked through the AdapterView, so its item listener
            // receives the row's position and id.
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                return list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
            return view.performClick();
        }
        // Menu items are matched by title on the first Toolbar found. With no toolbar the loop
        // body never runs.
        Toolbar toolbar = find(activity.getWindow().getDecorView(), Toolbar.class, null);
        for (int i = 0; toolbar != null && i < toolbar.getMenu().size(); i++) {
            MenuItem item = toolbar.getMenu().getItem(i);
            if (text.equalsIgnoreCase(String.valueOf(item.getTitle()))) {
                toolbar.getMenu().performIdentifierAction(item.getItemId(), 0);
                return true;
            }
        }
        return false;
    }

    // Finds a shown view of the type, with the text or label when one is given.
    private <T extends View> T find(View view, Class<T> type, String text) {
        // A view that isn't shown is skipped together with all its children, so a GONE list can't
        // be tapped or typed into.
        if (!view.isShown()) {
            return null;
        }
        // With no text, any view of the type matches. Otherwise the content description is
        // compared, which is how "Navigate up" finds the up arrow, and then a TextView's text;
        // both comparisons ignore case.
        boolean named = text == null
                || text.equalsIgnoreCase(String.valueOf(view.getContentDescription()))
                || view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString());
        if (type.isInstance(view) && named) {
            return type.cast(view);
        }
        // Depth-first, children in index order, so the first match in that order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // Starts what the app asked for, closes what finished, and shows the screen on top.
    private void follow() throws Exception {
        // Runs posted work first, so any start or finish caused by the step has already happened.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // An intent with no component, such as a chooser or a view request, names no class to
        // build, so it is only printed.
        if (intent != null && intent.getComponent() == null) {
            System.out.println("Android is asked to " + intent + " " + intent.getExtras());
        } else if (intent != null) {
            open(intent);
        }
        // Pops finished screens one at a time and resumes each one revealed. It stops at the last
        // screen, so the stack never empties and the bottom screen stays shown.
        while (screens.size() > 1 && screens.peek().get().isFinishing()) {
            screens.pop().pause().stop().destroy();
            screens.peek().restart().resume();
        }
        show(screens.peek().get());
    }

    /**
     * Keeps Android's order. The old screen pauses, then the new one is created, started and
     * resumed. Only then does the old one stop, and if it has finished by then it is removed and
     * destroyed.
     */
    private void open(Intent intent) throws Exception {
        ActivityController<? extends Activity> last = screens.peek();
        if (last != null) {
            last.pause();
        }
        // Only intents with a component reach here, so getComponent is not null.
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screens.push(Robolectric.buildActivity(type, intent).setup());
        if (last != null) {
            last.stop();
            if (last.get().isFinishing()) {
                screens.remove(last);
                last.destroy();
            }
        }
    }

    /**
     * Idles first so layout is settled before drawing.
     */
    private void show(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size; createBitmap needs a width and height above
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(String.format("target/screens/%02d-%s.png", ++shots,
                activity.getClass().getSimpleName()));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + png);
        printTexts(decor);
        // Prints only the "Analytics" lines logged since the last picture, because the log is
        // cleared right after.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            System.out.println("  (log) " + item.msg);
        }
        ShadowLog.clear();
    }

    private void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView textView = (TextView) view;
            // An empty field shows its hint instead, such as the search field before typing. A
            // view with neither text nor hint prints nothing.
            CharSequence text = textView.length() > 0 ? textView.getText() : textView.getHint();
            if (text != null) {
                System.out.println("  " + text);
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
