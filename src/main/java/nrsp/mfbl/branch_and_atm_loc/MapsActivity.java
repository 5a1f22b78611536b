/*
 * Shows the branch and ATM locator. Once the map is ready, a live listener on ATM_INFO redraws one
 * marker per record. The ATM and branch list screens open for a result; a reply with result code 2
 * carries an action plus latitude and longitude strings, and it either centres the map on that
 * point or starts turn-by-turn directions. The listener is removed again in onDestroy.
 */
package nrsp.mfbl.branch_and_atm_loc;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import nrsp.mfbl.branch_and_atm_loc.ModelClasses.AtmMC;

/**
 * The branch and ATM locator: a marker for every ATM_INFO record, and the ATM and branch lists,
 * whose choice (result code 2) is shown on this map or opened as directions.
 */
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Stays null until onMapReady runs, which happens after onCreate has asked for the map
     * asynchronously.
     */
    private GoogleMap mMap;
    /**
     * Kept so onDestroy can detach the same listener; it stays null if the map never became ready.
     */
    private ValueEventListener atmInfoListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        getSupportActionBar().setTitle("Branch / ATM Locator");
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        findViewById(R.id.list_atms_btn_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both list screens get "Source" set to "1" and request code 1. onActivityResult
                // checks only the result code and the action, not the request code.
                startActivityForResult(new Intent(MapsActivity.this, ListATMActivity.class).putExtra("Source", "1"), 1);
            }
        });
        findViewById(R.id.list_branches_btn_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(MapsActivity.this, ListBranchesActivity.class).putExtra("Source", "1"), 1);
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The listener is only attached once the map exists, because onDataChange draws straight
        // onto mMap.
        atmInfoListener = FirebaseDatabase.getInstance().getReference().child("ATM_INFO/").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each update clears and redraws every marker. A marker added by SHOW_ON_MAP is
                // therefore removed at the next database change.
                mMap.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    AtmMC atmMC = snapshot.getValue(AtmMC.class);
                    // A missing latitude or longitude maps to 0.0, which puts the marker at 0,0.
                    mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(atmMC.getLatitude(), atmMC.getLongitude()))
                            .title(atmMC.getAtmName()));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as the user backing out, or a reply with no intent, leaves
        // the map untouched.
        if (resultCode != 2 || data == null) {
            return;
        }
        String action = data.getStringExtra("action");
        if (action.equals("SHOW_ON_MAP")) {
            // The coordinates arrive as strings and are parsed here. A text that is not a number
            // would throw NumberFormatException.
            LatLng point = new LatLng(Double.parseDouble(data.getStringExtra("latitude")),
                    Double.parseDouble(data.getStringExtra("longitude")));
            mMap.addMarker(new MarkerOptions().position(point));
            // Zoom 16 shows the area around the point at street level.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 16));
        } else if (action.equals("GET_DIRECTIONS")) {
            // The URL gives the destination as "lat,lng" in daddr, so the directions run from the
            // user's current position to that point.
            Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr="
                    + data.getStringExtra("latitude") + "," + data.getStringExtra("longitude")));
            // Fixing the component makes the view open in the maps app. If that app is missing,
            // startActivity throws, and startDirections falls back.
            navigation.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            startDirections(this, navigation);
        }
    }

    /** Opens the directions in the Google Maps app, or without it in any app that opens the link. */
    public static void startDirections(Context context, Intent navigation) {
        // The fallback keeps only the URI, so any installed app that handles the link can open it.
        try {
            context.startActivity(navigation);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, navigation.getData()));
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches from ATM_INFO so that changes after the screen is gone no longer draw onto its
        // map.
        if (atmInfoListener != null) {
            FirebaseDatabase.getInstance().getReference().child("ATM_INFO/").removeEventListener(atmInfoListener);
        }
        super.onDestroy();
    }
}
