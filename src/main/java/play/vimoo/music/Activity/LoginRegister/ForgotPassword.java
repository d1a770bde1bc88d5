/*
 * Runs a two-step password reset. The submit button checks that both fields are non-empty and
 * posts them to the forgot endpoint. ResetResponseCallback reads the reply and, on "ok", has
 * ReshowDialogRunnable close the loading dialog and call showResetDialog, whose confirm button
 * calls changePassword with the same username. An "ok" reply to that second request saves the
 * username and new password to the UserProfile preferences, which Login checks on start, and then
 * closes this activity. Both requests build their address from the "chat_more" value in the "chat"
 * preferences, and loadingDialog is shared by both steps and by the callback classes.
 */
package play.vimoo.music.Activity.LoginRegister;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import play.vimoo.music.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.HttpClient;
import unnamed.MaterialDialog;
import unnamed.PostRequest;
import unnamed.Request;
import unnamed.RequestParams;
import unnamed.Response;

public class ForgotPassword extends AppCompatActivity {

    /**
     * The "chat" preferences; only their "chat_more" entry is read here, as the server base
     * address for both requests.
     */
    public SharedPreferences prefs;
    public EditText usernameInput;
    public EditText recoveryAnswerInput;
    public Button submitButton;

    /**
     * Built once in onCreate and reused by both requests. The callback classes reach it through
     * this public field to dismiss it, so it must exist before sendForgotRequest runs.
     */
    public MaterialDialog loadingDialog;
    public TextView titleView;
    public ImageView backButton;

    /**
     * Rebuilt on every showResetDialog call; the two fields after it point into the newest
     * dialog's custom layout.
     */
    public MaterialDialog resetDialog;
    public EditText dialogPasswordInput;
    public Button dialogConfirmButton;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy before the activity uses it, so its font
        // handling applies to the views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_link_page);

        prefs = getApplicationContext().getSharedPreferences("chat", MODE_PRIVATE);



        MaterialDialog.DialogBuilder builder = new MaterialDialog.DialogBuilder(ForgotPassword.this);
        builder.content("Loading...");
        builder.backgroundColor(getResources().getColor(R.color.blue));
        builder.contentColor(getResources().getColor(R.color.white));
        builder.progress(true, 0);
        // Cancelable, unlike Login's dialog, so back can close the spinner while a request is
        // still pending.
        builder.cancelable(true);
        loadingDialog = builder.build();


        backButton = (ImageView) findViewById(R.id.forgot_back_btn);
        titleView = (TextView) findViewById(R.id.forgot_title);

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        titleView.setText(getResources().getString(R.string.forgot_pass));

        usernameInput = (EditText) findViewById(R.id.edit_text_forgot_name);
        recoveryAnswerInput = (EditText) findViewById(R.id.edit_text_forgot_pass);
        submitButton = (Button) findViewById(R.id.btnResetPass);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The username is checked first, so with both fields empty only the username toast
                // shows. Text is compared as typed, so a field holding only spaces passes.
                if (usernameInput.getText().toString().equals("")) {
                    Toast.makeText(ForgotPassword.this, getResources().getString(R.string.enter_username), Toast.LENGTH_LONG).show();
                } else {
                    if (recoveryAnswerInput.getText().toString().equals("")) {
                        Toast.makeText(ForgotPassword.this, getResources().getString(R.string.enter_new_pass), Toast.LENGTH_LONG).show();
                    } else {
                        // The second field's text goes out as the "Forgot" parameter; the username
                        // is also kept by the callback for the later change step.
                        sendForgotRequest(usernameInput.getText().toString(), recoveryAnswerInput.getText().toString());
                    }
                }
            }
        });
    }

    public final void sendForgotRequest(String username, String forgot) {
        loadingDialog.show();

        // If "chat_more" is absent, getString returns null and string concatenation gives the
        // address "null/music/forgot.php".
        final Request request = new PostRequest(prefs.getString("chat_more", null) + "/music/forgot.php");
        request.setTimeout(5000);

        RequestParams params = new RequestParams();
        params.add("Username", username);
        params.add("Forgot", forgot);

        request.setParams(params);

        // ResetResponseCallback handles the reply; it receives this activity for its dialog and
        // toasts, and the username to pass on to showResetDialog.
        HttpClient.getInstance().execute(request, new ResetResponseCallback(this, username));
    }

    public final void showResetDialog(final String username) {
        MaterialDialog.DialogBuilder builder = new MaterialDialog.DialogBuilder(ForgotPassword.this);
        builder.customView(R.layout.reset_password_dialog, false);

        // show() builds and displays the dialog in one step, so the findViewById calls below can
        // reach the custom layout's views.
        resetDialog = builder.show();

        dialogPasswordInput = (EditText) resetDialog.findViewById(R.id.edit_text_change_pass);
        dialogConfirmButton = (Button) resetDialog.findViewById(R.id.btnConfirm);

        dialogConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new password is sent as typed, and no empty check is made here, unlike the
                // first form. The dialog closes at once, before the reply arrives, and
                // loadingDialog takes over.
                changePassword(username, dialogPasswordInput.getText().toString());

                resetDialog.dismiss();
            }
        });
    }

    public final void changePassword(final String username, final String newPassword) {
        loadingDialog.show();

        final Request request = new PostRequest(prefs.getString("chat_more", null) + "/music/up_pass.php");
        request.setTimeout(4000);

        RequestParams params = new RequestParams();
        params.add("Username", username);
        params.add("NewPass", newPassword);

        request.setParams(params);

        // Each branch posts its UI work through runOnUiThread, so toasts and dialog changes happen
        // on the main thread whichever thread delivers the reply.
        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception error, Response response, final String body) {
                if (error != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ForgotPassword.this, getResources().getString(R.string.server_bug), Toast.LENGTH_LONG).show();
                            loadingDialog.dismiss();
                        }
                    });
                    error.printStackTrace();
                } else {
                    // Reply codes: "ok" means the password was changed, "no" shows pass_not_match
                    // and "null" shows cant_find_account. Any other text, including an empty body,
                    // gets the server_bug toast.
                    if (body.equals("ok")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Writes the same UserProfile file and "username" key that Login
                                // checks, so the next Login start jumps straight to Splash. commit
                                // writes synchronously, before finish runs.
                                SharedPreferences userPrefs = getApplicationContext().getSharedPreferences("UserProfile", MODE_PRIVATE);
                                SharedPreferences.Editor editor = userPrefs.edit();
                                editor.putString("username", username);
                                editor.putString("password", newPassword);
                                editor.commit();

                                Toast.makeText(ForgotPassword.this, getResources().getString(R.string.pass_reseted), Toast.LENGTH_LONG).show();
                                loadingDialog.dismiss();

                                finish();
                            }
                        });
                    } else if (body.equals("no")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ForgotPassword.this, getResources().getString(R.string.pass_not_match), Toast.LENGTH_LONG).show();
                                loadingDialog.dismiss();
                            }
                        });
                    } else if (body.equals("null")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ForgotPassword.this, getResources().getString(R.string.cant_find_account), Toast.LENGTH_LONG).show();
                                loadingDialog.dismiss();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ForgotPassword.this, getResources().getString(R.string.server_bug), Toast.LENGTH_LONG).show();
                                loadingDialog.dismiss();
                            }
                        });
                    }
                }
            }
        });
    }



}
