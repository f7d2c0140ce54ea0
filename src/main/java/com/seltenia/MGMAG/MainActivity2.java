/*
 * Per-school home screen driven by the "school_id", "school_name" and "school_addr" extras. The id
 * picks one of four banner sets and the registration and about pages, while the name and address
 * are shown as text. Four buttons open AndroidWebView with a URL chosen in onClick. A sign button
 * either opens the sign-in web page or, when a token is stored, clears it and launches
 * LoginActivity, relaunching this screen on RESULT_OK. A Timer posts banner advances to the UI
 * thread every 3 seconds until onDestroy cancels it.
 */
package com.seltenia.MGMAG;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.seltenia.MGMAG.adapters.ImageAdapter;
import com.seltenia.MGMAG.commons.Prefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity2 extends AppCompatActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private List<Integer> imgList = new ArrayList<>();
    private ImageAdapter adapter;
    private TabLayout tabLayout;
    private LinearLayout b1, b2, b3, b4, bSign;
    private TextView tSignInBtn, tSchoolName, tSchoolAddr;
    /**
     * Static, so the position is shared by all instances of this class and persists in the process
     * across the relaunch after login, letting the banners continue from where they stopped.
     */
    private static int currentPage = 0;
    private Timer swipeTimer;
    /**
     * Copied from the launching intent in onCreate and read again by onClick to pick per-school
     * URLs.
     */
    String schoolId, schoolName, schoolAddr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        Prefs.init(this);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        b1 = findViewById(R.id.b1);
        b2 = findViewById(R.id.b2);
        b3 = findViewById(R.id.b3);
        b4 = findViewById(R.id.b4);
        bSign = findViewById(R.id.bSign);
        tSignInBtn = findViewById(R.id.tSignIn);
        tSchoolName = findViewById(R.id.tSchoolName);
        tSchoolAddr = findViewById(R.id.tSchoolAddr);

        schoolId = getIntent().getStringExtra("school_id");
        schoolName = getIntent().getStringExtra("school_name");
        schoolAddr = getIntent().getStringExtra("school_addr");
        tSchoolName.setText(schoolName);
        tSchoolAddr.setText(schoolAddr);
        // schoolId is dereferenced directly, so the "school_id" extra must be present. An id other
        // than "1" to "4" adds no images to imgList.
        if (schoolId.equals("1")) {
            imgList.add(R.drawable.b_sec20_panchkula_photo);
            imgList.add(R.drawable.b_sec20_banner2);
            imgList.add(R.drawable.b_sec20_banner1);
            imgList.add(R.drawable.b_xc);
        } else if (schoolId.equals("2")) {
            imgList.add(R.drawable.b_suncity_photo);
            imgList.add(R.drawable.b_suncity1);
            imgList.add(R.drawable.b_suncity2);
            imgList.add(R.drawable.b_xc);
        } else if (schoolId.equals("3")) {
            imgList.add(R.drawable.b_sec29_panchkula_photo);
            imgList.add(R.drawable.b_sec29_banner2);
            imgList.add(R.drawable.b_sec29_banner1);
            imgList.add(R.drawable.b_xc);
        } else if (schoolId.equals("4")) {
            imgList.add(R.drawable.b_zirakpur_photo);
            imgList.add(R.drawable.b_zirakpur_banner2);
            imgList.add(R.drawable.b_zirakpur_banner1);
            imgList.add(R.drawable.b_xc);
        }

        adapter = new ImageAdapter(this, imgList);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        b1.setOnClickListener(this);
        b2.setOnClickListener(this);
        b3.setOnClickListener(this);
        b4.setOnClickListener(this);

        // The label is chosen once here and is refreshed only when the activity is recreated, such
        // as by the relaunch after a successful login.
        tSignInBtn.setText(TextUtils.isEmpty(Prefs.getAuthToken()) ? "Sign In" : "Log Out");
        bSign.setOnClickListener(view -> {
            // The token is read again at click time, so the branch follows the stored token rather
            // than the label.
            if (TextUtils.isEmpty(Prefs.getAuthToken())) {
                Intent intent = new Intent(this, AndroidWebView.class);
                intent.putExtra("url", getString(R.string.signin));
                intent.putExtra("token_req", true);
                startActivity(intent);
            } else {
                // The token is cleared before LoginActivity opens, so the user stays signed out if
                // login returns anything but RESULT_OK.
                Prefs.setAuthToken(null);
                Intent intent = new Intent(this, LoginActivity.class);
                activityResultLauncher.launch(intent);
            }
        });

        // Auto-advance the banner pager every 3 seconds, wrapping around at the end
        final Handler handler = new Handler();
        final Runnable Update = () -> {
            // With school 2, for example, ticks show its four banners at pages 0 to 3, then the
            // counter hits 4 and wraps back to page 0.
            if (currentPage == imgList.size()) {
                currentPage = 0;
            }
            viewPager.setCurrentItem(currentPage++, true);
        };

        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer thread cannot touch views, so each tick hands the update to the
                // handler bound to the UI thread that ran onCreate.
                handler.post(Update);
            }
        }, 3000, 3000);
    }

    @Override
    public void onClick(View view) {
        // The intent is built before the id checks. For b1 or b3 with an id outside "1" to "4", no
        // "url" extra is added, yet the activity still starts.
        Intent intent = new Intent(this, AndroidWebView.class);
        int id = view.getId();
        if (id == R.id.b1) {
            if (schoolId.equals("1"))
                intent.putExtra("url", getString(R.string.school_1_reg));
            else if (schoolId.equals("2"))
                intent.putExtra("url", getString(R.string.school_2_reg));
            else if (schoolId.equals("3"))
                intent.putExtra("url", getString(R.string.school_3_reg));
            else if (schoolId.equals("4"))
                intent.putExtra("url", getString(R.string.school_4_reg));
        } else if (id == R.id.b2) {
            // The fee page is the same for every school and is the only button target here that
            // sets "token_req".
            intent.putExtra("url", getString(R.string.online_fee));
            intent.putExtra("token_req", true);
        } else if (id == R.id.b3) {
            if (schoolId.equals("1"))
                intent.putExtra("url", getString(R.string.about_1));
            else if (schoolId.equals("2"))
                intent.putExtra("url", getString(R.string.about_2));
            else if (schoolId.equals("3"))
                intent.putExtra("url", getString(R.string.about_3));
            else if (schoolId.equals("4"))
                intent.putExtra("url", getString(R.string.about_4));
        } else if (id == R.id.b4) {
            // b4 opens one shared web link regardless of the school.
            intent.putExtra("url", getString(R.string.web_link));
        }
        startActivity(intent);
    }

    /**
     * A field initialiser registers the launcher during construction, before the activity starts,
     * which the Activity Result API requires.
     */
    private ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // On RESULT_OK the activity relaunches with its original intent, keeping the
                    // school extras; backing out of login stays on this screen.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        startActivity(getIntent());
                        finish();
                    }
                }
            });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer's thread, which would otherwise keep posting banner changes
        // after the activity is gone.
        swipeTimer.cancel();
    }
}
