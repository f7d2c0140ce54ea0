package com.seltenia.MGMAG;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.seltenia.MGMAG.commons.Prefs;
import com.seltenia.MGMAG.models.StandardRes;
import com.seltenia.MGMAG.network.ApiController;
import com.seltenia.MGMAG.network.MyCallback;

import java.util.Collections;

/**
 * Shows the page in the "url" extra; links clicked in it open here too. With "token_req" the
 * stored token goes with the page request as the "Token" header, after it is checked with the
 * server unless "token_validated" says that the caller has done so. A refused token closes this
 * screen once MyCallback's dialog is dismissed. Without a stored token the page loads as it is.
 */
public class AndroidWebView extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        Prefs.init(this);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        // Keeps link clicks inside this WebView instead of handing them out. onPageFinished hides
        // the spinner after every load, including loads without the token.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });

        String url = getIntent().getStringExtra("url");
        String authToken = Prefs.getAuthToken();
        // Either no token is asked for or none is stored. The page then loads with no header and
        // no server check.
        if (!getIntent().getBooleanExtra("token_req", false) || TextUtils.isEmpty(authToken)) {
            webView.loadUrl(url);
        } else if (getIntent().getBooleanExtra("token_validated", false)) {
            loadWithToken(url, authToken);
        } else {
            // Nothing loads until the server answers. A refusal loads nothing and ends the screen.
            ApiController.checkToken(authToken, new MyCallback<StandardRes>(this, progressBar) {
                @Override
                public void onSuccess(StandardRes response) {
                    loadWithToken(url, authToken);
                }

                @Override
                public void onFailed(StandardRes response) {
                    finish();
                }
            });
        }
    }

    private void loadWithToken(String url, String authToken) {
        // The spinner shows for the token load and stays up until onPageFinished hides it.
        progressBar.setVisibility(View.VISIBLE);
        // Only this request carries the header. Links followed later inside the page are loaded
        // without it.
        webView.loadUrl(url, Collections.singletonMap("Token", authToken));
    }
}
