/*
 * Lists ATM records from the database node ATM_INFO in a RecyclerView and filters them by name
 * from a search box. The intent extra "Source" decides which adapter is attached: "1" attaches
 * UsersAdapter and "0" attaches UsersAdapter_old. Both adapters are built over the same
 * listOfATMS, which the live listener refills before notifying the matching adapter. Search
 * results are passed to both adapters through setFilter. Pressing back returns result code 2 with
 * empty coordinates and the action "NONE".
 */
package nrsp.mfbl.branch_and_atm_loc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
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
import java.util.Iterator;
import java.util.List;

import nrsp.mfbl.branch_and_atm_loc.Adapters.UsersAdapter;
import nrsp.mfbl.branch_and_atm_loc.Adapters.UsersAdapter_old;
import nrsp.mfbl.branch_and_atm_loc.ModelClasses.AtmMC;

public class ListATMActivity extends AppCompatActivity implements SearchView.OnQueryTextListener{
    /**
     * Kept so onDestroy can remove the listener that getATMList registers.
     */
    private DatabaseReference mDatabase;
    private ValueEventListener atmListener;
    ProgressDialog progressDialog;
    RecyclerView recyclerView;
    /**
     * Shared by both adapters from construction, so a refill is visible to whichever one is
     * attached.
     */
    private List<AtmMC> listOfATMS;
    UsersAdapter adapter;
    UsersAdapter_old adapterOld;
    String source;
    Intent getData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initializes the default FirebaseApp before getATMList reads from the database.
        FirebaseApp.initializeApp(this);
        progressDialog = new ProgressDialog(this);

        setContentView(R.layout.activity_list_atms);
        listOfATMS = new ArrayList<>();
        getSupportActionBar().setTitle("List of Acme ATMs");
        recyclerView = findViewById(R.id.recyclerView2);

        adapter = new UsersAdapter(this, listOfATMS);
        adapterOld = new UsersAdapter_old(ListATMActivity.this, listOfATMS);


        getData = getIntent();
        // Any value other than "1" or "0" leaves the RecyclerView without an adapter or layout
        // manager. The data still loads, and getATMList notifies adapterOld in that case.
        source = getData.getStringExtra("Source");

        recyclerView.setHasFixedSize(true);

        if(source.equals("1")){
            recyclerView.setAdapter(adapter);
            LinearLayoutManager manager = new LinearLayoutManager(ListATMActivity.this, LinearLayoutManager.VERTICAL,false);
            recyclerView.setLayoutManager(manager);
        }
        else if(source.equals("0")){
            recyclerView.setAdapter(adapterOld);
            LinearLayoutManager manager = new LinearLayoutManager(ListATMActivity.this, LinearLayoutManager.VERTICAL,false);
            recyclerView.setLayoutManager(manager);
        }






        getATMList();

    }

    /**
     * Shows a dialog that cannot be cancelled, then registers a listener ordered by the atmName
     * child. The first read, or its failure, dismisses the dialog.
     */
    void getATMList() {
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait while we are getting data from server.");
        progressDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progressDialog.show();

        mDatabase = FirebaseDatabase.getInstance().getReference().child("ATM_INFO/");

        // The listener stays registered until onDestroy, so every change under ATM_INFO rebuilds
        // the list and clears any active search filter's effect on the source list.
        atmListener = mDatabase.orderByChild("atmName").addValueEventListener(new ValueEventListener() {

            // Rebuilds listOfATMS from every child, keeping only records whose atmName contains
            // "ATM" (case-sensitive).
            public void onDataChange(DataSnapshot dataSnapshot) {

                // clearing list before adding new to it
                listOfATMS.clear();

                // getting all values of event
                // and adding them to list
                Iterator<DataSnapshot> iterator = dataSnapshot.getChildren().iterator();
                while (iterator.hasNext()) {
                    // To get all the atm objects with their attributes
                    AtmMC atmMC = iterator.next().getValue(AtmMC.class);


                    // Skip null entries and entries whose name does not contain "ATM"
                    if (atmMC != null && atmMC.getAtmName().contains("ATM")) {

                        listOfATMS.add(atmMC);

                    }

                }

                // Mirrors the choice in onCreate: "1" notifies adapter, and any other source
                // notifies adapterOld.
                if(source.equals("1"))
                    adapter.notifyDataSetChanged();
                else
                    adapterOld.notifyDataSetChanged();

                // A read, or its failure in onCancelled, dismisses the non-cancelable dialog.
                progressDialog.dismiss();
            }



            // The list keeps its previous contents, and a toast reports the failure.
            public void onCancelled(DatabaseError databaseError) {
                progressDialog.dismiss();
                Toast.makeText(ListATMActivity.this, "Unable to get data from server, please try again later.", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onDestroy() {
        mDatabase.removeEventListener(atmListener);
        super.onDestroy();
    }


    /**
     * Uses result code 2 with empty latitude and longitude and the action "NONE", so the caller
     * can tell that no ATM was picked.
     */
    @Override
    public void onBackPressed(){
        Intent data = new Intent();
        data.putExtra("latitude", "");
        data.putExtra("longitude", "");
        data.putExtra("action","NONE");
        setResult(2,data);
        finish();
    }


    /**
     * Inflates sub_main and casts the search item's action view to the androidx SearchView. This
     * activity becomes its query listener.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.sub_main,menu);
        MenuItem item = menu.findItem(R.id.serachingitem);
        SearchView searchview = (SearchView) MenuItemCompat.getActionView(item);

        searchview.setOnQueryTextListener(this);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Case-insensitive substring match against atmName over the full listOfATMS, which is never
     * changed here. For example "main" matches "Main Boulevard ATM", and an empty query matches
     * every ATM. The result goes to both adapters.
     */
    @Override
    public boolean onQueryTextChange(String newText){
        newText = newText.toLowerCase();
        ArrayList<AtmMC> atm =new ArrayList<>();
        for(AtmMC atmMC:listOfATMS){
            String name = atmMC.getAtmName().toLowerCase();
            if(name.contains(newText))
                atm.add(atmMC);
        }

        adapter.setFilter(atm);
        adapterOld.setFilter(atm);
        return true;
    }


    /**
     * Returning false leaves submission to SearchView's default handling, since filtering already
     * happens on every text change.
     */
    @Override
    public boolean onQueryTextSubmit(String query){
        return false;
    }
}
