/*
 * Tests the application and feedback screens from end to end under Robolectric. Before each test,
 * sample data is seeded and a GreenMail SMTP server starts on the host and port from the same
 * string resources as JavaMailAPI, with the sender's credentials as its user, so real sends arrive
 * there for inspection. The helpers fill a form with valid values, so each test only needs to
 * change the one thing it checks. The tests assert on toasts, field errors, received mail,
 * database records and the report's CSV exports.
 */
package nrsp.mfbl.branch_and_atm_loc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import jakarta.mail.internet.MimeMessage;

/**
 * The loan and Islamic forms, mailed to an SMTP server on this machine and kept as records; the
 * report that counts and exports them; feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationsTest {

    /**
     * This uses the same pattern and locale as JavaMailAPI, so the paths and file names built from
     * it match what the app wrote today.
     */
    static final String TODAY = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
    GreenMail smtp;

    @Before
    public void start() {
        Sample.seed();
        Context context = RuntimeEnvironment.getApplication();
        // The port resource is parsed as an int, so it must hold only digits.
        smtp = new GreenMail(new ServerSetup(Integer.parseInt(context.getString(R.string.smtp_port)),
                context.getString(R.string.smtp_host), ServerSetup.PROTOCOL_SMTP));
        smtp.setUser(context.getString(R.string.mail_sender), context.getString(R.string.mail_password));
        smtp.start();
        // Toasts are cleared so that outcome() waits for a new toast and does not return one from
        // setup or an earlier test.
        ShadowToast.reset();
    }

    @After
    public void stop() {
        smtp.stop();
    }

    /** Waits for JavaMailAPI's outcome, which it tells in a toast. */
    private static String outcome() throws InterruptedException {
        // The loop polls every 50 ms, up to 200 times, which gives the AsyncTask and the SMTP
        // round trip about 10 seconds. After that it returns whatever toast there is, possibly
        // null.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            // The main looper is idled each time so that the task's onPostExecute can run and post
            // its toast.
            Sample.idle();
        }
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast is cleared once read, so the next call waits for the next send.
        ShadowToast.reset();
        return toast;
    }

    private static void type(Activity form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    private static void pickBirthDate(LoanAppActivity form, Calendar date) {
        // Clicking the date-of-birth field opens the picker. The positive button then runs the
        // form's own date handler, including the age check.
        form.findViewById(R.id.dob_id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Sample.idle();
    }

    private static Calendar yearsAgo(int years, int days) {
        Calendar date = Calendar.getInstance();
        // The days are added before the years are subtracted. With 18 and 1, the date lands one
        // day short of 18 years before today.
        date.add(Calendar.DAY_OF_MONTH, days);
        date.add(Calendar.YEAR, -years);
        return date;
    }

    /** A loan form with the product chosen and every field valid. */
    private static LoanAppActivity loanForm(int product) {
        LoanAppActivity form = Robolectric.buildActivity(LoanAppActivity.class).setup().get();
        // The looper is idled so that the spinner lists loaded from the seeded database arrive
        // before index 1 is selected. Index 0 is the "not chosen" entry, as the first check in
        // checksFlagTheFirstFailingField shows.
        Sample.idle();
        form.findViewById(product).performClick();
        // All four spinners are set whatever the product is, so each product's own spinner has a
        // value.
        for (int spinner : new int[]{R.id.loanPro_SPNR_id, R.id.savingPro_SPNR_id, R.id.islamicFinancingPro_SPNR_id, R.id.industrySPNR_id}) {
            ((Spinner) form.findViewById(spinner)).setSelection(1);
        }
        type(form, R.id.businessTenure_id, "3");
        type(form, R.id.businessLoanAmount_id, "50000");
        type(form, R.id.et_firstName_id, "Ahmed Khan");
        type(form, R.id.et_lastName_id, "Bashir Khan");
        type(form, R.id.et_userCNIC_id, "3520212345671");
        // Thirty years is well inside the 18 to 60 limit.
        pickBirthDate(form, yearsAgo(30, 0));
        type(form, R.id.et_permanentAddress_id, "House 12, Street 4, Blue Area");
        type(form, R.id.presentAddress_id, "House 12, Street 4, Blue Area");
        type(form, R.id.emailAddress_id, "ahmed@example.com");
        type(form, R.id.residentialPhoneNum_id, "05112345678");
        type(form, R.id.mobileNumber_id, "03001234567");
        type(form, R.id.et_guardianName_id, "Bashir Khan");
        type(form, R.id.et_guardianRelationship_id, "Father");
        type(form, R.id.et_guardianProfession_id, "Farmer");
        type(form, R.id.et_guardianCNIC_id, "3520212345672");
        type(form, R.id.et_guardianMonthlyNetIncome_id, "40000");
        type(form, R.id.et_guardianMobile_id, "03011234567");
        type(form, R.id.et_institutionStudyingIn_id, "Punjab University");
        type(form, R.id.et_studyProgram_id, "Computer Science");
        type(form, R.id.et_studyFrom_id, "2023");
        type(form, R.id.et_studyTo_id, "2027");
        type(form, R.id.et_semisters_id, "4");
        // The grade is typed in lower case; the mail shows "A", as the student loan detail
        // expects.
        type(form, R.id.et_currentGrade_id, "a");
        type(form, R.id.et_fees_id, "60000");
        ((android.widget.CheckBox) form.findViewById(R.id.agreement_chbx_id)).setChecked(true);
        return form;
    }

    private static IslamicLoanAppActivity islamicForm() {
        IslamicLoanAppActivity form = Robolectric.buildActivity(IslamicLoanAppActivity.class).setup().get();
        Sample.idle();
        type(form, R.id.name_id, "Sara Ali");
        type(form, R.id.fatherNameETID, "Ali Raza");
        type(form, R.id.cnicID, "3520212345673");
        type(form, R.id.mobileNumber_id, "03021234567");
        type(form, R.id.presentAddress_id, "Flat 3, Street 9, Saddar Rawalpindi");
        type(form, R.id.natureOfBusinessET, "Textile trading");
        ((Spinner) form.findViewById(R.id.islamicPro_SPNR_id)).setSelection(1);
        ((Spinner) form.findViewById(R.id.branches_SPNR_id)).setSelection(1);
        // The low-priority choice is what gives "Priority: Low" in the mail.
        form.findViewById(R.id.lowPriorityID).performClick();
        ((android.widget.CheckBox) form.findViewById(R.id.agreement_chbx_id)).setChecked(true);
        return form;
    }

    private String lastMailBody() {
        MimeMessage[] mails = smtp.getReceivedMessages();
        // This reads the most recent message, so it must be called after outcome() has confirmed
        // the send.
        return GreenMailUtil.getBody(mails[mails.length - 1]);
    }

    @Test
    public void applicationsAreMailedRecordedCountedAndExported() throws Exception {
        int[] products = {R.id.loanProd_RB_id, R.id.savingProd_RB_id, R.id.islamicFinancing_RB_id, R.id.studentLoan_RB_id};
        // Each entry pairs with the product at the same index and holds a line expected only in
        // that product's mail.
        String[] details = {"Product: Business Loan", "Product: Saving Account", "Product: Murabaha", "Current Grade/Division/GPA: A"};
        for (int i = 0; i < products.length; i++) {
            loanForm(products[i]).findViewById(R.id.submit_btn_id).performClick();
            assertEquals("Sent successfully.", outcome());
            assertTrue(lastMailBody(), lastMailBody().contains("Name: Ahmed Khan"));
            assertTrue(lastMailBody().contains(details[i]));
        }
        islamicForm().findViewById(R.id.submit_btn_id).performClick();
        assertEquals("Sent successfully.", outcome());
        assertTrue(lastMailBody().contains("Product Interested In: Ijarah"));
        assertTrue(lastMailBody().contains("Priority: Low"));
        // There are five messages: four from the loan form and one from the Islamic form.
        assertEquals(5, smtp.getReceivedMessages().length);

        Map<?, ?> islamic = Sample.read("newEmailRecords/Islamic Financing/" + TODAY, Map.class);
        // Two records exist because the loan form's Islamic financing product and the Islamic form
        // both file under "Islamic Financing".
        assertEquals(2, islamic.size());

        ReportActivity report = Sample.launch("ReportActivity");
        Sample.idle();
        // These totals include the seeded records as well as those sent above, so they change
        // whenever Sample's seed data changes.
        assertEquals("Total Loan Products Requests: 3591", ((TextView) report.findViewById(R.id.tvLoanRequest_id)).getText());
        assertEquals("Total Saving Products Requests: 140", ((TextView) report.findViewById(R.id.tvSavingProRequest_id)).getText());
        assertEquals("Total Islamic Financing Requests: 484", ((TextView) report.findViewById(R.id.tvIslamicFinancingRequest_id)).getText());
        assertEquals("Total Student Loan Requests: 469", ((TextView) report.findViewById(R.id.tvStudentLoanRequest_id)).getText());

        // Index i links a list view to its category, its CSV header and its first data row.
        int[] lists = {R.id.rvDetails1_id, R.id.rvDetails2_id, R.id.rvDetails3_id, R.id.rvDetails4_id};
        String[] types = {"Islamic Financing", "Loan Product", "Saving Product", "Student Loan"};
        String[] columns = {
                "MainCategory,SubCategory,BusinessTenure,Amount,Name,",
                "MainCategory,SubCategory,Industry,BusinessTenure,Amount,Name,",
                "MainCategory,SubCategory,BusinessTenure,Name,",
                "MainCategory,Amount,Name,FatherName,CNIC,DOB,PermanentAdd,PresentAdd,Email,Phone,AlterPhone,GuardName,"};
        String[] firstRows = {"Islamic Financing,Murabaha,3,50000,Ahmed Khan,", "Loan Product,Business Loan,Agriculture,3,50000,Ahmed Khan,",
                "Saving Product,Saving Account,3,Ahmed Khan,", "Student Loan,50000,Ahmed Khan,Bashir Khan,3520212345671,"};
        for (int i = 0; i < lists.length; i++) {
            // Row 0 of each list is today's date, the one these submissions just created.
            TextView share = Sample.row(report.findViewById(lists[i]), 0).findViewById(R.id.btn_extractData_id);
            assertEquals("Share data of " + TODAY + " (Excel)", share.getText().toString());
            share.performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Sample.idle();

            String csv = new String(Files.readAllBytes(new File(report.getFilesDir(), types[i] + "-" + TODAY + ".csv").toPath()));
            assertTrue(csv, csv.startsWith(columns[i]));
            assertTrue(csv, csv.split("\n")[1].startsWith(firstRows[i]));
            // The address contains commas, so it is checked as one quoted field inside the row.
            assertTrue(csv, csv.split("\n")[1].contains(",\"House 12, Street 4, Blue Area\","));
            Intent chooser = shadowOf(report).getNextStartedActivity();
            // The chooser wraps the real ACTION_SEND intent, which carries the file as a content
            // URI from the file provider.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("com.example.exportcsv.fileprovider", stream.getAuthority());
        }
        // Splitting on line breaks gives a header plus two data rows, one for each Islamic
        // financing record found above.
        assertEquals(2, new String(Files.readAllBytes(new File(report.getFilesDir(), "Islamic Financing-" + TODAY + ".csv").toPath())).split("\n").length - 1);

        // a record added later does not export again; "No" closes the progress dialog
        ShadowToast.reset();
        loanForm(R.id.loanProd_RB_id).findViewById(R.id.submit_btn_id).performClick();
        assertEquals("Sent successfully.", outcome());
        // A new record on its own must not start another share.
        assertNull(shadowOf(report).getNextStartedActivity());
        Sample.row(report.findViewById(R.id.rvDetails2_id), 0).findViewById(R.id.btn_extractData_id).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Sample.idle();
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            // After the negative button, no progress dialog may still be showing.
            assertFalse(dialog instanceof android.app.ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void checksFlagTheFirstFailingField() {
        LoanAppActivity form = loanForm(R.id.loanProd_RB_id);
        ((Spinner) form.findViewById(R.id.loanPro_SPNR_id)).setSelection(0);
        form.findViewById(R.id.submit_btn_id).performClick();
        // With the product spinner back at index 0, the form rejects the submit with a toast
        // before it reads any text fields.
        assertEquals("Select Loan Product", ShadowToast.getTextOfLatestToast());

        form = loanForm(R.id.savingProd_RB_id);
        type(form, R.id.et_firstName_id, "Al");
        type(form, R.id.emailAddress_id, "not-an-email");
        form.findViewById(R.id.submit_btn_id).performClick();
        assertEquals("First name length should be between 3 to 30 alphabets", ((TextView) form.findViewById(R.id.et_firstName_id)).getError());
        // The email is invalid too, yet it has no error, which shows that checking stops at the
        // first failing field.
        assertNull(((TextView) form.findViewById(R.id.emailAddress_id)).getError());

        form = loanForm(R.id.studentLoan_RB_id);
        // The To year 2020 is before the From year 2023 that loanForm set.
        type(form, R.id.et_studyTo_id, "2020");
        form.findViewById(R.id.submit_btn_id).performClick();
        assertEquals("To Year Cannot be less than From year!!!", ((TextView) form.findViewById(R.id.et_studyTo_id)).getError());

        IslamicLoanAppActivity islamic = islamicForm();
        // The digits and the slash break the letters-only rule for nature of business.
        type(islamic, R.id.natureOfBusinessET, "Trade 24/7 goods");
        islamic.findViewById(R.id.submit_btn_id).performClick();
        assertEquals("Nature of business can only contains Alphabets", ((TextView) islamic.findViewById(R.id.natureOfBusinessET)).getError());
        // No mail arrives because every submit above failed its checks.
        assertEquals(0, smtp.getReceivedMessages().length);
    }

    @Test
    public void submitBeforeTheListsArriveAsksForAProduct() {
        // With the database emptied, the spinners load no products, so selecting index 1 chooses
        // nothing and the product check fails.
        FirebaseDatabase.getInstance().getReference().removeValue();
        loanForm(R.id.loanProd_RB_id).findViewById(R.id.submit_btn_id).performClick();
        assertEquals("Select Loan Product", ShadowToast.getTextOfLatestToast());
        islamicForm().findViewById(R.id.submit_btn_id).performClick();
        assertEquals("Select Product Interested In!!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void birthDateMustGiveEighteenToSixtyYears() {
        LoanAppActivity form = loanForm(R.id.loanProd_RB_id);
        TextView dob = form.findViewById(R.id.dob_id);
        // A birth date one day short of 18 years is rejected.
        pickBirthDate(form, yearsAgo(18, 1));
        // A rejected pick leaves the placeholder text instead of the chosen date.
        assertEquals("Click to Select your Date Of Birth", dob.getText().toString());
        assertEquals("Age must be 18 to 60 years.", dob.getError());
        // Exactly 18 years is accepted, so the lower limit includes the day itself.
        pickBirthDate(form, yearsAgo(18, 0));
        assertNull(dob.getError());
        pickBirthDate(form, yearsAgo(61, 0));
        assertEquals("Age must be 18 to 60 years.", dob.getError());
        form.findViewById(R.id.submit_btn_id).performClick();
        // After the 61-year pick is rejected, no date remains, so the submit asks for a date
        // instead of repeating the age error.
        assertEquals("Click to Select your Date Of Birth!!!", dob.getError());
    }

    @Test
    public void offlineUnagreedOrUnsentApplicationsSaySo() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network is what the form's connectivity check treats as offline. The
        // original network is put back afterwards so the later sends can go out.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        islamicForm().findViewById(R.id.submit_btn_id).performClick();
        assertEquals("Internet Connection Required for this Operation!", ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        LoanAppActivity form = loanForm(R.id.loanProd_RB_id);
        ((android.widget.CheckBox) form.findViewById(R.id.agreement_chbx_id)).setChecked(false);
        form.findViewById(R.id.submit_btn_id).performClick();
        assertEquals("Accept the conditions to proceed.", ShadowToast.getTextOfLatestToast());

        // With the SMTP server stopped the send fails, and the test then checks that the failure
        // toast appears and that nothing was written under newEmailRecords.
        smtp.stop();
        ShadowToast.reset();
        loanForm(R.id.loanProd_RB_id).findViewById(R.id.submit_btn_id).performClick();
        assertEquals("Sending failed, please try again later.", outcome());
        assertNull(Sample.read("newEmailRecords", Map.class));
    }

    @Test
    public void islamicScreenOpensProfitRatesAndBooklet() {
        IslamicLoanAppActivity form = islamicForm();
        form.findViewById(R.id.profitRateID).performClick();
        Intent rates = shadowOf(form).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), rates.getComponent().getClassName());
        // The "SOURCE" extra tells WebViewActivity which page to show.
        assertEquals("PROFIT_RATES", rates.getStringExtra("SOURCE"));
        form.findViewById(R.id.viewPDFID2).performClick();
        // The booklet opens through an intent with the PDF type, so whatever app handles PDFs
        // shows it.
        assertEquals("application/pdf", shadowOf(form).getNextStartedActivity().getType());
    }

    @Test
    public void feedbackIsMailed() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.send_feedback_btn_id).performClick();
        // An empty field gets the error and nothing is sent.
        assertEquals("Write your feedback first!!!", ((TextView) feedback.findViewById(R.id.feedback_et_id)).getError());
        type(feedback, R.id.feedback_et_id, "The locator found my branch quickly.");
        feedback.findViewById(R.id.send_feedback_btn_id).performClick();
        assertEquals("Sent successfully.", outcome());
        // The mail body is exactly the typed text, trimmed of the line ending the mail adds.
        assertEquals("The locator found my branch quickly.", lastMailBody().trim());
        // Feedback uses key "FB", so the database gets no record.
        assertNull(Sample.read("newEmailRecords", Map.class));
    }
}
