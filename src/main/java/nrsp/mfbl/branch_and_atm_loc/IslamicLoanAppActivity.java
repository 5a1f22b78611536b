/*
 * Collects an Islamic financing application from a form, checks it, and hands it to JavaMailAPI to
 * send. onCreate binds the views and attaches the click, priority and submit listeners in
 * initiateComponents. It then registers two live database listeners that fill the product and
 * branch spinners, and onDestroy removes both. The submit handler checks fields in a fixed order
 * and stops at the first failure. Only when every check passes does it build an EmailMC and a
 * plain-text message, and it sends only when a network is active and the agreement box is checked.
 */
package nrsp.mfbl.branch_and_atm_loc;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import nrsp.mfbl.branch_and_atm_loc.ModelClasses.EmailMC;
import nrsp.mfbl.javamailapi.JavaMailAPI;

public class IslamicLoanAppActivity extends AppCompatActivity{

    EditText name, fatherName, cnicET,  contactNumber, presentAddressET, natureOfBusiness;
    TextView viewPDFTV, profitRateTV;
    Spinner islamicProductsSPNR, branchesSPNR;
    RadioGroup priorityRG;
    RadioButton highRB, mediumRB, lowRB;
    CheckBox agreementCHKBX;
    LinearLayout layoutIslamicProducts;
    Button submitBtn;

    /**
     * Opened by the viewPDFTV click handler, typed as "application/pdf".
     */
    String ISLAMIC = "https://www.acme-savings.example/sites/default/files/documents/islamicbooklet.pdf";


    /**
     * Reset on every submit from the spinner selections. When nothing is selected they fall back
     * to the prompt strings, and the prompt comparisons later in the submit handler depend on
     * these exact texts.
     */
    String productInterestedIn="", nearestBranch ="";

    /**
     * Starts as "High" so a form whose radio group was never touched still carries a priority.
     * Only the priorityRG listener changes it.
     */
    String priorityS = "High";

    /**
     * Kept as fields so onDestroy can detach the same listeners that onCreate registered.
     */
    DatabaseReference mDatabaseIslamicProducts, mDatabaseBranches;
    ValueEventListener islamicProductsListener, branchesListener;

    /**
     * The adapters wrap these lists. Each data change clears and refills them in place.
     */
    List<String> islamicProductsArray = new ArrayList<>();
    List<String > branchesArray = new ArrayList<>();


    /**
     * Used with String.matches, so the whole input must be exactly 13 digits and the first digit
     * may not be 0. For example "3520212345678" passes, while "0520212345678" and
     * "35202-1234567-8" fail.
     */
    String regexpCNIC = "^((?!(0))[0-9]{13})$";

    String regexpEmail = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";

    /**
     * matches requires the whole string to fit, so only ASCII letters and spaces pass. "Ali Khan"
     * is true, "O'Neil" is false, an empty string is true and null is false. Callers therefore
     * test for empty input and length before calling it.
     */
    public static boolean isAlpha(String name) {
        return name != null && name.matches("[a-zA-Z ]*$");
    }

    /**
     * Full-string match of digits only. The submit handler pairs it with a separate check that the
     * length is exactly 11.
     */
    String phone = "[0-9]+";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_islamic_loan_app);

        // Must run before fetchLOVData and fetchBranchesData, whose callbacks set adapters on the
        // spinners bound here.
        initiateComponents();
        getSupportActionBar().hide();

        profitRateTV = findViewById(R.id.profitRateID);

        profitRateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfitRates();
            }
        });

        getSupportActionBar().setTitle("Online Application");

        fetchLOVData();
        fetchBranchesData();
    }

    /**
     * Turns each child under "BranchList" into one spinner entry, read as a String, in the order
     * the snapshot returns them.
     */
    private void fetchBranchesData(){
        mDatabaseBranches = FirebaseDatabase.getInstance().getReference("BranchList");

        // This listener stays registered until onDestroy and fires again on every change to
        // "BranchList". Each time, the list is rebuilt from scratch and a new adapter is set, which
        // resets the current spinner selection.
        branchesListener = mDatabaseBranches.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Without clearing, every repeat callback would append a second copy of the
                // branches.
                branchesArray.clear();

                for (DataSnapshot loanSnapshot: dataSnapshot.getChildren()) {
                    String group = loanSnapshot.getValue(String.class);
                    branchesArray.add(group);
                }

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(),
                        android.R.layout.simple_spinner_item,branchesArray);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                branchesSPNR.setAdapter(dataAdapter);

            }

            // On failure the spinner keeps its previous adapter, or has none. The submit handler
            // then treats the branch as unselected.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Same pattern as fetchBranchesData, reading "new_islamic_products_lov" into
     * islamicProductsSPNR.
     */
    private void fetchLOVData(){
        mDatabaseIslamicProducts = FirebaseDatabase.getInstance().getReference("new_islamic_products_lov");

        islamicProductsListener = mDatabaseIslamicProducts.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                islamicProductsArray.clear();

                for (DataSnapshot loanSnapshot: dataSnapshot.getChildren()) {
                    String group = loanSnapshot.getValue(String.class);
                    islamicProductsArray.add(group);
                }

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(),
                        android.R.layout.simple_spinner_item,islamicProductsArray);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                islamicProductsSPNR.setAdapter(dataAdapter);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Acts only when the spinner's selected view is a TextView, which simple_spinner_item
     * provides. It replaces the shown text with the message in red, sets an error marker and opens
     * the dropdown with performClick. With no adapter or no items, getSelectedView gives nothing
     * to mark, and only the caller's toast appears.
     */
    private void setSpinnerError(Spinner spinner, String error){
        View selectedView = spinner.getSelectedView();
        if (selectedView instanceof TextView)
        {
            TextView selectedTextView = (TextView) selectedView;

            selectedTextView.setError("error");
            selectedTextView.setTextColor(Color.RED);
            selectedTextView.setText(error);
            spinner.performClick();
        }
    }

    /**
     * Stops at the first failing field, sets its error and focus, and returns true only when all
     * checks pass. The phone check here only requires at least 11 characters.
     */
    public boolean personalInformation(){
        if(name.getText().toString().trim().equals("")){
            name.setError("Enter First Name!");
            name.requestFocus();
        }else if(fatherName.getText().toString().trim().equals("")){
            fatherName.setError("Enter Last Name!");
            fatherName.requestFocus();
        }else if(cnicET.getText().toString().trim().equals("")){
            cnicET.setError("Enter CNIC!");
            cnicET.requestFocus();
        }else if(!cnicET.getText().toString().trim().matches(regexpCNIC)){
            cnicET.setError("Enter Valid CNIC!");
            cnicET.requestFocus();
        }else if(contactNumber.getText().toString().trim().equals("")){
            contactNumber.setError("Enter Phone Number!");
            contactNumber.requestFocus();
        }else if(contactNumber.getText().toString().trim().length() < 11){
            contactNumber.setError("Enter Valid Phone Number!");
            contactNumber.requestFocus();
        }else
            return true;
        return false;
    }

    /**
     * Binds every form view and attaches the PDF, priority and submit listeners. It must run after
     * setContentView.
     */
    private void initiateComponents(){
        name = findViewById(R.id.name_id);
        fatherName = findViewById(R.id.fatherNameETID);
        cnicET = findViewById(R.id.cnicID);

        viewPDFTV = findViewById(R.id.viewPDFID2);

        // Opens the PDF by URL in whatever app handles "application/pdf"; without one, a toast
        // says so.
        viewPDFTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(ISLAMIC),"application/pdf");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(IslamicLoanAppActivity.this, "No app found to open the PDF.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        contactNumber = findViewById(R.id.mobileNumber_id);

        presentAddressET = findViewById(R.id.presentAddress_id);

        natureOfBusiness = findViewById(R.id.natureOfBusinessET);

        islamicProductsSPNR = findViewById(R.id.islamicPro_SPNR_id);
        branchesSPNR = findViewById(R.id.branches_SPNR_id);

        priorityRG = findViewById(R.id.priorityRG);
        highRB = findViewById(R.id.highPriorityID);
        mediumRB = findViewById(R.id.mediumPriorityID);
        lowRB = findViewById(R.id.lowPriorityID);

        agreementCHKBX = findViewById(R.id.agreement_chbx_id);
        layoutIslamicProducts = findViewById(R.id.islamicFinancingProductLayout);

        submitBtn = findViewById(R.id.submit_btn_id);

        // Reads the buttons' checked state rather than checkedId. If none is checked, priorityS
        // keeps its last value.
        priorityRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(highRB.isChecked())
                    priorityS = "High";
                else if (mediumRB.isChecked())
                    priorityS = "Medium";
                else if (lowRB.isChecked())
                    priorityS = "Low";
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String userName, father, userCNIC, product, userAddress, contact_number, nature;

                // The name, father and address fields are trimmed before checking, so surrounding
                // spaces do not count toward their length limits.
                userName = name.getText().toString().trim();;
                father = fatherName.getText().toString().trim();
                userCNIC = cnicET.getText().toString().trim();
                // getSelectedItem returns null when a spinner has no adapter or is empty, for
                // example before the database data arrives; that counts as the prompt.
                product = Objects.toString(islamicProductsSPNR.getSelectedItem(), "Select Product Interested In").trim();
                userAddress = presentAddressET.getText().toString().trim();
                contact_number = contactNumber.getText().toString().trim();
                // Not trimmed, so leading and trailing spaces count toward the 10 to 120 length
                // check and pass isAlpha.
                nature = natureOfBusiness.getText().toString();

                // The untrimmed selection is used for the prompt check and the message text. The
                // trimmed copy in product goes into the EmailMC.
                productInterestedIn = Objects.toString(islamicProductsSPNR.getSelectedItem(), "Select Product Interested In");
                nearestBranch = Objects.toString(branchesSPNR.getSelectedItem(), "Select Nearest Branch");

                // Each branch sets an error and focus on one field and ends the handler. Only the
                // final else sends anything. For example, a name "Al" stops at the 3 to 30 length
                // check, and nothing after it is examined.
                if(userName.equals("")){
                    name.setError("Enter Name!!!");
                    name.requestFocus();
                } else if(userName.length() < 3 || userName.length() > 30){
                    name.setError("Name length should be between 3 to 30 alphabets");
                    name.requestFocus();
                } else if(!isAlpha(userName)){
                    name.setError("Name can only contains Alphabets");
                    name.requestFocus();
                } else if(father.equals("")){
                    fatherName.requestFocus();
                    fatherName.setError("Enter Father/Husband Name!!!");
                } else if(father.length() < 3 || father.length() > 30){
                    fatherName.setError("Father/Husband name length should be between 3 to 30 alphabets");
                    fatherName.requestFocus();
                } else if(!isAlpha(father)){
                    fatherName.setError("Father/Husband name can only contains Alphabets");
                    fatherName.requestFocus();
                } else if(!userCNIC.matches(regexpCNIC)){
                    cnicET.setError("Enter Valid CNIC(13 Digits)!!!");
                    cnicET.requestFocus();
                } else if(contact_number.length() != 11){
                    contactNumber.setError("Enter Valid Mobile Number(03001234567)!!!");
                    contactNumber.requestFocus();
                } else if(!contact_number.matches(phone)){
                    contactNumber.setError("Mobile should contain numbers only!!!");
                    contactNumber.requestFocus();
                } else if(userAddress.equals("")){
                    presentAddressET.setError("Enter Valid Present Address!!!");
                    presentAddressET.requestFocus();
                } else if(userAddress.length() < 20 || userAddress.length() > 150){
                    presentAddressET.setError("Address should contain 20 to 150 characters!!!");
                    presentAddressET.requestFocus();
                } else if(nature.equals("")){
                    natureOfBusiness.setError("Enter Nature of Business!!!");
                    natureOfBusiness.requestFocus();
                } else if(nature.length() < 10 || nature.length() > 120){
                    natureOfBusiness.setError("Nature of Business must contain 10 to 120 characters!!!");
                    natureOfBusiness.requestFocus();
                } else if(!isAlpha(nature)){
                    natureOfBusiness.setError("Nature of business can only contains Alphabets");
                    natureOfBusiness.requestFocus();
                } else if(productInterestedIn.equals("Select Product Interested In")) {
                    setSpinnerError(islamicProductsSPNR,"Select Product Interested In");
                    Toast.makeText(IslamicLoanAppActivity.this, "Select Product Interested In!!!", Toast.LENGTH_SHORT).show();
                } else if(nearestBranch.equals("Select Nearest Branch")){
                    setSpinnerError(branchesSPNR,"Select Nearest Branch");
                    Toast.makeText(IslamicLoanAppActivity.this, "Select Nearest Branch!!!", Toast.LENGTH_SHORT).show();
                } else {
                    // setfName and setlName receive the applicant's name and the father/husband
                    // name. Nature of business and branch go only into this object and the
                    // message.
                    EmailMC islamicLoanApp = new EmailMC();
                    islamicLoanApp.setMainProduct("Islamic Financing");
                    islamicLoanApp.setSubProduct(product);
                    islamicLoanApp.setfName(userName);
                    islamicLoanApp.setlName(father);
                    islamicLoanApp.setCnic(userCNIC);
                    islamicLoanApp.setPresentAddress(userAddress);
                    islamicLoanApp.setPhoneNumber(contact_number);
                    islamicLoanApp.setNatureOfBusiness(nature);
                    islamicLoanApp.setPriority(priorityS);
                    islamicLoanApp.setNearestBranch(nearestBranch);

                    // Nature of business is not part of this text, although islamicLoanApp carries
                    // it.
                    String message = "Dear Team,\n\nI am interested "+"in taking Islamic Financing service From Acme Savings Group. " +
                            "My nearest Acme Branch is "+nearestBranch+".\n\nMy Personal information is:\n"+
                            "Name: "+userName+"\n"+
                            "Father\\Husband Name: "+father+"\n"+"CNIC: "+userCNIC+"."+"\n\n"+
                            "MyContact Details are: \n"+"Address: "+userAddress+"\n"+"Mobile Number: "+contact_number+".\n\n"+
                            "Islamic Financing details are:\n"+"Product Interested In: "+productInterestedIn+"\n"+
                            "Priority: "+priorityS+"\n\n"+
                            "Thanks and Regards,\n"+
                            userName+".";

                    // Connectivity is checked before the agreement box. An offline user sees the
                    // internet toast even when the box is unchecked.
                    if(isOnline()){
                        if(agreementCHKBX.isChecked()){
                            // The subject and key "LA" are passed through to JavaMailAPI together
                            // with the EmailMC.
                            sendEmail(message, "Acme Loan And Services App", "LA", islamicLoanApp);
                        }
                        else{
                            Toast.makeText(IslamicLoanAppActivity.this, "Accept the conditions to proceed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        Toast.makeText(IslamicLoanAppActivity.this, "Internet Connection Required for this Operation!", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    @Override
    public void onBackPressed(){
        finish();
    }

    /**
     * Relies on onCreate having assigned both references and listeners, since both are removed
     * here.
     */
    @Override
    protected void onDestroy() {
        mDatabaseIslamicProducts.removeEventListener(islamicProductsListener);
        mDatabaseBranches.removeEventListener(branchesListener);
        super.onDestroy();
    }

    /**
     * Creates a JavaMailAPI for this activity with the given fields and starts it with execute.
     * Validation and the connectivity check happen in the submit handler, before this is called.
     */
    private void sendEmail (String message, String subject, String key,EmailMC emailMC){
        //Creating SendMail object
        JavaMailAPI sm = new JavaMailAPI(IslamicLoanAppActivity.this, subject, message, key,emailMC);

        //Executing sendmail to send email
        sm.execute();
    }

    /**
     * getActiveNetworkInfo returns null when there is no active network, which gives false. A
     * network that is still connecting already counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Opens WebViewActivity with the extra SOURCE set to "PROFIT_RATES".
     */
    public void openProfitRates(){
        Intent intent = new Intent(IslamicLoanAppActivity.this, WebViewActivity.class);
        intent.putExtra ("SOURCE" ,"PROFIT_RATES");
        startActivity(intent);
    }


}
