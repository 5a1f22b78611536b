/*
 * Keeps a live list of the ATM_INFO records for the admin screen. One value listener fills a
 * shared list that the adapter also holds, and the adapter's rows do the editing and deleting.
 */
package nrsp.mfbl.branch_and_atm_loc;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import nrsp.mfbl.branch_and_atm_loc.Adapters.AdminAdapter;
import nrsp.mfbl.branch_and_atm_loc.ModelClasses.AtmMC;

/**
 * Admin list of every ATM_INFO record; its rows edit and delete them.
 */
public class AdminActivity extends AppCompatActivity {

    /**
     * The same list object is handed to the adapter, so it must be cleared and refilled in place
     * and never replaced, or the adapter would keep drawing the old list.
     */
    List<AtmMC> listOfRecords = new ArrayList<>();
    AdminAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_atms);
        RecyclerView recyclerView = findViewById(R.id.recyclerView2);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdminAdapter(this, listOfRecords);
        recyclerView.setAdapter(adapter);

        // The listener fires once with the current data and again after every change under
        // ATM_INFO. A cancelled read is ignored, so the list keeps whatever it last showed.
        FirebaseDatabase.getInstance().getReference().child("ATM_INFO/").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each change sends the whole subtree, so the list is cleared first; without this
                // every update would add duplicate rows.
                listOfRecords.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    listOfRecords.add(snapshot.getValue(AtmMC.class));
                }
                // One full redraw follows each rebuild, because the listener cannot say which rows
                // changed.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
}
