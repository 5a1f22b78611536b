/*
 * Drives the dashboard activity under Robolectric after seeding the database through Sample. Each
 * test builds the screen in start, clicks its cards by view id, and reads what the activity did:
 * the intents it started, or the dialog and toast it showed. The nearest-branch and nearest-ATM
 * cards need a fix delivered through onLocationChanged first. The nearest records are then picked
 * from the seeded ones, and the dialog buttons start directions or map intents for them.
 */
package nrsp.mfbl.branch_and_atm_loc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Rebuilt by start before every test.
     */
    Dashboard dashboard;

    @Before
    public void start() {
        // Seeding comes first so the dashboard's database reads at creation see the four records;
        // idling afterwards delivers those reads before any click.
        Sample.seed();
        dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        Sample.idle();
    }

    /**
     * Each call pops the next queued started intent, so every assertion sees only the intent of
     * its own click; a card that starts nothing yields null and the following getComponent call
     * fails.
     */
    private Intent click(int id) {
        dashboard.findViewById(id).performClick();
        return shadowOf(dashboard).getNextStartedActivity();
    }

    @Test
    public void eachCardStartsItsScreen() {
        // The COVID card opens the shared web page screen and passes SOURCE "COVID", which that
        // screen uses to pick its page.
        Intent covid = click(R.id.covid_id);
        assertEquals(WebViewActivity.class.getName(), covid.getComponent().getClassName());
        assertEquals("COVID", covid.getStringExtra("SOURCE"));
        assertEquals(QiblaDirection.class.getName(), click(R.id.qibla_direction_id).getComponent().getClassName());
        assertEquals(LoanAppActivity.class.getName(), click(R.id.apply_loan_id).getComponent().getClassName());
        assertEquals(IslamicLoanAppActivity.class.getName(), click(R.id.apply_loan_id_islamic).getComponent().getClassName());
        assertEquals(MapsActivity.class.getName(), click(R.id.nrsp_branch_atm_locator_id).getComponent().getClassName());
        assertEquals(FeedbackActivity.class.getName(), click(R.id.feedBack_id).getComponent().getClassName());
        // Internet banking sign-up is a plain view intent for the registration page rather than an
        // in-app screen; the app card's view intent has the Play store host.
        Intent signUp = click(R.id.signup_internetbanking_id);
        assertEquals(Intent.ACTION_VIEW, signUp.getAction());
        assertEquals("https://connect.bank.example/AmbitRetailFrontEnd/onlineRegistration", signUp.getDataString());
        assertEquals("play.google.com", click(R.id.get_IBAndroid_app_id).getData().getHost());
    }

    /**
     * Feeds a fixed fix at 33.6000, 73.0450, then clicks the card, so the seeded records alone
     * decide which name the dialog shows.
     */
    private AlertDialog nearestDialog(int cardId) {
        Location fix = new Location("fused");
        fix.setLatitude(33.6000);
        fix.setLongitude(73.0450);
        dashboard.onLocationChanged(fix);
        dashboard.findViewById(cardId).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void nearestBranchDialogNamesItAndOpensDirections() {
        // Aabpara is 0.105° north and 0.040° east of the fix, Blue Area 0.110° north and 0.015°
        // east; scaling longitude by cos 33.6° ≈ 0.833 gives about 0.1102° against 0.1107°, so
        // Aabpara wins, whereas raw degree differences would pick Blue Area.
        AlertDialog dialog = nearestDialog(R.id.nearest_branch_id);
        assertEquals("Aabpara Branch", shadowOf(dialog).getTitle().toString());
        // The positive button asks for driving directions to Aabpara's seeded coordinates, printed
        // as doubles (33.7050 becomes 33.705), and targets the Google Maps package.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets work posted by the click run before the started intent is read.
        Sample.idle();
        Intent navigation = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("http://maps.google.com/maps?daddr=33.705,73.085", navigation.getDataString());
        assertEquals("com.google.android.apps.maps", navigation.getComponent().getPackageName());

        // without the Google Maps app, another app that opens the link gives the directions
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checking on, the Maps-package intent no longer resolves; only a plain view
        // intent for the same URI gets a handler, so the click must fall back to an intent with no
        // component but the same URI.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, navigation.getData()), browser);
        nearestDialog(R.id.nearest_branch_id).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Sample.idle();
        Intent link = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(navigation.getDataString(), link.getDataString());
        assertNull(link.getComponent());
    }

    @Test
    public void aRecreatedDashboardGetsTheLocationCallbacks() {
        // recreate replaces the activity instance and controller.get() then returns the new one;
        // mGoogleApiClient is a static field that outlives the old instance, so this checks that
        // the new dashboard is registered for connection callbacks too.
        ActivityController<Dashboard> controller = Robolectric.buildActivity(Dashboard.class).setup();
        controller.recreate();
        assertTrue(Dashboard.mGoogleApiClient.isConnectionCallbacksRegistered(controller.get()));
    }

    @Test
    public void nearestAtmDialogNamesItAndShowsItOnTheMap() {
        // Saddar ATM lies 0.005° from the fix on each axis, far nearer than F-10 ATM, so it is the
        // expected nearest ATM.
        AlertDialog dialog = nearestDialog(R.id.nearest_atm_id);
        assertEquals("Saddar ATM", shadowOf(dialog).getTitle().toString());
        // The negative button shows the ATM on a map: a geo URI at Saddar's coordinates whose
        // query is its name in parentheses, then @ and the same coordinates.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Sample.idle();
        Intent geo = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("geo:33.595,73.05?q=(Saddar ATM)@33.595,73.05", geo.getDataString());
    }

    @Test
    public void withoutAFixEachButtonSaysSo() {
        // No onLocationChanged call is made here, so both cards must report the missing fix by
        // toast; the two messages differ in wording and capitalisation and are matched exactly,
        // and no dialog may open.
        dashboard.findViewById(R.id.nearest_branch_id).performClick();
        assertEquals("Unable to get Nearest Branch at the moment, Please try again later.", ShadowToast.getTextOfLatestToast());
        dashboard.findViewById(R.id.nearest_atm_id).performClick();
        assertEquals("Unable to get Nearest ATM at the moment, please try again later.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
