/*
 * Signs a user in and sends already signed-in users onward. In onCreate, a non-empty username in
 * the UserProfile preferences starts Splash and finishes this activity at once. Otherwise the
 * login button validates both fields, posts them with sendLoginRequest and stops whichever online
 * player is running. The reply handler parses the account record, saves it to UserProfile and
 * opens Splash. The links open ForgotPassword, Register and an in-app WebView help page, and the
 * server base address comes from the "chat_more" entry that ForgotPassword also reads.
 */
package play.vimoo.music.Activity.LoginRegister;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import play.vimoo.music.Activity.Splash;
import play.vimoo.music.Activity.WebView;
import play.vimoo.music.MasterActivity;
import play.vimoo.music.Players.MusicPlayerOnline;
import play.vimoo.music.Players.ShuffleMusicPlayerOnline;
import play.vimoo.music.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.HttpClient;
import unnamed.MaterialDialog;
import unnamed.PostRequest;
import unnamed.Request;
import unnamed.RequestParams;
import unnamed.Response;

public class Login extends AppCompatActivity {
    /**
     * The "chat" preferences, read only for the server base address.
     */
    public SharedPreferences chatPrefs;
    /**
     * The UserProfile preferences: assigned in onCreate before the login-state check and written
     * by the reply handler, so it is always set before a login request can complete.
     */
    public SharedPreferences userPrefs;

    public EditText usernameInput, passwordInput;
    public Button loginButton;
    public TextView registerLink, helpLink, forgotPasswordLink;
    public ImageView logo;

    public MaterialDialog loadingDialog;

    /**
     * The "MusicSaver" preferences, whose "MusicModel" value picks which player class to stop on
     * login.
     */
    public SharedPreferences musicPrefs;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        chatPrefs = getApplicationContext().getSharedPreferences("chat", MODE_PRIVATE);

        musicPrefs = getApplicationContext().getSharedPreferences("MusicSaver", MODE_PRIVATE);

        forgotPasswordLink = (TextView) findViewById(R.id.txt_forgot_password);
        usernameInput = (EditText) findViewById(R.id.edit_text_login_name);
        RelativeLayout temp = (RelativeLayout) findViewById(R.id.l_name);
        passwordInput = (EditText) findViewById(R.id.edit_text_login_pass);
        loginButton = (Button) findViewById(R.id.btn_login_vimoo);
        registerLink = (TextView) findViewById(R.id.txt_reg_account_link);
        helpLink = (TextView) findViewById(R.id.txt_help_forget);
        logo = (ImageView) findViewById(R.id.img_logo_main);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_animation);
        logo.setAnimation(animation);

        helpLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent helpPage = new Intent(Login.this, WebView.class);
                // WebView reads these two extras by these exact keys: URL for the page and NAME
                // for its title bar.
                helpPage.putExtra("URL", "http://tunebox.example/help");
                helpPage.putExtra("NAME", "Tunebox Help Center");
                startActivity(helpPage);
            }
        });


        MaterialDialog.DialogBuilder builder = new MaterialDialog.DialogBuilder(Login.this);
        builder.content("Loading...");
        builder.backgroundColor(getResources().getColor(R.color.blue));
        builder.contentColor(getResources().getColor(R.color.white));
        builder.progress(true, 0);
        // Not cancelable, so the spinner stays until a reply handler dismisses it.
        builder.cancelable(false);
        loadingDialog = builder.build();

        //Check login state
        userPrefs = getApplicationContext().getSharedPreferences("UserProfile", MODE_PRIVATE);
        try {
            // When no username is stored, getString returns null, equals throws and the catch
            // keeps the user on this screen; only a stored non-empty username skips to Splash.
            // onCreate carries on after finish, so the listeners below are still attached.
            if (!userPrefs.getString("username", null).equals("")) {
                startActivity(new Intent(Login.this, Splash.class));
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login.this, ForgotPassword.class);
                startActivity(intent);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (usernameInput.getText().toString().equals("")) {
                    Toast.makeText(Login.this, getResources().getString(R.string.enter_username), Toast.LENGTH_LONG).show();
                } else {
                    if (passwordInput.getText().toString().equals("")) {
                        Toast.makeText(Login.this, getResources().getString(R.string.enter_password), Toast.LENGTH_LONG).show();
                    } else {
                        // The request starts before the player is stopped, and both happen on
                        // every valid tap, whatever the reply turns out to be.
                        sendLoginRequest(usernameInput.getText().toString(), passwordInput.getText().toString());

                        try {
                            // "nShuffle" stops MusicPlayerOnline and any other value stops
                            // ShuffleMusicPlayerOnline. Each branch stops and clears the static
                            // media player, hides the mini player and finishes that player's
                            // activity. If the value is missing or the player is absent, the first
                            // null dereference throws and the empty catch skips the remaining
                            // steps.
                            if (musicPrefs.getString("MusicModel", null).equals("nShuffle")) {
                                MusicPlayerOnline.mediaPlayer.stop();
                                MusicPlayerOnline.mediaPlayer = null;

                                MasterActivity.miniPlayerView.setVisibility(View.GONE);

                                MusicPlayerOnline.instance.finish();
                            } else {
                                ShuffleMusicPlayerOnline.mediaPlayer.stop();
                                ShuffleMusicPlayerOnline.mediaPlayer = null;

                                MasterActivity.miniPlayerView.setVisibility(View.GONE);

                                ShuffleMusicPlayerOnline.instance.finish();
                            }
                        } catch (Exception e) {
                        }

                    }
                }
            }
        });

        registerLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login.this, Register.class);
                startActivity(intent);
            }
        });
    }

    public final void sendLoginRequest(String username, String password) {
        loadingDialog.show();

        final Request request = new PostRequest(chatPrefs.getString("chat_more", null) + "/music/login.php");
        request.setTimeout(7000);

        RequestParams params = new RequestParams();
        params.add("Username", username);
        params.add("Password", password);

        request.setParams(params);

        // Handled inline: each outcome posts its toast or navigation to the main thread with
        // runOnUiThread.
        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception error, Response response, final String body) {
                if (error != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Login.this, getResources().getString(R.string.server_bug), Toast.LENGTH_LONG).show();
                            loadingDialog.dismiss();
                        }
                    });
                    error.printStackTrace();
                } else {
                    // Any body other than "", "null" or "null" preceded by a byte-order mark is
                    // taken as an account record. The byte-order-mark form is matched so that such
                    // a reply still counts as no account.
                    if (!body.equals("") && !body.equals("null") && !body.equals("\ufeffnull")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The body must be a JSON array whose first element has string
                                    // fields ID, Username, Password and VIP. A parse error or
                                    // missing field throws before commit, so nothing is saved, and
                                    // the catch shows server_bug and returns before Splash opens.
                                    JSONObject userObject = (new JSONArray(body)).getJSONObject(0);

                                    SharedPreferences.Editor editor = userPrefs.edit();
                                    editor.putString("id", userObject.getString("ID"));
                                    editor.putString("username", userObject.getString("Username"));
                                    editor.putString("password", userObject.getString("Password"));
                                    editor.putString("vip", userObject.getString("VIP"));
                                    // commit writes synchronously, so Splash and any later Login
                                    // start see the saved username.
                                    editor.commit();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(Login.this, getResources().getString(R.string.server_bug), Toast.LENGTH_LONG).show();
                                    loadingDialog.dismiss();
                                    return;
                                }

                                Intent intent = new Intent(Login.this, Splash.class);
                                startActivity(intent);
                                finish();

                                loadingDialog.dismiss();
                            }
                        });
                    } else if (body.equals("null") || body.equals("\ufeffnull")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Login.this, getResources().getString(R.string.login_not_found), Toast.LENGTH_LONG).show();
                                loadingDialog.dismiss();
                            }
                        });
                    } else {
                        // Reached only for an empty body, which gets the same server_bug toast as
                        // a network error.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Login.this, getResources().getString(R.string.server_bug), Toast.LENGTH_LONG).show();
                                loadingDialog.dismiss();
                            }
                        });
                    }
                }
            }
        });
    }
}
