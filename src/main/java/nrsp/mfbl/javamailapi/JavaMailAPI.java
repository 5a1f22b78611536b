/*
 * Sends one plain-text message over SMTP with STARTTLS, using the host, port, sender, password and
 * recipient from string resources. A blocking progress dialog shows from onPreExecute until
 * onPostExecute. doInBackground returns any MessagingException instead of throwing it, so the main
 * thread can report the outcome in a toast. Only after a successful send with key "LA" is the
 * application model pushed to the database.
 */
package nrsp.mfbl.javamailapi;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import nrsp.mfbl.branch_and_atm_loc.ModelClasses.EmailMC;
import nrsp.mfbl.branch_and_atm_loc.R;

/**
 * Mails a message to the bank over SMTP, off the main thread. A loan application (key "LA") is
 * also kept under newEmailRecords/<mainProduct>/<today, dd-MM-yyyy>/<new key> once it is sent,
 * which is what the report counts and exports.
 */
public class JavaMailAPI extends AsyncTask<Void, Void, MessagingException> {

    private final Context context;
    private final String subject, message, key;
    /**
     * This is null for callers that do not pass "LA", such as feedback. It is read only on the
     * "LA" branch.
     */
    private final EmailMC emailMC;
    private ProgressDialog progressDialog;

    public JavaMailAPI(Context context, String subject, String message, String key, EmailMC emailMC) {
        this.context = context;
        this.subject = subject;
        this.message = message;
        this.key = key;
        this.emailMC = emailMC;
    }

    @Override
    protected void onPreExecute() {
        // The dialog cannot be cancelled, so the user cannot leave it until onPostExecute
        // dismisses it.
        progressDialog = ProgressDialog.show(context, "Sending", "Please wait...", false, false);
    }

    @Override
    protected MessagingException doInBackground(Void... voids) {
        Properties properties = new Properties();
        properties.put("mail.smtp.host", context.getString(R.string.smtp_host));
        properties.put("mail.smtp.port", context.getString(R.string.smtp_port));
        properties.put("mail.smtp.auth", "true");
        properties.put("mail.smtp.starttls.enable", "true");
        final String sender = context.getString(R.string.mail_sender);
        final String password = context.getString(R.string.mail_password);
        // The Authenticator supplies the credentials when the server asks, which "mail.smtp.auth"
        // set to "true" requires.
        Session session = Session.getInstance(properties, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(sender, password);
            }
        });
        try {
            MimeMessage mimeMessage = new MimeMessage(session);
            mimeMessage.setFrom(new InternetAddress(sender));
            mimeMessage.addRecipient(Message.RecipientType.TO, new InternetAddress(context.getString(R.string.mail_recipient)));
            mimeMessage.setSubject(subject);
            mimeMessage.setText(message);
            Transport.send(mimeMessage);
            return null;
        } catch (MessagingException e) {
            // Only MessagingException is caught. Other exceptions are not turned into a result
            // here.
            return e;
        }
    }

    @Override
    protected void onPostExecute(MessagingException error) {
        progressDialog.dismiss();
        if (error != null) {
            Toast.makeText(context, "Sending failed, please try again later.", Toast.LENGTH_LONG).show();
            return;
        }
        // The record is written only after a successful send, so a failed send leaves no record
        // behind.
        if (key.equals("LA")) {
            String date = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
            // push() creates a new unique child key, so two applications on the same day under one
            // product never overwrite each other.
            FirebaseDatabase.getInstance().getReference("newEmailRecords").child(emailMC.getMainProduct())
                    .child(date).push().setValue(emailMC);
        }
        Toast.makeText(context, "Sent successfully.", Toast.LENGTH_LONG).show();
    }
}
