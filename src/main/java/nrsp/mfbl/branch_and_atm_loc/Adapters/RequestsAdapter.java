/*
 * Lists records that each have a name and a value, and lets the user export and share the stored
 * requests behind one record as a CSV file. Tapping a row's button shows a progress dialog and a
 * confirmation. "Yes" reads newEmailRecords/<type>/<name> once, collects the children that parse
 * as EmailMC into requestsList, and hands them to exportFun. exportFun picks the column layout
 * from type and writes the file to app-private storage. It then shares the file through a
 * FileProvider content URI and closes the progress dialog on both success and failure.
 */
package nrsp.mfbl.branch_and_atm_loc.Adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import nrsp.mfbl.branch_and_atm_loc.ModelClasses.CountRecord;
import nrsp.mfbl.branch_and_atm_loc.ModelClasses.EmailMC;
import nrsp.mfbl.branch_and_atm_loc.R;

public class RequestsAdapter extends RecyclerView.Adapter<RequestsAdapter.MyViewHolder> {
    /**
     * The rows on screen. A row's name is also the database child key and part of the file name.
     */
    private List<CountRecord> list;
    private Context context;
    private LayoutInflater layoutInflater;
    CountRecord item;
    AlertDialog.Builder alertDialogBuilder;
    /**
     * Category name, used as the database child under newEmailRecords and passed to exportFun as
     * filename, where it chooses the CSV columns.
     */
    String type;
    /**
     * One dialog shared by all rows; each path after "Yes" or "No" dismisses it.
     */
    ProgressDialog progressDialog;

    public RequestsAdapter(Context context, List<CountRecord> list, String type) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
        this.type = type;
        // Shared by every row's export button; each click resets its title, message and buttons,
        // so the last click's listeners win.
        alertDialogBuilder = new AlertDialog.Builder(context);
        progressDialog =new ProgressDialog(context);
    }

    @Override
    public RequestsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = layoutInflater.inflate(R.layout.details_list_item, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Only the title uses item; the other texts and the handlers read the list by position
        // again.
        item = list.get(position);
        if (holder != null) {
            holder.subTitle.setText(list.get(position).getValue().toString());
            holder.title.setText(item.getName());
            // The button label names the row, for example "Share data of X (Excel)" for a row
            // named X.
            holder.exportData.setText("Share data of " + list.get(position).getName() + " (Excel)");
            holder.exportData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The progress dialog opens before the confirmation dialog; exportFun or "No"
                    // closes it.
                    progressDialog.setTitle("Extracting Data, please wait");
                    progressDialog.show();
                    alertDialogBuilder.setTitle("Export Data");
                    alertDialogBuilder.setMessage("Do you want to share data of " + type + " for date " + list.get(position).getName() + "?");
                    // Nothing is fetched until the user confirms.
                    alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The toast shows the database path to be read, for example "Loan
                            // Product/X".
                            Toast.makeText(context, "Export data from: " + type + "/" + list.get(position).getName(), Toast.LENGTH_SHORT).show();
                            // The records are read once, so each "Yes" exports once.
                            FirebaseDatabase.getInstance().getReference("newEmailRecords").child(type).child(list.get(position).getName())
                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            // Cleared first so that rows from an earlier export of
                                            // any row are not repeated.
                                            requestsList.clear();
                                            // Children that do not map to EmailMC are skipped, so
                                            // one missing record leaves a row out and does not
                                            // stop the export.
                                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                                EmailMC emailMC = snapshot.getValue(EmailMC.class);
                                                if (emailMC != null) {
                                                    requestsList.add(emailMC);
                                                }
                                            }
                                            // Runs on the main thread inside the callback, so the
                                            // file write and the share chooser start from here.
                                            exportFun(type, list.get(position).getName(), requestsList);
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {
                                            // A failed read closes the progress dialog here,
                                            // because exportFun never runs.
                                            progressDialog.dismiss();
                                            Toast.makeText(context, "Unable to get data from server, please try again later.", Toast.LENGTH_SHORT).show();
                                        }
                                    });

                        }
                    });

                    alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            progressDialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            });
        }
    }

    /**
     * Shared by all rows and refilled on each successful read, then passed to exportFun.
     */
    private List<EmailMC> requestsList = new ArrayList<>();

    @Override
    public int getItemCount() {
        return list.size();
    }

    //**************************************** Export Data Function- Start ***********************************************/

    private void exportFun(String filename, String collectionName, List<EmailMC> requestsList) {
        // Starts with a header line. Each record then adds "\n" plus its fields, so the text ends
        // without a trailing line break.
        StringBuilder data = new StringBuilder();
        // At most one of these four blocks runs, because type can equal only one name. Any other
        // type leaves data empty and shares a file with no content.
        if (filename.equals("Loan Product")) {
            data.append("MainCategory,SubCategory,Industry,BusinessTenure,Amount,Name,FatherName,CNIC,DOB,PermanentAdd,PresentAdd,Email,Phone,AlterPhone");
            for (int i = 0; i < requestsList.size(); i++) {
                // The fields follow the header order, 14 per line, and each one goes through csv
                // so that a comma in an address does not shift the columns.
                data.append("\n" + csv(requestsList.get(i).getMainProduct()) + "," + csv(requestsList.get(i).getSubProduct()) + "," + csv(requestsList.get(i).getIndustry())
                        + "," + csv(requestsList.get(i).getBusinessTenure()) + "," + csv(requestsList.get(i).getLoanAmount()) + "," + csv(requestsList.get(i).getfName()) + "," + csv(requestsList.get(i).getlName())
                        + "," + csv(requestsList.get(i).getCnic()) + "," + csv(requestsList.get(i).getDateOfBirth()) + "," + csv(requestsList.get(i).getPermanentAddress()) + "," +
                        csv(requestsList.get(i).getPresentAddress()) + "," + csv(requestsList.get(i).getEmailAddress()) + "," + csv(requestsList.get(i).getPhoneNumber())
                        + "," + csv(requestsList.get(i).getResidencePhnNumber()));
            }
        }
        // Same as the loan layout without Industry and Amount: 12 columns per line.
        if (filename.equals("Saving Product")) {
            data.append("MainCategory,SubCategory,BusinessTenure,Name,FatherName,CNIC,DOB,PermanentAdd,PresentAdd,Email,Phone,AlterPhone");
            for (int i = 0; i < requestsList.size(); i++) {
                data.append("\n" + csv(requestsList.get(i).getMainProduct()) + "," + csv(requestsList.get(i).getSubProduct()) + "," + csv(requestsList.get(i).getBusinessTenure()) + "," + csv(requestsList.get(i).getfName())
                        + "," + csv(requestsList.get(i).getlName()) + "," + csv(requestsList.get(i).getCnic()) + "," + csv(requestsList.get(i).getDateOfBirth()) + "," + csv(requestsList.get(i).getPermanentAddress()) + ","
                        + csv(requestsList.get(i).getPresentAddress()) + "," + csv(requestsList.get(i).getEmailAddress()) + "," + csv(requestsList.get(i).getPhoneNumber()) + "," +
                        csv(requestsList.get(i).getResidencePhnNumber()));
            }
        }
        // Loan layout without Industry: 13 columns per line.
        if (filename.equals("Islamic Financing")) {
            data.append("MainCategory,SubCategory,BusinessTenure,Amount,Name,FatherName,CNIC,DOB,PermanentAdd,PresentAdd,Email,Phone,AlterPhone");
            for (int i = 0; i < requestsList.size(); i++) {
                data.append("\n" + csv(requestsList.get(i).getMainProduct()) + "," + csv(requestsList.get(i).getSubProduct()) + "," + csv(requestsList.get(i).getBusinessTenure()) + "," + csv(requestsList.get(i).getLoanAmount())
                        + "," + csv(requestsList.get(i).getfName()) + "," + csv(requestsList.get(i).getlName()) + "," + csv(requestsList.get(i).getCnic()) + "," + csv(requestsList.get(i).getDateOfBirth()) + ","
                        + csv(requestsList.get(i).getPermanentAddress()) + "," + csv(requestsList.get(i).getPresentAddress()) + "," + csv(requestsList.get(i).getEmailAddress()) + "," +
                        csv(requestsList.get(i).getPhoneNumber()) + "," + csv(requestsList.get(i).getResidencePhnNumber()));
            }
        }

        // Adds guardian and study fields after the applicant's, 24 columns, with no SubCategory,
        // Industry or BusinessTenure.
        if (filename.equals("Student Loan")) {
            data.append("MainCategory,Amount,Name,FatherName,CNIC,DOB,PermanentAdd,PresentAdd,Email,Phone,AlterPhone,GuardName,GuardRelation,GuardProfession,GuardCNIC," +
                    "GuardMonthlyNetIncome,GuardPhone,StudyFrom,StudyTo,StudyProgram,Institute,SemestersCompleted,CurrentGPA,Fee");
            for (int i = 0; i < requestsList.size(); i++) {
                data.append("\n" + csv(requestsList.get(i).getMainProduct()) + "," + csv(requestsList.get(i).getLoanAmount()) + "," + csv(requestsList.get(i).getfName()) + "," + csv(requestsList.get(i).getlName()) + ","
                        + csv(requestsList.get(i).getCnic()) + "," + csv(requestsList.get(i).getDateOfBirth()) + "," + csv(requestsList.get(i).getPermanentAddress()) + "," + csv(requestsList.get(i).getPresentAddress()) + ","
                        + csv(requestsList.get(i).getEmailAddress()) + "," + csv(requestsList.get(i).getPhoneNumber()) + "," + csv(requestsList.get(i).getResidencePhnNumber()) + "," + csv(requestsList.get(i).getGuardName()) +
                        "," + csv(requestsList.get(i).getGuardRelationship()) + "," + csv(requestsList.get(i).getGuardProfession()) + "," + csv(requestsList.get(i).getGuardCNIC()) + "," + csv(requestsList.get(i).getGuardMonthlyNetIncome()) +
                        "," + csv(requestsList.get(i).getGuardMobileNumber()) + "," + csv(requestsList.get(i).getStudyFrom()) + "," + csv(requestsList.get(i).getStudyTo()) + "," + csv(requestsList.get(i).getStudyProgram()) + "," +
                        csv(requestsList.get(i).getStudyInstitute()) + "," + csv(requestsList.get(i).getNumberOfQSemesters()) + "," + csv(requestsList.get(i).getCurrentGrade()) + "," +
                        csv(requestsList.get(i).getFee()));
            }
        }
        // saving the data in the app's private files folder

        try {
            // For example "Loan Product-X.csv". MODE_PRIVATE replaces any earlier file with that
            // name, so a repeated export overwrites the old file. The finally block closes the
            // stream even when the write throws.
            FileOutputStream out = context.openFileOutput(filename + "-" + collectionName + ".csv", Context.MODE_PRIVATE);
            try {
                out.write((data.toString().getBytes()));
            } finally {
                out.close();
            }
            // The dialog closes once the file is written, before the share chooser opens.
            progressDialog.dismiss();
            // sharing the saved file through the file provider
            File fileLocation = new File(context.getFilesDir(), filename + "-" + collectionName + ".csv");
            // The authority must match a FileProvider declared in the manifest whose paths cover
            // getFilesDir; otherwise getUriForFile throws IllegalArgumentException and the catch
            // below reports it.
            Uri path = FileProvider.getUriForFile(context, "com.example.exportcsv.fileprovider", fileLocation);
            // A single-file send; the subject repeats the file name without ".csv".
            Intent fileIntent = new Intent(Intent.ACTION_SEND);
            fileIntent.setType("text/csv");
            fileIntent.putExtra(Intent.EXTRA_SUBJECT, filename + "-" + collectionName);
            // Lets the app the user picks read the content URI without storage permission.
            fileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            fileIntent.putExtra(Intent.EXTRA_STREAM, path);
            // Any exception from writing, the URI lookup or starting the chooser lands in the
            // catch, which closes the dialog and shows a toast.
            context.startActivity(Intent.createChooser(fileIntent, "Send mail"));
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Toast.makeText(context, "Export failed, please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    /** A CSV field: one holding a comma, quote or line break is quoted, with its quotes doubled. */
    private static String csv(Object value) {
        // String.valueOf makes a null field the text "null", so empty values appear as that word
        // in the sheet.
        String text = String.valueOf(value);
        // (?s) lets "." match line breaks, so a value holding a newline anywhere is caught. For
        // example, a,"b" becomes "a,""b""".
        return text.matches("(?s).*[,\"\r\n].*") ? "\"" + text.replace("\"", "\"\"") + "\"" : text;
    }

    //**************************************** Export Data Function- End ***********************************************/

    class MyViewHolder extends RecyclerView.ViewHolder {


        /**
         * The value text goes in subTitle and the name in title, matching the lookups below.
         */
        TextView title;
        TextView subTitle;
        Button exportData;

        MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title_item_tv);
            subTitle = itemView.findViewById(R.id.subTitle_item_tv);
            exportData = itemView.findViewById(R.id.btn_extractData_id);
        }
    }
}
