/*
 * Robolectric tests for the admin record editor, the web page screen, the Qibla compass, and
 * screens that stop reacting to database changes once destroyed. The admin screen is started from
 * its launcher entry, edited through its dialog, and checked by reading the record back with
 * Sample.read. The compass tests set up sensors, permission and a last known GPS fix before
 * building the screen, because it reads them during setup. The last test builds seven screens,
 * destroys them, writes new data, and checks that their lists and the map kept their earlier
 * contents.
 */
package nrsp.mfbl.branch_and_atm_loc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import nrsp.mfbl.branch_and_atm_loc.ModelClasses.AtmMC;

/** The admin list, the web pages, the Qibla compass, and screens that stop following the database once closed. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void seed() {
        Sample.seed();
    }

    private static android.view.View adminRow(AdminActivity admin, int position) {
        return Sample.row(admin.findViewById(R.id.recyclerView2), position);
    }

    @Test
    public void adminEditsAndDeletesRecords() throws Exception {
        // Launched through the manifest's launcher entry, so the admin screen must be declared as
        // one.
        AdminActivity admin = Sample.launch("AdminActivity");
        Sample.idle();
        // Admin rows follow key order: row 0 is record 1, Blue Area Branch, and row 1 is record 2,
        // Saddar ATM.
        adminRow(admin, 0).findViewById(R.id.edit_iv).performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = edit.findViewById(R.id.title_et_id_edit);
        assertEquals("Blue Area Branch", name.getText().toString());
        name.setText("Blue Area Main Branch");
        ((EditText) edit.findViewById(R.id.lat_et_id_edit)).setText("");
        // An empty latitude must be refused with a toast while the dialog stays open for
        // correction.
        edit.findViewById(R.id.buttonEdit_id).performClick();
        assertEquals("Enter a valid latitude and longitude.", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());
        ((EditText) edit.findViewById(R.id.lat_et_id_edit)).setText("33.72");
        edit.findViewById(R.id.buttonEdit_id).performClick();
        Sample.idle();
        // The saved record holds the new name and latitude and keeps its contact number unchanged.
        AtmMC saved = Sample.read("ATM_INFO/1", AtmMC.class);
        assertEquals("Blue Area Main Branch", saved.getAtmName());
        assertEquals(33.72, saved.getLatitude(), 0);
        assertEquals("0511234567", saved.getContactNum());
        // The row shows the new name without the screen being reopened.
        assertEquals("Blue Area Main Branch", ((TextView) adminRow(admin, 0).findViewById(R.id.title_item_tv)).getText().toString());

        adminRow(admin, 1).findViewById(R.id.delete_iv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Sample.idle();
        // Deleting record 2 removes it from the database, and the list drops from four rows to
        // three.
        assertNull(Sample.read("ATM_INFO/2", AtmMC.class));
        assertEquals(3, ((RecyclerView) admin.findViewById(R.id.recyclerView2)).getAdapter().getItemCount());
    }

    private static WebView page(String source) {
        // Each page screen picks its address from the SOURCE extra; page returns its WebView so
        // the loaded URL can be checked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("SOURCE", source);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get().findViewById(R.id.myWebView_id);
    }

    @Test
    public void webPagesOpenByTheirSourceAndKeepLinksInside() {
        assertEquals("https://www.lender.example", shadowOf(page("ISLAMIC")).getLastLoadedUrl());
        assertEquals("https://www.lender.example/resources/profit-rates", shadowOf(page("PROFIT_RATES")).getLastLoadedUrl());
        // An unrecognised source such as OTHER loads the site root.
        assertEquals("https://www.lender.example/", shadowOf(page("OTHER")).getLastLoadedUrl());
        WebView covid = page("COVID");
        assertTrue(shadowOf(covid).getLastLoadedUrl().startsWith("https://promo.guahao.com/"));

        WebViewActivity activity = (WebViewActivity) covid.getContext();
        // The client must claim each URL and load it in the same view, so navigation stays inside
        // the screen.
        assertTrue(shadowOf(covid).getWebViewClient().shouldOverrideUrlLoading(covid, "https://www.lender.example/a"));
        assertEquals("https://www.lender.example/a", shadowOf(covid).getLastLoadedUrl());
        // the web engine keeps the history of the pages it loaded
        shadowOf(covid).pushEntryToHistory(shadowOf(page("COVID")).getLastLoadedUrl());
        shadowOf(covid).pushEntryToHistory("https://www.lender.example/a");
        // With two history entries, the first back press goes back one page instead of finishing;
        // the second press must finish the screen.
        activity.onBackPressed();
        assertEquals(1, shadowOf(covid).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static QiblaDirection compass(double latitude, double longitude) {
        Context context = RuntimeEnvironment.getApplication();
        // Permission and the last known fix are set before the screen is built, since it reads its
        // location during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        return Robolectric.buildActivity(QiblaDirection.class).setup().get();
    }

    @Test
    public void compassPointsToTheKaabaForTheHeading() {
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // The sensors are added before the compass is built so it can register for them;
        // sendSensorEventToListeners reaches only registered listeners.
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);
        // one degree south and one west of the Kaaba
        QiblaDirection qibla = compass(20.4225, 38.8262);
        // From one degree south and one degree west of the Kaaba, the bearing is about 42.87°,
        // shown rounded as 43°.
        assertEquals("Qibla: 43° from North", ((TextView) qibla.findViewById(R.id.qibla_text_id)).getText().toString());

        // lying flat, its top towards the east: magnetic north lies along -x
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{0f, 0f, 9.81f}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetometer)
                .setValues(new float[]{-30f, 0f, -40f}).build());
        // The arrow turns by bearing minus heading: with the top towards the east the heading is
        // 90°, so the expected rotation is 42.87 − 90 = −47.13°, within half a degree.
        assertEquals(42.87f - 90f, qibla.findViewById(R.id.qibla_arrow_id).getRotation(), 0.5f);
    }

    @Test
    public void compassWithoutAFixSaysSo() {
        // No permission or fix is set here, so the text must ask for location.
        QiblaDirection qibla = Robolectric.buildActivity(QiblaDirection.class).setup().get();
        assertEquals("Unable to get your location, please turn on location and try again.",
                ((TextView) qibla.findViewById(R.id.qibla_text_id)).getText().toString());
        // From 33.6844, 73.0479 the expected bearing is about 255.9°, west-southwest of north.
        assertEquals(255.9f, compass(33.6844, 73.0479).qiblaBearing, 0.5f);
    }

    @Test
    public void closedScreensStopFollowingTheDatabase() {
        // The branch list intent copies this one, Source "1" included, and changes only its target
        // class.
        Intent atmList = new Intent(RuntimeEnvironment.getApplication(), ListATMActivity.class).putExtra("Source", "1");
        ActivityController<?>[] screens = {
                Robolectric.buildActivity(ListATMActivity.class, atmList).setup(),
                Robolectric.buildActivity(ListBranchesActivity.class, new Intent(atmList).setClass(RuntimeEnvironment.getApplication(), ListBranchesActivity.class)).setup(),
                Robolectric.buildActivity(MapsActivity.class).setup(),
                Robolectric.buildActivity(Dashboard.class).setup(),
                Robolectric.buildActivity(LoanAppActivity.class).setup(),
                Robolectric.buildActivity(IslamicLoanAppActivity.class).setup(),
                Robolectric.buildActivity(ReportActivity.class).setup()};
        GoogleMap map = mock(GoogleMap.class);
        ((MapsActivity) screens[2].get()).onMapReady(map);
        // The map receives the seeded records once, which accounts for the single clear checked
        // below.
        Sample.idle();
        for (ActivityController<?> screen : screens) {
            // Every screen runs through pause, stop and destroy before anything new is written.
            screen.pause().stop().destroy();
        }

        // A new branch, a new ATM, one-entry lists and email records under four categories are all
        // written after the screens are gone; any listener still attached would change the counts
        // below.
        Sample.atm("5", "G-9 Branch", "G-9 Markaz", "", 33.68, 73.03);
        Sample.atm("6", "G-9 ATM", "G-9 Markaz", "", 33.68, 73.03);
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        for (String node : new String[]{"loan_products", "saving_products", "industry", "islamic_products", "new_islamic_products_lov", "BranchList"}) {
            root.child(node).setValue(List.of("Select"));
        }
        for (String category : new String[]{"Islamic Financing", "Loan Product", "Saving Product", "Student Loan"}) {
            root.child("newEmailRecords").child(category).child("01-01-2026").child("a").setValue(List.of("record"));
        }
        Sample.idle();

        for (int i = 0; i < 2; i++) {
            // Both lists still show their two seeded rows rather than three.
            assertEquals(2, ((RecyclerView) screens[i].get().findViewById(R.id.recyclerView2)).getAdapter().getItemCount());
        }
        // A single clear means the map drew the seeded records once and did not redraw after the
        // new records.
        verify(map, times(1)).clear();
        Dashboard dashboard = (Dashboard) screens[3].get();
        // The dashboard still holds the two seeded ATMs and two seeded branches.
        assertEquals(List.of(2, 2), List.of(dashboard.mATMList.size(), dashboard.mBranchList.size()));
        LoanAppActivity loan = (LoanAppActivity) screens[4].get();
        // The loan form lists keep their two seeded entries, although each node now holds one.
        assertEquals(List.of(2, 2, 2, 2), List.of(loan.loanProductArray.size(), loan.savingProductArray.size(), loan.industryArray.size(), loan.islamicProductsArray.size()));
        IslamicLoanAppActivity islamic = (IslamicLoanAppActivity) screens[5].get();
        assertEquals(List.of(2, 2), List.of(islamic.islamicProductsArray.size(), islamic.branchesArray.size()));
        ReportActivity report = (ReportActivity) screens[6].get();
        // The report lists stay empty even though email records now exist in all four categories.
        assertEquals(List.of(0, 0, 0, 0), List.of(report.list1.size(), report.list2.size(), report.list3.size(), report.list4.size()));
    }
}
