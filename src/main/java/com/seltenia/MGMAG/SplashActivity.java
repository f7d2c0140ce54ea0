/*
 * Entry screen that routes on the stored auth token. With none, it waits 500 ms and opens
 * MainActivity. With one, it has ApiController check the token, opening the online fee web page as
 * validated on success, or wiping stored preferences and opening MainActivity on failure. Each
 * path finishes the splash so back does not return to it.
 */
package com.seltenia.MGMAG;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.seltenia.MGMAG.commons.Prefs;
import com.seltenia.MGMAG.models.StandardRes;
import com.seltenia.MGMAG.network.ApiController;
import com.seltenia.MGMAG.network.MyCallback;

public class SplashActivity extends AppCompatActivity {

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        progressBar = findViewById(R.id.progressBar);

        // Prefs is initialised before the token is read.
        Prefs.init(this);
        final String authToken = Prefs.getAuthToken();

        if (!TextUtils.isEmpty(authToken)) {
            ApiController.checkToken(authToken, new MyCallback<StandardRes>(this, progressBar) {
                @Override
                public void onSuccess(StandardRes response) {
                    Intent intent = new Intent(SplashActivity.this, AndroidWebView.class);
                    intent.putExtra("url", getString(R.string.online_fee));
                    intent.putExtra("token_req", true);
                    intent.putExtra("token_validated", true);
                    startActivity(intent);
                    finish();
                }

                @Override
                public boolean isShowErrorDefault() {
                    return false;
                }

                @Override
                public void onFailed(StandardRes response) {
                    super.onFailed(response);
                    // Wiping Prefs on failure means MainActivity then finds no token and skips its
                    // own check.
                    Prefs.setAuthToken("");
                    Prefs.clear();
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            // The handler is bound to the main looper, so navigation runs on the UI thread after
            // the 500 ms delay.
            new Handler(getMainLooper()).postDelayed(() -> {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }, 500);
        }
    }
}
