/*
 * Landing screen that, when a stored auth token exists, has ApiController check it and on success
 * opens the online fee page in AndroidWebView with the token marked validated, then finishes. The
 * rest of onCreate runs either way. It builds a four-image banner pager that a Timer advances
 * every 3 seconds, a button that opens LoginActivity for a result, and an admission button for the
 * school 1 registration page. The timer started in onCreate is cancelled in onDestroy.
 */
package com.seltenia.MGMAG;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.seltenia.MGMAG.adapters.ImageAdapter;
import com.seltenia.MGMAG.commons.Prefs;
import com.seltenia.MGMAG.models.StandardRes;
import com.seltenia.MGMAG.network.ApiController;
import com.seltenia.MGMAG.network.MyCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private List<Integer> imgList = new ArrayList<>();
    private ImageAdapter adapter;
    private TabLayout tabLayout;
    private LinearLayout b1, bAdmi;
    /**
     * Static, so the banner position is shared by every instance of this class and carries over
     * the restart done after login.
     */
    private static int currentPage = 0;
    private Timer swipeTimer;
    private RelativeLayout progressRL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Prefs is initialised before the token is read from it.
        Prefs.init(this);
        progressRL = findViewById(R.id.progressRL);

        String authToken = Prefs.getAuthToken();
        if (!TextUtils.isEmpty(authToken)) {
            // The progress overlay is shown only when a check is started, and it is handed to the
            // callback.
            progressRL.setVisibility(View.VISIBLE);
            ApiController.checkToken(authToken, new MyCallback<StandardRes>(this, progressRL) {
                @Override
                public void onSuccess(StandardRes response) {
                    Intent intent = new Intent(MainActivity.this, AndroidWebView.class);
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
                    // A failed check only defers to the base callback. Unlike SplashActivity, the
                    // stored token is kept and this screen stays open.
                    super.onFailed(response);
                }
            });
        }

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        b1 = findViewById(R.id.b1);
        bAdmi = findViewById(R.id.bAdmission);

        imgList.add(R.drawable.b_sec20_panchkula_photo);
        imgList.add(R.drawable.b_sec20_banner2);
        imgList.add(R.drawable.b_sec20_banner1);
        imgList.add(R.drawable.b_xc);

        adapter = new ImageAdapter(this, imgList);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        b1.setOnClickListener(this);
        // Admission always opens the school 1 registration page, with no token extra.
        bAdmi.setOnClickListener(view -> {
            Intent intent = new Intent(this, AndroidWebView.class);
            intent.putExtra("url", getString(R.string.school_1_reg));
            startActivity(intent);
        });

        // Auto-advance the banner pager every 3 seconds, wrapping around at the end
        final Handler handler = new Handler();
        final Runnable Update = () -> {
            // Trace with four images: ticks show pages 0, 1, 2 and 3, then the counter equals 4
            // and is reset, so the next tick shows page 0 again.
            if (currentPage == imgList.size()) {
                currentPage = 0;
            }
            viewPager.setCurrentItem(currentPage++, true);
        };

        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's background thread, so the page change is posted to
                // the handler created on the UI thread in onCreate.
                handler.post(Update);
            }
        }, 3000, 3000);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this, LoginActivity.class);
        activityResultLauncher.launch(intent);
    }

    /**
     * Registered in a field initialiser so the launcher exists before the activity starts, as the
     * Activity Result API requires.
     */
    private ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // A successful login restarts this activity with its own intent so onCreate
                    // re-checks the new token; backing out of login stays on this screen.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        startActivity(getIntent());
                        finish();
                    }
                }
            });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling ends the timer thread; otherwise it would keep posting page changes after the
        // activity is destroyed.
        swipeTimer.cancel();
    }
}
