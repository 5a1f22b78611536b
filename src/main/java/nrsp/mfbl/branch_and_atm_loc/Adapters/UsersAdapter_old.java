/*
 * Feeds a RecyclerView with AtmMC rows showing a name, a detail line and action icons, and acts on
 * external apps directly instead of returning a result. Rows whose name contains "ATM" or "Atm"
 * hide the call and map icons, so those rows offer only directions. The directions dialog builds a
 * maps URL with the row's coordinates as destination and hands it to MapsActivity.startDirections.
 * The map dialog starts a geo: URI. Calls go through makeCall, which needs CALL_PHONE to be
 * granted already.
 */
package nrsp.mfbl.branch_and_atm_loc.Adapters;

import android.Manifest;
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

public class UsersAdapter_old extends RecyclerView.Adapter<UsersAdapter_old.MyViewHolder> {

    /**
     * Rows shown; the constructor keeps the caller's list, while setFilter replaces it with a copy
     * that the click handlers then read.
     */
    private List<AtmMC> list;
    private LayoutInflater layoutInflater;
    private Context context;
    static final Integer CALL = 2;
    AtmMC atmMC;
    /**
     * Shared by every row; each click resets its title, message and buttons before creating a
     * dialog.
     */
    AlertDialog.Builder alertDialogBuilder;

    public UsersAdapter_old(Context context, List<AtmMC> list) {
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

        // Listeners capture position and look the row up again at click time, so they follow
        // whatever list is current then.
        atmMC = list.get(position);
        if (holder != null) {
            holder.title.setText(atmMC.getAtmName());
            holder.subTitle.setText(atmMC.getDetails());

            // For ATM rows both buttons turn INVISIBLE and keep their space in the layout; a branch
            // row shows them again, as its holder may be a recycled ATM row.
            if (atmMC.getAtmName().contains("ATM")||atmMC.getAtmName().contains("Atm")){
                holder.makeCall.setVisibility(View.INVISIBLE);
                holder.showOnMaps.setVisibility(View.INVISIBLE);
            }else {
                holder.makeCall.setVisibility(View.VISIBLE);
                holder.showOnMaps.setVisibility(View.VISIBLE);
                holder.makeCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // An empty contact number falls back to the fixed number after a toast;
                        // any other value is dialled as stored.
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
                            String latitude = String.valueOf(list.get(position).getLatitude());
                            String longitude = String.valueOf(list.get(position).getLongitude());
                            String url = "http://maps.google.com/maps?daddr=" + latitude + "," + longitude;
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // Pins the intent to the Google Maps app class; without that app, any
                            // app that opens the link does.
                            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                            // Launching is left to MapsActivity.startDirections, given this
                            // context and the pinned intent.
                            MapsActivity.startDirections(context, intent);
                        }
                    });
                    alertDialogBuilder.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                        }
                    });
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
                            // The row's name, not an address, is used as the pin label in the geo
                            // URI.
                            String atmAddress = String.valueOf(list.get(position).getAtmName());
                            String atmDetail = String.valueOf(list.get(position).getDetails());
                            String latitude = String.valueOf(list.get(position).getLatitude());
                            String longitude = String.valueOf(list.get(position).getLongitude());

                            // For a row named "Main Branch" at 24.86, 67.01 this gives
                            // "geo:24.86,67.01?q=24.86,67.01(Main Branch)", which centres the map
                            // on the point and asks for a pin there labelled with the name.
                            String url = "geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude + "(" +  atmAddress + ")";
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // Started with a plain startActivity, so whichever installed app
                            // handles geo URIs opens it.
                            context.startActivity(intent);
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
     * Finds each child view once per inflated row, so rebinding a recycled holder does no lookups.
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
     * Copies filteredList into a new ArrayList and redraws all rows; an empty filter result shows
     * no rows.
     */
    public void setFilter(ArrayList<AtmMC> filteredList) {
        list = new ArrayList<>();
        list.addAll(filteredList);
        notifyDataSetChanged();
    }

    /**
     * Places the call only when CALL_PHONE is granted; otherwise it shows a toast and never asks
     * for the permission.
     */
    private void makeCall(String number) {

        // A "tel:" ACTION_CALL intent places the call directly, and the chooser lets the user pick
        // which app handles it.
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
