/*
 * Shows a list of ATM records as rows with name, details and contact number, and lets an admin
 * edit or delete each one in the Firebase Realtime Database under the ATM_INFO node. The edit icon
 * opens a form filled from the row's record. Saving builds a new record that keeps the same ID and
 * writes it to ATM_INFO/<id>. The delete icon asks for confirmation through one dialog builder
 * shared by all rows, then removes that node. setFilter swaps in a copied list and redraws the
 * rows.
 */
package nrsp.mfbl.branch_and_atm_loc.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;

import nrsp.mfbl.branch_and_atm_loc.ModelClasses.AtmMC;
import nrsp.mfbl.branch_and_atm_loc.R;

/**
 * Each click handler reads the record again from list by the position it was bound with.
 */
public class AdminAdapter extends RecyclerView.Adapter<AdminAdapter.MyViewHolder> {

    /**
     * The rows on screen; getItemCount and every handler index into it, and setFilter replaces it.
     */
    private List<AtmMC> list;
    /**
     * Holds only the record bound last, so the click handlers do not use it.
     */
    AtmMC atmMC;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Shared by every row's delete click; each click sets the title, message and both buttons
     * again before create(), so older listeners are replaced.
     */
    AlertDialog.Builder alertDialogBuilder;

    public AdminAdapter(Context context, List<AtmMC> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
        alertDialogBuilder = new AlertDialog.Builder(context);
    }

    @Override
    public AdminAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = layoutInflater.inflate(R.layout.atm_list_item, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        // Every write and delete below gets this same reference again before use, so they do not
        // rely on this assignment.
        mDatabase = FirebaseDatabase.getInstance().getReference().child("ATM_INFO/");

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The holder check below guards the whole binding, including both click listeners.
        atmMC = list.get(position);
        if (holder != null) {
            holder.title.setText(atmMC.getAtmName());
            holder.subTitle.setText(atmMC.getDetails());
            holder.contactNum.setText(atmMC.getContactNum());

            // The dialog and its fields are built fresh on each click, so nothing typed in a
            // closed dialog carries over.
            holder.editBtn.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog dialogBuilder = new AlertDialog.Builder(context).create();
                    LayoutInflater inflater = LayoutInflater.from(context);
                    final View dialogView = inflater.inflate(R.layout.atm_list_item_edit, null);
                    final EditText title_et_edit = dialogView.findViewById(R.id.title_et_id_edit);
                    final EditText details_et_edit = dialogView.findViewById(R.id.details_et_id_edit);
                    final EditText lat_et_edit = dialogView.findViewById(R.id.lat_et_id_edit);
                    final EditText lng_et_edit = dialogView.findViewById(R.id.long_et_id_edit);
                    final EditText contactNum_et_edit = dialogView.findViewById(R.id.contactNum_et_id_edit);

                    // Names containing "ATM" or "Atm" hide the contact field, but its text is
                    // still set below and saved unchanged. For example, "City ATM" saves its old
                    // contact number back as it was.
                    if(list.get(position).getAtmName().contains("ATM") || list.get(position).getAtmName().contains("Atm"))
                    contactNum_et_edit.setVisibility(View.GONE);

                    title_et_edit.setText(list.get(position).getAtmName());
                    details_et_edit.setText(list.get(position).getDetails());
                    lat_et_edit.setText(String.valueOf(list.get(position).getLatitude()));
                    lng_et_edit.setText(String.valueOf(list.get(position).getLongitude()));
                    // A null contact number shows as an empty field, and is saved as empty.
                    contactNum_et_edit.setText(list.get(position).getContactNum());


                    Button buttonCancelEdit = dialogView.findViewById(R.id.buttonCancelEdit_id);
                    Button buttonEdit = dialogView.findViewById(R.id.buttonEdit_id);

                    buttonCancelEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogBuilder.dismiss();
                        }
                    });

                    buttonEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A fresh object is built and not changed in place, so setValue
                            // replaces the whole node with only the fields set here.
                            AtmMC atm = new AtmMC();
                            // The ID comes from the listed record and not from the form, so the
                            // node key and the stored ID stay the same.
                            atm.setAtmID(list.get(position).getAtmID());
                            atm.setAtmName(title_et_edit.getText().toString());
                            atm.setDetails(details_et_edit.getText().toString());
                            atm.setDetails(details_et_edit.getText().toString());
                            atm.setContactNum(contactNum_et_edit.getText().toString());
                            // Empty or non-numeric coordinates end the click before anything is
                            // written, and the dialog stays open to correct them.
                            try {
                                atm.setLatitude(Double.valueOf(lat_et_edit.getText().toString()));
                                atm.setLongitude(Double.valueOf(lng_et_edit.getText().toString()));
                            } catch (NumberFormatException e) {
                                Toast.makeText(context, "Enter a valid latitude and longitude.", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            mDatabase = FirebaseDatabase.getInstance().getReference().child("ATM_INFO/");
                            // Writes to ATM_INFO/<atmID>. The ID also chooses the child key, so it
                            // must be non-null.
                            mDatabase.child(list.get(position).getAtmID()).setValue(atm);
                            Toast.makeText(context, "Record Saved.", Toast.LENGTH_SHORT).show();
                            dialogBuilder.dismiss();
                        }
                    });

                    dialogBuilder.setView(dialogView);
                    dialogBuilder.show();
                }
            });
            // The confirmation dialog is built from the shared builder each time the icon is
            // tapped.
            holder.deleteBtn.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialogBuilder.setTitle("Delete ATM Record");
                    alertDialogBuilder.setMessage("Do you want to delete this ATM record?");
                    alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mDatabase = FirebaseDatabase.getInstance().getReference().child("ATM_INFO/");
                            // Removes the whole ATM_INFO/<atmID> node. "No" only shows a toast and
                            // writes nothing.
                            mDatabase.child(list.get(position).getAtmID()).removeValue();
                            Toast.makeText(context, "Record Removed.", Toast.LENGTH_SHORT).show();
                        }
                    });
                    alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(context, "Cancelled", Toast.LENGTH_SHORT).show();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Copies newlist into a new list, so later changes to the caller's list do not reach the rows
     * until setFilter is called again; notifyDataSetChanged then rebinds every row.
     */
    public void setFilter(ArrayList<AtmMC> newlist){
        list = new ArrayList<>();
        list.addAll(newlist);
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per inflated row, so binding only sets text and listeners.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {


        TextView title;
        TextView subTitle;
        TextView contactNum;
        ImageView deleteBtn;
        ImageView editBtn;
        LinearLayout detailsLayout;

        MyViewHolder(View itemView) {
            super(itemView);

            detailsLayout = itemView.findViewById(R.id.layoutDetailsID);
            title = itemView.findViewById(R.id.title_item_tv);
            subTitle = itemView.findViewById(R.id.subTitle_item_tv);
            contactNum = itemView.findViewById(R.id.contactNum_item_tv);
            deleteBtn = itemView.findViewById(R.id.delete_iv);
            editBtn = itemView.findViewById(R.id.edit_iv);

        }
    }

    /**
     * Realtime Database reference to ATM_INFO, set when a row is created and again before each
     * write or delete.
     */
    private DatabaseReference mDatabase;
}
