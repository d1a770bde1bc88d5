/*
 * Shows the VIP plans that can be bought, and starts or confirms payment for them. On creation it
 * pauses whichever online player is active and wires the back, support and retry buttons. If the
 * launching intent carries a data URI, it asks the payment gateway to verify it and opens
 * UpgradeUserToVip with the reference code on success. fetchPrices posts to the server address
 * kept in the chat preferences, parses the JSON array into the static vipPlans list and resizes
 * planArray to match, and the adapter's item count reads that array. Tapping a plan card passes
 * its price to startPayment, which builds a gateway request from the stored merchant ID and
 * username.
 */
package play.vimoo.music;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import play.vimoo.music.Activity.Support;
import play.vimoo.music.Activity.UpgradeUserToVip;
import play.vimoo.music.Players.MusicPlayerOnline;
import play.vimoo.music.Players.ShuffleMusicPlayerOnline;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.HttpClient;
import unnamed.PaymentCallback;
import unnamed.PaymentGateway;
import unnamed.PaymentRequest;
import unnamed.PostRequest;
import unnamed.Request;
import unnamed.RequestParams;
import unnamed.Response;
import unnamed.VerificationCallback;

public class GoToVip extends AppCompatActivity {

    /**
     * chatPrefs is static and assigned in onCreate; startPayment and fetchPrices read server and
     * merchant settings from it, so both need onCreate to have run first.
     */
    public SharedPreferences userPrefs, musicPrefs; public static SharedPreferences chatPrefs;

    public TextView titleText; public ImageView backButton, closeButton;

    public RecyclerView plansList;

    public AVLoadingIndicatorView loadingIndicator;

    public TextView supportButton;

    public PlanAdapter adapter;

    /**
     * Static, so every instance shares it; onCreate replaces it with an empty list, and
     * fetchPrices appends one map per plan with the keys ID, Cost, Title, Content, OffPercent and
     * Img.
     */
    public static List<HashMap<String, Object>> vipPlans;

    /**
     * Only its length is used: the adapter's item count comes from it, and fetchPrices keeps it
     * equal to vipPlans.size().
     */
    public static String[] planArray;

    /**
     * The price arrives already converted to a Long from the tapped plan's OffPercent field; the
     * merchant ID and username come from preferences and are passed as null if they were never
     * saved.
     */
    public final void startPayment(final Long price) {

        //  Prepare the payment gateway
        PaymentGateway.getInstance(this);

        //  Create new request
        PaymentRequest request = PaymentGateway.newRequest();

        //  Set merchant ID
        request.setMerchantId(chatPrefs.getString("chat_more2", null));

        //  Set payment amount
        request.setAmount(price);

        //  Set payer username
        request.setUsername(userPrefs.getString("username", null));

        //  Address the gateway returns to after the payment
        request.setCallbackUrl("back://vimoomusic");

        //  Payer phone number
        request.setPhone("09000000000");

        //  Payer email address
        request.setEmail("pay@shop.example");


        // The callback receives a status and an intent; only status 100 launches that intent, and
        // every other status shows a toast instead.
        PaymentGateway.getInstance(getApplicationContext()).startPayment(request, new PaymentCallback() {
            @Override
            public void onResult(int status, String authority, Uri data, Intent parent) {


                if(status == 100) {
                    startActivity(parent);


                    }
                    else {
                        Toast.makeText(GoToVip.this, "ابتدا از قسمت Profile ناحیه کاربری عضو ویمو شوید.", Toast.LENGTH_LONG).show();

                    }


            }
        });
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets its font settings apply to the views
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.go_to_vip);

        userPrefs = getApplicationContext().getSharedPreferences("UserProfile", MODE_PRIVATE);
        getApplicationContext().getSharedPreferences("oneTime", MODE_PRIVATE);
        chatPrefs = getApplicationContext().getSharedPreferences("chat", MODE_PRIVATE);

        loadingIndicator = findViewById(R.id.loadingIndicator);

        musicPrefs = getApplicationContext().getSharedPreferences("MusicSaver", MODE_PRIVATE);

        backButton = findViewById(R.id.backButton);
        titleText = findViewById(R.id.titleText);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        titleText.setText(getResources().getString(R.string.textNo83));

        supportButton = findViewById(R.id.supportButton);

        supportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent openSupport = new Intent(GoToVip.this, Support.class);
                startActivity(openSupport);

            }
        });

        // A data URI on the launching intent is handed to the gateway for verification; without
        // one this block is skipped and the screen only lists plans.
        final Uri data = getIntent().getData();
        if(getIntent().getData() != null) {

            PaymentGateway.getInstance(this).verifyPayment(data, new VerificationCallback() {
                @Override
                public void onVerified(boolean status, String refCode, PaymentRequest request) {

                    Log.i("TAG", "onCallbackResultVerificationPayment: " + refCode);

                    // On a verified payment this screen finishes first, then UpgradeUserToVip
                    // starts with the reference code in the "ref" extra; a failed check only shows
                    // a toast and leaves the screen open.
                    if (status) {

                        Toast.makeText(GoToVip.this, getResources().getString(R.string.textNo6), Toast.LENGTH_LONG).show();

                        finish();
                        Intent openPurchaseDialog = new Intent(GoToVip.this, UpgradeUserToVip.class);
                        openPurchaseDialog.putExtra("ref", refCode);
                        startActivity(openPurchaseDialog);
                    }else{

                        Toast.makeText(GoToVip.this, getResources().getString(R.string.textNo3), Toast.LENGTH_LONG).show();

                    }


                }
            });

        }

        try {

            // If MusicModel was never saved, getString returns null and equals throws; the empty
            // catch then skips the pausing and leaves the mini player visible. The value
            // "nShuffle" selects MusicPlayerOnline, and any other value selects
            // ShuffleMusicPlayerOnline.
            if(musicPrefs.getString("MusicModel", null).equals("nShuffle")) {
                MusicPlayerOnline.mediaPlayer.pause();
                MusicPlayerOnline.playing = true;
            } else {
                ShuffleMusicPlayerOnline.mediaPlayer.pause();
                ShuffleMusicPlayerOnline.isTrackActive = true;
            }

            MasterActivity.miniPlayerView.setVisibility(View.GONE);

        } catch (Exception e) {

        }


        vipPlans = new ArrayList<>();
        // Starting with a zero-length array makes the adapter report no items until prices arrive.
        planArray = new String[vipPlans.size()];

        plansList = findViewById(R.id.plansList);
        closeButton = findViewById(R.id.closeButton);

        // The close button doubles as a retry: it is shown only when a fetch fails, and tapping it
        // fetches again and hides the button until the next failure.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadPrices(GoToVip.this);
                closeButton.setVisibility(View.GONE);

            }
        });

        GridLayoutManager plansGrid = new GridLayoutManager(GoToVip.this, 1);


        plansList.setLayoutManager(plansGrid);

        plansList.setHasFixedSize(true);

        adapter = new PlanAdapter(this);
        plansList.setAdapter(adapter);


        fetchPrices();

    }


    /**
     * The indicator is hidden on a network error or after a non-empty response is handled; all
     * view work in the callback is posted with runOnUiThread so it runs on the main thread.
     */
    public final void fetchPrices() {

        loadingIndicator.show();

        Request request = new PostRequest(chatPrefs.getString("chat_more", null) + "/music/Price.php");
        request.setTimeout(5500);

        RequestParams params = new RequestParams();
        params.add("Page", String.valueOf(0));
        params.add("Cate", "price_sl");
        params.add("Username", userPrefs.getString("username", null));
        request.setParams(params);
        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {

            @Override
            public void onCompleted(Exception e, Response response, final String result) {

                if (e != null) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            loadingIndicator.hide();
                            closeButton.setVisibility(View.VISIBLE);

                        }
                    });

                    e.printStackTrace();

                } else {

                    // An empty body or the text [] adds no plans and skips the adapter refresh.
                    if (!result.equals("") && !result.equals("[]")) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A malformed row or a missing key stops parsing at that row; rows
                                // added before it stay in vipPlans and are still shown by the
                                // refresh below.
                                try {

                                    JSONArray array = new JSONArray(result);

                                    int size = (int) array.length();

                                    for(int i = 0; i < size; i++) {

                                        JSONObject dataObject = array.getJSONObject(i);
                                        HashMap<String, Object> itemMap = new HashMap<>();

                                        itemMap.put("ID", dataObject.getString("ID"));
                                        itemMap.put("Cost", dataObject.getString("Cost"));
                                        itemMap.put("Title", dataObject.getString("Title"));
                                        itemMap.put("Content", dataObject.getString("Content"));
                                        itemMap.put("OffPercent", dataObject.getString("OffPercent"));
                                        itemMap.put("Img", dataObject.getString("Img"));

                                        vipPlans.add(itemMap);
                                        // Resizing after each row keeps planArray.length equal to
                                        // vipPlans.size(): with three rows the final array has
                                        // length 3, so getItemCount returns 3.
                                        setPlanArray(new String[vipPlans.size()]);

                                    }

                                } catch (Exception e) {

                                    e.printStackTrace();

                                }

                            }
                        });

                        // Posted after the parsing runnable, so it runs after it on the main
                        // thread and the adapter sees the filled list.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                adapter.notifyDataSetChanged();
                                loadingIndicator.hide();

                            }
                        });

                    }

                }

            }
        });
    }

    /**
     * Binds entries of the outer activity's static vipPlans to plan cards; its count comes from
     * planArray, not from the list itself.
     */
    public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.PlanHolder> {

        public Context context;

        /**
         * Highest position animated so far; starting at -1 lets position 0 animate.
         */
        public int lastPosition = -1;

        public PlanAdapter(Context context) {
            this.context = context;
        }

        @Override
        public PlanHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.plan_item, parent, false);
            PlanHolder viewHolder = new PlanHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(PlanHolder holder, int position) {

            final HashMap<String, Object> map = vipPlans.get(position);

            try {

                // The strikethrough covers only the cost digits and not the trailing T: a Cost of
                // "50000" gives "50000T" with the span over indices 0 to 5. Any exception here is
                // printed, and the cost view keeps its previous text.
                SpannableString sp = new SpannableString(map.get("Cost").toString() + "T");

                sp.setSpan(new StrikethroughSpan(), 0, map.get("Cost").toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                holder.costText.setText(sp);

            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.offText.setText(map.get("OffPercent").toString() + "T");
            holder.titleText.setText(map.get("Title").toString());
            holder.contentText.setText(map.get("Content").toString());

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The card's OffPercent value is the amount charged; Long.valueOf needs it to
                    // hold only an integer and throws otherwise.
                    startPayment(Long.valueOf(map.get("OffPercent").toString()));

                    Toast.makeText(GoToVip.this, "درحال اتصال ...      صبور باشید.", Toast.LENGTH_LONG).show();

                }
            });

            animateItem(holder.itemView, position);

        }

        @Override
        public int getItemCount() {
            return getPlanArray().length;
        }

        public final void animateItem(View viewToAnimate, int position) {

            // Only rows beyond the highest position seen so far slide in, so scrolling back up
            // does not replay the animation.
            if(position > lastPosition) {

                Animation anim = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                viewToAnimate.startAnimation(anim);
                lastPosition = position;

            }

        }

        /**
         * Caches the card and its four text views so binding does not repeat the lookups.
         */
        public class PlanHolder extends RecyclerView.ViewHolder {
            public CardView cardView;
            public TextView costText, offText, titleText, contentText;

            public PlanHolder(View itemView) {
                super(itemView);
                cardView = itemView.findViewById(R.id.cardView);
                costText = itemView.findViewById(R.id.costText);
                offText = itemView.findViewById(R.id.offText);
                titleText = itemView.findViewById(R.id.titleText);
                contentText = itemView.findViewById(R.id.contentText);
            }
        }
    }


    /**
     * These static helpers forward to an instance's methods and fields or read the shared static
     * state; loadPrices is the one the retry button uses.
     */
    public static void loadPrices(GoToVip vip) {
        vip.fetchPrices();
    }

    public static void requestPayment(GoToVip vip, Long price) {
        vip.startPayment(price);
    }

    public static String[] setPlanArray(String[] planArray1) {
        planArray = planArray1;
        return planArray;
    }

    public static String[] getPlanArray() {
        return planArray;
    }

    public static List getVipPlans() {
        return vipPlans;
    }

    public static PlanAdapter getAdapter(GoToVip vip) {
        return vip.adapter;
    }

    public static AVLoadingIndicatorView getLoadingIndicator(GoToVip vip) {
        return vip.loadingIndicator;
    }

}
