/*
 * Collects a chat profile (age, city, relationship, gender, bio and picture) and posts it to a
 * server, either as a new registration or as an update to an existing profile. Values for city,
 * relationship, gender and image are read from the "chat" SharedPreferences in onCreate and
 * onResume, so a choice stored there by a launched screen appears when this one resumes. The send
 * button's listener validates the form, then uses the "register_or_upgrade" Intent extra to choose
 * between sendRegistration and sendProfileUpdate. On an "ok" reply, either method writes the
 * submitted values back into the "chat" preferences, so the next visit shows them.
 */
package play.vimoo.music.Chat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import play.vimoo.music.R;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.BitmapTarget;
import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.ImageTransition;
import unnamed.PostRequest;
import unnamed.Request;
import unnamed.RequestParams;
import unnamed.Response;

public class Register extends AppCompatActivity {
    public EditText age, bio;
    public ImageView back_button, send_register_to_server_button, post_image_above_age;
    public TextView username;
    public Button sendToServerBtn;
    /**
     * Static and reassigned in every onCreate. profile_return_user supplies the account username,
     * password and "vip" value. chat_pref holds the chat profile values and the server base stored
     * under "chat_more".
     */
    public static SharedPreferences profile_return_user, chat_pref;
    public LinearLayout city;
    /**
     * Working copies of the form values. They are refreshed from chat_pref on create and resume,
     * and from the widgets on send. The response callbacks save these fields, not the method
     * parameters.
     */
    public String ageValue;
    public String cityValue;
    public LinearLayout gender;
    public String genderValue;
    public LinearLayout rel;
    public String relValue;
    public TextView rel_text;
    public String session_password_register;
    public String session_username_register;


    public TextView city_text, gender_text;
    /**
     * Image reference sent as the Image parameter. It stays empty until chat_pref has a non-empty
     * "chat_image", and an empty value blocks sending.
     */
    public String imagePost;


    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Reset on each create, so the send listener's image check fails unless a stored image is
        // found further down.
        imagePost = "";

        profile_return_user = getApplicationContext().getSharedPreferences(
                "UserProfile", 0);

        getApplicationContext().getSharedPreferences(
                "oneTime", 0);
        chat_pref = getApplicationContext().getSharedPreferences(
                "chat", 0);

        // Read here only for the header text. The send listener reads both again, so a value
        // changed in the meantime is the one sent.
        session_username_register = profile_return_user.getString("username", null);
        session_password_register = profile_return_user.getString("password", null);

        back_button = (ImageView) findViewById(R.id.back_button);
        send_register_to_server_button = (ImageView) findViewById(R.id.send_register_to_server_button);
        post_image_above_age = (ImageView) findViewById(R.id.post_image_above_age);
        username = (TextView) findViewById(R.id.username);
        bio = (EditText) findViewById(R.id.bio);
        rel_text = (TextView) findViewById(R.id.rel_text);
        gender_text = (TextView) findViewById(R.id.gender_text);
        city_text = (TextView) findViewById(R.id.city_text);
        age = (EditText) findViewById(R.id.age);
        city = (LinearLayout) findViewById(R.id.city);
        gender = (LinearLayout) findViewById(R.id.gender);
        rel = (LinearLayout) findViewById(R.id.rel);
        sendToServerBtn = (Button) findViewById(R.id.sendToServer);

        username.setText(session_username_register);

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens SendToServer on top of this screen. This screen stays on the back stack, and
        // onResume reloads the image on return.
        send_register_to_server_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Register.this, SendToServer.class));
            }
        });

        // City, gender and relationship all open the same Select_city screen. Only the "in_key"
        // extra ("in_city", "in_gender" or "in_rel") tells it which value to pick.
        city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Register.this, Select_city.class);
                i.putExtra("in_key", "in_city");
                startActivity(i);
            }
        });


        gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Register.this, Select_city.class);
                i.putExtra("in_key", "in_gender");
                startActivity(i);
            }
        });


        rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Register.this, Select_city.class);
                i.putExtra("in_key", "in_rel");
                startActivity(i);
            }
        });


        // Loads the stored image into the preview as a 170×170 bitmap, showing the placeholder
        // while loading. onLoadCleared does nothing, so the last bitmap stays in the view.
        if (!chat_pref.getString("chat_image", null).equals("")) {
            imagePost = chat_pref.getString("chat_image", null);

            ImageRequest request2 = ImageLoader.with(Register.this).asBitmap();
            request2.load(imagePost);
            ((ImageRequest) request2.placeholder(R.drawable.no_image_placeholder)).into(new BitmapTarget<Bitmap>(170, 170) {
                @Override
                public void onResourceReady(Bitmap resource, ImageTransition<? super Bitmap> transition) {
                    post_image_above_age.setImageBitmap(resource);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }
            });
        }
        // Each stored value replaces the label text only when it is non-empty. An empty key leaves
        // the layout's own text and the field null, and the send listener rereads these keys
        // anyway.
        if (!chat_pref.getString("chat_city", null).equals(""))
        {
            cityValue = chat_pref.getString("chat_city", null);
            city_text.setText(cityValue);
        }
        if (!chat_pref.getString("chat_rel", null).equals(""))
        {
            relValue = chat_pref.getString("chat_rel", null);
            rel_text.setText(relValue);
        }
        if (!chat_pref.getString("chat_gender", null).equals(""))
        {
            genderValue = chat_pref.getString("chat_gender", null);
            gender_text.setText(genderValue);
        }

        // Age and bio are prefilled only here. onResume does not touch them, so text typed before
        // leaving for a picker is kept on return.
        if (!chat_pref.getString("chat_age", null).equals(""))
        {
            ageValue = chat_pref.getString("chat_age", null);
            age.setText(ageValue);
        }
        if (!chat_pref.getString("chat_bio", null).equals(""))
        {
            bioValue = chat_pref.getString("chat_bio", null);
            bio.setText(bioValue);
        }

        // Mode flag. "register" selects sendRegistration on send, and any other value selects
        // sendProfileUpdate. getExtras() needs the launching Intent to carry extras.
        get_reg_upg = getIntent().getExtras().getString("register_or_upgrade");


        sendToServerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // City, relationship and gender are reread from chat_pref rather than taken from
                // the labels, so the value sent is the one the picker stored. Age and bio come
                // from the editable fields.
                ageValue = age.getText().toString();
                cityValue = chat_pref.getString("chat_city", null);
                relValue = chat_pref.getString("chat_rel", null);
                genderValue = chat_pref.getString("chat_gender", null);
                bioValue = bio.getText().toString();
                session_username_register = profile_return_user.getString("username", null);
                session_password_register = profile_return_user.getString("password", null);
                // The device's Settings.Secure.ANDROID_ID is sent as DI with a registration and
                // saved as "chat_di" on success.
                get_DI = String.valueOf(Settings.Secure.getString(getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID));
                get_VIP = profile_return_user.getString("vip", null);


                // Checks run in a fixed order and stop at the first failure, which gets a field
                // error or a toast. Only when every check passes is a request sent.
                if (ageValue.equals(""))
                {
                    age.setError("نمی تواند خالی باشد");
                }
                else if (cityValue.equals(""))
                {
                    city_text.setError("نمی تواند خالی باشد");
                }
                else if (relValue.equals(""))
                {
                    rel_text.setError("نمی تواند خالی باشد");
                }
                else if (genderValue.equals(""))
                {
                    gender_text.setError("نمی تواند خالی باشد");
                }
                else if (bioValue.equals(""))
                {
                    bio.setError("نمی تواند خالی باشد");
                }
                else if (imagePost.equals(""))
                {
                    Toast.makeText(Register.this, "یک عکس پروفایل برای خود انتخاب کنید.", Toast.LENGTH_LONG)
                            .show();
                }
                // age must be at most two digits and at least 17
                else if (ageValue.length() > 2 || Integer.valueOf(ageValue) < 17)
                {
                    // For example, 16 fails the minimum and 100 fails the two-digit length test.
                    // Values 17 through 99 pass.
                    Toast.makeText(Register.this, "سن را به درستی وارد کنید", Toast.LENGTH_LONG)
                            .show();
                    age.setError("سن را به درستی وارد کنید");
                }
                else if (bioValue.length() < 30)
                {
                    // Bio needs at least 30 characters. A 29-character bio is marked here and
                    // nothing is sent.
                    bio.setError("کمی بیشتر درباره خود بنویسید");
                }
                else if (get_reg_upg.equals("register"))
                {
                    // Bl is always sent as "0" for a new registration, which matches the "chat_bl"
                    // value saved on success.
                    sendRegistration(session_username_register, session_password_register, ageValue, cityValue,
                            imagePost, bioValue, relValue, genderValue, "0", get_VIP, get_DI);
                }
                else
                {
                    sendProfileUpdate(session_username_register, ageValue, cityValue,
                            imagePost, bioValue, relValue, genderValue);
                }
            }
        });

    }
    /**
     * get_VIP and get_DI are set in the send listener just before a request, and are read again
     * when the registration reply arrives. get_reg_upg is set once in onCreate.
     */
    public String get_VIP;
    public String get_DI;
    public String get_reg_upg;
    public String bioValue;

    @Override
    public void onResume() {
        super.onResume();

        // Repeats the image, city, relationship and gender refresh from onCreate, so values chosen
        // in a launched screen appear on return.
        if (!chat_pref.getString("chat_image", null).equals("")) {
            imagePost = chat_pref.getString("chat_image", null);

            ImageRequest request2 = ImageLoader.with(Register.this).asBitmap();
            request2.load(imagePost);
            ((ImageRequest) request2.placeholder(R.drawable.no_image_placeholder)).into(new BitmapTarget<Bitmap>(170, 170) {
                @Override
                public void onResourceReady(Bitmap resource, ImageTransition<? super Bitmap> transition) {
                    post_image_above_age.setImageBitmap(resource);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }
            });
        }
        if (!chat_pref.getString("chat_city", null).equals(""))
        {
            cityValue = chat_pref.getString("chat_city", null);
            city_text.setText(cityValue);
        }
        if (!chat_pref.getString("chat_rel", null).equals(""))
        {
            relValue = chat_pref.getString("chat_rel", null);
            rel_text.setText(relValue);
        }
        if (!chat_pref.getString("chat_gender", null).equals(""))
        {
            genderValue = chat_pref.getString("chat_gender", null);
            gender_text.setText(genderValue);
        }


    }

    /**
     * Posts the edited profile to EditProfile.php under the base URL stored as "chat_more". The
     * reply body picks the outcome: "ok" saves the values and closes the screen; "no", "null" or
     * any other text shows a toast; a request exception shows the no-connection message.
     */
    public final void sendProfileUpdate(final String username
        ,final String age, final String city,
    final String image
    ,final String bio
    ,final String rel
            , final String gender) {
        final Request postRequest;
        final ProgressDialog pd_send;
        postRequest = new PostRequest(chat_pref.getString("chat_more", null) + "/Chat/include/EditProfile.php");
        postRequest.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.add("Username", username);
        params.add("Age", age);
        params.add("City", city);
        params.add("Image", image);
        params.add("Bio", bio);
        params.add("Rel", rel);
        params.add("Gender", gender);
        params.add("Token", "YOUR_API_TOKEN");
        postRequest.setParams(params);

        // The non-cancelable dialog blocks input until a callback dismisses it. Every branch below
        // dismisses it inside runOnUiThread.
        pd_send = new ProgressDialog(Register.this);
        pd_send.setMessage("Loading...");
        pd_send.setCancelable(false);
        pd_send.show();

        HttpClient.getInstance().execute(postRequest, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception e, Response httpResponse, final String res) {
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pd_send.dismiss();
                            Toast.makeText(Register.this, getResources().getString(R.string.error_no_internet_connection)
                                    , Toast.LENGTH_LONG).show();

                        }
                    });
                    // The return stops the reply checks below when the request itself failed.
                    e.printStackTrace(); return;
                }

                // Only the exact text "ok" counts as success. Surrounding whitespace or any other
                // reply falls through to the error branches.
                if (res.equals("ok")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Register.this, "اطلاعات بروزرسانی شد"
                                    , Toast.LENGTH_LONG).show();
                            finish();
                            pd_send.dismiss();
                            // Saves the fields, not the parameters; they match because the send
                            // listener passes the fields. commit() writes synchronously before the
                            // block ends.
                            chat_pref = getApplicationContext().getSharedPreferences(
                                    "chat", 0);
                            SharedPreferences.Editor editor = chat_pref.edit();
                            editor.putString("chat_age", ageValue);
                            editor.putString("chat_city", cityValue);
                            editor.putString("chat_image", imagePost);
                            editor.putString("chat_bio", bioValue);
                            editor.putString("chat_rel", relValue);
                            editor.putString("chat_gender", genderValue);
                            editor.commit();
                        }
                    });
        }
        else if (res.equals("no"))
        {
            // "no" and any unrecognized reply both show a toast; "null" shows a different one. In
            // all three cases the screen stays open for another try.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pd_send.dismiss();
                    Toast.makeText(Register.this, "اطلاعات بروز نشد مجدد تلاش کنید"
                            , Toast.LENGTH_LONG).show();
                }
            });
        }
        else if (res.equals("null"))
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pd_send.dismiss();
                    Toast.makeText(Register.this, "اطلاعات به درستی ارسال نشد"
                            , Toast.LENGTH_LONG).show();
                }
            });
        }
        else
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pd_send.dismiss();
                    Toast.makeText(Register.this, "اطلاعات بروز نشد مجدد تلاش کنید"
                            , Toast.LENGTH_LONG).show();
                }
            });
        }
        }
        });
    }

    /**
     * Posts a new account, with password, block flag, VIP value and device id, to
     * RegisterUser.php. "ok" stores every value and opens AccessToChatSection; "old" reports that
     * the user exists; "no" or any other reply shows the registration error.
     */
    public final void sendRegistration(final String username
        ,final String password, final String age, final String city,
    final String image, final String bio
    ,final String rel
    ,final String gender

            , final String bl
            , final String vip
            , final String di) {
        final Request postRequest;
        final ProgressDialog pd_send;
        // Uses the same "chat_more" base as sendProfileUpdate. If that key is missing, string
        // concatenation turns null into the text "null" at the front of the URL.
        postRequest = new PostRequest(chat_pref.getString("chat_more", null) + "/Chat/include/RegisterUser.php");
        postRequest.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.add("Username", username);
        params.add("Password", password);
        params.add("Age", age);
        params.add("City", city);
        params.add("Image", image);
        params.add("Bio", bio);
        params.add("Rel", rel);
        params.add("Gender", gender);
        params.add("Bl", bl);
        params.add("VIP", vip);
        params.add("DI", di);
        postRequest.setParams(params);

        pd_send = new ProgressDialog(Register.this);
        pd_send.setMessage("Loading...");
        pd_send.setCancelable(false);
        pd_send.show();

        HttpClient.getInstance().execute(postRequest, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception e, Response httpResponse, final String res) {
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pd_send.dismiss();
                            Toast.makeText(Register.this, getResources().getString(R.string.error_no_internet_connection)
                                    , Toast.LENGTH_LONG).show();

                        }
                    });
                    e.printStackTrace(); return;
                }

                if (res.equals("ok")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike the update path, the dialog is dismissed before the
                            // preferences are saved and the screen is finished.
                            Toast.makeText(Register.this, getResources().getString(R.string.user_register_success)
                                    , Toast.LENGTH_LONG).show();
                            pd_send.dismiss();

                            chat_pref = getApplicationContext().getSharedPreferences(
                                    "chat", 0);
                            SharedPreferences.Editor editor = chat_pref.edit();
                            // "chat_user" and "chat_pass" are written only here, so a later
                            // profile update leaves the registered credentials as they were.
                            editor.putString("chat_user", session_username_register);
                            editor.putString("chat_pass", session_password_register);
                            editor.putString("chat_age", ageValue);
                            editor.putString("chat_city", cityValue);
                            editor.putString("chat_image", imagePost);
                            editor.putString("chat_bio", bioValue);
                            editor.putString("chat_rel", relValue);
                            editor.putString("chat_gender", genderValue);
                            editor.putString("chat_bl", "0");
                            editor.putString("chat_vip", get_VIP);
                            editor.putString("chat_di", get_DI);

                            editor.commit();
                            // finish() before startActivity still launches the next screen, and
                            // leaves this one off the back stack.
                            finish();
                            startActivity(new Intent(Register.this, AccessToChatSection.class));
                        }
                    });
                        }
                else if (res.equals("no"))
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pd_send.dismiss();
                            Toast.makeText(Register.this, getResources().getString(R.string.user_register_error)
                                    , Toast.LENGTH_LONG).show();
                        }
                    });
                }
                else if (res.equals("old"))
                {
                    // "old" gets its own message. Any reply other than "ok" or "old" is treated
                    // like "no".
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pd_send.dismiss();
                            Toast.makeText(Register.this, getResources().getString(R.string.user_exists)
                                    , Toast.LENGTH_LONG).show();
                        }
                    });
                }
                else
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pd_send.dismiss();
                            Toast.makeText(Register.this, getResources().getString(R.string.user_register_error)
                                    , Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }
    }
