/*
 * Controls entry to the chat area using the username saved in the "UserProfile" preferences. Both
 * buttons post that username to the same checkUser.php script but react differently. The verify
 * button (checkUser) logs in through loginToChat when the reply is "old". The access button
 * (verifyUser) sends "new" accounts to Register and only reports on existing ones. loginToChat
 * posts the stored credentials and a token, copies the first JSON record into the "chat"
 * preferences, and opens Choose_Crash unless the saved block flag is "1". Each request shows its
 * own non-cancelable ProgressDialog, and every reply branch dismisses it on the UI thread.
 */
package play.vimoo.music.Chat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import play.vimoo.music.R;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.HttpClient;
import unnamed.PostRequest;
import unnamed.Request;
import unnamed.RequestParams;
import unnamed.Response;

public class AccessToChatSection extends AppCompatActivity {

    /**
     * profile supplies the stored username and password. chat supplies the "chat_more" base
     * address and receives the account fields saved by loginToChat.
     */
    public SharedPreferences profile,chat;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.access_to_chat_section);

        profile = getApplicationContext().getSharedPreferences("UserProfile", 0);
        getApplicationContext().getSharedPreferences("oneTime", 0);

        chat = getApplicationContext().getSharedPreferences("chat", 0);

        Button verifyBTN = (Button) findViewById(R.id.verifyBTN);
        Button accessBTN = (Button) findViewById(R.id.accessBTN);

        verifyBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default "" keeps this emptiness check free of null. The null default in the
                // following call is never returned, because that call is reached only when a
                // username exists.
                if(!profile.getString("username", "").equals("")){


                    checkUser(profile.getString("username", null));



                }else{
                    // With no stored username, no request is sent and a fixed message is shown
                    // instead.
                    Toast.makeText(AccessToChatSection.this, "ابتدا از بخش Profile در ویمو موزیک ثبت نام انجام دهید و بعد برای تکمیل حساب خود به این بخش برگردید.", Toast.LENGTH_LONG).show();
                }
            }
        });


        // Same guard as the verify button, but the reply is handled by verifyUser, which can
        // forward to Register.
        accessBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!profile.getString("username", "").equals("")){

                    verifyUser(profile.getString("username", null));

                }else{
                    Toast.makeText(AccessToChatSection.this, "ابتدا از بخش Profile در ویمو موزیک ثبت نام انجام دهید و بعد برای تکمیل حساب خود به این بخش برگردید.", Toast.LENGTH_LONG).show();
                }


            }
        });



    }

    /**
     * Posts the username to checkUser.php. An "old" reply chains into loginToChat, while every
     * other reply ends here with a toast.
     */
    public final void checkUser(String username){

        // verifyUser uses this same endpoint. The two methods differ only in how they handle the
        // reply.
        String url = chat.getString("chat_more", null) + "/Chat/include/checkUser.php";
        Request request = new PostRequest(url);
        request.setTimeout(5000);
        RequestParams rp = new RequestParams();
        rp.add("Username",username);
        request.setParams(rp);

        // Each call creates a fresh dialog, declared final so the callback can dismiss exactly the
        // instance it showed.
        final ProgressDialog progressDialog = new ProgressDialog(AccessToChatSection.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception e, Response response, final String result) {
                if(e != null){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(AccessToChatSection.this, getResources().getString(R.string.load2), Toast.LENGTH_LONG).show();
                        }
                    });
                    e.printStackTrace();
                }else{

                    // Branches: "old" logs in, "null" reports that data was not sent correctly,
                    // "new" asks the user to complete their details first, and anything else shows
                    // load2.
                    if(result.equals("old") || result.equals("\uFEFFold")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                // This dialog is dismissed before loginToChat opens its own, so
                                // two dialogs never stack. The stored password and a constant
                                // token are passed along.
                                loginToChat(profile.getString("username", null),
                                        profile.getString("password", null),
                                        "YOUR_CHAT_TOKEN");
                            }
                        });
                    // the server may prefix its answer with a byte order mark
                    }else if(result.equals("null") || result.equals("\uFEFFnull")){




                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(AccessToChatSection.this, "اطلاعات به درستی ارسال نمیشود", Toast.LENGTH_LONG).show();
                            }
                        });



                    }else if(result.equals("new") || result.equals("\uFEFFnew")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(AccessToChatSection.this, "ابتدا اطلاعات خود را جهت ورود به این بخش کامل کنید", Toast.LENGTH_LONG).show();
                            }
                        });

                    }else{
                        // Any unmatched reply, including an empty body, is reported with the same
                        // load2 message as a network failure.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(AccessToChatSection.this, getResources().getString(R.string.load2), Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                }
            }
        });


    }


    /**
     * Posts the credentials and token to LAGUI.php, with a seven-second timeout, longer than the
     * other requests. On a valid reply it stores the account fields and decides whether to enter
     * the chat.
     */
    public final void loginToChat(String username,
                             String password,
                             String token){

        String url = chat.getString("chat_more", null) + "/Chat/include/LAGUI.php";
        Request request = new PostRequest(url);
        request.setTimeout(7000);
        RequestParams rp = new RequestParams();
        rp.add("Username",username);
        rp.add("Password",password);
        rp.add("Token",token);
        request.setParams(rp);

        final ProgressDialog progressDialog = new ProgressDialog(AccessToChatSection.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception e, Response response, final String result) {
                if(e != null){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(AccessToChatSection.this, getResources().getString(R.string.load2), Toast.LENGTH_LONG).show();
                        }
                    });
                    e.printStackTrace();
                }else{

                    // "null" or an empty body shows load333. The else-if that follows is always
                    // true when reached, so every other reply is parsed as JSON.
                    if(result.equals("null") || result.equals("")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(AccessToChatSection.this, getResources().getString(R.string.load333), Toast.LENGTH_LONG).show();
                            }
                        });

                    }else if(!result.equals("")){

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the first element of the array is read. A parse error, an
                                // empty array or any missing key throws, shows load333 and returns
                                // before the dialog dismissal and navigation below.
                                try{


                                    JSONArray jsonArray = new JSONArray(result);

                                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                                    // The puts are only staged in this editor. If a key is
                                    // missing, commit is never reached and none of the fields are
                                    // saved.
                                    SharedPreferences.Editor editor = chat.edit();

                                    editor.putString("chat_user", jsonObject.getString("Username"));
                                    editor.putString("chat_pass", jsonObject.getString("Password"));
                                    editor.putString("chat_coin", jsonObject.getString("Coin"));

                                    editor.putString("chat_age", jsonObject.getString("Age"));
                                    editor.putString("chat_city", jsonObject.getString("City"));
                                    editor.putString("chat_image", jsonObject.getString("Image"));
                                    editor.putString("chat_bio", jsonObject.getString("Bio"));

                                    editor.putString("chat_rel", jsonObject.getString("Rel"));
                                    editor.putString("chat_gender", jsonObject.getString("Gender"));
                                    editor.putString("chat_bl", jsonObject.getString("Bl"));
                                    editor.putString("chat_vip", jsonObject.getString("VIP"));
                                    editor.putString("chat_di", jsonObject.getString("DI"));

                                    // Writes synchronously. The boolean result of commit is not
                                    // checked.
                                    editor.commit();

                                }catch (Exception k){
                                    k.printStackTrace();
                                    progressDialog.dismiss();
                                    Toast.makeText(AccessToChatSection.this, getResources().getString(R.string.load333), Toast.LENGTH_LONG).show();
                                    return;
                                }

                                progressDialog.dismiss();

                                // Reads back the "Bl" value just saved. "1" keeps the user on this
                                // screen with a blocked-account message. Any other value opens
                                // Choose_Crash and finishes this activity, so back does not return
                                // here.
                                if(chat.getString("chat_bl", null).equals("1")){
                                    Toast.makeText(AccessToChatSection.this, "حساب شما به دلیل نقض قوانین مسدود شده است.", Toast.LENGTH_LONG).show();
                                }else{
                                    Intent doLogin = new Intent(AccessToChatSection.this, Choose_Crash.class);
                                    startActivity(doLogin);
                                    finish();
                                }

                            }
                        });

                    }

                }
            }
        });

    }


    /**
     * Posts to the same checkUser.php as checkUser. "old" only tells the user their details are
     * complete and they can now log in, while "new" forwards to registration.
     */
    public final void verifyUser(String userName){

        String url = chat.getString("chat_more", null) + "/Chat/include/checkUser.php";
        Request request = new PostRequest(url);
        request.setTimeout(5000);
        RequestParams rp = new RequestParams();
        rp.add("Username",userName);
        request.setParams(rp);

        final ProgressDialog progressDialog = new ProgressDialog(AccessToChatSection.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception e, Response response, final String result) {
                if(e != null){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(AccessToChatSection.this, getResources().getString(R.string.load2), Toast.LENGTH_LONG).show();
                        }
                    });
                    e.printStackTrace();
                }else{

                    // Branches: "old" gives an informational toast, "null" reports that data was
                    // not sent correctly, "new" opens Register, and anything else shows load2.
                    // Each reply is also accepted with a leading byte order mark.
                    if(result.equals("old") || result.equals("\uFEFFold")){

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(AccessToChatSection.this, "اطلاعات تکمیل شده اکنون وارد شوید", Toast.LENGTH_LONG).show();
                            }
                        });

                    }else if(result.equals("null") || result.equals("\uFEFFnull")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(AccessToChatSection.this, "اطلاعات به درستی ارسال نمیشود", Toast.LENGTH_LONG).show();
                            }
                        });
                    }else if(result.equals("new") || result.equals("\uFEFFnew")){

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                // finish only marks this activity for closing, so starting
                                // Register from it afterwards still works. Register opens in its
                                // place rather than on top of it.
                                finish();
                                Intent doReg = new Intent(AccessToChatSection.this, Register.class);
                                // Register is launched with "register_or_upgrade" set to
                                // "register".
                                doReg.putExtra("register_or_upgrade", "register");
                                startActivity(doReg);
                            }
                        });

                    }else{
                        // Unrecognised replies get the same load2 message as a transport failure.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(AccessToChatSection.this, getResources().getString(R.string.load2), Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                }
            }
        });
    }
}
