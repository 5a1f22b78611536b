/*
 * Shows branch records read live from the ATM_INFO node of Firebase Realtime Database in a
 * searchable RecyclerView, leaving out any record whose name contains "ATM". The "Source" intent
 * extra picks which adapter is attached: "1" for UsersAdapter, "0" for UsersAdapter_old. Both
 * adapters are built over the same listOfATMS list, which the database listener refills on every
 * change. Text typed into the action-bar SearchView filters that list into a fresh list, which is
 * handed to both adapters. The listener is registered in onCreate and removed in onDestroy, and
 * the activity also asks for the phone-call permission when it starts.
 */
package nrsp.mfbl.branch_and_atm_loc;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import nrsp.mfbl.branch_and_atm_loc.Adapters.UsersAdapter;
import nrsp.mfbl.branch_and_atm_loc.Adapters.UsersAdapter_old;
import nrsp.mfbl.branch_and_atm_loc.ModelClasses.AtmMC;

public class ListBranchesActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    UsersAdapter adapter;
    RecyclerView recyclerView;
    UsersAdapter_old adapterOld;

    private DatabaseReference mDatabase;
    private ValueEventListener branchListener;
    /**
     * Shared backing list: both adapters are built with this same instance, so what the listener
     * puts here is what they show after notifyDataSetChanged.
     */
    private List<AtmMC> listOfATMS = new ArrayList<>();
    ProgressDialog progressDialog;

    Intent getData;
    String source;
    /**
     * Request code passed to askForPermission for the CALL_PHONE request.
     */
    static final Integer CALL=0x2;//request code for call

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up the default Firebase app before getATMList asks FirebaseDatabase for an
        // instance.
        FirebaseApp.initializeApp(this);

        progressDialog=new ProgressDialog(this);

        setContentView(R.layout.activity_list_atms);
        getSupportActionBar().setTitle("List of Lender Branches");
        recyclerView=findViewById(R.id.recyclerView2);
        recyclerView.setHasFixedSize(true);



        adapter = new UsersAdapter(this, listOfATMS);
        adapterOld = new UsersAdapter_old(this, listOfATMS);
        getData = getIntent();
        source = getData.getStringExtra("Source");

        // With a Source value other than "1" or "0", neither branch runs, so no adapter or layout
        // manager is attached and the list stays blank even though data is still loaded.
        if (source.equals("1")) {
            recyclerView.setAdapter(adapter);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
        } else if (source.equals("0")) {
            recyclerView.setAdapter(adapterOld);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
        }
        getATMList();
        askForPermission(Manifest.permission.CALL_PHONE, CALL);
    }

    void getATMList(){

        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait while we are getting data from server.");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // addValueEventListener keeps listening until onDestroy, so this body runs again on every
        // change under ATM_INFO, not just once.
        mDatabase = FirebaseDatabase.getInstance().getReference().child("ATM_INFO/");
        branchListener = mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing first makes each snapshot replace the whole list rather than add to it,
                // so repeated callbacks never leave duplicates.
                listOfATMS.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    AtmMC atm = snapshot.getValue(AtmMC.class);
                    if (atm != null) {
                        // The check is case-sensitive: a name like "Main ATM" is dropped while
                        // "Main atm" is kept.
                        if(!atm.getAtmName().contains("ATM"))
                         listOfATMS.add(atm);
                    }
                }
                // Matches the adapter choice in onCreate: any source other than "1" notifies
                // adapterOld.
                if (source.equals("1")) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapterOld.notifyDataSetChanged();
                }

                // The dialog is not cancelable, so it only goes away once data arrives or
                // onCancelled reports the failure.
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On failure the list stays as it was (empty on the first load) and only a toast
                // reports it.
                progressDialog.dismiss();
                Toast.makeText(ListBranchesActivity.this, "Unable to get data from server, please try again later.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // mDatabase and branchListener are assigned in getATMList, which onCreate always calls, so
        // both are set by the time the activity is destroyed.
        mDatabase.removeEventListener(branchListener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Returns result code 2 to the caller with empty latitude and longitude and action "NONE".
        // super.onBackPressed is not called, so finish() is what closes the activity.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("latitude", "");
        resultIntent.putExtra("longitude", "");
        resultIntent.putExtra("action", "NONE");
        setResult(2, resultIntent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sub_main,menu);
        // The SearchView in the sub_main menu's search item sends every text change to
        // onQueryTextChange below.
        MenuItem searchMenuItem=menu.findItem(R.id.serachingitem);
        SearchView searchView= (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // No items are handled here; every selection goes to the superclass.
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering happens as
        // the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Both the query and each name are lowercased, so matching ignores case. An empty query
        // keeps every record, because every string contains "". For example, typing "Lah" keeps a
        // record named "Lahore Main".
        newText=newText.toLowerCase();
        ArrayList<AtmMC> filteredList=new ArrayList<>();
        for(AtmMC atmMC:listOfATMS){
            String name=atmMC.getAtmName().toLowerCase();
            if(name.contains(newText))
                filteredList.add(atmMC);
        }
        // Both adapters get the filtered list, whichever one is attached; listOfATMS itself is
        // left unchanged by filtering.
        adapter.setFilter(filteredList);
        adapterOld.setFilter(filteredList);
        return true;
    }

    //called when permission asked
    public void askForPermission(String permission, Integer requestCode) {

        // Nothing is requested when the permission is already granted.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            //This is called if user has denied the permission before
            //In this case I am just asking the permission again
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
            else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        }
    }

    /*Callback for asking permission*/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission in the request is checked, which matches askForPermission
        // asking for one at a time; an interrupted request comes back empty and counts as denied.
        if (permissions.length > 0 && ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 1) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:{This is a telephone number}"));
                if (ActivityCompat.checkSelfPermission(ListBranchesActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);

                }

            }
            // This toast appears for any request code once the first permission in the result is
            // granted.
            Toast.makeText(this, "Call Permission granted", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Call Permission denied", Toast.LENGTH_SHORT).show();
        }
    }


}
