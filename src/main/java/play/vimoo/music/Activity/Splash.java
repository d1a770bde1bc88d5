/*
 * Launch screen. It seeds default preferences on first run, checks connectivity, optionally plays
 * a sound and then, after a delay, fetches server configuration. fetchServerConfig saves the
 * returned base URLs in the chat preferences. It then routes to a forced-update screen, a blocked
 * screen, the main activity or loginUser. loginUser posts the stored credentials and copies the
 * VIP, invite-code and request-count values into the oneTime preferences that the request screen
 * reads, then opens the main activity. The static preference handles are assigned in onCreate,
 * which must run before either network method. Any failure reveals retryText, which restarts this
 * activity.
 */
package play.vimoo.music.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import play.vimoo.music.MasterActivity;
import play.vimoo.music.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.RequestParams;
import unnamed.HttpClient;
import unnamed.PostRequest;
import unnamed.Request;
import unnamed.Response;

public class Splash extends AppCompatActivity {
    public MediaPlayer splashSound;
    /**
     * Used only as the logo fade-in duration; the network fetch has its own 2500 ms delay.
     */
    public int splashDelay = 2000;
    public ImageView logoImage;
    /**
     * Made visible on a network error, an empty or "null" reply, or a parse failure. Tapping it
     * restarts the splash.
     */
    public TextView retryText;

    /**
     * Static, so they keep the handles from the latest onCreate for the callbacks below.
     */
    public static SharedPreferences userPrefs;
    public static SharedPreferences oneTimePrefs;
    public static SharedPreferences chatPrefs;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Posts a token to a fixed config endpoint with a 5000 ms timeout and expects a JSON array
     * whose first element holds the configuration.
     */
    public final void fetchServerConfig() {
        Request appConfig = new PostRequest("http://musicapp.example/God_gate/do_the_order.php");
        appConfig.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.add("Token", "YOUR_API_TOKEN");
        appConfig.setParams(params);
        HttpClient.getInstance().execute(appConfig, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception error, Response response, final String result) {

                if (error != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            retryText.setVisibility(View.VISIBLE);
                            Toast.makeText(Splash.this, getResources().getString(R.string.req_music_error), Toast.LENGTH_LONG).show();
                        }
                    });
                    error.printStackTrace();
                } else {
                    // An empty reply or the literal "null" shows retry without any attempt to
                    // parse.
                    if (result.equals("") || result.equals("null")) {
                        if (result.equals("null") || result.equals("\uFEFFnull") || result.equals("")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    retryText.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // Parsing runs on the UI thread inside this try, so a malformed
                                // reply, a missing key or an empty array only reveals retry.
                                try {
                                    JSONObject jObject = new JSONArray(result).getJSONObject(0);
                                    String GUrl = jObject.getString("GUri");
                                    // GIP and CDN are read and discarded, but getString still
                                    // throws if either key is absent, so both keys must be
                                    // present.
                                    jObject.getString("GIP");
                                    String GGate = jObject.getString("GGate");
                                    String Active = jObject.getString("Active");
                                    String Code = jObject.getString("Code");
                                    String Update = jObject.getString("Update");
                                    String DLUri = jObject.getString("DLURI");
                                    jObject.getString("CDN");

                                    //chat
                                    chatPrefs = getApplicationContext().getSharedPreferences("chat", 0);
                                    SharedPreferences.Editor chatEdit = chatPrefs.edit();
                                    // GUri becomes the base URL that loginUser and the request
                                    // screen prepend to their paths; GGate is stored as
                                    // chat_more2.
                                    chatEdit.putString("chat_more", GUrl);
                                    chatEdit.putString("chat_more2", GGate);
                                    // Committed before loginUser below reads chat_more.
                                    chatEdit.commit();

                                    // Any Active other than "ok" leads to fail_to_open. Update
                                    // "yes" with any Code other than "5" leads to force_for_update
                                    // with the DLURI link. Everything else continues to login. For
                                    // example, Active "ok", Update "yes" and Code "4" open the
                                    // update screen, while Code "5" behaves like Update "no".
                                    if (Active.equals("ok")) {
                                        if (Update.equals("yes")) {
                                            if (!Code.equals(String.valueOf(5))) {
                                                Intent newAc = new Intent(Splash.this, force_for_update.class);
                                                newAc.putExtra("link", DLUri);
                                                startActivity(newAc);
                                                finish();
                                            } else {
                                                // An empty username is the first-run default,
                                                // meaning no stored account, so the main activity
                                                // opens without a login.
                                                if (userPrefs.getString("username", null).equals("")) {
                                                    Intent newAc = new Intent(Splash.this, MasterActivity.class);
                                                    startActivity(newAc);
                                                    finish();
                                                } else {
                                                    loginUser(userPrefs.getString("username", null), userPrefs.getString("password", null));
                                                }
                                            }
                                        } else {
                                            if (userPrefs.getString("username", null).equals("")) {
                                                Intent newAc = new Intent(Splash.this, MasterActivity.class);
                                                startActivity(newAc);
                                                finish();
                                            } else {
                                                loginUser(userPrefs.getString("username", null), userPrefs.getString("password", null));
                                            }
                                        }
                                    } else {
                                        Intent newAc = new Intent(Splash.this, fail_to_open.class);
                                        startActivity(newAc);
                                        finish();
                                    }
                                } catch (Exception e) {
                                    retryText.setVisibility(View.VISIBLE);
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Posts the stored username and password to control_user.php under the chat_more base with a
     * 5000 ms timeout, then parses the JSON array reply on the UI thread.
     */
    public final void loginUser(final String username, String password) {
        Request sendReq = new PostRequest(chatPrefs.getString("chat_more", null) + "/music/control_user.php");
        sendReq.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.add("Username", username);
        params.add("Password", password);
        sendReq.setParams(params);
        HttpClient.getInstance().execute(sendReq, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception error, Response response, final String result) {

                if (error != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            retryText.setVisibility(View.VISIBLE);
                        }
                    });
                    error.printStackTrace();
                } else {
                    // An empty reply or the literal "null" shows retry, as in fetchServerConfig.
                    if (result.equals("") || result.equals("null")) {
                        if (result.equals("null") || result.equals("\uFEFFnull") || result.equals("")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    retryText.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    JSONArray jArray = new JSONArray(result);
                                    // Each element saves its fields and starts the main activity.
                                    // An empty array runs no iteration, so nothing is saved and no
                                    // screen opens.
                                    for (int i = 0; i < jArray.length(); i++) {
                                        JSONObject jObject = jArray.getJSONObject(i);
                                        String id = jObject.getString("ID");
                                        String user = jObject.getString("Username");
                                        String pass = jObject.getString("Password");
                                        String getVIP = jObject.getString("VIP");
                                        String getAds = jObject.getString("Ads");
                                        String getInviteCode = jObject.getString("InviteCode");
                                        String getRequest = jObject.getString("Request");

                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("ID", id);
                                        map.put("Username", user);
                                        map.put("Password", pass);
                                        map.put("VIP", getVIP);
                                        map.put("Ads", getAds);
                                        map.put("InviteCode", getInviteCode);
                                        map.put("Request", getRequest);

                                        // The Request value becomes getRequest, the string counter
                                        // that the request screen shows and decrements.
                                        SharedPreferences.Editor oneTimeEdit = oneTimePrefs.edit();
                                        oneTimeEdit.putString("getVIP", jObject.getString("VIP"));
                                        oneTimeEdit.putString("getInviteCode", jObject.getString("InviteCode"));
                                        oneTimeEdit.putString("getRequest", jObject.getString("Request"));
                                        // Committed before the main activity starts, so the next
                                        // screen reads the fresh values.
                                        oneTimeEdit.commit();
                                        //Go Home Page
                                        Intent newAc = new Intent(Splash.this, MasterActivity.class);
                                        startActivity(newAc);
                                        finish();
                                    }
                                } catch (Exception e) {
                                    retryText.setVisibility(View.VISIBLE);
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_normal);

        // Runs before the preferences are opened; it only touches views and the animation.
        setupViews();
        //Shared Pref
        userPrefs = getApplicationContext().getSharedPreferences("UserProfile", 0);
        oneTimePrefs = getApplicationContext().getSharedPreferences("oneTime", 0);
        chatPrefs = getApplicationContext().getSharedPreferences("chat", 0);
        // Separate flag file records whether the first-run seeding has already happened.
        SharedPreferences settings = getSharedPreferences("FirstRun", 0);
        SharedPreferences.Editor editor = settings.edit();

        // Seeding empty strings means later getString(..., null).equals calls on these keys see ""
        // rather than null.
        if (settings.getBoolean("FIRSTRUN", true)) {
            userPrefs = getApplicationContext().getSharedPreferences("UserProfile", 0);
            SharedPreferences.Editor editor2 = userPrefs.edit();

            // first time task
            editor2.putString("id", "");
            editor2.putString("username", "");
            editor2.putString("password", "");
            editor2.putString("vip", "");
            editor2.commit();

            // record the fact that the app has been started at least once
            editor.putBoolean("FIRSTRUN", false);
            editor.commit();

            SharedPreferences.Editor editor3 = oneTimePrefs.edit();
            editor3.putString("getVIP", "");
            editor3.putString("getInviteCode", "");
            editor3.putString("getRequest", "");
            editor3.commit();
        }
        //Shared Pref
        SharedPreferences settings_chat = getSharedPreferences("FirstRun_chat", 0);
        SharedPreferences.Editor editor_chat = settings_chat.edit();

        if (settings_chat.getBoolean("FIRSTRUN_chat", true)) {
            chatPrefs = getApplicationContext().getSharedPreferences("chat", 0);
            SharedPreferences.Editor editor2 = chatPrefs.edit();

            // first time task
            editor2.putString("chat_user", "");
            editor2.putString("chat_pass", "");
            editor2.putString("chat_coin", "");
            editor2.putString("chat_age", "");
            editor2.putString("chat_city", "");
            editor2.putString("chat_image", "");
            editor2.putString("chat_bio", "");
            editor2.putString("chat_rel", "");
            editor2.putString("chat_gender", "");
            editor2.putString("chat_bl", "");
            editor2.putString("chat_vip", "");
            editor2.putString("chat_di", "");
            editor2.putString("chat_phone", "");
            // Stays empty until fetchServerConfig saves the server's GUri here.
            editor2.putString("chat_more", "");
            editor2.putString("chat_more2", "");
            editor2.putString("chat_search_gender", "Girl");
            editor2.putString("chat_search_city", "Tehran");
            editor2.putString("chat_search_age", "22");
            editor2.commit();

            // record the fact that the app has been started at least once
            editor_chat.putBoolean("FIRSTRUN_chat", false);
            editor_chat.commit();
        }

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // a device may have no mobile or no wifi network at all
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A connection on either mobile or wifi is enough to continue.
        if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            // The sound plays unless splash_sound has been turned off; it defaults to true.
            if (sharedPref.getBoolean("splash_sound", true)) {
                splashSound = MediaPlayer.create(this, R.raw.vimoo);
                splashSound.start();
            }
            // Bound to the main thread's looper, so fetchServerConfig starts 2500 ms later on the
            // UI thread, just after the 2000 ms fade ends.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        fetchServerConfig();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 2500);
        } else {
            // With no connection the splash hands off to the no-internet screen and closes itself.
            startActivity(new Intent(this, NoInternetConnection.class));
            finish();
        }

    }

    /**
     * Wires the retry text and the logo fade; onCreate calls it before any network work.
     */
    @SuppressLint("SetTextI18n")
    public void setupViews() {
        logoImage = findViewById(R.id.logo_image);
        retryText = findViewById(R.id.retry_text);

        retryText.setText(getResources().getString(R.string.splash_no_server));
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing and relaunching reruns the whole flow; the first-run seeding is
                // skipped because its flags are already false.
                finish();
                Intent newAc = new Intent(Splash.this, Splash.class);
                startActivity(newAc);
            }
        });

        // Alpha goes from 0 to 1 over splashDelay, slowing toward the end.
        AlphaAnimation fadeInLogo = new AlphaAnimation(0, 1);
        fadeInLogo.setInterpolator(new DecelerateInterpolator());
        fadeInLogo.setDuration(splashDelay);
        // false means the fade keeps its own interpolator instead of sharing one from the set.
        AnimationSet animationLogo = new AnimationSet(false);
        animationLogo.addAnimation(fadeInLogo);
        // setAnimation only attaches the set; it runs once the view is drawn.
        logoImage.setAnimation(animationLogo);
    }
}
