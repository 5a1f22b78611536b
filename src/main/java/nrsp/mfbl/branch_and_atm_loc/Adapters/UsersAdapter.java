/*
 * Feeds a RecyclerView with AtmMC rows, each showing a name, a detail line and up to three action
 * icons. onBindViewHolder fills the text and attaches click listeners, and rows whose name
 * contains "ATM" or "Atm" lose the call icon while the other two icons are re-weighted to fill the
 * row. The call icon goes through makeCall, which dials only if CALL_PHONE is granted. The
 * directions and map icons open a confirmation dialog; on "yes" they put the row's coordinates and
 * an action string into an Intent, set it as the hosting activity's result with LOCATION_RESULT,
 * and finish that activity. For that reason the context must be an Activity.
 */
package nrsp.mfbl.branch_and_atm_loc.Adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nrsp.mfbl.branch_and_atm_loc.MapsActivity;
import nrsp.mfbl.branch_and_atm_loc.ModelClasses.AtmMC;
import nrsp.mfbl.branch_and_atm_loc.R;

public class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.MyViewHolder> {

    /**
     * Rows currently shown. The constructor keeps the caller's list as is, while setFilter swaps
     * in a fresh copy, so getItemCount and every click handler read whichever list was set last.
     */
    private List<AtmMC> list;
    private LayoutInflater layoutInflater;
    /**
     * Used for inflating, toasts, dialogs and the permission check, and cast to Activity by both
     * dialog handlers, so a non-Activity context fails only when a dialog is confirmed.
     */
    private Context context;
    /**
     * Result code passed to setResult when a row asks for directions or to be shown on the map.
     */
    static final Integer LOCATION_RESULT = 2;
    /**
     * Holds only the row being bound; the click handlers look the row up again with
     * list.get(position) when they are clicked.
     */
    AtmMC atmMC;
    /**
     * One builder is shared by every row, and each click overwrites its title, message and both
     * buttons before create, so each dialog reflects only the click that built it.
     */
    AlertDialog.Builder alertDialogBuilder;

    public UsersAdapter(Context context, List<AtmMC> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
        alertDialogBuilder = new AlertDialog.Builder(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.atm_list_item_for_users, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Position is captured as final by the listeners below and resolved against the list at
        // click time, so after setFilter the same index can point at a different row.
        atmMC = list.get(position);
        if (holder != null) {
            holder.title.setText(atmMC.getAtmName());
            holder.subTitle.setText(atmMC.getDetails());

            // The match is case-sensitive: "Main ATM" and "Atm Booth" take this branch, but "atm
            // kiosk" keeps the call button.
            if (atmMC.getAtmName().contains("ATM")||atmMC.getAtmName().contains("Atm")){
                holder.makeCall.setVisibility(View.GONE);
                // Both remaining icons get the same weight of 5, so they split the row space
                // equally once the call icon is GONE and no longer takes room.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        5f
                );
                holder.getDirections.setLayoutParams(params);
                holder.showOnMaps.setLayoutParams(params);
            }else {
                // A recycled holder may come from an ATM row, so the call button is shown again.
                holder.makeCall.setVisibility(View.VISIBLE);
                holder.makeCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // An empty contact number sends the call to the fixed fallback number
                        // after a toast; any other value is dialled exactly as stored.
                        if (list.get(position).getContactNum().equals("")) {
                            Toast.makeText(context, "Branch Number is Unavailable, redirecting call to 0123456789", Toast.LENGTH_LONG).show();
                            makeCall("0123456789");
                        } else if (!list.get(position).getContactNum().equals("")) {
                            makeCall(list.get(position).getContactNum());
                        }

                    }
                });
            }

            holder.getDirections.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialogBuilder.setTitle("Get Directions");
                    alertDialogBuilder.setMessage("Do you want to get directions to this place?");
                    alertDialogBuilder.setPositiveButton("Yes, Please", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Coordinates travel as String extras built with String.valueOf, so
                            // the receiving activity has to read them back as strings.
                            String latitude = String.valueOf(list.get(position).getLatitude());
                            String longitude = String.valueOf(list.get(position).getLongitude());
                            // This result intent names MapsActivity as its component, while the
                            // map path below uses a bare Intent; the receiver gets only the extras
                            // either way.
                            Intent passIntent = new Intent(context, MapsActivity.class);
                            passIntent.putExtra("latitude", latitude);
                            passIntent.putExtra("longitude", longitude);
                            // The receiver tells the two paths apart by this action extra, since
                            // both use the same result code.
                            passIntent.putExtra("action", "GET_DIRECTIONS");
                            ((Activity) context).setResult(LOCATION_RESULT, passIntent);
                            ((Activity) context).finish();


                        }
                    });
                    // The empty handler is enough, because an AlertDialog button dismisses the
                    // dialog by default.
                    alertDialogBuilder.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                        }
                    });
                    // A new dialog is created on every click from the builder's current settings.
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            });

            holder.showOnMaps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // open on maps.
                    alertDialogBuilder.setTitle("View Location on Map");
                    alertDialogBuilder.setMessage("Do you want to View this location on MAP?");
                    alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String latitude = String.valueOf(list.get(position).getLatitude());
                            String longitude = String.valueOf(list.get(position).getLongitude());
                            // A bare Intent is enough here, since setResult only carries the
                            // extras back to the caller.
                            Intent passIntent = new Intent();
                            passIntent.putExtra("latitude", latitude);
                            passIntent.putExtra("longitude", longitude);
                            passIntent.putExtra("action", "SHOW_ON_MAP");
                            ((Activity) context).setResult(LOCATION_RESULT, passIntent);
                            ((Activity) context).finish();

                        }
                    });
                    alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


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
     * Looks each child view up once per inflated row, so binding a recycled holder does no further
     * findViewById calls.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, subTitle;
        ImageView showOnMaps, getDirections, makeCall;
        LinearLayout linearLayout;

        MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title_item_tv);
            subTitle = view.findViewById(R.id.subTitle_item_tv);
            showOnMaps = view.findViewById(R.id.showonmap_iv);
            makeCall = view.findViewById(R.id.makecall_iv);
            getDirections = view.findViewById(R.id.getdirection_iv);
            linearLayout = view.findViewById(R.id.layoutDetailsID);
        }
    }

    /**
     * Copies filteredList into a new ArrayList and redraws every row; an empty filteredList leaves
     * the list with zero rows.
     */
    public void setFilter(ArrayList<AtmMC> filteredList) {
        list = new ArrayList<>();
        list.addAll(filteredList);
        notifyDataSetChanged();
    }

    /**
     * Places the call only if CALL_PHONE is already granted; otherwise it shows a toast and never
     * requests the permission.
     */
    private void makeCall(String number) {

        // ACTION_CALL with a "tel:" URI places the call directly instead of opening the dialer,
        // and the chooser lets the user pick the app that handles it.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        int permissionCheck = ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(context, "Allow Permission in App setting for Making Calls", Toast.LENGTH_SHORT).show();
        } else {
            Intent callIntent = Intent.createChooser(intent, "Make Call Using:");
            context.startActivity(callIntent);
        }


    }

    /**
     * Follows the same steps as makeCall: it builds a "tel:" ACTION_CALL intent from number and
     * launches it through a chooser only when CALL_PHONE is granted; the second argument is not
     * read.
     */
    private void sendSMS(String number, String empty) {

        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        int permissionCheck = ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(context, "Allow Permission in App setting for Making Calls", Toast.LENGTH_SHORT).show();
        } else {
            Intent callIntent = Intent.createChooser(intent, "Make Call Using:");
            context.startActivity(callIntent);
        }


    }
}
