/*
 * Shows one chat profile that the server picks from the saved city and gender search, plus the
 * user's coin balance and an info text, and handles coin purchases and coin spending for this.
 * onCreate stores the static SharedPreferences, runs the block check, verifies a payment if the
 * activity was opened with a data URI, and then starts the info and profile requests. Every
 * network method builds its URL from the "chat_more" entry in chatPrefs, so the preferences must
 * be assigned before any of them runs. searchProfiles fills the profile fields, and the profile,
 * add-friend and coin handlers read them. requestCoinAction writes the new balance back to
 * "chat_coin" and to coinText.
 */
package play.vimoo.music.Chat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import play.vimoo.music.R;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.BitmapTarget;
import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.ImageTransition;
import unnamed.MaterialDialog;
import unnamed.PaymentCallback;
import unnamed.PaymentGateway;
import unnamed.PaymentRequest;
import unnamed.PostRequest;
import unnamed.Request;
import unnamed.RequestParams;
import unnamed.Response;
import unnamed.VerificationCallback;

/**
 * Every server reply arrives in an HttpClient callback, and each UI change is posted with
 * runOnUiThread.
 */
public class Choose_Crash extends AppCompatActivity {

    public RelativeLayout searchOptionsLayout,friendListLayout,vipLayout;
    public ImageView backButton,refreshButton,profileButton,addFriendButton,profileImage,upgradeButton;
    public TextView locationText,nameAgeText,coinText,infoText;
    /**
     * These start as empty strings so the profile and add-friend handlers can test for "" to tell
     * whether a search result has arrived. searchProfiles fills them and the refresh button clears
     * them.
     */
    public String imageUrl = "",username = "",age = "",city = "",bio = "",relationship = "",vip = "",gender = "";


    /**
     * Holds the latest coin purchase dialog. It is replaced on every showCoinPurchaseDialog call,
     * so the button listeners always dismiss the most recent one.
     */
    public MaterialDialog dialog;
    public Button cancelButton,confirmButton;



    /**
     * Static and reassigned in each onCreate. The request methods read the base URL ("chat_more"),
     * the user ("chat_user") and the balance ("chat_coin") from here.
     */
    public static SharedPreferences chatPrefs;
    public static SharedPreferences userProfilePrefs;



    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_crash_activity);

        // Mode 0 is Context.MODE_PRIVATE. These assignments must come before checkBlocked, which
        // reads chatPrefs right away.
        userProfilePrefs = getApplicationContext().getSharedPreferences("UserProfile", 0);
        getApplicationContext().getSharedPreferences("oneTime",0);
        chatPrefs = getApplicationContext().getSharedPreferences("chat",0);



        // Runs before any view is bound. If the server replies "blocked", the activity finishes no
        // matter what the later requests return.
        checkBlocked(Choose_Crash.chatPrefs.getString("chat_di",null));


        backButton = (ImageView)findViewById(R.id.back_button_client);
        profileImage = (ImageView)findViewById(R.id.crash_profile_image);
        refreshButton = (ImageView)findViewById(R.id.refresh_button);
        upgradeButton = (ImageView)findViewById(R.id.upgrade_to_vip);
        profileButton = (ImageView)findViewById(R.id.profile_button);
        addFriendButton = (ImageView)findViewById(R.id.add_friend_button);
        vipLayout = (RelativeLayout)findViewById(R.id.crash_vip_layout);
        coinText = (TextView)findViewById(R.id.coin_value_text);
        infoText = (TextView)findViewById(R.id.info_value_text);
        locationText = (TextView)findViewById(R.id.location_text);
        nameAgeText = (TextView)findViewById(R.id.crash_name_age_text);
        searchOptionsLayout = (RelativeLayout)findViewById(R.id.search_options_layout);
        friendListLayout = (RelativeLayout)findViewById(R.id.friendlist_layout);



        // startPayment sets a callback URI for the gateway. Any data URI this activity is started
        // with goes to verifyPayment as a payment return.
        Uri uri = getIntent().getData();
        if (getIntent().getData() != null) {
            PaymentGateway.getInstance(this).verifyPayment(uri,new VerificationCallback() {
                @Override
                public void onVerified(boolean isSuccess, String trackingNumber, PaymentRequest paymentRequest) {
                    Log.i("TAG", "onCallbackResultVerificationPayment: " + trackingNumber);
                    // On success, the tracking number is shown and the charge dialog opens. Coins
                    // are credited only when the user taps that dialog and the ChargeWallet
                    // request returns "ok".
                    if (isSuccess) {
                        Toast.makeText(Choose_Crash.this, "پرداخت شما با شماره تراکنش :" + trackingNumber + "ثبت شد.", Toast.LENGTH_LONG).show();
                        showChargeDialog();
                    } else{
                        Toast.makeText(Choose_Crash.this, getResources().getString(R.string.payment_failed), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }


        // These two requests run independently, so their callbacks can finish in either order. The
        // balance shown is the cached "chat_coin" value until requestCoinAction changes it.
        loadInfo(chatPrefs.getString("chat_user",null));
        searchProfiles(Choose_Crash.chatPrefs.getString("chat_search_city",null),Choose_Crash.chatPrefs.getString("chat_search_gender",null));
        coinText.setText(chatPrefs.getString("chat_coin",null));



        // Tapping the balance opens the same purchase dialog that a "nothing" reply from
        // requestCoinAction opens.
        coinText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showCoinPurchaseDialog();
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        friendListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent friendList = new Intent(Choose_Crash.this,Friend_list.class);
                startActivity(friendList);
            }
        });

        searchOptionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchOptions = new Intent(Choose_Crash.this,SearchOptionChoose.class);
                startActivity(searchOptions);
            }
        });




        // Opens the profile screen only after imageUrl and bio are both non-empty, and passes
        // every current profile field as an extra.
        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!imageUrl.equals("") && !bio.equals("")) {
                    Intent crash_profile = new Intent(Choose_Crash.this, Crash_profile.class);
                    crash_profile.putExtra("get_profile_username", username);
                    crash_profile.putExtra("get_profile_image", imageUrl);
                    crash_profile.putExtra("get_profile_city", city);
                    crash_profile.putExtra("get_profile_bio", bio);
                    crash_profile.putExtra("get_profile_gender", gender);
                    crash_profile.putExtra("get_profile_age", age);
                    crash_profile.putExtra("get_profile_rel",relationship);
                    crash_profile.putExtra("get_profile_vip",vip);
                    startActivity(crash_profile);
                } else{
                    Toast.makeText(Choose_Crash.this, "اطلاعات هنوز دریافت نشده است", Toast.LENGTH_LONG).show();
                }

            }
        });




        // Clears the profile fields first so the profile and add-friend buttons refuse to act
        // until the new search result has filled them again.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                username = "";age = "";city = "";imageUrl = "";bio = "";relationship = "";vip = "";

                searchProfiles(Choose_Crash.chatPrefs.getString("chat_search_city",null),Choose_Crash.chatPrefs.getString("chat_search_gender",null));
            }
        });


        // Confirming sends the "getCoin" mission. On an "ok" reply, requestCoinAction opens Chat
        // for the current username and image and takes 12 coins off the stored balance.
        addFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!username.equals("")){
                    MaterialDialog.DialogBuilder builder = new MaterialDialog.DialogBuilder(Choose_Crash.this);
                    builder.title("Add To Friends List");
                    builder.cancelable(false);
                    builder.content("با ارسال اولین پیام به کاربر " + username + " به لیست دوستان شما اضافه خواهد شد و 12 سکه از حساب شما کسر خواهد شد. ");
                    builder.negativeText("بیخیال").onNegative(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.positiveText("ارسال پیام").onPositive(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            requestCoinAction("getCoin",Choose_Crash.chatPrefs.getString("chat_user",null));
                            Toast.makeText(Choose_Crash.this, "صبر کنید...", Toast.LENGTH_SHORT).show();
                        }
                    });
                    builder.show();
                }else{
                    Toast.makeText(Choose_Crash.this, "اطلاعات هنوز دریافت نشده است", Toast.LENGTH_LONG).show();
                }
            }
        });


        // Opens Register with the extra "register_or_upgrade" set to "upgrade".
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent upgrade = new Intent(Choose_Crash.this,Register.class);
                upgrade.putExtra("register_or_upgrade","upgrade");
                startActivity(upgrade);
            }
        });

    }



    //    چک بلاک بودن
    public final void checkBlocked(final String deviceId){
        // Posts the device id read from "chat_di" with a 7000 ms timeout. Only a reply that is
        // exactly "blocked" has an effect; any other reply, or a network error, leaves the
        // activity open.
        String urlPostfix = "/Chat/include/chat_blocker.php";
        Request request = new PostRequest(Choose_Crash.chatPrefs.getString("chat_more",null) + urlPostfix);
        request.setTimeout(7000);
        RequestParams params = new RequestParams();
        params.add("User_DI",deviceId);
        request.setParams(params);
        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception e, Response r, final String result) {
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    e.printStackTrace();
                    return;
                }

                if(result.equals("blocked")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The toast still uses the activity context after finish(), because
                            // finish only schedules the activity to close.
                            Choose_Crash.this.finish();
                            Toast.makeText(Choose_Crash.this, "مسدود شدید به دلیل نقض قوانین شما قادر به استفاده از این سرویس نیستید درصورت تمایل با پشتیبانی در ارتباط باشید", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }



    //call server and check valid
    public final void requestCoinAction(final String mission, final String user){
        // The mission decides what an "ok" reply does. If the stored balance is "50", getCoin
        // saves and shows 38, while ChargeWallet saves and shows 150. The replies "no", "null" and
        // "nothing" only produce messages or the purchase dialog.
        String urlPostfix = "/Chat/include/UserCoini.php";
        Request request = new PostRequest(Choose_Crash.chatPrefs.getString("chat_more",null) + urlPostfix);
        request.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.add("what_is_mission",mission);
        params.add("Username",user);
        params.add("Token","YOUR_API_TOKEN");
        request.setParams(params);
        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception e, Response r, final String b) {
                // On a network error, only ChargeWallet shows a message to the user; a failed
                // getCoin fails silently.
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!mission.equals("getCoin")){
                                if (mission.equals("ChargeWallet")){
                                    Toast.makeText(Choose_Crash.this, "خطا در برقراری ارتباط با سرور", Toast.LENGTH_LONG).show();
                                }else if (mission.equals("getAllFriends")){

                                }
                            }
                        }
                    });
                    e.printStackTrace();
                    return;
                }

                if(b.equals("ok")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any mission other than getCoin or ChargeWallet returns before the
                            // write below, so the stored balance stays as it was.
                            int coinValue = 0;
                            if (mission.equals("getCoin")){
                                Intent hi = new Intent(Choose_Crash.this,Chat.class);
                                hi.putExtra("to_who",Choose_Crash.this.username);
                                hi.putExtra("img_url",Choose_Crash.this.imageUrl);
                                startActivity(hi);
                                // The new balance comes from the stored "chat_coin" string, not
                                // from coinText. The two agree because this block updates both.
                                coinValue = Integer.valueOf(Choose_Crash.chatPrefs.getString("chat_coin",null)) - 12;
                            }else if (mission.equals("ChargeWallet")){
                                Toast.makeText(Choose_Crash.this, "حساب شما شارژ شد", Toast.LENGTH_LONG).show();
                                coinValue = Integer.valueOf(Choose_Crash.chatPrefs.getString("chat_coin",null)) + 100;
                            }else{

                                return;
                            }

                            // commit() writes synchronously, so "chat_coin" holds the new value
                            // before coinText shows it and before any later request reads it.
                            Choose_Crash.chatPrefs = getApplicationContext().getSharedPreferences("chat", 0);
                            SharedPreferences.Editor editor = Choose_Crash.chatPrefs.edit();
                            editor.putString("chat_coin", String.valueOf(coinValue));
                            editor.commit();
                            coinText.setText(String.valueOf(coinValue));
                        }
                    });
                }else if (b.equals("no")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!mission.equals("getCoin")){
                                if (mission.equals("ChargeWallet")){
                                    Toast.makeText(Choose_Crash.this, "کیف پول شارژ نشد با پشتیبانی در ارتباط باشید", Toast.LENGTH_LONG).show();
                                }else if (mission.equals("getAllFriends")){

                                }
                            }
                        }
                    });
                }else if (b.equals("null")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Choose_Crash.this, "توکن باطل شده است.", Toast.LENGTH_LONG).show();
                        }
                    });
                }else if (b.equals("nothing")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showCoinPurchaseDialog();
                            Toast.makeText(Choose_Crash.this, "سکه کافی ندارید", Toast.LENGTH_LONG).show();
                        }
                    });
                }

            }
        });
    }



    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font settings apply to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    /**
     * Builds the payment request from the merchant id in "chat_more2", the given amount, and the
     * username from the "UserProfile" preferences. Status 100 launches the intent the gateway
     * returns; any other status only shows a toast.
     */
    public final void startPayment(Long price){
        Context context = Choose_Crash.this;
        PaymentGateway.getInstance(context);
        PaymentRequest paymentRequest = PaymentGateway.newRequest();
        paymentRequest.setMerchantId(Choose_Crash.chatPrefs.getString("chat_more2",null));
        paymentRequest.setAmount(price);
        paymentRequest.setUsername(Choose_Crash.userProfilePrefs.getString("username",null));
        // The gateway returns through this URI, and onCreate verifies any data URI the activity is
        // started with.
        paymentRequest.setCallbackUrl("back://vimoocoini");
        paymentRequest.setPhone("09000000000");
        paymentRequest.setEmail("payments@shop.example");

        PaymentGateway.getInstance(getApplicationContext()).startPayment(paymentRequest, new PaymentCallback() {
            @Override
            public void onResult(int status, String msg, Uri url, Intent intent) {
                if (status == 100){
                    Choose_Crash.this.startActivity(intent);
                } else {
                    Toast.makeText(Choose_Crash.this, "ابتدا از قسمت Profile ناحیه کاربری عضو ویمو شوید.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }





    //call server and get info
    public final void loadInfo(final String user){
        // Posts the username and puts the raw reply text into infoText when it is non-empty. A
        // network error or an empty reply leaves the text unchanged.
        String urlPostfix = "/Chat/include/gauf.php";
        Request request = new PostRequest(Choose_Crash.chatPrefs.getString("chat_more",null) + urlPostfix);
        request.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.add("Username",user);
        request.setParams(params);
        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception e, Response r, final String result) {
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                    e.printStackTrace();
                    return;
                }

                if(!result.equals("")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            infoText.setText(result);
                        }
                    });
                }
            }
        });
    }




    public final void searchProfiles(final String searchCity, final String searchGender){
        // Posts the search city, gender and token. The reply is expected to be a JSON array, and
        // only its first element is shown.
        String urlPostfix = "/Chat/include/getCrash.php";
        Request request = new PostRequest(Choose_Crash.chatPrefs.getString("chat_more",null) + urlPostfix);
        request.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.add("City",searchCity);
        params.add("Gender",searchGender);
        params.add("Token","YOUR_API_TOKEN");
        request.setParams(params);
        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception e,Response r,final String result){
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Choose_Crash.this, getResources().getString(R.string.network_failed_text), Toast.LENGTH_LONG).show();
                        }
                    });
                    e.printStackTrace();
                    return;
                }


                // Only a reply that is empty or exactly "null" skips parsing. Any other text goes
                // to the JSON parser, and the catch below absorbs a parse failure.
                if(!result.equals("") && !result.equals("null")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The fields are assigned one by one. If a key is missing,
                                // getString throws partway through, so the fields already set keep
                                // their new values while the rest keep their old ones.
                                JSONArray array = new JSONArray(result);
                                JSONObject obj = array.getJSONObject(0);
                                username = obj.getString("Username");
                                age = obj.getString("Age");
                                city = obj.getString("City");
                                imageUrl = obj.getString("Image");
                                bio = obj.getString("Bio");
                                relationship = obj.getString("Rel");
                                gender = obj.getString("Gender");
                                vip = obj.getString("VIP");

                                // A reply element such as
                                // {"Username":"a","Age":"25","City":"b",...} shows "a,25" and
                                // "Iran,b".
                                nameAgeText.setText(username + "," + age);
                                locationText.setText("Iran," + city);
                                // The image is loaded as a 440 by 440 bitmap, with the camera
                                // drawable as the placeholder, and is set straight onto
                                // profileImage when ready.
                                ImageRequest imageRequest = ImageLoader.with(Choose_Crash.this).asBitmap();
                                imageRequest.load(imageUrl);
                                imageRequest.placeholder(R.drawable.camera)
                                        .into(new BitmapTarget<Bitmap>(440, 440) {
                                            @Override public void onResourceReady(Bitmap bitmap, ImageTransition<? super Bitmap> transition) {
                                                profileImage.setImageBitmap(bitmap);
                                            }
                                            @Override public void onLoadCleared(Drawable placeholder) { }
                                        });

                                // Only the exact string "1" shows the VIP badge. Any other value
                                // hides it with INVISIBLE, which keeps its space in the layout.
                                if (vip.equals("1")){
                                    vipLayout.setVisibility(View.VISIBLE);
                                }else{
                                    vipLayout.setVisibility(View.INVISIBLE);
                                }

                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }


                        }
                    });
                }else if(result.equals("null") || result.equals("\uFEFFnull")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Choose_Crash.this, "هیچ فردی در این موقعیت مکانی وجود ندارد لطفا شهر دیگر را انتخاب کنید", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }


    public final void showChargeDialog(){
        // The dialog cannot be cancelled, so its only button, which sends ChargeWallet, is the way
        // out after a verified payment.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Choose_Crash.this);
        builder.setTitle("Get Your Coin");
        builder.setCancelable(false);
        builder.setMessage("پرداخت با موفقیت ثبت شد برای دریافت سکه و شارژ حساب خود کلیک کنید.");
        builder.setPositiveButton("شارژ حساب", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                    requestCoinAction("ChargeWallet",Choose_Crash.chatPrefs.getString("chat_user",null));
            }
        });

        android.app.AlertDialog alert = builder.create();
        alert.show();
    }






    //Buy Coin
    public void showCoinPurchaseDialog() {
        MaterialDialog.DialogBuilder dialogBuilder = new MaterialDialog.DialogBuilder(Choose_Crash.this);
        // The buttons are looked up inside the newly shown dialog's custom layout on every call,
        // so the listeners always belong to the current dialog.
        dialogBuilder.customView(R.layout.coin_purchase_dialog, false);
        dialog = dialogBuilder.show();
        cancelButton = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
        confirmButton = (Button) dialog.findViewById(R.id.coin_dialog_ok);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Starts the gateway payment with the amount 10000. The 100 coins are credited
                // later, only through the ChargeWallet request once the payment has been verified.
                startPayment(Long.valueOf("10000"));
                Toast.makeText(Choose_Crash.this, "بعد از پرداخت 100 سکه دریافت خواهید کرد", Toast.LENGTH_LONG).show();

            }
        });


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });



    }



}
