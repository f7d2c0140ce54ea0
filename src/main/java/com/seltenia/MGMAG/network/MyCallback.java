/*
 * Wraps Retrofit's Callback so screens only implement onSuccess, and optionally onFailed and
 * somethingWentWrong. Some constructors disable a button and show a progress view at once, and
 * every response or failure restores them first. The outcome is then sorted. HTTP errors and
 * failures show dialogs. An unauthorized reply, or a StandardRes whose message reports an invalid
 * user, offers a Login button that clears Prefs and restarts MainActivity. A StandardRes with
 * false status goes to onFailed. The Context shows the dialogs and, when it implements
 * ProgressListener, also receives start and stop notices.
 */
package com.seltenia.MGMAG.network;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.seltenia.MGMAG.MainActivity;
import com.seltenia.MGMAG.commons.CommonDialog;
import com.seltenia.MGMAG.commons.Prefs;
import com.seltenia.MGMAG.models.StandardRes;

import java.io.IOException;
import java.util.Objects;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public abstract class MyCallback<T> implements Callback<T> {
    private Context context;
    private View button, progressLayout;

    /**
     * Asks getContext() for the context, so a subclass that overrides getContext can supply it;
     * this constructor does not start the progress display.
     */
    public MyCallback() {
        this.context = getContext();
    }

    public MyCallback(Context context) {
        this.context = context;
    }

    /**
     * Starts the progress display during construction, so create the callback just before the call
     * is enqueued, and on the UI thread because it touches views.
     */
    public MyCallback(Context context, View progressLayout) {
        this.context = context;
        this.progressLayout = progressLayout;
        onProgressStart();
    }

    public MyCallback(Context context, View button, View progressLayout) {
        this.context = context;
        this.button = button;
        this.progressLayout = progressLayout;
        onProgressStart();
    }

    @Override
    public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
        T body = response.body();
        Context context = getContext();
        onProgressStop();
        // A null body means a non-2xx reply or one with no content. The HTTP reason phrase decides
        // between the re-login prompt and the generic error dialog. In the Unauthorized branch,
        // neither onFailed nor somethingWentWrong is called.
        if (body == null) {
            String errorString = response.message();
            if (errorString.contains("Unauthorized")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Error")
                        .setMessage(errorString)
                        .setCancelable(false)
                        .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Prefs.init(context);
                                Prefs.clear();
                                Intent intent = new Intent(context, MainActivity.class);
                                // These flags start MainActivity in a fresh task with the back
                                // stack cleared, so the user cannot return to screens from the old
                                // login. The following cast requires the context to be an
                                // AppCompatActivity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                context.startActivity(intent);
                                ((AppCompatActivity) context).finish();
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else {
                String errorBody = "no error body";
                // errorBody().string() consumes the stream, so it can be read only once. If
                // reading throws, the dialog is skipped but somethingWentWrong still runs.
                try {
                    if (response.errorBody() != null) {
                        errorBody = response.errorBody().string();
                    }

                    // Shows the request URL to the user along with the server response; the
                    // request body is left out, as it can hold a password or a token.
                    CommonDialog.myDialog(context, "Error: " + response.code(),
                            "Request Url: " + call.request().url() +
                                    "\n\n-------------********-------------\n\n" +
                                    "Response : " + errorBody +
                                    "\n\nPlease try after sometime",
                            "ok", "Report");

                } catch (IOException e) {
                    e.printStackTrace();
                }
                somethingWentWrong(new Exception("Error: " + response.code()));
            }
        } else {

            if (body instanceof StandardRes) {
                StandardRes baseRes = (StandardRes) body;
                if (!baseRes.isStatus()) {
                    // The match ignores case through toUpperCase. A message such as "Invalid user
                    // id" becomes "INVALID USER ID" and triggers the re-login dialog instead of
                    // onFailed.
                    if (baseRes.getMessage() != null
                            && baseRes.getMessage().toUpperCase().contains("INVALID USER")) {

                        Dialog alertDialog = CommonDialog.myDialog(getContext(),
                                baseRes.getMessage(), "You need to Re-Login", "Login", null,
                                (dialog, which) -> {
                                    Prefs.init(getContext());
                                    Prefs.clear();
                                    Intent intent = new Intent(context, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    getContext().startActivity(intent);
                                    ((Activity) getContext()).finish();
                                }, null);
                        // The null check guards against myDialog returning no dialog; otherwise
                        // setCancelable(false) leaves the Login button as the way out.
                        if (alertDialog != null)
                            alertDialog.setCancelable(false);
                    } else {
                        // With the default dialog, onFailed waits until the user dismisses it.
                        // Subclasses that return false from isShowErrorDefault get onFailed at
                        // once, with no dialog.
                        if (isShowErrorDefault()) {
                            CommonDialog.dismissDialog(context, baseRes.getMessage(),
                                    dialog -> onFailed(body));

                        } else {
                            onFailed(body);
                        }
                    }
                } else {
                    onSuccess(body);
                }
            } else {
                // Bodies of other types reach onSuccess without any status check.
                onSuccess(body);
            }
        }

        // The listener can get onProgressStop several times per response (from onProgressStop,
        // somethingWentWrong and here), so its handler must tolerate repeats.
        if (context instanceof ProgressListener) {
            ((ProgressListener) context).onProgressStop();
        }
    }

    @Override
    public void onFailure(@NonNull Call<T> call, @NonNull Throwable throwable) {
        onProgressStop();
        Log.d("my_callback", "failed");
        Log.d("my_callback", String.valueOf(throwable.getMessage()));
        if (throwable instanceof HttpException) {
            Log.d("my_callback", "HttpException");
            // requireNonNull throws NullPointerException when the exception carries no response or
            // no error body, and that leaves this method before somethingWentWrong runs.
            ResponseBody body = Objects.requireNonNull(((HttpException) throwable).response()).errorBody();
            try {
                CommonDialog.myDialog(getContext(),
                        "Error: " + ((HttpException) throwable).code(),
                        (Objects.requireNonNull(body)).string());
                Log.d("my_callback", "HttpException dialog");

            } catch (IOException e) {
                e.printStackTrace();
                Log.d("my_callback", "HttpException error : " + e.getMessage());
            }
        } else {
            Log.d("my_callback", "onFailure");
            CommonDialog.onFailure(getContext(), throwable);
        }
        Log.d("my_callback", "somethingwentwrong");
        somethingWentWrong(throwable);

        if (getContext() instanceof ProgressListener) {
            ((ProgressListener) getContext()).onProgressStop();
            Log.d("my_callback", "stop progressbar");
        }
    }


    public Context getContext() {
        return this.context;
    }

    /**
     * Receives the throwable from onFailure, or an Exception naming the HTTP code from onResponse;
     * the base version only stops progress again.
     */
    public void somethingWentWrong(Throwable throwable) {
        onProgressStop();
    }

    /**
     * Receives a non-null body that is either not a StandardRes, or a StandardRes whose status is
     * true.
     */
    public abstract void onSuccess(T response);

    /**
     * Receives a StandardRes whose status is false and whose message does not report an invalid
     * user; empty by default.
     */
    public void onFailed(T response) {

    }

    /**
     * Tells the listener that progress starts, then disables the button and shows the layout.
     */
    public void onProgressStart() {
        if (getContext() instanceof ProgressListener)
            ((ProgressListener) getContext()).onProgressStart();
        if (button != null) button.setEnabled(false);
        if (progressLayout != null) progressLayout.setVisibility(View.VISIBLE);
    }

    private void onProgressStop() {
        if (getContext() instanceof ProgressListener)
            ((ProgressListener) getContext()).onProgressStop();
        if (button != null) button.setEnabled(true);
        if (progressLayout != null) progressLayout.setVisibility(View.GONE);
    }

    public boolean isShowErrorDefault() {
        return true;
    }
}
