/*
 * Shows another chat user's profile from values passed in the launching Intent and lets the viewer
 * report that user. onCreate stores the "chat" preferences in the static chatPrefs, binds the
 * views, reads the profile extras, starts the avatar download and fills the text fields. The
 * report icon opens showReportDialog, whose confirm button calls sendReport with the viewer's name
 * from "chat_user" and the username shown on the page. sendReport posts to the server and turns
 * the text reply into a toast. Both methods read chatPrefs, so onCreate must have run before
 * either is called.
 */
package play.vimoo.music.Chat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import play.vimoo.music.R;

import unnamed.BitmapTarget;
import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.ImageTransition;
import unnamed.MaterialDialog;
import unnamed.PostRequest;
import unnamed.Request;
import unnamed.RequestParams;
import unnamed.Response;

public class Crash_profile extends AppCompatActivity {

    public ImageView backButton;
    public ImageView profileImage;
    public ImageView vipIcon;
    public ImageView reportButton;

    public Button reportConfirmButton;
    public Button cancelButton;

    public TextView usernameText;
    public TextView locationText;
    public TextView bioText;
    public TextView cityText;
    public TextView genderText;
    public TextView ageText;
    public TextView relationshipText;
    public TextView vipText;

    /**
     * Profile values copied from the launching Intent's extras in onCreate; username is also the
     * name sent as the reported user by the confirm button.
     */
    public String username;
    public String imageUrl;
    public String city;
    public String location;
    public String bio;
    public String gender;
    public String age;
    public String relationship;
    public String vip;

    /**
     * Holds the dialog built by showReportDialog so both of its button listeners can dismiss it.
     */
    public MaterialDialog reportDialog;
    /**
     * Static, so it holds the "chat" preferences from the most recent onCreate; it supplies the
     * base URL under "chat_more" and the viewer's name under "chat_user".
     */
    public static SharedPreferences chatPrefs;


    /**
     * Posts a report of `reported` by `user` to ReportUsers.php under the "chat_more" base URL. A
     * non-cancelable progress dialog covers the screen until the reply arrives.
     */
    public final void sendReport(final String user, final String reported) {
        // The server address is the stored "chat_more" preference plus a fixed path, so that
        // preference has to be saved before a report is sent.
        Request r = new PostRequest(chatPrefs.getString("chat_more", null) + "/Chat/include/ReportUsers.php");
        r.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.add("User", user);
        params.add("ReportedUser", reported);
        r.setParams(params);
        // Created before the request starts and captured by the callback, which dismisses it on
        // every outcome so the screen is not left blocked by a non-cancelable dialog.
        final ProgressDialog progressDialog = new ProgressDialog(Crash_profile.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        //perform the request and set a callback
        HttpClient.getInstance().execute(r, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception e, Response response, String body) {
                // On a request error the body is never read; the return stops the method before
                // the reply checks below.
                if (e != null) {
                    // The callback posts its dialog and toast work with runOnUiThread instead of
                    // touching the views directly.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(Crash_profile.this, "گزارش ثبت نشد مجدد تلاش کنید", Toast.LENGTH_LONG).show();
                        }
                    });
                    e.printStackTrace();
                    return;
                }
                // Three replies are handled: "ok" means accepted, "no" means not recorded, and
                // "old" means this user already reported that profile; any other reply shows the
                // retry message.
                if (body.equals("ok")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Crash_profile.this, "باتشکر از گزارش شما کاربر به زودی بررسی خواهد شد", Toast.LENGTH_LONG).show();
                            progressDialog.dismiss();

                        }
                    });
                } else if (body.equals("no")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(Crash_profile.this, "گزارش ثبت نشد مجدد تلاش کنید", Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (body.equals("old")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(Crash_profile.this, "شما قبلا برای این کاربر گزارش ثبت کرده اید", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(Crash_profile.this, "گزارش ثبت نشد مجدد تلاش کنید", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Wraps the base context with Calligraphy so the text views in this activity get its
     * configured fonts.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Shows the report_dialog layout and wires its two buttons. Confirm closes this dialog before
     * sendReport opens its own progress dialog, so the two are never shown together.
     */
    public void showReportDialog() {
        MaterialDialog.DialogBuilder builder = new MaterialDialog.DialogBuilder(this);
        builder.customView(R.layout.report_dialog, false);

        reportDialog = builder.show();
        // The buttons are looked up in the custom layout held by the dialog that show returned.
        cancelButton = (Button) reportDialog.findViewById(R.id.dialog_cancel);
        reportConfirmButton = (Button) reportDialog.findViewById(R.id.dialog_ok);

        reportConfirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reportDialog.dismiss();
                // The reporter is the stored "chat_user" and the reported name is the username
                // extra displayed on this page.
                sendReport(chatPrefs.getString("chat_user", null), username);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reportDialog.dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_app_profile_page);

        getApplicationContext().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);
        getApplicationContext().getSharedPreferences("oneTime", Context.MODE_PRIVATE);
        // Only the "chat" preferences are kept, in the static field that sendReport and
        // showReportDialog read.
        chatPrefs = getApplicationContext().getSharedPreferences("chat", Context.MODE_PRIVATE);

        backButton = (ImageView) findViewById(R.id.back_button);
        profileImage = (ImageView) findViewById(R.id.profile_img);
        vipIcon = (ImageView) findViewById(R.id.vip_icon);
        reportButton = (ImageView) findViewById(R.id.report_button);

        usernameText = (TextView) findViewById(R.id.user_n);
        locationText = (TextView) findViewById(R.id.location);
        bioText = (TextView) findViewById(R.id.bio);
        cityText = (TextView) findViewById(R.id.city);
        genderText = (TextView) findViewById(R.id.gender);
        ageText = (TextView) findViewById(R.id.age);
        relationshipText = (TextView) findViewById(R.id.relationship);
        vipText = (TextView) findViewById(R.id.vip);

        // getExtras must be non-null, so this activity has to be started with these extras.
        // location is read from the get_profile_city key, the same key as city.
        username = getIntent().getExtras().getString("get_profile_username");
        imageUrl = getIntent().getExtras().getString("get_profile_image");
        city = getIntent().getExtras().getString("get_profile_city");
        location = getIntent().getExtras().getString("get_profile_city");
        bio = getIntent().getExtras().getString("get_profile_bio");
        city = getIntent().getExtras().getString("get_profile_city");
        gender = getIntent().getExtras().getString("get_profile_gender");
        age = getIntent().getExtras().getString("get_profile_age");
        relationship = getIntent().getExtras().getString("get_profile_rel");
        vip = getIntent().getExtras().getString("get_profile_vip");

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Loads imageUrl as a 190 by 190 bitmap with the launcher icon as placeholder; when the
        // bitmap is ready it is set on profileImage.
        ImageRequest request = ImageLoader.with(Crash_profile.this).asBitmap();
        request.load(imageUrl);
        request.placeholder(R.mipmap.ic_launcher).into(new BitmapTarget<Bitmap>(190, 190) {
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }


            @Override
            public void onResourceReady(Bitmap bmp, ImageTransition<? super Bitmap> transition) {
                profileImage.setImageBitmap(bmp);
            }
        });

        // vip must be non-null here. Only the value "1" makes the VIP icon and label visible; any
        // other value leaves them as the layout sets them.
        if (vip.equals("1")) {
            vipIcon.setVisibility(View.VISIBLE);
            vipText.setVisibility(View.VISIBLE);
        }

        usernameText.setText(username);
        // Both fields prefix the city value with "Iran,", so a city extra of "Tehran" shows
        // "Iran,Tehran" and "City : Iran,Tehran".
        locationText.setText("Iran," + location);
        bioText.setText(bio);
        cityText.setText("City : Iran," + city);
        genderText.setText("Gender : " + gender);
        ageText.setText("Age : " + age);
        relationshipText.setText("RelationShip : " + relationship);

        reportButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showReportDialog();
            }
        });

    }
}
