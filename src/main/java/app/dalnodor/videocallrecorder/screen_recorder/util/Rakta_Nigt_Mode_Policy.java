/*
 * Displays a bundled HTML page in a WebView and shows a progress dialog reading "Loading..." while
 * the page loads.
 */
package app.dalnodor.videocallrecorder.screen_recorder.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.dalnodor.videocallrecorder.R;

public class Rakta_Nigt_Mode_Policy extends Activity {
    ProgressDialog progressDialog;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.roxanne_screen_recorder_rakta_nigt_mode_policy);
        this.webView = findViewById(R.id.web);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("Loading...");
        // The client ties the dialog to page loading: it is shown when a page starts and dismissed
        // when that page finishes.
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Rakta_Nigt_Mode_Policy.this.progressDialog.show();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Rakta_Nigt_Mode_Policy.this.progressDialog.dismiss();
                super.onPageFinished(view, url);
            }
        });
        this.webView.loadUrl("file:///android_asset/Rakta tech- Policy.html");
    }
}
