package com.seltenia.MGMAG;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.seltenia.MGMAG.commons.Prefs;
import com.seltenia.MGMAG.models.LoginRes;
import com.seltenia.MGMAG.network.ApiController;
import com.seltenia.MGMAG.network.MyCallback;

/**
 * Signs in against the school portal; on success the token and the user are stored and the
 * caller gets RESULT_OK. A refused login shows the server's message and stays here.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * The app has no screen that picks a permission, so every login asks for this one.
     */
    private static final String PERMISSION_ID = "1";

    private EditText etUserName, etPassword;
    private Button bLogin;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Prefs.init(this);
        etUserName = findViewById(R.id.etUserName);
        etPassword = findViewById(R.id.etPassword);
        bLogin = findViewById(R.id.bLogin);
        progressBar = findViewById(R.id.progressBar);

        // The user name is trimmed but the password is sent as typed, so spaces in a password
        // count.
        bLogin.setOnClickListener(view -> ApiController.login(etUserName.getText().toString().trim(),
                etPassword.getText().toString(), PERMISSION_ID,
                new MyCallback<LoginRes>(this, bLogin, progressBar) {
                    @Override
                    public void onSuccess(LoginRes response) {
                        // Both are stored before setResult, so a caller that reads Prefs on
                        // RESULT_OK sees them. apply() updates the in-memory values at once.
                        Prefs.setAuthToken(response.getToken());
                        Prefs.setUser(response.getUser());
                        setResult(RESULT_OK);
                        // setResult must come before finish, or the caller gets RESULT_CANCELED.
                        finish();
                    }
                }));
    }
}
