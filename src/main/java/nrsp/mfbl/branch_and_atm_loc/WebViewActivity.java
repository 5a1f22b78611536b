/*
 * Opens one web page in a full-screen WebView, chosen by the "SOURCE" intent extra, and keeps any
 * link the page follows inside that WebView. For the named sources, a progress dialog is shown and
 * then dismissed when a page finishes loading. Back walks the page history before leaving the
 * activity.
 */
package nrsp.mfbl.branch_and_atm_loc;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class WebViewActivity extends AppCompatActivity {
    WebView webView;
    String PROFIT_RATE = "https://www.lender.example/resources/profit-rates";
    String COVID ="https://promo.guahao.com/en/global/pneumonia?_cp=ylgj_en&cs=share&from=singlemessage";

    public ProgressDialog progressDialog;
    String SOURCE="NA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which comes later in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getSupportActionBar().hide();

        progressDialog = new ProgressDialog(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_web_view);
        webView = findViewById(R.id.myWebView_id);
        // This is the nested WebViewClient class below, not the platform one, so finished page
        // loads reach this activity's progress dialog.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setSupportZoom(true);
        webView.requestFocus();

        SOURCE = getIntent().getStringExtra("SOURCE");

        // Only the "ISLAMIC" page enables JavaScript and keeps its dialog cancelable; any
        // unmatched value loads the home page with no dialog.
        if (SOURCE.equals("ISLAMIC")) {
            progressDialog.setTitle("Loading please wait...");
            progressDialog.show();
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl("https://www.lender.example");
        } else if (SOURCE.equals("PROFIT_RATES")) {
            progressDialog.setTitle("Loading please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            webView.loadUrl(PROFIT_RATE);
        } else if(SOURCE.equals("COVID")){
            progressDialog.setTitle("Loading please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            webView.loadUrl(COVID);
        }else{
            webView.loadUrl("https://www.lender.example/");
        }


    }

    @Override
    public void onBackPressed() {
        // Go back in the page history if there is any
        if ((webView.canGoBack())) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    public class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in the same view and returning true keeps links from opening in
            // another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every page finishes, so it also fires on later navigations when the
            // dialog is no longer showing.
            progressDialog.dismiss();
        }

    }
}
