/*
 * Tests the branch and ATM locator: the map screen, the ATM and branch list screens it starts for
 * a result, and the buttons on their rows. Each test seeds the database through Sample, builds
 * screens with Robolectric, and idles the main looper so database reads reach the adapters. The
 * map starts a list carrying Source "1"; the list sets a result and finishes, and the test hands
 * that result back with receiveResult to check how the map reacts. Firebase and the camera factory
 * are mocked statically only inside try blocks, so other tests keep the real ones.
 */
package nrsp.mfbl.branch_and_atm_loc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Answers.RETURNS_SELF;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import nrsp.mfbl.branch_and_atm_loc.Adapters.UsersAdapter;
import nrsp.mfbl.branch_and_atm_loc.Adapters.UsersAdapter_old;
import nrsp.mfbl.branch_and_atm_loc.ModelClasses.AtmMC;

/** The locator map, the ATM and branch lists it opens, and their rows' actions. */
@RunWith(RobolectricTestRunner.class)
public class LocatorTest {

    @Before
    public void seed() {
        // Resets the database before every test so row positions below always refer to the same
        // records.
        Sample.seed();
    }

    /**
     * Opens a list screen directly with the given Source value; tests use "1", the value the map
     * sends, and "0", and the two give different row actions, as the show-on-map checks in the
     * first and last tests show.
     */
    private static <T extends Activity> T list(Class<T> screen, String source) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("Source", source));
    }

    /** Starts a list screen, and leaves out the permission request that it starts. */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Idling delivers the database snapshot so rows exist; clearing the started-activity queue
        // then leaves only intents started by later clicks.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Sample.idle();
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    private static Intent listOpened(MapsActivity maps, int button) {
        maps.findViewById(button).performClick();
        // The map must start the list for a result; the returned intent is also what receiveResult
        // later uses to route the list's result back to the map.
        Intent opened = shadowOf(maps).getNextStartedActivityForResult().intent;
        shadowOf(maps).clearNextStartedActivities();
        assertEquals("1", opened.getStringExtra("Source"));
        return opened;
    }

    private static List<String> titles(Activity activity) {
        // Sample.row lays the list out again for each position, so every row has a view holder
        // whose title can be read.
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView2);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
            View row = Sample.row(recyclerView, i);
            titles.add(((TextView) row.findViewById(R.id.title_item_tv)).getText().toString());
        }
        return titles;
    }

    /** Clicks a button of a row, then the confirming dialog's "yes" when one opens. */
    private static void clickRow(Activity activity, int position, int button, boolean confirm) {
        // When confirm is true, the latest dialog is taken to be the one this click opened; when
        // false, no dialog is touched.
        Sample.row(activity.findViewById(R.id.recyclerView2), position).findViewById(button).performClick();
        if (confirm) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // Idling runs work posted by the click or the dialog before the test reads started intents
        // or results.
        Sample.idle();
    }

    private static void search(Activity activity, String query) {
        // The search view exists only once the screen has built its options menu, so the menu is
        // built here on a bare MenuBuilder; setQuery with submit false means filtering must follow
        // the typed text alone.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        ((SearchView) menu.findItem(R.id.serachingitem).getActionView()).setQuery(query, false);
    }

    @Test
    public void mapMarksEveryRecordAndShowsAListChoice() {
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // A mocked GoogleMap records markers; onMapReady is called directly since no real map
        // exists, and idling delivers the records.
        GoogleMap map = mock(GoogleMap.class);
        maps.onMapReady(map);
        Sample.idle();
        ArgumentCaptor<MarkerOptions> markers = ArgumentCaptor.forClass(MarkerOptions.class);
        // The captor collects every marker in call order; the expected names follow ATM_INFO keys
        // 1 to 4, branches and ATMs alike.
        verify(map, atLeastOnce()).addMarker(markers.capture());
        List<String> names = new ArrayList<>();
        for (MarkerOptions marker : markers.getAllValues()) {
            names.add(marker.getTitle());
        }
        assertEquals(List.of("Blue Area Branch", "Saddar ATM", "Aabpara Branch", "F-10 ATM"), names);

        Intent opened = listOpened(maps, R.id.list_atms_btn_id);
        assertEquals(ListATMActivity.class.getName(), opened.getComponent().getClassName());
        ListATMActivity atms = open(ListATMActivity.class, opened);
        // Row 1 of the ATM list is Saddar ATM, since F-10 ATM is listed first; confirming
        // show-on-map must finish the list with a result for the map.
        clickRow(atms, 1, R.id.showonmap_iv, true);
        assertTrue(atms.isFinishing());

        // Mocking the static camera factory only in this block returns one known update, so the
        // test can check both the target given to newLatLngZoom and that the same update reaches
        // moveCamera.
        CameraUpdate update = mock(CameraUpdate.class);
        try (MockedStatic<CameraUpdateFactory> factory = mockStatic(CameraUpdateFactory.class)) {
            factory.when(() -> CameraUpdateFactory.newLatLngZoom(any(LatLng.class), any(Float.class))).thenReturn(update);
            shadowOf(maps).receiveResult(opened, shadowOf(atms).getResultCode(), shadowOf(atms).getResultIntent());
            // Saddar's seeded 33.5950, 73.0500 arrive as 33.595, 73.05, at zoom 16.
            factory.verify(() -> CameraUpdateFactory.newLatLngZoom(new LatLng(33.595, 73.05), 16f));
        }
        verify(map).moveCamera(update);
        // Showing on the map only moves the camera and starts no activity.
        assertNull(shadowOf(maps).getNextStartedActivity());
    }

    @Test
    public void mapOpensDirectionsToABranchAndIgnoresNone() {
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        GoogleMap map = mock(GoogleMap.class);
        maps.onMapReady(map);
        Intent opened = listOpened(maps, R.id.list_branches_btn_id);
        assertEquals(ListBranchesActivity.class.getName(), opened.getComponent().getClassName());
        ListBranchesActivity branches = open(ListBranchesActivity.class, opened);
        // Row 0 of the branch list is Blue Area Branch, so once the map gets the result it starts
        // directions to 33.71,73.06 in the Google Maps package.
        clickRow(branches, 0, R.id.getdirection_iv, true);
        shadowOf(maps).receiveResult(opened, shadowOf(branches).getResultCode(), shadowOf(branches).getResultIntent());
        Intent navigation = shadowOf(maps).getNextStartedActivity();
        assertEquals("http://maps.google.com/maps?daddr=33.71,73.06", navigation.getDataString());
        assertEquals("com.google.android.apps.maps", navigation.getComponent().getPackageName());

        // A second list closed with back returns result code 2; the map must then start nothing
        // and never move the camera.
        ListBranchesActivity again = open(ListBranchesActivity.class, opened);
        again.onBackPressed();
        assertEquals(2, shadowOf(again).getResultCode());
        shadowOf(maps).receiveResult(opened, 2, shadowOf(again).getResultIntent());
        assertNull(shadowOf(maps).getNextStartedActivity());
        verify(map, never()).moveCamera(any());
    }

    @Test
    public void atmListHoldsAtmsByNameAndSearchesInAnyCase() {
        ListATMActivity atms = list(ListATMActivity.class, "1");
        // ATMs are listed F-10 then Saddar, the reverse of their keys 4 and 2, while the branch
        // list keeps key order; the mixed-case query must still match Saddar ATM.
        assertEquals(List.of("F-10 ATM", "Saddar ATM"), titles(atms));
        search(atms, "sADDAR");
        assertEquals(List.of("Saddar ATM"), titles(atms));

        // The list opened with Source "0" shows the same rows and filters the same way; its back
        // press reports code 2 and action NONE in the result intent.
        ListATMActivity old = list(ListATMActivity.class, "0");
        assertEquals(List.of("F-10 ATM", "Saddar ATM"), titles(old));
        search(old, "f-10");
        assertEquals(List.of("F-10 ATM"), titles(old));
        old.onBackPressed();
        assertEquals(2, shadowOf(old).getResultCode());
        assertEquals("NONE", shadowOf(old).getResultIntent().getStringExtra("action"));
    }

    @Test
    public void aFailedReadClosesTheLoadingDialogAndSaysSo() {
        // RETURNS_SELF makes every method returning DatabaseReference or its supertype Query
        // return this same mock, so whatever query a screen builds, its listener lands on atmInfo.
        DatabaseReference atmInfo = mock(DatabaseReference.class, RETURNS_SELF);
        FirebaseDatabase database = mock(FirebaseDatabase.class);
        when(database.getReference()).thenReturn(atmInfo);
        try (MockedStatic<FirebaseDatabase> firebase = mockStatic(FirebaseDatabase.class)) {
            firebase.when(FirebaseDatabase::getInstance).thenReturn(database);
            for (Class<? extends Activity> screen : List.of(ListATMActivity.class, ListBranchesActivity.class)) {
                list(screen, "1");
                ArgumentCaptor<ValueEventListener> listener = ArgumentCaptor.forClass(ValueEventListener.class);
                // The captor's getValue gives the last listener added, which for the second screen
                // is its own; firing onCancelled on it acts as a failed read.
                verify(atmInfo, atLeastOnce()).addValueEventListener(listener.capture());
                listener.getValue().onCancelled(mock(DatabaseError.class));
                // The latest dialog is the loading dialog shown during the read; it must be
                // dismissed and the failure toast shown.
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
                assertEquals("Unable to get data from server, please try again later.", ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void branchListHoldsBranchesAndAsksToCall() {
        ListBranchesActivity branches = list(ListBranchesActivity.class, "0");
        assertEquals(List.of("Blue Area Branch", "Aabpara Branch"), titles(branches));
        // Opening the branch list requests CALL_PHONE straight away.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(branches).getLastRequestedPermission().requestedPermissions[0]);
        search(branches, "AABPARA");
        assertEquals(List.of("Aabpara Branch"), titles(branches));
    }

    @Test
    public void callGoesThroughAChooserOnlyWithThePermission() {
        ListBranchesActivity branches = list(ListBranchesActivity.class, "1");
        // Without the permission, the call button only shows a toast and starts nothing.
        clickRow(branches, 0, R.id.makecall_iv, false);
        assertEquals("Allow Permission in App setting for Making Calls", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(branches).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        clickRow(branches, 0, R.id.makecall_iv, false);
        // Once granted, the call is an ACTION_CALL to Blue Area's seeded number, wrapped in a
        // chooser.
        Intent chooser = shadowOf(branches).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent call = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0511234567", call.getDataString());

        // Aabpara's contact was seeded empty, so the call falls back to the fixed number that the
        // toast names.
        clickRow(branches, 1, R.id.makecall_iv, false);
        assertEquals("Branch Number is Unavailable, redirecting call to 0123456789", ShadowToast.getTextOfLatestToast());
        call = shadowOf(branches).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("tel:0123456789", call.getDataString());
    }

    @Test
    public void oldRowsOpenMapsAppsAndBranchRowsKeepTheirButtonsWhenRecycled() {
        ListATMActivity atms = list(ListATMActivity.class, "0");
        // In the Source "0" ATM list row 0 is F-10 ATM; its directions go to 33.695,73.015 through
        // the Google Maps package.
        clickRow(atms, 0, R.id.getdirection_iv, true);
        Intent directions = shadowOf(atms).getNextStartedActivity();
        assertEquals("http://maps.google.com/maps?daddr=33.695,73.015", directions.getDataString());
        assertEquals("com.google.android.apps.maps", directions.getComponent().getPackageName());

        ListBranchesActivity branches = list(ListBranchesActivity.class, "0");
        // Show on map here starts a geo URI of Aabpara's coordinates with its name in parentheses,
        // and the list stays open instead of returning to the map.
        clickRow(branches, 1, R.id.showonmap_iv, true);
        assertEquals("geo:33.705,73.085?q=33.705,73.085(Aabpara Branch)", shadowOf(branches).getNextStartedActivity().getDataString());
        assertFalse(branches.isFinishing());

        AtmMC atm = new AtmMC(), branch = new AtmMC();
        atm.setAtmName("Saddar ATM");
        branch.setAtmName("Aabpara Branch");
        List<AtmMC> mixed = List.of(atm, branch);
        // Each adapter binds an ATM record and then a branch record into one holder, as recycling
        // does; after the branch bind, both the call and show-on-map buttons must be visible
        // again, whatever the ATM bind did to them.
        for (RecyclerView.Adapter adapter : new RecyclerView.Adapter[]{new UsersAdapter(branches, mixed), new UsersAdapter_old(branches, mixed)}) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(branches.findViewById(R.id.recyclerView2), 0);
            adapter.onBindViewHolder(holder, 0);
            adapter.onBindViewHolder(holder, 1);
            assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.makecall_iv).getVisibility());
            assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.showonmap_iv).getVisibility());
        }
    }
}
