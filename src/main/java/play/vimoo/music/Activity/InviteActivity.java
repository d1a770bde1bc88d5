/*
 * Runs a referral-credit screen: it shows the user's stored invite code and a credit balance kept
 * as a string under "MyMoney", and lets the user share the code, redeem a friend's code, or spend
 * credit on a VIP upgrade. Redeeming is a chain: the dialog's submit calls applyInviteCode, an
 * "ok" reply there starts checkInviteCode with the same text, and an "old" reply from that adds
 * 4500 to the balance. Replies arrive in HttpClient callbacks, and every UI or preference change
 * is posted through runOnUiThread. loadingDialog and myMoneyPrefs are set only in onCreate, so the
 * request methods must not run before it.
 */
package play.vimoo.music.Activity;

import android.content.Context;
import android.content.Intent;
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

public class InviteActivity extends AppCompatActivity {
    public Button upgradeButton;
    public ImageView closeButton;
    public TextView inviteCodeText;
    /**
     * Last computed balance in the same units as the "MyMoney" preference; it is written back to
     * that preference as a decimal string after each change.
     */
    public int money = 0;
    /**
     * Balance parsed from preferences just before a 4500 credit is added to it.
     */
    public int moneyValue;
    public TextView moneyText;
    public Button enterCodeButton;
    //invite dialog
    public MaterialDialog inviteDialog;
    public Button submitButton;
    public EditText inviteCodeInput;
    public MaterialDialog loadingDialog;
    public SharedPreferences userProfilePrefs;
    public SharedPreferences myMoneyPrefs;
    public Button shareButton;

    /**
     * The user's own code; it is used both in the share text and to reject redeeming one's own
     * code.
     */
    public String inviteCode;



    @Override
    public void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);

        //loading dialog
        MaterialDialog.DialogBuilder dialogBuilder = new MaterialDialog.DialogBuilder(InviteActivity.this);
        dialogBuilder.content("Loading...");
        dialogBuilder.backgroundColor(getResources().getColor(R.color.white));
        dialogBuilder.contentColor(getResources().getColor(R.color.white_800));
        dialogBuilder.progress(true, 0);
        dialogBuilder.cancelable(true);
        loadingDialog = dialogBuilder.build();

        inviteCodeText = (TextView) findViewById(R.id.inviteCodeText);

        closeButton = (ImageView) findViewById(R.id.closeButton);
        enterCodeButton = (Button) findViewById(R.id.enterCodeButton);
        upgradeButton = (Button) findViewById(R.id.upgradeButton);
        moneyText = (TextView) findViewById(R.id.moneyText);
        shareButton = (Button) findViewById(R.id.shareButton);

        //set invite code (Splash stores the user's own code as oneTime "getInviteCode")
        inviteCode = getApplicationContext().getSharedPreferences("oneTime", 0).getString("getInviteCode", "");
        // With the default "" the label is blank, and an empty submission in the dialog then
        // equals inviteCode, so it gets the own-code toast instead of reaching the server.
        inviteCodeText.setText(inviteCode);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The share count is posted before the chooser opens, and its reply is not
                // awaited; a failed post only logs a stack trace.
                countShare(1);
                Toast.makeText(getApplicationContext(),"چند لحظه صبر کنید ...",Toast.LENGTH_SHORT).show();

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The shared text embeds the download address and the inviteCode read during
                // onCreate.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "با این لینک تو ExampleApp ثبت نام کن و 4500 تومان اعتبار هدیه بگیر.    با ExampleApp جدیدترین موزیک های روز رو گوش بده             با اعتباری که میگیری میتونی حساب VIP رایگان به مدت 33 روز رو فعال کنی\nلینک دانلود اپلیکیشن :   \n  " + "http://cdn.app.example/app/app.apk \nکد دعوت من : \n"+"MyInviteCode:\n"+inviteCode);
                startActivity(Intent.createChooser(sharingIntent,"اشتراک گذاری با :"));

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteActivity.this.finish();
            }
        });



        enterCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                openInviteDialog(InviteActivity.this);
            }
        });

        myMoneyPrefs = getApplicationContext().getSharedPreferences("MyMoney", 0);

        // An absent key reads as "" and shows a zero balance; any other stored text is shown as
        // is, even if it is not a number.
        if (myMoneyPrefs.getString("MyMoney","").equals(""))
        {
            moneyText.setText("0 تومان");
        }
        else
        {
            moneyText.setText(myMoneyPrefs.getString("MyMoney","") + " تومان ");
        }



        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // Integer.parseInt throws NumberFormatException on "" or non-numeric text, and
                    // the catch answers with the same not-enough-credit toast; for example "4500"
                    // fails the 9000 check while "9000" passes.
                    if ( Integer.parseInt(myMoneyPrefs.getString("MyMoney","")) >= 9000)
                    {
                        Intent upgradeIntent = new Intent(InviteActivity.this , UpgradeUserToVip.class);
                        startActivity(upgradeIntent);
                        // The balance is set to 0 rather than reduced by 9000, so a stored 13500
                        // also ends at 0, and this happens right after startActivity without
                        // waiting on the upgrade screen.
                        money = 0;
                        moneyText.setText(money + " تومان ");

                        SharedPreferences.Editor editor2 = myMoneyPrefs.edit();
                        editor2.putString("MyMoney", String.valueOf(money));
                        editor2.apply();
                    }
                    else
                    {
                        Toast.makeText(InviteActivity.this, "اعتبار حساب شما کافی نمی باشد ... ", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e)
                {
                    Toast.makeText(InviteActivity.this, "اعتبار حساب شما کافی نمی باشد ... ", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Static forwarder to countShare on the given activity.
     */
    public static void recordShare(final InviteActivity activity , int id)
    {
        activity.countShare(id);
    }

    public final void countShare(int id)
    {
        // Posts the ID with a 3-second timeout; a successful reply body is ignored, and only a
        // failure is acted on, by printing its stack trace.
        Request request = new PostRequest("http://app.example/music/countShare.php");
        request.setTimeout(3000);
        RequestParams params = new RequestParams();
        params.add("ID", String.valueOf(id));
        request.setParams(params);
        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception e, Response response, final String body) {
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                    e.printStackTrace();
                    return;
                }
            }
        });
    }

    public final void showInviteDialog()
    {
        // Each call builds a new dialog and overwrites inviteDialog, inviteCodeInput and
        // submitButton, so later code such as applyInviteCode's "ok" branch reads the input of the
        // most recently shown dialog.
        final MaterialDialog.DialogBuilder dialogBuilder = new MaterialDialog.DialogBuilder(InviteActivity.this);
        // No title
        dialogBuilder.customView(R.layout.dialog_invite, false);
        inviteDialog = dialogBuilder.show();
        inviteCodeInput = (EditText) inviteDialog.findViewById(R.id.inviteCodeInput);
        submitButton  = (Button) inviteDialog.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // This is an exact, case-sensitive string match against the stored own code.
                if (inviteCodeInput.getText().toString().equals(inviteCode))
                {
                    Toast.makeText(InviteActivity.this,"این کد دعوت شماست باید کد دعوت دوستان خود را وارد کنید.", Toast.LENGTH_LONG).show();
                }
                else
                {
                    // getString returns null when no username was ever stored, and that null is
                    // passed on as the request's UsernameIn value.
                    userProfilePrefs = getApplicationContext().getSharedPreferences("UserProfile", 0);
                    runInviteApply(InviteActivity.this , userProfilePrefs.getString("username",null) , inviteCodeInput.getText().toString());
                }
            }
        });
    }
    /**
     * Static forwarder to checkInviteCode; applyInviteCode's "ok" branch calls it.
     */
    public static void runInviteCheck(final InviteActivity activity, final String code)
    {
        activity.checkInviteCode(code);
    }

    public final void checkInviteCode(String code)
    {
        // The spinner is dismissed in every branch below, but a body other than "ok", "no" or
        // "old" matches none of them and leaves it showing.
        loadingDialog.show();
        Request request = new PostRequest("http://app.example/music/analyzeCode.php");
        request.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.add("InviteCode",code);
        request.setParams(params);
        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception e, Response response, final String body) {
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                        }
                    });
                    e.printStackTrace();
                    return;
                }


                // Only the "old" reply changes the balance; "ok" and "no" both just show a toast
                // and dismiss the spinner.
                if (body.equals("ok"))
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Toast.makeText(InviteActivity.this,"چنین کد دعوتی یافت نشد ...", Toast.LENGTH_LONG).show();
                            loadingDialog.dismiss();
                        }
                    });
                }
                if (body.equals("no"))
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Toast.makeText(InviteActivity.this,"چنین کد دعوتی یافت نشد ...", Toast.LENGTH_LONG).show();
                            loadingDialog.dismiss();
                        }
                    });
                }
                if (body.equals("old"))
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Toast.makeText(InviteActivity.this,"حساب شما شارژ شد.", Toast.LENGTH_LONG).show();
                            loadingDialog.dismiss();

                            try
                            {

                                // For a stored "4500", moneyValue is 4500 and money becomes 9000,
                                // enough to pass the upgrade check; a stored "" or non-number
                                // makes parseInt throw, and the catch sets the balance to 4500,
                                // the same as crediting an empty balance.
                                moneyValue = Integer.parseInt(myMoneyPrefs.getString("MyMoney", ""));
                                money = 4500 + moneyValue;
                                moneyText.setText(money + " تومان ");

                                SharedPreferences.Editor editor = myMoneyPrefs.edit();
                                editor.putString("MyMoney", String.valueOf(money));
                                editor.apply();
                            }
                            catch (Exception e)
                            {

                                money = 4500;
                                moneyText.setText(money + " تومان ");
                                SharedPreferences.Editor editor = myMoneyPrefs.edit();
                                editor.putString("MyMoney", String.valueOf(money));
                                editor.apply();

                            }




                        }
                    });
                }
            }
        });
    }
    /**
     * Static forwarder to applyInviteCode, called from the dialog's submit button.
     */
    public static void runInviteApply(final InviteActivity activity, final String name , final String code)
    {
        activity.applyInviteCode(name , code);
    }
    public final void applyInviteCode(String name , String code)
    {
        // Sends the username and the entered code with a 5-second timeout; this request never
        // changes the balance itself.
        loadingDialog.show();
        Request request = new PostRequest("http://app.example/music/invite_code_used.php");
        request.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.add("UsernameIn",name);
        params.add("InviteCodeUsedR",code);
        request.setParams(params);
        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception e, Response response, final String body) {
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On a network failure only the spinner closes, and the invite dialog
                            // stays open so the user can submit again.
                            loadingDialog.dismiss();
                        }
                    });
                    e.printStackTrace();
                    return;
                }


                if (body.equals("ok"))
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Both dialogs close before the second request starts, and
                            // checkInviteCode shows the spinner again.
                            loadingDialog.dismiss();
                            inviteDialog.dismiss();
                            // This reads the text from the inviteCodeInput field rather than the
                            // code parameter; the field still holds the text submitted from the
                            // dialog that started this request.
                            runInviteCheck(InviteActivity.this,inviteCodeInput.getText().toString());

                        }
                    });
                }
                if (body.equals("no"))
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Toast.makeText(InviteActivity.this,"چنین کد دعوتی یافت نشد ...", Toast.LENGTH_LONG).show();
                            loadingDialog.dismiss();
                        }
                    });
                }
                if (body.equals("old"))
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Toast.makeText(InviteActivity.this,"شما از این کد یکبار استفاده کرده اید ...", Toast.LENGTH_LONG).show();
                            loadingDialog.dismiss();

                        }
                    });
                }
            }
        });
    }
    /**
     * Static forwarder to showInviteDialog, called by enterCodeButton.
     */
    public static void openInviteDialog(final InviteActivity activity)
    {
        activity.showInviteDialog();
    }

}
