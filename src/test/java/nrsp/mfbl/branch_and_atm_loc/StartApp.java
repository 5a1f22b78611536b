package nrsp.mfbl.branch_and_atm_loc;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric, its host here: one of the manifest's launcher entries (the
 * activity named by the system property "screen", Dashboard when none is given), launched as
 * Android launches it, over the stand-in database holding a small sample; prints what it shows.
 * Run it with the README's start command (surefire's default run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Sample.seed();
        Activity activity = Sample.launch(System.getProperty("screen", "Dashboard"));
        Sample.idle();
        System.out.println("Started " + activity.getClass().getName() + "; the screen shows:");
        print(activity.getWindow().getDecorView());
    }

    /**
     * Prints every visible non-empty text in depth-first child order, one per line, each indented
     * by two spaces.
     */
    private static void print(View view) {
        // A hidden view's whole subtree is skipped, since its children are not drawn either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts would only print blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
