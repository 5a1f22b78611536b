/*
 * Collects free-text feedback and hands it to JavaMailAPI to mail. Only non-blank text is sent.
 */
package nrsp.mfbl.branch_and_atm_loc;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import nrsp.mfbl.javamailapi.JavaMailAPI;

/**
 * Lets the user write feedback and mails it to the bank; no record is kept.
 */
public class FeedbackActivity extends AppCompatActivity {

    EditText feedbackET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        getSupportActionBar().setTitle("Feedback");
        feedbackET = findViewById(R.id.feedback_et_id);

        findViewById(R.id.send_feedback_btn_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes text of only spaces count as empty, so it gets the error instead
                // of being mailed.
                String feedback = feedbackET.getText().toString().trim();
                if (feedback.equals("")) {
                    feedbackET.setError("Write your feedback first!!!");
                    feedbackET.requestFocus();
                } else {
                    // The key "FB" is not "LA", so JavaMailAPI mails the text without writing a
                    // record, and the null model is never read.
                    new JavaMailAPI(FeedbackActivity.this, "Feedback", feedback, "FB", null).execute();
                }
            }
        });
    }
}
