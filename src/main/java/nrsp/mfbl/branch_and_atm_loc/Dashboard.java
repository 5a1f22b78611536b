/*
 * Runs the home screen: each dashboard card opens another screen or a web page, and the nearest
 * branch and nearest ATM cards open a dialog about the closest matching location. onCreate wires
 * up the cards, attaches a database listener that sorts the records under ATM_INFO into a branch
 * list and an ATM list by name, and builds a Play services client. When that client connects, its
 * callback sets up the location request, starts updates and checks the device location settings.
 * Each location update is stored in myNewLocation, and the nearest cards compare it with the
 * matching list by straight-line distance. onDestroy detaches the listener, stops updates and
 * drops the shared client.
 */
package nrsp.mfbl.branch_and_atm_loc;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import nrsp.mfbl.branch_and_atm_loc.ModelClasses.AtmMC;

/**
 * Registers itself as the client's connection callbacks, connection-failure listener and location
 * listener, and as the click listener of every card and the COVID panel, so all of these events
 * arrive on this one instance.
 */
public class Dashboard extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener,
        View.OnClickListener
{

    /**
     * Starts as the database root in onCreate, and getATMDetailsMethod then replaces it with the
     * ATM_INFO child. onDestroy detaches atmInfoListener from whatever it points to at that time,
     * which is the node the listener was added to.
     */
    DatabaseReference mDatabase;
    private GoogleMap mGoogleMap;
    public static final String GEO_FENCE_ID = "SOME_ID";
    /**
     * Log tag used by addCircle.
     */
    private final String TAG = "CheckGeoFence";
   CardView applyForLoanCV,showNearestATMCV,signUpInternetBankingCV, getInternetBankingAppCV, branchATMLocCV,shareFeedBackCV,
           showNearestBranchCV,applyForIslamicProdCV,qiblaDirectionCV;
   /**
    * Static, so every Dashboard instance shares it; createGoogleAPIClient builds it only while it
    * is null, and onDestroy sets it back to null.
    */
   public static GoogleApiClient mGoogleApiClient;
   private final int FINE_LOCATION_ACCESS_REQUEST_CODE = 1001;
   private final int BACKGROUND_LOCATION_ACCESS_REQUEST_CODE = 1002;

   private final float GEOFENCE_RADIUS = 200;// in meters
    GeofencingClient mGeoFencingClient;

    /**
     * Filled only by the ATM_INFO listener. A record lands in at most one of the two lists, and
     * the branch test wins; the nearest cards measure against these lists and then search them by
     * ID.
     */
    ArrayList<AtmMC> mATMList,mBranchList;
    /**
     * One builder shared by both nearest cards; each use overwrites the title, the message and
     * both buttons before create, so no setting from an earlier dialog carries over.
     */
    AlertDialog.Builder alertDialogBuilder;
    /**
     * Last position from onLocationChanged; it stays null until the first update, and while it is
     * null the nearest cards show only a toast.
     */
    LatLng myNewLocation;
    LinearLayout covidLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        setContentView(R.layout.activity_dashboard);
        mDatabase = FirebaseDatabase.getInstance().getReference();
        FirebaseApp.initializeApp(this.getApplicationContext());
        mGeoFencingClient = LocationServices.getGeofencingClient(this);
        // Must run before getATMDetailsMethod, because that method's listener clears and fills
        // mATMList and mBranchList, which are created here.
        initializeComponents();
        getATMDetailsMethod();
        // Created last; nothing location-related happens until its onConnected callback runs.
        createGoogleAPIClient();
    }


    private void showImagesFromDB() {
        DatabaseReference databaseRoot = FirebaseDatabase.getInstance().getReference();
        DatabaseReference flipperImagesRef = databaseRoot.child("FlipperImages");
        flipperImagesRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Log.i("CHK","onDataChangedCalled");
                for (DataSnapshot dsp : dataSnapshot.getChildren()) {
                    if (dsp != null) {
                        showImage(dsp.getValue().toString(),"","");
                    }
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    private void showImage(String imagePath,String imageURL1, String imageURL2) {
    }

    /**
     * Creates the lists and the dialog builder, finds each card and the COVID panel, and routes
     * all their clicks to onClick; a view id missing from activity_dashboard would leave a null
     * field and the setOnClickListener call on it would throw.
     */
    private void initializeComponents() {

        mATMList = new ArrayList<>();
        mBranchList = new ArrayList<>();

        alertDialogBuilder = new AlertDialog.Builder(this);
        applyForLoanCV = findViewById(R.id.apply_loan_id);
        applyForIslamicProdCV = findViewById(R.id.apply_loan_id_islamic);
        qiblaDirectionCV = findViewById(R.id.qibla_direction_id);
        signUpInternetBankingCV = findViewById(R.id.signup_internetbanking_id);
        getInternetBankingAppCV = findViewById(R.id.get_IBAndroid_app_id);
        branchATMLocCV = findViewById(R.id.nrsp_branch_atm_locator_id);
        showNearestBranchCV = findViewById(R.id.nearest_branch_id);
        showNearestATMCV = findViewById(R.id.nearest_atm_id);
        shareFeedBackCV = findViewById(R.id.feedBack_id);
        covidLL = findViewById(R.id.covid_id);

        applyForLoanCV.setOnClickListener(this);
        applyForIslamicProdCV.setOnClickListener(this);
        signUpInternetBankingCV.setOnClickListener(this);
        getInternetBankingAppCV.setOnClickListener(this);
        branchATMLocCV.setOnClickListener(this);
        showNearestBranchCV.setOnClickListener(this);
        showNearestATMCV.setOnClickListener(this);
        qiblaDirectionCV.setOnClickListener(this);
        shareFeedBackCV.setOnClickListener(this);
        covidLL.setOnClickListener(this);

    }

    /**
     * Dispatches on view id. The two nearest cards first require a location and a non-empty list,
     * then look up the record whose ID distanceBetweenLocation returns and offer a dialog to get
     * directions to it or show it on a map.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId==R.id.covid_id){
            Intent intent = new Intent(Dashboard.this, WebViewActivity.class);
            intent.putExtra("SOURCE","COVID");
            startActivity(intent);
        }
        else if (viewId==R.id.qibla_direction_id){
            Intent intent = new Intent(getApplicationContext(), QiblaDirection.class);
            startActivity(intent);
        }
        else if (viewId==R.id.apply_loan_id){
            Intent intent = new Intent(getApplicationContext(), LoanAppActivity.class);
            startActivity(intent);
        }
        else if (viewId==R.id.apply_loan_id_islamic){
            Intent intent = new Intent(getApplicationContext(), IslamicLoanAppActivity.class);
            startActivity(intent);
        }
        else if (viewId==R.id.signup_internetbanking_id){
           // Opens the registration page in whichever app handles web links.
           startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://connect.bank.example/AmbitRetailFrontEnd/onlineRegistration")));
        }
        else if (viewId==R.id.get_IBAndroid_app_id){
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.mobilebanking&hl=en_IN")));
        }
        else if (viewId==R.id.nrsp_branch_atm_locator_id){
            Intent intent = new Intent(getApplicationContext(), MapsActivity.class);
            startActivity(intent);
        }
        else if (viewId==R.id.nearest_branch_id){
            // Same toast text as the empty-list case below, so the user cannot tell a missing
            // location from missing records.
            if(myNewLocation==null){
                Toast.makeText(this, "Unable to get Nearest Branch at the moment, Please try again later.", Toast.LENGTH_SHORT).show();
            }else{
                if (mBranchList.size()>0) {
                String atmID = distanceBetweenLocation(myNewLocation, "BRANCH");
                if(atmID!=null){
                    if(mBranchList !=null){
                        // Matches by ID. If several records share the nearest ID, the builder is
                        // reset and a dialog is shown for each of them; because
                        // distanceBetweenLocation keys distances by ID, the last record with that
                        // ID decides the distance.
                        for(AtmMC atmMc:mBranchList) {
                        if(atmMc.getAtmID().equals(atmID)){
                                final AtmMC atmMC1 = atmMc;
                            alertDialogBuilder.setTitle(atmMC1.getAtmName());
                            alertDialogBuilder.setMessage("Do you want to View this location on MAP or get Directions?");
                            alertDialogBuilder.setPositiveButton("Get Directions", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Built when the button is pressed from the record captured
                                    // when the dialog was set up, so a later rebuild of the list
                                    // does not change the target.
                                    final LatLng Destination = new LatLng(atmMC1.getLatitude(), atmMC1.getLongitude());
                                    // The daddr parameter carries the destination as lat,lng; a
                                    // record at 33.7, 73.1 gives daddr=33.7,73.1.
                                    Intent navigation = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://maps.google.com/maps"
                                                    + "?daddr="
                                                    + Destination.latitude + ","
                                                    + Destination.longitude));
                                    // Setting the class name sends the intent only to the Google
                                    // Maps app; without it, any app that opens the link does.
                                    navigation.setClassName(
                                            "com.google.android.apps.maps",
                                            "com.google.android.maps.MapsActivity");
                                    MapsActivity.startDirections(Dashboard.this, navigation);
                                }
                            });
                            alertDialogBuilder.setNegativeButton("Show On Map", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LatLng Destination = new LatLng(atmMC1.getLatitude(), atmMC1.getLongitude());
                                    // The geo URI centres on the point, and its q part labels the
                                    // pin with the name in parentheses; a record named X Branch at
                                    // 33.7, 73.1 gives geo:33.7,73.1?q=(X Branch)@33.7,73.1.
                                    Uri gmmIntentUri = Uri.parse("geo:" + Destination.latitude + "," + Destination.longitude + "?q=" + "("+atmMC1.getAtmName()+")@" + Destination.latitude + ","
                                            + Destination.longitude);
                                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                    // Unlike the directions intent, this one names no app, so any
                                    // app that handles geo URIs can open it.
                                    startActivity(mapIntent);
                                }
                            });
                            // Created only after all four setters, so the dialog shows this
                            // record's title and buttons.
                            AlertDialog dialog = alertDialogBuilder.create();
                            dialog.show();
                            }
                        }

                    }
                }
                } else {
                    Toast.makeText(this, "Unable to get Nearest Branch at the moment, please try again later.", Toast.LENGTH_SHORT).show();
                }
            }
        }else if (viewId==R.id.nearest_atm_id){
            // Same flow as the nearest branch card, run over mATMList with the ATM option.
            if(myNewLocation==null){
                Toast.makeText(this, "Unable to get Nearest ATM at the moment, please try again later.", Toast.LENGTH_SHORT).show();
            }else{
                if (mATMList.size()>0) {
                    String atmID = distanceBetweenLocation(myNewLocation, "ATM");
                    if(atmID!=null){
                        if(mATMList!=null){
                            for(AtmMC atmMc:mATMList) {
                                // As with branches, each record whose ID equals the nearest ID
                                // gets its own dialog.
                                if(atmMc.getAtmID().equals(atmID)){
                                        final AtmMC atmMC = atmMc;
                                        alertDialogBuilder.setTitle(atmMc.getAtmName());
                                        alertDialogBuilder.setMessage("Do you want to View this location on MAP or get Directions?");
                                        alertDialogBuilder.setPositiveButton("Get Directions", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                final LatLng Destination = new LatLng(atmMC.getLatitude(), atmMC.getLongitude());
                                                Intent navigation = new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("http://maps.google.com/maps"
                                                                + "?daddr="
                                                                + Destination.latitude + ","
                                                                + Destination.longitude));
                                                navigation.setClassName(
                                                        "com.google.android.apps.maps",
                                                        "com.google.android.maps.MapsActivity");
                                                MapsActivity.startDirections(Dashboard.this, navigation);
                                            }
                                        });
                                        alertDialogBuilder.setNegativeButton("Show On Map", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                LatLng Destination = new LatLng(atmMC.getLatitude(), atmMC.getLongitude());
                                                Uri gmmIntentUri = Uri.parse("geo:" + Destination.latitude + "," + Destination.longitude + "?q=" + "("+atmMC.getAtmName()+")@" + Destination.latitude + ","
                                                        + Destination.longitude);
                                                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                                startActivity(mapIntent);
                                            }
                                        });
                                        AlertDialog dialog = alertDialogBuilder.create();
                                        dialog.show();
                                    }
                            }

                        }
                    }
                } else {
                    Toast.makeText(this, "Unable to get Nearest ATM at the moment, please try again later.", Toast.LENGTH_SHORT).show();
                }
            }
        }
        else if (viewId==R.id.feedBack_id){
            startActivity(new Intent(getApplicationContext(),
                    FeedbackActivity.class));
        }
    }

    /**
     * Order matters here. createLocationRequest must run first, because both startLocationUpdates
     * and askToEnableLocationFunction pass mLocationRequest to the Play services APIs. The request
     * is rebuilt on every connection.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.i("App", "onConnected of Service is called...");
        createLocationRequest();
        startLocationUpdates();
        askToEnableLocationFunction();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    double latitude,longitude;
    /**
     * Request code that ties the fine-location permission request in startLocationUpdates to the
     * check in onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION = 1234;
    /**
     * Built by createLocationRequest on each connection; null before the first onConnected.
     */
    LocationRequest mLocationRequest;
    private static final int REQUEST_BACKGROUND_LOCATION = 1122;

    /**
     * Called by the fused provider for each update under mLocationRequest. It only records the
     * position; the nearest cards read it when they are clicked, not on each update.
     */
    @Override
    public void onLocationChanged(@NonNull Location location) {
        Log.i("App", "Location changed:" + location);

        if(location==null){
            Toast.makeText(this, "Unable to Fetch User's Current Location.", Toast.LENGTH_SHORT).show();
        }else{
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            myNewLocation= new LatLng(location.getLatitude(),location.getLongitude());
        }
    }

    private synchronized void createGoogleAPIClient() {
        // The client is static; onDestroy disconnects and clears it, so each Dashboard builds and
        // connects its own.
        if (mGoogleApiClient == null) {
            Log.i("App", "Creating GOOGLE API CLIENT");
            // Registers this activity for the connection callbacks, so onConnected runs once the
            // asynchronous connect succeeds.
            mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
            mGoogleApiClient.connect();
        }
    }

    protected void startLocationUpdates() {
        Log.i("App", "Starting Location Updates...");
        // Updates start only when fine or coarse permission is already held; otherwise only fine
        // is requested, and onRequestPermissionsResult starts them once the user grants it.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},REQUEST_LOCATION);
        }else{
            // Sends updates to onLocationChanged on this activity until onDestroy removes them.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,mLocationRequest, this);
        }
    }

    /**
     * Updates restart only for the REQUEST_LOCATION result when the first permission is granted. A
     * denial leaves myNewLocation null, so the nearest cards keep showing their toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        }
    }

    /**
     * Uses balanced priority, with intervals in milliseconds: 1000 ms normal and 5000 ms fastest.
     * With a smallest displacement of 333 m, the provider delivers an update only after the device
     * has moved at least 333 metres since the last one.
     */
    protected void createLocationRequest()
    {
        Log.i("App", "Creating Location Request");
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        mLocationRequest.setInterval(1000);
        mLocationRequest.setSmallestDisplacement(333f);
        mLocationRequest.setFastestInterval(5000);
    }

    /**
     * Asks Play services whether the device settings satisfy mLocationRequest. If they do not but
     * can be fixed, it shows the system dialog to change them.
     */
    private void askToEnableLocationFunction() {
        PendingResult<LocationSettingsResult> result;

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        // Marks location as required to continue, which changes how the settings dialog is worded
        // and shown.
        builder.setAlwaysShow(true);
        result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                Status status = result.getStatus();
                LocationSettingsStates states = result.getLocationSettingsStates();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // NO need to show the dialog;
                        break;

                    // startResolutionForResult shows the system settings dialog, and the user's
                    // choice comes back to this activity with request code 1000.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        //  Location settings are not satisfied. Show the user a dialog
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult(Dashboard.this, 1000);

                        } catch (IntentSender.SendIntentException e) {
                            //failed to show
                        }
                        break;

                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are unavailable so not possible to show any dialog now
                        break;
                }
            }
        });
    }

    /**
     * Rebuilt on each call; it maps record ID to metres from the user, so records that share an ID
     * keep only the last distance put.
     */
    HashMap<String,Float> distanceHM;
    /**
     * Returns the ID of the record in the list chosen by selectedOpt that lies nearest to l1,
     * using Location.distanceTo, which measures metres over the earth's ellipsoid.
     */
    String distanceBetweenLocation(LatLng l1,String selectedOpt) {
        distanceHM = new HashMap<String, Float>();
        distanceHM.clear();
        // loc2 is reused for every record; only its coordinates change, so one object serves the
        // whole loop.
        Location loc1 = new Location("gps");
        Location loc2 = new Location("gps");
        loc1.setLatitude(l1.latitude);
        loc1.setLongitude(l1.longitude);
        if(selectedOpt.equals("BRANCH")){
            for(AtmMC atmMC:mBranchList) {
                loc2.setLatitude(atmMC.getLatitude());
                loc2.setLongitude(atmMC.getLongitude());
                distanceHM.put(atmMC.getAtmID(),loc1.distanceTo(loc2));
            }
        }else if(selectedOpt.equals("ATM")){
            for(AtmMC atmMC:mATMList) {
                loc2.setLatitude(atmMC.getLatitude());
                loc2.setLongitude(atmMC.getLongitude());
                distanceHM.put(atmMC.getAtmID(), loc1.distanceTo(loc2));
            }
        }
        Map.Entry<String,Float> nearestEntry = null;

        // keep the entry with the smallest distance
        for(Map.Entry<String,Float> hm:distanceHM.entrySet())
        {
            // The strict > keeps the first of equal distances it meets, and HashMap iteration
            // order is not defined, so a tie can pick either record. With {A=120.5, B=80.2}, A is
            // kept first and then replaced by B.
            if (nearestEntry == null || nearestEntry.getValue() > hm.getValue())
            {
                nearestEntry = hm;
            }
        }
        // nearestEntry stays null when the chosen list is empty or selectedOpt is neither "BRANCH"
        // nor "ATM", and then this line throws; callers check the list size before calling for
        // that reason.
        Log.i("TAG2",nearestEntry.getKey()+"______________/______________"+nearestEntry.getValue());

        return nearestEntry.getKey();
    }

    /**
     * Straight-line distance in metres between two points, computed the same way as in
     * distanceBetweenLocation.
     */
    float distanceBetweenLoc(LatLng l1,LatLng l2) {
        Location loc1 = new Location("gps");
        Location loc2 = new Location("gps");
        loc1.setLatitude(l1.latitude);
        loc1.setLongitude(l1.longitude);
        loc2.setLatitude(l2.latitude);
        loc2.setLongitude(l2.longitude);
        return loc1.distanceTo(loc2);
    }

    @Override
    protected void onDestroy() {
        // At this point mDatabase is the ATM_INFO reference the listener was added to. Detaching
        // here stops the lists from being rebuilt after the screen closes.
        mDatabase.removeEventListener(atmInfoListener);
        // removeLocationUpdates runs only while connected, because client API calls need a
        // connected client; disconnect runs either way.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        mGoogleApiClient.disconnect();
        mGoogleApiClient = null;
        super.onDestroy();
    }

    /**
     * Kept so onDestroy can detach it; addValueEventListener returns the same listener it was
     * given.
     */
    ValueEventListener atmInfoListener;
    /**
     * Child path of the location records; getATMDetailsMethod points mDatabase at it.
     */
    public String ATM_Doc_REF = "ATM_INFO/";
    int MY_REQUEST_CODE = 123321;
    private void getATMDetailsMethod() {
        mDatabase = FirebaseDatabase.getInstance().getReference().child(ATM_Doc_REF);
        // The listener stays attached until onDestroy, so the lists are rebuilt on each change
        // under ATM_INFO; until the first result comes, both lists are empty and the nearest
        // buttons show the "try again" toast.
        atmInfoListener = mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Both lists are cleared first, so each snapshot replaces their contents instead
                // of adding to them.
                mATMList.clear();
                mBranchList.clear();
                for (DataSnapshot dsp : dataSnapshot.getChildren()) {
                    // Each child is mapped onto AtmMC by the database's bean mapping. Every child
                    // that maps to null gets its own toast.
                    AtmMC atmMC = dsp.getValue(AtmMC.class);
                    if (atmMC != null) {
                        // Sorts records by name. Any of BRANCH, Branch or branch puts a record in
                        // mBranchList before the ATM test runs, so X Branch ATM counts only as a
                        // branch. A name with neither word in these casings, such as bRANCH, is
                        // dropped, and getAtmName must not be null here.
                        if(atmMC.getAtmName().contains("BRANCH")||atmMC.getAtmName().contains("Branch")||atmMC.getAtmName().contains("branch")){
                            mBranchList.add(atmMC);
                            Log.i( "Add Branch in List" ,atmMC.getAtmName()+ "");
                        }else if(atmMC.getAtmName().contains("ATM")||atmMC.getAtmName().contains("atm")||atmMC.getAtmName().contains("Atm")){
                            mATMList.add(atmMC);
                        }
                    }else{
                        Toast.makeText(Dashboard.this.getApplicationContext(), "No Information Found...!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * Draws a red circle of GEOFENCE_RADIUS metres around latLng on mGoogleMap. The stroke is
     * opaque red and 4 pixels wide, and the fill is red at alpha 64 out of 255.
     */
    private void addCircle(LatLng latLng) {
        Log.d(TAG, "addCircle");
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(latLng);
        circleOptions.radius(GEOFENCE_RADIUS);
        circleOptions.strokeColor(Color.argb(255, 255, 0,0));
        circleOptions.fillColor(Color.argb(64, 255, 0,0));
        circleOptions.strokeWidth(4);
        mGoogleMap.addCircle(circleOptions);
    }
}
