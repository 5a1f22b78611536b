/*
 * Shows request counts for four product categories, each read live from its own child of the
 * "newEmailRecords" node in Firebase Realtime Database. Each category has its own list, adapter,
 * RecyclerView, total field and TextView, paired as follows: list1 for Islamic Financing, list2
 * for Loan Product, list3 for Saving Product and list4 for Student Loan. Every child under a
 * category becomes a CountRecord holding its key and its own child count. The total shown is a
 * fixed starting value plus those counts. onCreate wires the views and adapters before getCount
 * registers the listeners, and onDestroy removes them.
 */
package nrsp.mfbl.branch_and_atm_loc;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import nrsp.mfbl.branch_and_atm_loc.Adapters.RequestsAdapter;
import nrsp.mfbl.branch_and_atm_loc.ModelClasses.CountRecord;

public class ReportActivity extends AppCompatActivity {


    private FirebaseAuth mAuth;
    private DatabaseReference mDatabase;
    private FirebaseAuth.AuthStateListener mAuthListener;
    List<Uri> pathList;
    TextView tvStudentLoanReq,tvSavingProductsReq,tvLoanProductsReq,tvIslamicProductsReq;

    /**
     * Starting totals for each category. Each onDataChange resets its own total to the same value
     * before adding the live counts, so these act as fixed bases rather than running sums.
     */
    long countLoanProducts=3590,countIslamicFinancing=482,countStudentLoan=468,countSavingProduct=139;
    RequestsAdapter requestsAdapter1,requestsAdapter2,requestsAdapter3,requestsAdapter4;
    RecyclerView recyclerView1,recyclerView2,recyclerView3,recyclerView4;

    TextView tvDetails;


    /**
     * Backing lists handed to the four adapters when they are built; the listeners clear and
     * refill these same instances.
     */
    List<CountRecord> list1=new ArrayList<>();
    List<CountRecord> list2=new ArrayList<>();
    List<CountRecord> list3=new ArrayList<>();
    List<CountRecord> list4=new ArrayList<>();

    CountRecord countRecord;
    /**
     * Assigned only in getCount, which onCreate always calls; onDestroy relies on them being set.
     */
    DatabaseReference databaseReference1,databaseReference2,databaseReference3,databaseReference4;
    ValueEventListener listener1,listener2,listener3,listener4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        tvStudentLoanReq=findViewById(R.id.tvStudentLoanRequest_id);
        tvLoanProductsReq=findViewById(R.id.tvLoanRequest_id);
        tvSavingProductsReq=findViewById(R.id.tvSavingProRequest_id);
        tvIslamicProductsReq=findViewById(R.id.tvIslamicFinancingRequest_id);

        // The third argument is a category label for each adapter, and it matches the node its
        // list is filled from: for example, list1 comes from "Islamic Financing".
        requestsAdapter1=new RequestsAdapter(ReportActivity.this, list1,"Islamic Financing");
        requestsAdapter2=new RequestsAdapter(ReportActivity.this, list2,"Loan Product");
        requestsAdapter3=new RequestsAdapter(ReportActivity.this, list3,"Saving Product");
        requestsAdapter4=new RequestsAdapter(ReportActivity.this, list4,"Student Loan");

        recyclerView1=findViewById(R.id.rvDetails1_id);
        recyclerView2=findViewById(R.id.rvDetails2_id);
        recyclerView3=findViewById(R.id.rvDetails3_id);
        recyclerView4=findViewById(R.id.rvDetails4_id);

        recyclerView1.setHasFixedSize(true);
        recyclerView2.setHasFixedSize(true);
        recyclerView3.setHasFixedSize(true);
        recyclerView4.setHasFixedSize(true);

        // Each RecyclerView gets its own LinearLayoutManager, because one layout manager cannot be
        // attached to more than one RecyclerView.
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager linearLayoutManager4 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerView1.setLayoutManager(linearLayoutManager1);
        recyclerView2.setLayoutManager(linearLayoutManager2);
        recyclerView3.setLayoutManager(linearLayoutManager3);
        recyclerView4.setLayoutManager(linearLayoutManager4);

        recyclerView1.setAdapter(requestsAdapter1);
        recyclerView2.setAdapter(requestsAdapter2);
        recyclerView3.setAdapter(requestsAdapter3);
        recyclerView4.setAdapter(requestsAdapter4);


        // Adapters are attached before getCount runs, so the first snapshot's notifyDataSetChanged
        // reaches adapters that are already in place.
        getCount();

    }

    /**
     * Four live listeners, one for each category node, removed in onDestroy; each resets its own
     * list and total, so updates from different categories never mix.
     */
    void getCount(){
        FirebaseDatabase firebaseDatabase=FirebaseDatabase.getInstance();
        databaseReference1=firebaseDatabase.getReference("newEmailRecords").child("Islamic Financing");
        listener1 = databaseReference1.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Resetting the list and the base together makes each callback a full recount.
                // Example: with children "A" holding 3 entries and "B" holding 5, list1 gets two
                // records and the total becomes 482 + 3 + 5 = 490. The same snapshot arriving
                // again still gives 490.
                list1.clear();countIslamicFinancing=482;
                for(DataSnapshot subSnapshot: dataSnapshot.getChildren()) {
                    CountRecord countRecord = new CountRecord();
                    countRecord.setName(subSnapshot.getKey());
                    // getChildrenCount counts only the direct children of this entry, not anything
                    // nested below them.
                    countRecord.setValue(subSnapshot.getChildrenCount());
                    list1.add(countRecord);
                    // Logs category/child/count for each entry, for example "Islamic
                    // Financing/A/3".
                    Log.i("LogC", databaseReference1.getKey() + "/" + subSnapshot.getKey() + "/"+subSnapshot.getChildrenCount());
                    countIslamicFinancing+=subSnapshot.getChildrenCount();
                }
                Log.i("LogC", "countIslamicFinancing: " +countIslamicFinancing);
                tvIslamicProductsReq.setText("Total Islamic Financing Requests: "+countIslamicFinancing);
                requestsAdapter1.notifyDataSetChanged();
            }

            // Errors are ignored: the list, total and TextView keep what the last successful
            // snapshot gave, or stay as laid out if none has arrived.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        databaseReference2=firebaseDatabase.getReference("newEmailRecords").child("Loan Product");
        listener2 = databaseReference2.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Same full recount as the Islamic Financing listener, here against the Loan
                // Product base. An empty node leaves the list empty and shows the base alone.
                list2.clear();countLoanProducts=3590;
                for(DataSnapshot subSnapshot: dataSnapshot.getChildren()) {
                    CountRecord countRecord = new CountRecord();
                    countRecord.setName(subSnapshot.getKey());
                    countRecord.setValue(subSnapshot.getChildrenCount());
                    list2.add(countRecord);
                    Log.i("LogC", databaseReference2.getKey() + "/" + subSnapshot.getKey() + "/"+subSnapshot.getChildrenCount());
                    countLoanProducts+= subSnapshot.getChildrenCount();
                }
                Log.i("LogC", "countLoanProducts: " + countLoanProducts);
                // tvLoanProductsReq, found from tvLoanRequest_id, is the view that shows this
                // category's total.
                tvLoanProductsReq.setText("Total Loan Products Requests: "+countLoanProducts);
                requestsAdapter2.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        databaseReference3=firebaseDatabase.getReference("newEmailRecords").child("Saving Product");
        listener3 = databaseReference3.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // An empty or missing Saving Product node has no children, so the list clears and
                // the total shown is just the base, 139.
                list3.clear();countSavingProduct=139;
                for(DataSnapshot subSnapshot: dataSnapshot.getChildren()) {
                    CountRecord countRecord = new CountRecord();
                    countRecord.setName(subSnapshot.getKey());
                    countRecord.setValue(subSnapshot.getChildrenCount());
                    list3.add(countRecord);
                    Log.i("LogC", databaseReference3.getKey() + "/" + subSnapshot.getKey() + "/"+subSnapshot.getChildrenCount());
                    // Each child's count adds to the total reset above, so a child removed on the
                    // server drops out of both the list and the total on the next callback.
                    countSavingProduct+= subSnapshot.getChildrenCount();
                }

                tvSavingProductsReq.setText("Total Saving Products Requests: "+countSavingProduct);
                Log.i("LogC", "countSavingProduct: " + countSavingProduct);
                requestsAdapter3.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        databaseReference4=firebaseDatabase.getReference("newEmailRecords").child("Student Loan");
        listener4 = databaseReference4.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The Student Loan node feeds list4 and the fourth RecyclerView; like the others,
                // it is reset to its base before summing.
                list4.clear();countStudentLoan=468;
                for(DataSnapshot subSnapshot: dataSnapshot.getChildren()) {
                    CountRecord countRecord = new CountRecord();
                    countRecord.setName(subSnapshot.getKey());
                    countRecord.setValue(subSnapshot.getChildrenCount());
                    list4.add(countRecord);
                    Log.i("LogC", databaseReference4.getKey() + "/" + subSnapshot.getKey() + "/"+subSnapshot.getChildrenCount());
                    countStudentLoan+=subSnapshot.getChildrenCount();
                }
                // The text is replaced on every callback, so it always reflects the latest
                // snapshot.
                tvStudentLoanReq.setText("Total Student Loan Requests: "+countStudentLoan);
                Log.i("LogC", "countStudentLoan: " + countStudentLoan);
                requestsAdapter4.notifyDataSetChanged();
            }

            // As with the other listeners, a cancelled read changes nothing on screen.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Each listener is removed from the same reference it was added to; otherwise its
        // callbacks would keep arriving after the activity is gone.
        databaseReference1.removeEventListener(listener1);
        databaseReference2.removeEventListener(listener2);
        databaseReference3.removeEventListener(listener3);
        databaseReference4.removeEventListener(listener4);
        super.onDestroy();
    }
}
