/*
 * Collects an application for one of four product types in a single form, checks the entered
 * fields for the chosen type, and hands a built text body plus a filled EmailMC object to
 * JavaMailAPI for sending. onCreate binds the views and then wires three things: a date picker
 * that derives the age through getAgeOfUserMethod, a radio group that shows only the sections
 * belonging to the chosen product, and a submit handler that runs one chain of checks per product.
 * fetchLOVData then attaches Firebase Realtime Database listeners that fill the product and
 * industry spinners, and onDestroy detaches them. The date field's prompt text is shared state
 * meaning "no accepted date". A send starts only when a network is up and the agreement box is
 * ticked.
 */
package nrsp.mfbl.branch_and_atm_loc;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import nrsp.mfbl.branch_and_atm_loc.ModelClasses.EmailMC;
import nrsp.mfbl.javamailapi.JavaMailAPI;

/**
 * The view fields below are assigned in initiateComponents and onCreate before any listener can
 * fire, and every listener set up in onCreate reads them, so the binding must stay ahead of the
 * listener wiring.
 */
public class LoanAppActivity extends AppCompatActivity {

    /**
     * Section containers toggled as a group: onCreate starts all of them GONE and the radio
     * listener shows the ones for the chosen product. The submit handler never looks at
     * visibility; it decides which fields to read only from which radio button is checked.
     */
    LinearLayout layoutLoanProduct,layoutSavingProduct,layoutIndustry,layoutIslamicProducts;
    CardView layoutAcademia,layoutGuardian;
    /**
     * Wrappers for the amount and tenure inputs, switched together with the other sections so
     * loan-like products show them and others hide them.
     */
    TextInputLayout layoutLoanAmount,layoutBusinessTenure;
    Button submitBtn;
    RadioGroup productTypeRG;
    /**
     * A TextView rather than an EditText, so its text changes only through the date picker's
     * accept path or the reset prompt, which keeps the sentinel comparison in the submit checks
     * reliable.
     */
    TextView dateOfBirthET;
    RadioButton loanProdRB,savingProdRB,islamicFinancingRB,studentLoanRB;
    TextView tvChooseProduct;
    Spinner loanProductsSPNR,savingsProductsSPNR,industrySPNR,islamicProductsSPNR;
    EditText businessTenureET,loanAmountET;
    /**
     * Personal fields read by all four submit branches; they are not cleared when the product
     * changes, so typed text survives switching radios.
     */
    EditText firstNameET,lastNameET,cnicET,permanentAddressET,presentAddressET,emailAddressET,residencyPhoneNumberET,phoneNumberET;
    /**
     * Guardian fields, read and checked only in the student loan branch.
     */
    EditText guardName,guardRelation,guardProfession,guardCNIC,guardMonthlyIncome,guardMobileNumber;
    /**
     * Academic fields, read and checked only in the student loan branch.
     */
    EditText instituteNameET,studyProgramET,studyFromET,studyToET,qualifiedSemestersET,currentGradeET,studyFeeET;
    /**
     * These adapters wrap the empty raw lists made in initiateComponents and are installed first;
     * the first onDataChange of the loan and saving listeners replaces each with a new adapter
     * over loanProductArray or savingProductArray, after which these fields no longer back the
     * spinners.
     */
    ArrayAdapter<String> loanProductAdapter,savingProductAdapter;
    List loanProductsList,savingProductsList;
    CheckBox agreementCHKBX;
    /**
     * A new dialog is created on every tap of the date field; this field only holds the latest
     * one.
     */
    DatePickerDialog picker;

    //Age of the user, computed from the selected date of birth
    int age=-1;
    /**
     * ageOfUser holds the string from getAgeOfUserMethod and age its parsed value; both are
     * overwritten on each accepted or rejected pick and stay -1 and null until the first pick.
     */
    String ageOfUser=null;
    /**
     * matches() needs the whole string to fit, so only ASCII letters and spaces pass: "Ann Lee"
     * passes, "O'Neil" and "Anne2" fail. The '*' lets an empty string pass, which is why each
     * caller tests for empty first; null gives false.
     */
    public static boolean isAlpha(String name) {
        return name != null && name.matches("[a-zA-Z ]*$");
    }


    ///////////////////////////////////////////////////////////////
    //Firebase Database References...
    List<String> loanProductArray = new ArrayList<String>();
    /**
     * Backing lists for the spinners, filled only by the Firebase listeners; each snapshot clears
     * and refills its list before a new adapter is built over it.
     */
    List<String> savingProductArray = new ArrayList<String>();
    List<String> industryArray = new ArrayList<String>();
    List<String> islamicProductsArray = new ArrayList<String>();
    /**
     * References to four top-level database nodes, assigned in onCreate just before fetchLOVData,
     * which needs them non-null to attach listeners.
     */
    DatabaseReference mDatabaseLoanProd,mDatabaseSavingProd,mDatabaseIndustry,mDatabaseIslamicProducts;
    /**
     * Handles returned by addValueEventListener, kept so onDestroy can remove exactly the same
     * listener objects.
     */
    ValueEventListener loanProductsListener,savingProductsListener,industryListener,islamicProductsListener;
    //Data Validations...
    String regexpCNIC = "^((?!(0))[0-9]{13})$";
    String regexpEmail = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    /**
     * Digits-only pattern; each submit branch declares its own local String named phone that
     * shadows this field, so the branches reach the pattern through LoanAppActivity.this.phone.
     */
    String phone = "[0-9]+";
    //////////////////////////////////////////////////////////////
    int idx;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before initiateComponents, because findViewById only finds
        // views in the content already set.
        setContentView(R.layout.activity_loan_app);
        // Binds every view field; the listeners set up below dereference these fields, so this
        // call must stay first.
        initiateComponents();
        getSupportActionBar().hide();
        // Bound here rather than in initiateComponents; the submit handler turns it red with a
        // warning and the radio listener restores it.
        tvChooseProduct = findViewById(R.id.textView10);

        // Opens a picker preset to today's date each time the field is tapped.
        dateOfBirthET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar cldr = Calendar.getInstance();
                final int day = cldr.get(Calendar.DAY_OF_MONTH);
                final int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // The picker reports the chosen date; the age is derived from it and the date is
                // shown only when the age is within range.
                picker = new DatePickerDialog(LoanAppActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year1, int month1,int dayOfMonth) {


                        //Calculating Age of user...
                        ageOfUser = getAgeOfUserMethod(year1,month1,dayOfMonth);
                        // getAgeOfUserMethod returns only the whole-year count as text, so this
                        // parse succeeds; for a 25-year-old the built string "25 Years/..." comes
                        // back as "25".
                        age = Integer.parseInt(ageOfUser);
                        ////////////////////////////////////////
                        if(age >= 18 && age <= 60) {
                            // month1 is zero-based like Calendar.MONTH, so one is added for
                            // display; picking day 5 of month index 0 shows "5/1/" followed by the
                            // year.
                            dateOfBirthET.setText(dayOfMonth + "/" + (month1 + 1) + "/" + year1);
                            dateOfBirthET.setError(null);
                        }
                        else {
                            dateOfBirthET.setError("Age must be 18 to 60 years.");
                            // This reset text is the exact string the submit branches compare
                            // against, so a rejected date blocks submission just like no date at
                            // all; changing one of the two strings without the other breaks that
                            // link.
                            dateOfBirthET.setText("Click to Select your Date Of Birth");
                        }

                    }
                }, year, month, day);
                picker.show();
            }
        });

        //Hiding all product specific layouts until a product is chosen
        layoutLoanProduct.setVisibility(View.GONE);
        layoutSavingProduct.setVisibility(View.GONE);
        layoutIndustry.setVisibility(View.GONE);
        layoutAcademia.setVisibility(View.GONE);
        layoutGuardian.setVisibility(View.GONE);
        layoutLoanAmount.setVisibility(View.GONE);
        layoutBusinessTenure.setVisibility(View.GONE);
        layoutIslamicProducts.setVisibility(View.GONE);

        // One if/else chain per product; the first failing check puts an error on its field and
        // focuses it, and nothing after it runs, so the user sees one problem per tap.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //LOAN
                //SAVING
                //ISLAMIC
                //STUDENT
                if(loanProdRB.isChecked() == false && savingProdRB.isChecked() == false && islamicFinancingRB.isChecked() == false && studentLoanRB.isChecked() == false){
                    // With no product chosen, the prompt turns red and all four radios get error
                    // marks; the radio listener clears them once any radio is checked.
                    Toast.makeText(LoanAppActivity.this, "Select Product First!!!", Toast.LENGTH_SHORT).show();
                    tvChooseProduct.setText("Please Select Product!!!");
                    tvChooseProduct.setTextColor(Color.RED);
                    loanProdRB.setError("Select For Loan Product");
                    savingProdRB.setError("Select For Saving Product");
                    islamicFinancingRB.setError("Select For Islamic Financing");
                    studentLoanRB.setError("Select For Student Loan");
                }
                else if(loanProdRB.isChecked() == true){

                    String selectedProduct,productIndustry,businessTenure,loanAmount,firstName,lastName,dob,CNIC,permanentAddress,presentAddress,emailAddress,phone,residencePhn;
                    // getSelectedItem returns null while a spinner has no adapter items, for
                    // example before the database data arrives; that counts as the prompt.
                    selectedProduct = Objects.toString(loanProductsSPNR.getSelectedItem(), "Select Loan Product").trim();
                    // The industry spinner has no adapter until its listener delivers data, so
                    // before then getSelectedItem is null and the default prompt text is used,
                    // which fails the industry check.
                    productIndustry = Objects.toString(industrySPNR.getSelectedItem(), "Select Industry").trim();
                    businessTenure = businessTenureET.getText().toString().trim();
                    loanAmount = loanAmountET.getText().toString().trim();
                    firstName = firstNameET.getText().toString().trim();
                    lastName = lastNameET.getText().toString().trim();
                    CNIC = cnicET.getText().toString().trim();
                    dob = dateOfBirthET.getText().toString().trim();
                    permanentAddress = permanentAddressET.getText().toString().trim();
                    presentAddress = presentAddressET.getText().toString().trim();
                    emailAddress = emailAddressET.getText().toString().trim();
                    residencePhn = residencyPhoneNumberET.getText().toString().trim();
                    phone = phoneNumberET.getText().toString().trim();

                    // The prompt text is compared literally, so it must equal the default passed
                    // to Objects.toString above.
                    if(selectedProduct.equals("Select Loan Product")){
                        // setSpinnerError only marks the spinner when it currently shows a view;
                        // with an empty adapter the toast is the only feedback.
                        setSpinnerError(loanProductsSPNR,"Select Loan Product");
                        Toast.makeText(LoanAppActivity.this, "Select Loan Product", Toast.LENGTH_SHORT).show();
                    }else if(productIndustry.equals("Select Industry")){
                        Toast.makeText(LoanAppActivity.this, "Select Industry", Toast.LENGTH_SHORT).show();
                        setSpinnerError(industrySPNR,"Select Industry");
                    }else if(businessTenure.equals("")){
                        businessTenureET.setError("Enter Business Tenure in Years!!!");
                        businessTenureET.requestFocus();
                    }else if(businessTenure.length() != 0 && Integer.valueOf(businessTenure) < 1){
                        businessTenureET.setError("Business Tenure Should be at least 1 Year!!!");
                        businessTenureET.requestFocus();
                        return;
                    }
                    else if(loanAmount.equals("")){
                        loanAmountET.setError("Enter Amount!!!");
                        loanAmountET.requestFocus();
                    }else if(loanAmount.length() != 0 && (Integer.valueOf(loanAmount) < 10000 || Integer.valueOf(loanAmount) > 1000000)){
                        loanAmountET.setError("Enter Amount Between 10,000 to 1,000,000!!!");
                        loanAmountET.requestFocus();
                    }
                    else if(firstName.equals("")){
                        firstNameET.setError("Enter First Name!!!");
                        firstNameET.requestFocus();

                    }
                    else if(firstName.length() < 3  || firstName.length() >30){
                        firstNameET.setError("First name length should be between 3 to 30 alphabets");
                        firstNameET.requestFocus();
                    }
                    else if(isAlpha(firstName) == false){
                        firstNameET.setError("First name can only contains Alphabets");
                        firstNameET.requestFocus();
                    }else if(lastName.equals("")){
                        lastNameET.setError("Enter Last Name!!!");
                        lastNameET.requestFocus();
                    }else if(lastName.length() < 3  || lastName.length() >30){
                        lastNameET.setError("Last name length should be between 3 to 30 alphabets");
                        lastNameET.requestFocus();
                    }else if(isAlpha(lastName) == false){
                        lastNameET.setError("Last name can only contains Alphabets");
                        lastNameET.requestFocus();
                    }
                    else if(CNIC.matches(regexpCNIC) == false){
                        cnicET.setError("Enter Valid CNIC!!!");
                        cnicET.requestFocus();
                    }
                    else if(dob.equals("Click to Select your Date Of Birth")){
                        dateOfBirthET.setError("Click to Select your Date Of Birth!!!");
                        dateOfBirthET.requestFocus();
                    }
                    else if(permanentAddress.equals("")){
                        permanentAddressET.setError("Enter Valid Permanent Address!!!");
                        permanentAddressET.requestFocus();
                    }else if(permanentAddress.length() < 20 || permanentAddress.length() > 150){
                        permanentAddressET.setError("Address should contain 20 to 150 characters!!!");
                        permanentAddressET.requestFocus();
                    }
                    else if(presentAddress.equals("")){
                        presentAddressET.setError("Enter Valid Present Address!!!");
                        presentAddressET.requestFocus();
                    }else if(presentAddress.length() < 20 || presentAddress.length() > 150){
                        presentAddressET.setError("Address should contain 20 to 150 characters!!!");
                        presentAddressET.requestFocus();
                    }
                    else if(emailAddress.matches(regexpEmail) == false){
                        emailAddressET.setError("Enter Valid Email Address!!!");
                        emailAddressET.requestFocus();
                    }
                    else if(phone.length() != 11){
                        phoneNumberET.setError("Enter Valid Mobile Number!!!");
                        phoneNumberET.requestFocus();
                    }else if(phone.matches(LoanAppActivity.this.phone) == false){
                        phoneNumberET.setError("Mobile number should contain numbers only!!!");
                        phoneNumberET.requestFocus();
                    }
                    else if(residencePhn.length() != 11){
                        residencyPhoneNumberET.setError("Enter Valid Mobile Number!!!");
                        residencyPhoneNumberET.requestFocus();
                    }else if(residencePhn.matches(LoanAppActivity.this.phone) == false){
                        residencyPhoneNumberET.setError("Mobile Number should contain numbers only!!!");
                        residencyPhoneNumberET.requestFocus();
                    }
                    else{

                        //Sending Email
                        EmailMC emailObj =new EmailMC();

                        emailObj.setMainProduct("Loan Product");
                        emailObj.setSubProduct(selectedProduct);
                        emailObj.setIndustry(productIndustry);
                        emailObj.setBusinessTenure(businessTenure);
                        emailObj.setLoanAmount(loanAmount);
                        emailObj.setfName(firstName);
                        emailObj.setlName(lastName);
                        emailObj.setCnic(CNIC);
                        emailObj.setDateOfBirth(dob);
                        emailObj.setPermanentAddress(permanentAddress);
                        emailObj.setPresentAddress(presentAddress);
                        emailObj.setEmailAddress(emailAddress);
                        emailObj.setResidencePhnNumber(residencePhn);
                        emailObj.setPhoneNumber(phone);

                        // Plain text built by concatenation; each value goes in as trimmed, with
                        // no escaping, and the first name also signs the message.
                        String email = "Dear Team,\n" +
                                "\n" +
                                "I am interested in taking Loan services From NRSP Microfinance Bank Limited.\n" +
                                "\n" +
                                "My Personal information is:\n" +
                                "Name: "+firstName+".\n" +
                                "Father Name: "+lastName+".\n" +
                                "CNIC: "+CNIC+".\n" +
                                "Date of Birth: "+dob+".\n" +
                                "\n" +
                                "MyContact Details are:\n" +
                                "Permanent Address: "+permanentAddress+".\n" +
                                "Present Address: "+presentAddress+".\n" +
                                "Email Address: "+emailAddress+".\n" +
                                "Residence Phone Number: "+residencePhn+".\n" +
                                "Mobile Number: "+phone+".\n" +
                                "\n" +
                                "Loan Product Details are:\n" +
                                "Product: "+selectedProduct+"\n" +
                                "Loan Amount Required: "+loanAmount+" Rupees\n" +
                                "Business Tenure: "+businessTenure+" Years\n" +
                                "\n" +
                                "Thanks and Regards,\n" +
                                firstName+".";


                        // Network is checked before the agreement, so an offline user sees the
                        // connection toast even when the box is unticked.
                        if(isOnline() == true){
                            // All four branches pass the same activity code "LA" to sendEmail.
                            String activityCode = "LA";
                            if(agreementCHKBX.isChecked() == true) {
                                sendEmail(email, "NRSP Loan And Services App",activityCode,emailObj);
                            }
                            else {
                                Toast.makeText(LoanAppActivity.this, "Accept the conditions to proceed.", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else{
                            Toast.makeText(LoanAppActivity.this, "Internet Connection Required for this Operation!", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
                else if(savingProdRB.isChecked() == true){

                    //SAVING
                    String selectedProduct,businessTenure,firstName,lastName,dob,CNIC,permanentAddress,presentAddress,emailAddress,phone,residencePhn;
                    // As in the loan branch, a spinner whose adapter is still empty yields null,
                    // which becomes this prompt text and fails the first check.
                    selectedProduct = Objects.toString(savingsProductsSPNR.getSelectedItem(), "Select Saving Product").trim();
                    businessTenure = businessTenureET.getText().toString().trim();
                    firstName = firstNameET.getText().toString().trim();
                    lastName = lastNameET.getText().toString().trim();
                    CNIC = cnicET.getText().toString().trim();
                    dob = dateOfBirthET.getText().toString().trim();
                    permanentAddress = permanentAddressET.getText().toString().trim();
                    presentAddress = presentAddressET.getText().toString().trim();
                    emailAddress = emailAddressET.getText().toString().trim();
                    residencePhn = residencyPhoneNumberET.getText().toString().trim();
                    phone = phoneNumberET.getText().toString().trim();

                    if(selectedProduct.equals("Select Saving Product")){
                        setSpinnerError(savingsProductsSPNR,"Select Saving Product");
                        Toast.makeText(LoanAppActivity.this, "Select Saving Product!!!", Toast.LENGTH_SHORT).show();
                    }else if(businessTenure.equals("")){
                        businessTenureET.setError("Enter Business Tenure in Years!!!");
                        businessTenureET.requestFocus();
                    }else if(businessTenure.length() != 0 && Integer.valueOf(businessTenure) < 1){
                        businessTenureET.setError("Business Tenure Should be at least 1 Year!!!");
                        businessTenureET.requestFocus();
                        return;
                    }
                    else if(firstName.equals("")){
                        firstNameET.setError("Enter First Name!!!");
                        firstNameET.requestFocus();

                    }
                    else if(firstName.length() < 3  || firstName.length() >30){
                        firstNameET.setError("First name length should be between 3 to 30 alphabets");
                        firstNameET.requestFocus();
                    }
                    else if(isAlpha(firstName) == false){
                        firstNameET.setError("First name can only contains Alphabets");
                        firstNameET.requestFocus();
                    }else if(lastName.equals("")){
                        lastNameET.setError("Enter Last Name!!!");
                        lastNameET.requestFocus();
                    }else if(lastName.length() < 3  || lastName.length() >30){
                        lastNameET.setError("Last name length should be between 3 to 30 alphabets");
                        lastNameET.requestFocus();
                    }else if(isAlpha(lastName) == false){
                        lastNameET.setError("Last name can only contains Alphabets");
                        lastNameET.requestFocus();
                    }
                    else if(CNIC.matches(regexpCNIC) == false){
                        cnicET.setError("Enter Valid CNIC!!!");
                        cnicET.requestFocus();
                    }
                    else if(dob.equals("Click to Select your Date Of Birth")){
                        dateOfBirthET.setError("Click to Select your Date Of Birth!!!");
                        dateOfBirthET.requestFocus();
                    }
                    else if(permanentAddress.equals("")){
                        permanentAddressET.setError("Enter Valid Permanent Address!!!");
                        permanentAddressET.requestFocus();
                    }else if(permanentAddress.length() < 20 || permanentAddress.length() > 150){
                        permanentAddressET.setError("Address should contain 20 to 150 characters!!!");
                        permanentAddressET.requestFocus();
                    }
                    else if(presentAddress.equals("")){
                        presentAddressET.setError("Enter Valid Present Address!!!");
                        presentAddressET.requestFocus();
                    }else if(presentAddress.length() < 20 || presentAddress.length() > 150){
                        presentAddressET.setError("Address should contain 20 to 150 characters!!!");
                        presentAddressET.requestFocus();
                    }
                    else if(emailAddress.matches(regexpEmail) == false){
                        emailAddressET.setError("Enter Valid Email Address!!!");
                        emailAddressET.requestFocus();
                    }
                    else if(phone.length() != 11){
                        phoneNumberET.setError("Enter Valid Mobile Number!!!");
                        phoneNumberET.requestFocus();
                    }else if(phone.matches(LoanAppActivity.this.phone) == false){
                        phoneNumberET.setError("Mobile number should contain numbers only!!!");
                        phoneNumberET.requestFocus();
                    }
                    else if(residencePhn.length() != 11){
                        residencyPhoneNumberET.setError("Enter Valid Mobile Number!!!");
                        residencyPhoneNumberET.requestFocus();
                    }else if(residencePhn.matches(LoanAppActivity.this.phone) == false){
                        residencyPhoneNumberET.setError("Residence number should contain numbers only!!!");
                        residencyPhoneNumberET.requestFocus();
                    }
                    else{

                        //Sending Email
                        EmailMC emailObj =new EmailMC();
                        // No industry or loan amount is set here, since this branch neither shows
                        // nor reads them.
                        emailObj.setMainProduct("Saving Product");
                        emailObj.setSubProduct(selectedProduct);
                        emailObj.setBusinessTenure(businessTenure);
                        emailObj.setfName(firstName);
                        emailObj.setlName(lastName);
                        emailObj.setCnic(CNIC);
                        emailObj.setDateOfBirth(dob);
                        emailObj.setPermanentAddress(permanentAddress);
                        emailObj.setPresentAddress(presentAddress);
                        emailObj.setEmailAddress(emailAddress);
                        emailObj.setResidencePhnNumber(residencePhn);
                        emailObj.setPhoneNumber(phone);

                        // The saving body lists the product and tenure but no amount.
                        String email = "Dear Team,\n" +
                                "\n" +
                                "I am interested in taking Saving Product service From NRSP Microfinance Bank Limited.\n" +
                                "\n" +
                                "My Personal information is:\n" +
                                "Name: "+firstName+"\n" +
                                "Father Name: "+lastName+"\n" +
                                "CNIC: "+CNIC+"\n" +
                                "Date of Birth: "+dob+".\n" +
                                "\n" +
                                "My Contact Details are:\n" +
                                "Permanent Address: "+permanentAddress+"\n" +
                                "Present Address: "+presentAddress+"\n" +
                                "Email Address: "+emailAddress+"\n" +
                                "Residence Phone Number: "+residencePhn+"\n" +
                                "Mobile Number: "+phone+".\n" +
                                "\n" +
                                "Saving Product details are:\n" +
                                "Product: "+selectedProduct+"\n" +
                                "Business Tenure: "+businessTenure+" Years\n" +
                                "\n" +
                                "Thanks and Regards,\n" +
                                firstName+".";

                        // Same gating as the other branches: network first, then the agreement
                        // box, then the send.
                        if(isOnline() == true){
                            String activityCode = "LA";
                            if(agreementCHKBX.isChecked() == true) {
                                sendEmail(email, "NRSP Loan And Services App", activityCode, emailObj);
                            }
                            else {
                                Toast.makeText(LoanAppActivity.this, "Accept the conditions to proceed.", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else{
                            Toast.makeText(LoanAppActivity.this, "Internet Connection Required for this Operation!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else if(islamicFinancingRB.isChecked() == true){
                    //ISLAMIC
                    String selectedProduct,loanAmount,businessTenure,firstName,lastName,dob,CNIC,permanentAddress,presentAddress,emailAddress,phone,residencePhn;
                    // This spinner has no adapter until its listener first delivers data, so an
                    // early submit sees null, turns it into the prompt text and fails here.
                    selectedProduct = Objects.toString(islamicProductsSPNR.getSelectedItem(), "Select Islamic Product").trim();
                    loanAmount = loanAmountET.getText().toString().trim();
                    businessTenure = businessTenureET.getText().toString().trim();
                    firstName = firstNameET.getText().toString().trim();
                    lastName = lastNameET.getText().toString().trim();
                    CNIC = cnicET.getText().toString().trim();
                    dob = dateOfBirthET.getText().toString().trim();
                    permanentAddress = permanentAddressET.getText().toString().trim();
                    presentAddress = presentAddressET.getText().toString().trim();
                    emailAddress = emailAddressET.getText().toString().trim();
                    residencePhn = residencyPhoneNumberET.getText().toString().trim();
                    phone = phoneNumberET.getText().toString().trim();

                    if(selectedProduct.equals("Select Islamic Product")){
                        setSpinnerError(islamicProductsSPNR,"Select Islamic Product");
                        Toast.makeText(LoanAppActivity.this, "Select Islamic Product!!!", Toast.LENGTH_SHORT).show();
                    }else if(businessTenure.equals("")){
                        businessTenureET.setError("Enter Business Tenure in Years!!!");
                        businessTenureET.requestFocus();
                    }else if(businessTenure.length() != 0 && Integer.valueOf(businessTenure) < 1){
                        businessTenureET.setError("Business Tenure Should be at least 1 Year!!!");
                        businessTenureET.requestFocus();
                        return;
                    }
                    else if(loanAmount.equals("")){
                        loanAmountET.setError("Enter Amount!!!");
                        loanAmountET.requestFocus();
                    }else if(loanAmount.length() != 0 && (Integer.valueOf(loanAmount) < 10000 || Integer.valueOf(loanAmount) > 1000000)){
                        loanAmountET.setError("Enter Amount Between 10,000 to 1,000,000!!!");
                        loanAmountET.requestFocus();
                    }
                    else if(firstName.equals("")){
                        firstNameET.setError("Enter First Name!!!");
                        firstNameET.requestFocus();

                    }
                    else if(firstName.length() < 3  || firstName.length() >30){
                        firstNameET.setError("First name length should be between 3 to 30 alphabets");
                        firstNameET.requestFocus();
                    }
                    else if(isAlpha(firstName) == false){
                        firstNameET.setError("First name can only contains Alphabets");
                        firstNameET.requestFocus();
                    }else if(lastName.equals("")){
                        lastNameET.setError("Enter Last Name!!!");
                        lastNameET.requestFocus();
                    }else if(lastName.length() < 3  || lastName.length() >30){
                        lastNameET.setError("Last name length should be between 3 to 30 alphabets");
                        lastNameET.requestFocus();
                    }else if(isAlpha(lastName) == false){
                        lastNameET.setError("Last name can only contains Alphabets");
                        lastNameET.requestFocus();
                    }
                    else if(CNIC.matches(regexpCNIC) == false){
                        cnicET.setError("Enter Valid CNIC!!!");
                        cnicET.requestFocus();
                    }
                    else if(dob.equals("Click to Select your Date Of Birth")){
                        dateOfBirthET.setError("Click to Select your Date Of Birth!!!");
                        dateOfBirthET.requestFocus();
                    }
                    else if(permanentAddress.equals("")){
                        permanentAddressET.setError("Enter Valid Permanent Address!!!");
                        permanentAddressET.requestFocus();
                    }else if(permanentAddress.length() < 20 || permanentAddress.length() > 150){
                        permanentAddressET.setError("Address should contain 20 to 150 characters!!!");
                        permanentAddressET.requestFocus();
                    }
                    else if(presentAddress.equals("")){
                        presentAddressET.setError("Enter Valid Present Address!!!");
                        presentAddressET.requestFocus();
                    }else if(presentAddress.length() < 20 || presentAddress.length() > 150){
                        presentAddressET.setError("Address should contain 20 to 150 characters!!!");
                        presentAddressET.requestFocus();
                    }
                    else if(emailAddress.matches(regexpEmail) == false){
                        emailAddressET.setError("Enter Valid Email Address!!!");
                        emailAddressET.requestFocus();
                    }
                    else if(phone.length() != 11){
                        phoneNumberET.setError("Enter Valid Mobile Number!!!");
                        phoneNumberET.requestFocus();
                    }else if(phone.matches(LoanAppActivity.this.phone) == false){
                        phoneNumberET.setError("Mobile number should contain numbers only!!!");
                        phoneNumberET.requestFocus();
                    }
                    else if(residencePhn.length() != 11){
                        residencyPhoneNumberET.setError("Enter Valid Mobile Number!!!");
                        residencyPhoneNumberET.requestFocus();
                    }else if(residencePhn.matches(LoanAppActivity.this.phone) == false){
                        residencyPhoneNumberET.setError("Number should contain numbers only!!!");
                        residencyPhoneNumberET.requestFocus();
                    }
                    else{

                        //Sending Email
                        EmailMC emailObj =new EmailMC();
                        // Amount is set here, industry is not; the order of setters does not
                        // matter because each sets its own field.
                        emailObj.setMainProduct("Islamic Financing");
                        emailObj.setSubProduct(selectedProduct);
                        emailObj.setBusinessTenure(businessTenure);
                        emailObj.setfName(firstName);
                        emailObj.setLoanAmount(loanAmount);
                        emailObj.setlName(lastName);
                        emailObj.setCnic(CNIC);
                        emailObj.setDateOfBirth(dob);
                        emailObj.setPermanentAddress(permanentAddress);
                        emailObj.setPresentAddress(presentAddress);
                        emailObj.setEmailAddress(emailAddress);
                        emailObj.setResidencePhnNumber(residencePhn);
                        emailObj.setPhoneNumber(phone);

                        // The amount appears under its own label without a currency suffix, unlike
                        // the loan and student bodies.
                        String email = "Dear Team,\n" +
                                "\n" +
                                "I am interested in taking Islamic Financing service From NRSP Microfinance Bank Limited.\n" +
                                "\n" +
                                "My Personal information is:\n" +
                                "Name: "+firstName+"\n" +
                                "Father Name: "+lastName+"\n" +
                                "CNIC: "+CNIC+"\n" +
                                "Date of Birth: "+dob+".\n" +
                                "\n" +
                                "MyContact Details are: \n"+
                                "Permanent Address: "+permanentAddress+"\n" +
                                "Present Address: "+presentAddress+"\n" +
                                "Email Address: "+emailAddress+"\n" +
                                "Residence Phone Number: "+residencePhn+"\n" +
                                "Mobile Number: "+phone+".\n" +
                                "\n" +
                                "Islamic Financing details are:\n" +
                                "Product: "+selectedProduct+"\n" +
                                "Business Tenure: "+businessTenure+"\n" +
                                "Amount Financed: "+loanAmount+"\n" +
                                "\n" +
                                "Thanks and Regards,\n" +
                                firstName+".";

                        // Sending is gated the same way: network, then agreement.
                        if(isOnline() == true){
                            String activityCode = "LA";
                            if(agreementCHKBX.isChecked() == true) {
                                sendEmail(email, "NRSP Loan And Services App",activityCode,emailObj);
                            }
                            else {
                                Toast.makeText(LoanAppActivity.this, "Accept the conditions to proceed.", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else{
                            Toast.makeText(LoanAppActivity.this, "Internet Connection Required for this Operation!", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
                else if(studentLoanRB.isChecked() == true)
                {

                    //Getting Current Year
                    Calendar calendar = Calendar.getInstance();
                    // The current calendar year is the upper limit for the study From year checked
                    // below.
                    int currentYear = calendar.get(Calendar.YEAR);

                    //LOAN DETAILS
                     String  loanAmount = loanAmountET.getText().toString().trim();

                    //PERSONAL INFORMATION
                    String firstName,lastName,CNIC,dob,permanentAddress,presentAddress,emailAddress,residencePhn,phone;
                    firstName = firstNameET.getText().toString().trim();
                    lastName = lastNameET.getText().toString().trim();
                    CNIC = cnicET.getText().toString().trim();
                     dob = dateOfBirthET.getText().toString().trim();
                    permanentAddress = permanentAddressET.getText().toString().trim();
                    presentAddress = presentAddressET.getText().toString().trim();
                    emailAddress = emailAddressET.getText().toString().trim();
                    residencePhn = residencyPhoneNumberET.getText().toString().trim();
                    phone = phoneNumberET.getText().toString().trim();

                    //GUARDIAN DETAILS
                    String guardianName ,guardianRelation ,guardianProfession ,guardianCNIC;
                    String guardianMonthlyNetIncome;
                    String guardianMobileNumber;
                    guardianName  = guardName.getText().toString().trim();
                    guardianRelation = guardRelation.getText().toString().trim();
                    guardianProfession = guardProfession.getText().toString().trim();
                    guardianCNIC = guardCNIC.getText().toString().trim();
                    guardianMonthlyNetIncome = guardMonthlyIncome.getText().toString().trim();
                    guardianMobileNumber = guardMobileNumber.getText().toString().trim();

                    //ACADEMIA DETAILS
                    String studyFrom,studyTo,studyProgram,instituteName,qualifiedSemesters,currentGrade,studyFee;
                    studyFrom = studyFromET.getText().toString().trim();
                    studyTo = studyToET.getText().toString().trim();
                    studyProgram = studyProgramET.getText().toString().trim();
                    instituteName = instituteNameET.getText().toString().trim();
                    qualifiedSemesters = qualifiedSemestersET.getText().toString().trim();
                    // The grade is uppercased before trimming, so " a+ " becomes "A+".
                    currentGrade = currentGradeET.getText().toString().toUpperCase().trim();
                    studyFee = studyFeeET.getText().toString().trim();




                    // The amount is the first check here because this product has no spinner to
                    // choose from.
                    if(loanAmount.equals("")){
                        loanAmountET.setError("Enter Amount Between 10,000 to 1,00,000!!!");
                        loanAmountET.requestFocus();
                    }else if(loanAmount.length() != 0 && (Integer.valueOf(loanAmount) < 10000 || Integer.valueOf(loanAmount) > 1000000)){
                        loanAmountET.setError("Enter Amount Between 10,000 to 1,000,000!!!");
                        loanAmountET.requestFocus();
                        return;
                    }
                    else if(firstName.equals("")){
                        firstNameET.setError("Enter First Name!!!");
                        firstNameET.requestFocus();

                    }
                    else if(firstName.length() < 3  || firstName.length() >30){
                        firstNameET.setError("First name length should be between 3 to 30 alphabets");
                        firstNameET.requestFocus();
                    }
                    else if(isAlpha(firstName) == false){
                        firstNameET.setError("First name can only contains Alphabets");
                        firstNameET.requestFocus();
                    }else if(lastName.equals("")){
                        lastNameET.setError("Enter Last Name!!!");
                        lastNameET.requestFocus();
                    }else if(lastName.length() < 3  || lastName.length() >30){
                        lastNameET.setError("Last name length should be between 3 to 30 alphabets");
                        lastNameET.requestFocus();
                    }else if(isAlpha(lastName) == false){
                        lastNameET.setError("Last name can only contains Alphabets");
                        lastNameET.requestFocus();
                    }
                    else if(CNIC.matches(regexpCNIC) == false){
                        cnicET.requestFocus();
                        cnicET.setError("Enter Valid CNIC!!!");
                    }
                    else if(dob.equals("Click to Select your Date Of Birth")){
                        dateOfBirthET.setError("Click to Select your Date Of Birth!!!");
                        dateOfBirthET.requestFocus();
                    }
                    else if(permanentAddress.equals("")){
                        permanentAddressET.setError("Enter Valid Permanent Address!!!");
                        permanentAddressET.requestFocus();
                    }else if(permanentAddress.length() < 20 || permanentAddress.length() > 150){
                        permanentAddressET.setError("Address should contain 20 to 150 characters!!!");
                        permanentAddressET.requestFocus();
                    }
                    else if(presentAddress.equals("")){
                        presentAddressET.setError("Enter Valid Present Address!!!");
                        presentAddressET.requestFocus();
                    }else if(presentAddress.length() < 20 || presentAddress.length() > 150){
                        presentAddressET.setError("Address should contain 20 to 150 characters!!!");
                        presentAddressET.requestFocus();
                    }
                    else if(emailAddress.matches(regexpEmail) == false){
                        emailAddressET.setError("Enter Valid Email Address!!!");
                        emailAddressET.requestFocus();
                    }
                    else if(phone.length() != 11){
                        phoneNumberET.setError("Enter Valid Mobile Number!!!");
                        phoneNumberET.requestFocus();
                    }else if(phone.matches(LoanAppActivity.this.phone) == false){
                        phoneNumberET.setError("Mobile number should contain numbers only!!!");
                        phoneNumberET.requestFocus();
                    }
                    else if(residencePhn.length() != 11){
                        residencyPhoneNumberET.setError("Enter Valid Mobile Number!!!");
                        residencyPhoneNumberET.requestFocus();
                    }else if(residencePhn.matches(LoanAppActivity.this.phone) == false){
                        residencyPhoneNumberET.setError("Mobile number should contain numbers only!!!");
                        residencyPhoneNumberET.requestFocus();
                    }
                    else if(guardianName.equals("")){
                        guardName.setError("Enter Guardian Name!!!");
                        guardName.requestFocus();
                    }
                    else if(guardianName.length() < 3 || guardianName.length() > 30){
                        guardName.setError("Guardian name length should be between 3 to 30 alphabets");
                        guardName.requestFocus();
                    }
                    else if(isAlpha(guardianName) == false){
                        guardName.setError("Guardian name can only contains Alphabets");
                        guardName.requestFocus();
                    }
                    else if(guardianRelation.equals("")){
                        guardRelation.setError("Enter Guardian Relationship!!!");
                        guardRelation.requestFocus();
                    }else if(isAlpha(guardianRelation) == false){
                        guardRelation.setError("Guardian Relationship can only contains Alphabets");
                        guardRelation.requestFocus();
                    }else if(guardianProfession.equals("")){
                        guardProfession.setError("Enter Guardian Profession!!!");
                        guardProfession.requestFocus();
                    }
                    else if(isAlpha(guardianProfession) == false){
                        guardProfession.setError("Profession can only contains Alphabets");
                        guardProfession.requestFocus();
                    }

                    else if(!guardianCNIC.matches(regexpCNIC)){
                        guardCNIC.setError("Enter Guardian CNIC!!!");
                        guardCNIC.requestFocus();
                    }
                    else if(guardianMonthlyNetIncome.equals("")){
                        guardMonthlyIncome.setError("Enter Guardian Monthly Income!!!");
                        guardMonthlyIncome.requestFocus();
                    }else if(guardianMobileNumber.length() != 11){
                        guardMobileNumber.setError("Enter Guardian Valid Mobile Number!!!");
                        guardMobileNumber.requestFocus();
                    }else if(guardianMobileNumber.matches(LoanAppActivity.this.phone) == false){
                        guardMobileNumber.setError("Mobile number should contain numbers only!!!");
                        guardMobileNumber.requestFocus();
                    }
                    else if(studyFrom.length() < 4){
                        studyFromET.setError("Enter Valid From Year!!!");
                        studyFromET.requestFocus();
                    }
                    else if(studyFrom.length() == 4 && Integer.valueOf(studyFrom) > currentYear){
                        studyFromET.setError("From Year can not be next year or greater!!!");
                        studyFromET.requestFocus();
                    }
                    else if(studyTo.length() < 4){
                        studyToET.setError("Enter Valid To Year!!!");
                        studyToET.requestFocus();
                    }
                    else if(studyTo.length() == 4 && studyFrom.length() == 4 && Integer.valueOf(studyTo) < Integer.valueOf(studyFrom)){
                        studyToET.setError("To Year Cannot be less than From year!!!");
                        studyToET.requestFocus();
                    }
                    else if(studyProgram.equals("")){
                        studyProgramET.setError("Enter Study Program!!!");
                        studyProgramET.requestFocus();
                    }
                    else if(isAlpha(studyProgram) == false){
                        studyProgramET.setError("Study Program should contain alphabets only!!!");
                        studyProgramET.requestFocus();
                    }
                    else if(instituteName.equals("")){
                        instituteNameET.setError("Enter Institute Name!!!");
                        instituteNameET.requestFocus();
                    }
                    else if(isAlpha(instituteName) == false){
                        instituteNameET.setError("Institute name should contain alphabets only!!!");
                        instituteNameET.requestFocus();
                    }
                    else if(qualifiedSemesters.equals("")){
                        qualifiedSemestersET.setError("Enter Valid Semesters Count!!!");
                        qualifiedSemestersET.requestFocus();
                    }
                    else if((qualifiedSemesters.length() != 0 && Integer.valueOf(qualifiedSemesters) > 8) || Integer.valueOf(qualifiedSemesters) < 1){
                        qualifiedSemestersET.setError("Enter Valid Semesters Count!!!");
                        qualifiedSemestersET.requestFocus();
                    }
                    else if(currentGrade.equals("")){
                        currentGradeET.setError("Enter Current Grade / Division / GPA");
                        currentGradeET.requestFocus();
                    }
                    else if(studyFee.equals("")){
                        studyFeeET.setError("Enter Fee Details");
                        studyFeeET.requestFocus();
                    }
                    else if(Integer.valueOf(studyFee) < 1){
                        studyFeeET.setError("Enter Correct Fee Details");
                        studyFeeET.requestFocus();
                    }
                    else {
                        //Sending Email
                        EmailMC emailObj =new EmailMC();
                        // No sub-product, industry or tenure is set for a student loan; guardian
                        // and academic setters follow the personal ones.
                        emailObj.setMainProduct("Student Loan");
                        emailObj.setLoanAmount(loanAmount);
                        emailObj.setfName(firstName);
                        emailObj.setlName(lastName);
                        emailObj.setCnic(CNIC);
                        emailObj.setDateOfBirth(dob);
                        emailObj.setPermanentAddress(permanentAddress);
                        emailObj.setPresentAddress(presentAddress);
                        emailObj.setEmailAddress(emailAddress);
                        emailObj.setResidencePhnNumber(residencePhn);
                        emailObj.setPhoneNumber(phone);

                        //GUARDIAN DETAILS
                        emailObj.setGuardName(guardianName);
                        emailObj.setGuardRelationship(guardianRelation);
                        emailObj.setGuardProfession(guardianProfession);
                        emailObj.setGuardCNIC(guardianCNIC);
                        emailObj.setGuardMonthlyNetIncome(guardianMonthlyNetIncome);
                        emailObj.setGuardMobileNumber(guardianMobileNumber);

                        //ACADEMIA
                        emailObj.setStudyFrom(studyFrom);
                        emailObj.setStudyTo(studyTo);
                        emailObj.setStudyProgram(studyProgram);
                        emailObj.setStudyInstitute(instituteName);
                        emailObj.setNumberOfQSemesters(qualifiedSemesters);
                        emailObj.setCurrentGrade(currentGrade);
                        emailObj.setFee(studyFee);

                        // The student body adds guardian and academic sections before the loan
                        // amount.
                        String email = "Dear Team,\n" +
                                "\n" +
                                "I am interested in taking Student Loan service From NRSP Microfinance Bank Limited.\n" +
                                "\n" +
                                "My Personal information is:\n" +
                                "Name: "+firstName+"\n" +
                                "Father Name: "+lastName+"\n" +
                                "CNIC: "+CNIC+"\n" +
                                "Date of Birth: "+dob+".\n" +
                                "\n" +
                                "My Contact Details are:\n" +
                                "Permanent Address: "+permanentAddress+"\n" +
                                "Present Address: "+presentAddress+"\n" +
                                "Email Address: "+emailAddress+"\n" +
                                "Residence Phone Number: "+residencePhn+"\n" +
                                "Mobile Number: "+phone+"\n" +
                                "\n" +
                                "My Guardian Details are:.\n" +
                                "Guardian Name: "+guardianName+".\n"+
                                "Guardian Relationship: "+guardianRelation+"\n"+
                                "Guardian Profession: "+guardianProfession+"\n"+
                                "Guardian CNIC: "+guardianCNIC+"\n"+
                                "Guardian Monthly Income: "+guardianMonthlyNetIncome+"\n"+
                                "Guardian Mobile Number: "+guardianMobileNumber+"\n"+
                                "\n" +
                                "My Academic Details are:\n" +
                                "Institute Name: "+instituteName+"\n" +
                                "Degree Program: "+studyProgram+"\n" +
                                "Duration from: "+studyFrom+" to "+studyTo+"\n" +
                                "Qualified Semesters: "+qualifiedSemesters+"\n" +
                                "Current Grade/Division/GPA: "+currentGrade+"\n" +
                                "Current Semester Fee: "+studyFee+".\n" +
                                "\n" +
                                "Student Loan details are:\n" +
                                "Loan Amount Required: "+loanAmount+" Rupees\n" +
                                "\n" +
                                "Thanks and Regards,\n" +
                                firstName+".";

                        // The same network-then-agreement gate as the other branches.
                        if(isOnline() == true){
                            String activityCode = "LA";
                            if(agreementCHKBX.isChecked() == true) {
                                sendEmail(email, "NRSP Loan And Services App",activityCode,emailObj);
                            }
                            else {
                                Toast.makeText(LoanAppActivity.this, "Accept the conditions to proceed.", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else{
                            Toast.makeText(LoanAppActivity.this, "Internet Connection Required for this Operation!", Toast.LENGTH_SHORT).show();
                        }
                    }


                }
            }
        });


        // Clears the "select product" warning and radio error marks left by the submit handler,
        // then shows the sections for the new choice.
        productTypeRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                tvChooseProduct.setText("Choose a Product");
                tvChooseProduct.setTextColor(Color.BLACK);
                loanProdRB.setError(null);
                savingProdRB.setError(null);
                islamicFinancingRB.setError(null);
                studentLoanRB.setError(null);
                // Each case sets all eight sections. Loan shows loan product, industry, tenure and
                // amount; saving shows saving product and tenure; islamic shows islamic products,
                // tenure and amount; student shows guardian, academia and amount; everything else
                // goes GONE. Hidden fields keep their text.
                switch (checkedId){
                    case R.id.loanProd_RB_id:
                        //Loan Product Radio is Selected...

                        //Guardian Layout
                        if(layoutGuardian.getVisibility() != View.GONE)
                        {
                            layoutGuardian.setVisibility(View.GONE);
                        }

                        //All Islamic Products Layout
                        if(layoutIslamicProducts.getVisibility() != View.GONE)
                        {
                            layoutIslamicProducts.setVisibility(View.GONE);
                        }
                        //Academic Layout
                        if(layoutAcademia.getVisibility() != View.GONE)
                        {
                            layoutAcademia.setVisibility(View.GONE);
                        }

                        //Layout Loan amount
                        if(layoutLoanAmount.getVisibility() != View.VISIBLE)
                        {
                            layoutLoanAmount.setVisibility(View.VISIBLE);
                        }

                        //Layout of All Loan Products
                        if(layoutLoanProduct.getVisibility() != View.VISIBLE)
                        {
                            layoutLoanProduct.setVisibility(View.VISIBLE);
                        }
                        //Layout of businesTenure
                        if(layoutBusinessTenure.getVisibility() != View.VISIBLE)
                        {
                            layoutBusinessTenure.setVisibility(View.VISIBLE);
                        }

                        //Layout Industry
                        if(layoutIndustry.getVisibility() != View.VISIBLE)
                        {
                            layoutIndustry.setVisibility(View.VISIBLE);
                        }

                        //Layout of All Saving Products
                        if(layoutSavingProduct.getVisibility() != View.GONE)
                        {
                            layoutSavingProduct.setVisibility(View.GONE);
                        }

                        break;
                    // Saving hides the amount section, which matches the saving branch not reading
                    // the amount.
                    case R.id.savingProd_RB_id:
                        //Saving Product Radio is Selected...

                        //Guardian Layout
                        if(layoutGuardian.getVisibility() != View.GONE)
                        {
                            layoutGuardian.setVisibility(View.GONE);
                        }

                        //Academic Layout
                        if(layoutAcademia.getVisibility() != View.GONE)
                        {
                            layoutAcademia.setVisibility(View.GONE);
                        }
                        //Layout LoanAmount
                        if(layoutLoanAmount.getVisibility() != View.GONE)
                        {
                            layoutLoanAmount.setVisibility(View.GONE);
                        }

                        //Loan layout
                        if(layoutLoanProduct.getVisibility() != View.GONE)
                        {
                            layoutLoanProduct.setVisibility(View.GONE);
                        }
                        //Layout of businesTenure
                        if(layoutBusinessTenure.getVisibility() != View.VISIBLE)
                        {
                            layoutBusinessTenure.setVisibility(View.VISIBLE);
                        }

                        //Industry layout
                        if(layoutIndustry.getVisibility() != View.GONE)
                        {
                            layoutIndustry.setVisibility(View.GONE);
                        }

                        //Saving layout
                        if(layoutSavingProduct.getVisibility() != View.VISIBLE)
                        {
                            layoutSavingProduct.setVisibility(View.VISIBLE);
                        }
                        //All Islamic Products Layout
                        if(layoutIslamicProducts.getVisibility() != View.GONE)
                        {
                            layoutIslamicProducts.setVisibility(View.GONE);
                        }

                        break;
                    // Islamic financing shows amount and tenure but hides industry, matching what
                    // its submit branch reads.
                    case R.id.islamicFinancing_RB_id:
                        //Islamic Financing Product Radio is Selected...
                        //Guardian Layout
                        if(layoutGuardian.getVisibility() != View.GONE)
                        {
                            layoutGuardian.setVisibility(View.GONE);
                        }

                        //Academic Layout
                        if(layoutAcademia.getVisibility() != View.GONE)
                        {
                            layoutAcademia.setVisibility(View.GONE);
                        }
                        //Layout LoanAmount
                        if(layoutLoanAmount.getVisibility() != View.VISIBLE)
                        {
                            layoutLoanAmount.setVisibility(View.VISIBLE);
                        }

                        //Loan layout
                        if(layoutLoanProduct.getVisibility() != View.GONE)
                        {
                            layoutLoanProduct.setVisibility(View.GONE);
                        }
                        //Layout of businesTenure
                        if(layoutBusinessTenure.getVisibility() != View.VISIBLE)
                        {
                            layoutBusinessTenure.setVisibility(View.VISIBLE);
                        }

                        //Industry layout
                        if(layoutIndustry.getVisibility() != View.GONE)
                        {
                            layoutIndustry.setVisibility(View.GONE);
                        }

                        //Saving layout
                        if(layoutSavingProduct.getVisibility() != View.GONE)
                        {
                            layoutSavingProduct.setVisibility(View.GONE);
                        }

                        //All Islamic Products Layout
                        if(layoutIslamicProducts.getVisibility() != View.VISIBLE)
                        {
                            layoutIslamicProducts.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Student loan is the only case that shows guardian and academia and hides
                    // tenure.
                    case R.id.studentLoan_RB_id:
                        //Student Loan radio is selected...
                        //Guardian Layout
                        if(layoutGuardian.getVisibility() != View.VISIBLE)
                        {
                            layoutGuardian.setVisibility(View.VISIBLE);
                        }

                        //Academic Layout
                        if(layoutAcademia.getVisibility() != View.VISIBLE)
                        {
                            layoutAcademia.setVisibility(View.VISIBLE);
                        }
                        //Layout LoanAmount
                        if(layoutLoanAmount.getVisibility() != View.VISIBLE)
                        {
                            layoutLoanAmount.setVisibility(View.VISIBLE);
                        }

                        //Loan layout
                        if(layoutLoanProduct.getVisibility() != View.GONE)
                        {
                            layoutLoanProduct.setVisibility(View.GONE);
                        }
                        //Layout of businesTenure
                        if(layoutBusinessTenure.getVisibility() != View.GONE)
                        {
                            layoutBusinessTenure.setVisibility(View.GONE);
                        }

                        //Industry layout
                        if(layoutIndustry.getVisibility() != View.GONE)
                        {
                            layoutIndustry.setVisibility(View.GONE);
                        }

                        //Saving layout
                        if(layoutSavingProduct.getVisibility() != View.GONE)
                        {
                            layoutSavingProduct.setVisibility(View.GONE);
                        }

                        //All Islamic Products Layout
                        if(layoutIslamicProducts.getVisibility() != View.GONE)
                        {
                            layoutIslamicProducts.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        });

        getSupportActionBar().setTitle("Online Application");

        //Firebase Database References...
        mDatabaseLoanProd = FirebaseDatabase.getInstance().getReference().child("loan_products");
        mDatabaseSavingProd = FirebaseDatabase.getInstance().getReference().child("saving_products");
        mDatabaseIndustry = FirebaseDatabase.getInstance().getReference().child("industry");
        mDatabaseIslamicProducts = FirebaseDatabase.getInstance().getReference().child("islamic_products");


        //CALING METHODS
        fetchLOVData();
    }


    /**
     * Each listener stays attached until onDestroy, so any later change at its database node
     * rebuilds the list and installs a new adapter, which resets that spinner's selection.
     */
    private void fetchLOVData() {

        // The first callback delivers the node's current contents and each later change delivers
        // the whole node again, so the list is rebuilt from scratch every time.
        islamicProductsListener = mDatabaseIslamicProducts.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                //Clearing the islamic products ArrayList
                islamicProductsArray.clear();

                //Getting Values From Snapshot
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    // Each child's value is read as a String and added in the order getChildren
                    // yields it.
                    String islamicProducts = snapshot.getValue(String.class);
                    islamicProductsArray.add(islamicProducts);
                }

                //Attaching values on adapter
                ArrayAdapter<String> islamicProductAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, islamicProductsArray);

                //Selecting type of view
                islamicProductAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                //Finally attaching adapter to spinner
                islamicProductsSPNR.setAdapter(islamicProductAdapter);
            }

            // A read failure changes nothing, so the spinner keeps whatever it had, none at all
            // for this one, and submit then reports the prompt error.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Its first delivery replaces the empty adapter installed by initiateComponents.
        loanProductsListener = mDatabaseLoanProd.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                //Clearing the loan products ArrayList
                loanProductArray.clear();

                //Getting Values From Snapshot
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    String loanProducts = snapshot.getValue(String.class);
                    loanProductArray.add(loanProducts);
                }

                //Attaching values on adapter
                ArrayAdapter<String> loanProductsAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, loanProductArray);

                //Selecting type of view
                loanProductsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                //Finally attaching adapter to spinner
                loanProductsSPNR.setAdapter(loanProductsAdapter);


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Its first delivery replaces the empty saving adapter from initiateComponents.
        savingProductsListener = mDatabaseSavingProd.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                //Clearing the saving products ArrayList
                savingProductArray.clear();

                //Getting Values From Snapshot
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    String savingProducts = snapshot.getValue(String.class);
                    savingProductArray.add(savingProducts);
                }

                //Attaching values on adapter
                ArrayAdapter<String> savingProductsAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, savingProductArray);

                //Selecting type of view
                savingProductsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                //Finally attaching adapter to spinner
                savingsProductsSPNR.setAdapter(savingProductsAdapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Fills the industry spinner, which is read only by the loan branch.
        industryListener = mDatabaseIndustry.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                //Clearing the industry ArrayList
                industryArray.clear();

                //Getting Values From Snapshot
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    String Industry = snapshot.getValue(String.class);
                    industryArray.add(Industry);
                }

                //Attaching values on adapter
                ArrayAdapter<String> industryAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, industryArray);

                //Selecting type of view
                industryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                //Finally attaching adapter to spinner
                industrySPNR.setAdapter(industryAdapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removing the listeners stops them rebuilding adapters for views of a destroyed activity;
        // this relies on fetchLOVData having stored each handle in onCreate.
        mDatabaseLoanProd.removeEventListener(loanProductsListener);
        mDatabaseSavingProd.removeEventListener(savingProductsListener);
        mDatabaseIndustry.removeEventListener(industryListener);
        mDatabaseIslamicProducts.removeEventListener(islamicProductsListener);
        // The base class is called after detaching, so no callback runs during teardown.
        super.onDestroy();
    }

    /**
     * Marks the view the spinner is showing; only the shown text changes, the selection stays the
     * same, so the next submit reads the same item again. With no selected view, as with an empty
     * adapter, nothing happens.
     */
    private void setSpinnerError(Spinner spinner, String error){
        View selectedView = spinner.getSelectedView();
        if (selectedView instanceof TextView){
            TextView selectedTextView = (TextView) selectedView;

            selectedTextView.setError("error"); // any name of the error will do
            selectedTextView.setTextColor(Color.RED); //text color in which you want your error message to be displayed
            selectedTextView.setText(error); // actual error message
            spinner.performClick(); // to open the spinner list if error is found

        }
    }

    /**
     * Returns true only when each check below passes; the first failure sets an error, focuses the
     * field and returns false. Its rules are looser than the submit chains: names are only checked
     * for being empty, and a 12-digit phone passes because only fewer than 11 characters is
     * rejected.
     */
    public boolean personalInformation() {
        if(firstNameET.getText().toString().trim().equals("")){
            firstNameET.setError("Enter First Name!");
            firstNameET.requestFocus();
        }else if(lastNameET.getText().toString().trim().equals("")){
            lastNameET.setError("Enter Last Name!");
            lastNameET.requestFocus();
        }else if(cnicET.getText().toString().trim().equals("")){
            cnicET.setError("Enter CNIC!");
            cnicET.requestFocus();
        }else if(cnicET.getText().toString().trim().matches(regexpCNIC) == false){
            cnicET.setError("Enter Valid CNIC!");
            cnicET.requestFocus();
        }else if(phoneNumberET.getText().toString().trim().equals("")){
            phoneNumberET.setError("Enter Phone Number!");
            phoneNumberET.requestFocus();
        }else if(phoneNumberET.getText().toString().trim().length() < 11){
            phoneNumberET.setError("Enter Valid Phone Number!");
            phoneNumberET.requestFocus();
        }
        else if(emailAddressET.getText().toString().trim().equals("")){

            emailAddressET.setError("Enter Email Address!");
            emailAddressET.requestFocus();
        }else if(emailAddressET.getText().toString().trim().matches(regexpEmail) == false){

            emailAddressET.setError("Enter Valid Email Address!");
            emailAddressET.requestFocus();
        }
        else {
            return true;
        }
        return false;
    }

    /**
     * Must run after setContentView, since each findViewById searches the inflated layout.
     */
    private void initiateComponents() {
        agreementCHKBX = findViewById(R.id.agreement_chbx_id);
        //List initiations
        loanProductsList = new ArrayList();
        savingProductsList = new ArrayList();

        //Layouts Initialization
        layoutLoanProduct = findViewById(R.id.loanProductLayout);
        layoutSavingProduct = findViewById(R.id.savingProductLayout);
        layoutIndustry = findViewById(R.id.industryLayout);
        layoutIslamicProducts = findViewById(R.id.islamicFinancingProductLayout);
        //Loan amount Layout Initialization
        layoutLoanAmount = findViewById(R.id.loanAmountLayout);
        //Layout of acedenic details
        layoutAcademia = findViewById(R.id.acdemicDetailsLayoutCV);
        //Layout of Guardian information
        layoutGuardian = findViewById(R.id.guardianInformation);
        //Layout of BusinessTenure layout
        layoutBusinessTenure = findViewById(R.id.businessTenureLayout);
        //Layout of Submit Button
        submitBtn = findViewById(R.id.submit_btn_id);


        // These radio ids are the same constants the radio listener switches on.
        productTypeRG = findViewById(R.id.productTypeRG_id);
        loanProdRB = findViewById(R.id.loanProd_RB_id);
        savingProdRB = findViewById(R.id.savingProd_RB_id);
        islamicFinancingRB = findViewById(R.id.islamicFinancing_RB_id);
        studentLoanRB = findViewById(R.id.studentLoan_RB_id);



        loanProductsSPNR = findViewById(R.id.loanPro_SPNR_id);
        savingsProductsSPNR = findViewById(R.id.savingPro_SPNR_id);
        islamicProductsSPNR = findViewById(R.id.islamicFinancingPro_SPNR_id);
        industrySPNR = findViewById(R.id.industrySPNR_id);

        businessTenureET = findViewById(R.id.businessTenure_id);
        loanAmountET = findViewById(R.id.businessLoanAmount_id);
        //Personal Information Edit Texts
        firstNameET = findViewById(R.id.et_firstName_id);
        lastNameET = findViewById(R.id.et_lastName_id);
        cnicET = findViewById(R.id.et_userCNIC_id);
        dateOfBirthET = findViewById(R.id.dob_id);

        permanentAddressET = findViewById(R.id.et_permanentAddress_id);
        presentAddressET = findViewById(R.id.presentAddress_id);

        emailAddressET = findViewById(R.id.emailAddress_id);
        residencyPhoneNumberET = findViewById(R.id.residentialPhoneNum_id);

        //Guardian Details Edit Text
        guardName = findViewById(R.id.et_guardianName_id);
        guardRelation = findViewById(R.id.et_guardianRelationship_id);
        guardProfession = findViewById(R.id.et_guardianProfession_id);
        guardCNIC = findViewById(R.id.et_guardianCNIC_id);
        guardMonthlyIncome = findViewById(R.id.et_guardianMonthlyNetIncome_id);
        guardMobileNumber = findViewById(R.id.et_guardianMobile_id);

        //Academia Edit Text
        instituteNameET = findViewById(R.id.et_institutionStudyingIn_id);
        studyProgramET = findViewById(R.id.et_studyProgram_id);
        studyFromET = findViewById(R.id.et_studyFrom_id);
        studyToET = findViewById(R.id.et_studyTo_id);
        qualifiedSemestersET = findViewById(R.id.et_semisters_id);
        currentGradeET = findViewById(R.id.et_currentGrade_id);
        studyFeeET = findViewById(R.id.et_fees_id);

        phoneNumberET = findViewById(R.id.mobileNumber_id);

        //Initiating the Adopter...
        loanProductAdapter = new ArrayAdapter(LoanAppActivity.this, android.R.layout.simple_spinner_item,loanProductsList);
        savingProductAdapter = new ArrayAdapter(LoanAppActivity.this,android.R.layout.simple_spinner_item,savingProductsList);

        //Setting Dropdown view
        loanProductAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        savingProductAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //Setting Adopter
        loanProductsSPNR.setAdapter(loanProductAdapter);
        savingsProductsSPNR.setAdapter(savingProductAdapter);


}

    @Override
    public void onBackPressed() {
        // Closing the activity here leads to onDestroy, which detaches the database listeners.
        finish();
    }

    //Method for sending Email
    private void sendEmail(String email, String subject, String activityId,EmailMC emailObj) {

        // Passes this activity as context along with the subject, body, activity code and filled
        // object, then starts it with execute; nothing is returned, so this method does not report
        // whether sending worked.
        JavaMailAPI javaMailAPI = new JavaMailAPI(this, subject, email,activityId,emailObj);


        javaMailAPI.execute();



    }

    /**
     * A network that is still connecting counts as online, so a send may start before the link is
     * fully up; with no active network the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    //Age in whole years for the given birth date
    private String getAgeOfUserMethod(int birthYear, int birthMonth, int birthDay){
        int age = 0;
        int month = 0;
        int days = 0;
        //Getting System's Current date And getting details from that...

        Calendar now = Calendar.getInstance();
        int currYear = now.get(Calendar.YEAR);



        int currMonth = now.get(Calendar.MONTH);


        int currDayofMonth = now.get(Calendar.DAY_OF_MONTH);
            // Starts from the plain year difference and corrects it below for a birthday not yet
            // reached.
            age = currYear - birthYear;

            // A birth month later than the current one means the birthday is still ahead: birth
            // index 7 with current index 2 gives month 7 by borrowing 12, and one year is taken
            // off.
            if(currMonth >= birthMonth){
                month = currMonth - birthMonth;

            }
            else{
                month = (12 + currMonth) - birthMonth;
                age--;
            }

            // In the birth month, a birthday later in the month has not come yet, so one year is
            // taken off.
            if(currDayofMonth >= birthDay){

                days = currDayofMonth - birthDay;
            }
            else{

                // The day count borrows 30. When the birth month is later in the year, the month
                // step above already took the year off, so the age is lowered here only when the
                // months are equal and is never lowered twice.
                days = (30 + currDayofMonth) - birthDay;
                if(currMonth == birthMonth){
                    age--;
                }
            }
        // Only the year count matters to the caller; the month and day figures are built into the
        // text but dropped by the split.
        String output =age+" Years/"+month+"Months/"+days+"Days";
        // Splitting at the first 'Y' keeps the text before "Years", so "29 Years/..." yields "29",
        // and a birth year ahead of now yields a negative value such as "-2", which the 18-to-60
        // check then rejects.
        return output.split("Y")[0].trim();


    }





}
