/*
 * Runs a one-to-one chat screen: it loads the conversation between the stored local user and the
 * recipient named in the launching intent, shows it in a reversed single-column list, and sends
 * messages, fetches the recipient's profile and files reports through POST requests to paths under
 * a base URL kept in the "chat" preferences. Every request runs asynchronously through HttpClient,
 * and each callback moves its UI work onto the main thread with runOnUiThread. The static messages
 * list and messageSlots array are the state shared by the network callbacks and the inner
 * MessageAdapter: loadMessages appends parsed rows and resizes messageSlots, while the adapter
 * takes its count from messageSlots.length and reads rows from messages by position. reset empties
 * both, and the static ...Of helpers simply forward to the instance methods of the Chat they are
 * given.
 */
package play.vimoo.music.Chat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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
import unnamed.PostRequest;
import unnamed.Request;
import unnamed.RequestParams;
import unnamed.Response;

public class Chat extends AppCompatActivity {

    public RecyclerView messageList;
    /**
     * Static so that the static helpers and the callbacks reach the adapter; onCreate replaces it
     * each time the activity is created, including after recreate().
     */
    public static MessageAdapter messageAdapter ;
    /**
     * Rows parsed from the server, each a map with the keys ID, FROMU, TOU, Message and Time as
     * strings; onBindViewHolder reads Message and FROMU by position.
     */
    public static List<HashMap<String, Object>> messages ;
    // its length drives the adapter's item count
    public static String [] messageSlots ;
    public View messageItemView;
    public EditText messageInput;

    /**
     * The "chat" preferences, which supply "chat_user" (the local user name sent as sender and
     * compared against FROMU) and "chat_more" (the base URL every request path is appended to).
     */
    public static SharedPreferences prefs;
    /**
     * Read from the "to_who" extra; used as the chat title, the TOU of sends and loads, and the
     * subject of profile lookups and reports.
     */
    public String recipientName;
    public String recipientImageUrl;
    public AVLoadingIndicatorView loadingIndicator;
    public ImageView avatarImage;
    public ImageView reportButton;
    public ImageView backButton;
    public LinearLayout profileLayout;
    public TextView titleText;
    public ImageView sendButton;
    public ImageView reloadButton;

    /**
     * Filled from the first JSON object of the profile reply and then passed on as extras to
     * Crash_profile.
     */
    public String profileImage;
    public String profileUsername;
    public String profileCity;
    public String profileBio;
    public String profileRelation;
    public String profileGender;
    public String profileAge;
    public String profileVip;

    /**
     * Built anew on each report tap; the confirm and cancel buttons are wired to this instance.
     */
    public  MaterialDialog reportDialog;
    public Button confirmButton;
    public Button cancelButton;


    /**
     * Wraps the base context with CalligraphyContextWrapper so views inflated by this activity get
     * the Calligraphy font handling.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * The superclass call finishes the activity first, then reset empties the static message state
     * so a later chat does not start with these rows.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        reset();
    }

    /**
     * Order matters here: views and prefs must be bound before the list, adapter and first
     * loadMessages call, because the request reads prefs and the callbacks touch loadingIndicator,
     * reloadButton and messageAdapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat);

        // initializing views

        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.chat_spin);
        getApplicationContext().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);
        getApplicationContext().getSharedPreferences("oneTime", Context.MODE_PRIVATE);
        // Kept in the static prefs field that every request, the adapter's sender check and the
        // click handlers read.
        prefs = getApplicationContext().getSharedPreferences("chat", Context.MODE_PRIVATE);
        profileLayout = (LinearLayout) findViewById(R.id.profile_layout);
        sendButton = (ImageView) findViewById(R.id.send_btn);
        backButton = (ImageView) findViewById(R.id.imageButton_back);
        avatarImage = (ImageView) findViewById(R.id.avatarImg);
        reportButton = (ImageView) findViewById(R.id.report_btn);
        messageInput = (EditText) findViewById(R.id.messageBox);
        titleText = (TextView) findViewById(R.id.title_user);
        reloadButton = (ImageView)findViewById(R.id.reload_Btn);


        // assign values to messages views

        messageList = (RecyclerView) findViewById(R.id.messageList);
        // getExtras() is called without a null check, so the launching intent must carry extras; a
        // missing "to_who" leaves the name null and the title shows the text "null" via
        // String.valueOf.
        recipientName = getIntent().getExtras().getString("to_who");
        recipientImageUrl = getIntent().getExtras().getString("img_url");
        titleText.setText(String.valueOf(recipientName));

        // Loads the recipient's picture as a bitmap into a 70 by 70 target; the placeholder shows
        // until the bitmap arrives, and nothing is done when the load is cleared.
        ImageRequest imageRequest = ImageLoader.with(this)
                .asBitmap();
        imageRequest.load(recipientImageUrl);
        imageRequest.placeholder(R.drawable.ic_new_user)
                .into(new BitmapTarget<Bitmap>(70,70) {
                    @Override
                    public void onResourceReady(Bitmap resource, ImageTransition<? super Bitmap> transition) {
                        avatarImage.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });



        // Fresh list, so a recreate() after sending starts from empty and the following load
        // refills it from the server.
        messages = new ArrayList<>();
        // Sized to the empty list, so the adapter reports zero items until loadMessages adds rows.
        messageSlots = new String[messages.size()];


        // A one-span GridLayoutManager behaves as a vertical list; with reverse layout, position 0
        // sits at the bottom, so the first element of the server's array is drawn lowest.
        LinearLayoutManager linearLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        linearLayoutManager.setReverseLayout(true);
        messageList.setLayoutManager(linearLayoutManager);
        messageList.hasFixedSize();
        // The adapter holds no data of its own; it reads the static messages and messageSlots.
        messageAdapter = new MessageAdapter(Chat.this);
        messageList.setAdapter(messageAdapter);

        // Starts the first fetch; the indicator shown inside loadMessages stays up until a
        // callback hides it.
        loadMessages(prefs.getString("chat_user",null), recipientName);


        // reload button

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reload button is shown only by the failure branch of loadMessages; it hides
                // itself, clears any partial rows, fetches again and shows the spinner.
                reloadButton.setVisibility(View.GONE);
                resetChat(Chat.this);
                loadMessagesOf(Chat.this, prefs.getString("chat_user", null),recipientName);
                loadingIndicator.setVisibility(View.VISIBLE);
            }
        });


        // report button

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showReportDialog();

            }
        });

        // return back button

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() closes the screen and resetChat then clears the shared static list and
                // slots.
                finish();
                resetChat(Chat.this);
            }
        });


        // chat profile

        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fetches the recipient's profile and opens it in Crash_profile when the reply
                // parses.
                loadProfileOf(Chat.this, recipientName);
            }
        });

        // send button

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sent as typed; nothing here checks for empty text.
                String msgText = messageInput.getText().toString() ;
                sendMessageOf(Chat.this, prefs.getString("chat_user",null),recipientName,msgText);
                // Disabled after the request is queued so repeat taps do not send duplicates;
                // every branch of the sendMessage callback makes it clickable again.
                sendButton.setClickable(false);

            }
        });

    }

    /**
     * Shows the custom report_dialog layout and binds its two buttons after show(); only confirm
     * triggers a report.
     */
    public void showReportDialog(){
        MaterialDialog.DialogBuilder reportBuilder = new MaterialDialog.DialogBuilder(this);
        reportBuilder.customView(R.layout.report_dialog,false);

        reportDialog = reportBuilder.show();
        cancelButton = (Button) reportDialog.findViewById(R.id.dialog_cancel);
        confirmButton = (Button) reportDialog.findViewById(R.id.dialog_ok);

        // Dismisses first, then reportUser opens its own blocking progress dialog while the
        // request runs.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportDialog.dismiss();
                reportUserOf(Chat.this, prefs.getString("chat_user", null),recipientName);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportDialog.dismiss();
            }
        });
    }


    /**
     * Posts one message from userFrom to userTo with a Token field; the reply is plain text, where
     * "sent" refreshes the screen and "fail" or any other text only re-enables sending.
     */
    public final void sendMessage(String userFrom , String userTo,String msg){

        RequestParams params;
        // The URL is the "chat_more" prefix plus a fixed path; with no prefix stored, the string
        // concatenation yields "null/Chat/...".
        Request request = new PostRequest(prefs.getString("chat_more",null) + "/Chat/include/InsertMessage.php");
        // Five-second timeout; a timeout arrives as a non-null exception in the callback and takes
        // the connection-error branch.
        request.setTimeout(5000);
        params = new RequestParams();
        params.add("FROMU", userFrom);
        params.add("TOU", userTo);
        params.add("Message", msg);
        params.add("Token" ,"YOUR_API_TOKEN");
        request.setParams(params);
        // The callback is not on the main thread, so each branch posts its view changes through
        // runOnUiThread.
        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception e, Response response, final String result) {
                if (e == null) {

                    // Compared exactly, so "sent" with extra whitespace or a byte-order mark falls
                    // through to the silent final branch.
                    if(result.equals("sent")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                messageInput.setText("");
                                sendButton.setClickable(true);
                                // recreate() rebuilds the activity, so onCreate runs again,
                                // allocates an empty list and reloads the whole conversation,
                                // which makes the new message appear.
                                recreate();
                            }
                        });
                    }
                    else if(result.equals("fail")){
                        // Keeps the typed text so the user can try again, and shows a toast.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Chat.this , "پیام ارسال نشد مجدد تلاش کنید" , Toast.LENGTH_LONG).show();
                                sendButton.setClickable(true);
                            }
                        });
                    }

                    // "null" (also with a byte-order mark) or any other reply
                    else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                               sendButton.setClickable(true);
                            }
                        });
                    }
                }
                else {
                    // Transport failure: re-enables sending and shows the connection_error string
                    // resource.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendButton.setClickable(true);
                            Toast.makeText(Chat.this, getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
                        }
                    });
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Fetches a profile by user name, blocking the screen with a non-cancelable progress dialog
     * that every branch dismisses, and on success launches Crash_profile with eight string extras.
     */
    public final void loadProfile(final String user){

        RequestParams params;
        // Same prefix scheme and five-second timeout as the other requests.
        Request request = new PostRequest(prefs.getString("chat_more",null) + "/Chat/include/getCrashInfo.php");
        request.setTimeout(5000);
        params = new RequestParams();
        params.add("Username" , user);
        params.add("Token" ,"YOUR_API_TOKEN");
        request.setParams(params);

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception e, Response response, final String result) {
                if (e==null){


                    // A reply that is not empty and not "null" (with or without a leading
                    // byte-order mark) is treated as a JSON array; the branch below covers exactly
                    // the remaining cases, so one of the two always runs.
                    if(!result.equals("")&& !result.equals("null") && !result.equals("\uFEFFnull")) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONArray jsonArray = new JSONArray(result);
                                    // Only the first object is used, and getString throws if any
                                    // of the eight keys is absent, which sends control to the
                                    // catch block.
                                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                                    profileUsername = jsonObject.getString("Username");
                                    profileAge = jsonObject.getString("Age");
                                    profileCity = jsonObject.getString("City");
                                    profileImage = jsonObject.getString("Image");
                                    profileBio = jsonObject.getString("Bio");
                                    profileRelation = jsonObject.getString("Rel");
                                    profileGender = jsonObject.getString("Gender");
                                    profileVip = jsonObject.getString("VIP");
                                } catch (Exception e) {
                                    // On a parse failure the dialog is dismissed and the early
                                    // return keeps Crash_profile from opening with partial fields.
                                    e.printStackTrace();
                                    progressDialog.dismiss();
                                    Toast.makeText(Chat.this, getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
                                    return;
                                }
                                progressDialog.dismiss();

                                // Reached only after all eight fields were read; the extras use
                                // the get_profile_ keys.
                                Intent intent = new Intent(Chat.this, Crash_profile.class);
                                intent.putExtra("get_profile_username", profileUsername);
                                intent.putExtra("get_profile_image", profileImage);
                                intent.putExtra("get_profile_city", profileCity);
                                intent.putExtra("get_profile_bio", profileBio);
                                intent.putExtra("get_profile_gender", profileGender);
                                intent.putExtra("get_profile_age", profileAge);
                                intent.putExtra("get_profile_rel", profileRelation);
                                intent.putExtra("get_profile_vip", profileVip);
                                startActivity(intent);
                            }
                        });
                    }
                    else if(result.equals("null") || result.equals("\uFEFFnull") || result.equals("")){
                        // The "not found" outcome: the dialog is dismissed and a toast is shown
                        // instead of opening a profile.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(Chat.this, "چنین فردی یافت نشد", Toast.LENGTH_LONG).show();

                            }
                        });

                    }

                }

                else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(Chat.this, getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
                        }
                    });
                    e.printStackTrace();

                }
            }

        });

    }

    /**
     * Fetches the conversation between user and to, appends every parsed row to messages, resizes
     * messageSlots to match, then notifies the adapter; it never clears the list itself, so
     * callers must reset first to avoid duplicate rows.
     */
    public final void loadMessages(final String user, final String to){

        // Shown here and hidden in every callback branch that runs.
        loadingIndicator.show();
        RequestParams params ;
        Request request = new PostRequest(prefs.getString("chat_more",null) + "/Chat/include/geMassage.php");
        // Seven seconds, longer than the five used by the other requests.
        request.setTimeout(7000);
        params = new RequestParams();
        params.add("FROMU", user);
        params.add("TOU", to);
        params.add("Token" ,"YOUR_API_TOKEN");
        request.setParams(params);
        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception e, Response response, final String result) {
                if (e == null) {

                        // The two checks are separate ifs: "off" passes both, so it also reaches
                        // the JSON parse, which throws on it and is caught, leaving the list
                        // unchanged.
                        if (result.equals("off") || result.equals("") || result.equals("[]")) {
                           runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    loadingIndicator.hide();
                                }
                            });

                        }
                        // Any other non-empty reply is parsed on the main thread.
                        if (!result.equals("") && !result.equals("[]")) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        // For example a reply holding three objects adds three
                                        // maps, leaving messages.size() and messageSlots.length
                                        // both at 3, so the adapter shows three rows.
                                        JSONArray jsonArray = new JSONArray(result);
                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            final HashMap<String,Object> map = new HashMap<>();
                                            map.put("ID",jsonObject.getString("ID"));
                                            map.put("FROMU",jsonObject.getString("FROMU"));
                                            map.put("TOU",jsonObject.getString("TOU"));
                                            map.put("Message",jsonObject.getString("Message"));
                                            map.put("Time",jsonObject.getString("Time"));
                                            // Rows are appended in array order; a missing key
                                            // throws mid-loop, keeping the rows added so far and
                                            // dropping the rest.
                                            messages.add(map);
                                            // Reallocated after each append so its length tracks
                                            // messages.size(); if it ever exceeded the list,
                                            // onBindViewHolder would index past the end.
                                            messageSlots = new String[messages.size()];

                                        }

                                    } catch (Exception e) {
                                        // Parse errors are only printed; the notify and hide below
                                        // still run.
                                        e.printStackTrace();
                                    }


                                    // Already on the main thread here, so this posted block runs
                                    // at once, redrawing the list with the new count.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            messageAdapter.notifyDataSetChanged();

                                        }

                                    });

                                    loadingIndicator.hide();

                                }
                            });
                        }

                }
                else {
                    // Transport failure: the reload button appears so the user can retry.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reloadButton.setVisibility(View.VISIBLE);
                            loadingIndicator.hide();
                        }
                    });
                    e.printStackTrace();

                }
            }

        });

    }

    /**
     * Posts a report of reported by from; unlike the other requests it sends no Token field; the
     * reply "ok", "old" or anything else each picks its own toast.
     */
    public final void reportUser(final String from , final String reported){

        RequestParams params;
        // Same prefix scheme and five-second timeout as the other requests.
        Request request = new PostRequest(prefs.getString("chat_more",null) + "/Chat/include/ReportUsers.php");
        request.setTimeout(5000);
        params = new RequestParams();
        params.add("User" , from);
        params.add("ReportedUser" , reported);
        request.setParams(params);

        // Non-cancelable, so the user waits for the reply; every branch dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception e, Response response, final String result) {
                if (e==null) {

                    // "ok" means the report was accepted.
                    if(result.equals("ok")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Chat.this, "باتشکر از گزارش شما کاربر به زودی بررسی خواهد شد", Toast.LENGTH_LONG).show();
                                progressDialog.dismiss();

                            }
                        });
                    }
                    else if(result.equals("old")){
                        // "old" means this reporter has already reported this user.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(Chat.this, "شما قبلا برای این کاربر گزارش ثبت کرده اید", Toast.LENGTH_LONG).show();
                            }
                        });

                    }
                    // "no" or any other reply
                    else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(Chat.this, "گزارش ثبت نشد مجدد تلاش کنید", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }

                else {
                    // Transport failure shows the same toast as a rejected report.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(Chat.this, "گزارش ثبت نشد مجدد تلاش کنید", Toast.LENGTH_LONG).show();
                        }
                    });
                    e.printStackTrace();

                }
            }

        });
    }


    /**
     * Binds each row of the static messages list to a message_item view, styling it as an own or
     * other bubble and sliding new rows in once.
     */
    public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder>{


        public Context context;
        /**
         * Highest position animated so far; -1 lets position 0 animate first. reset does not
         * change it, so after a reload the rows up to the old highest position bind without
         * animation.
         */
        public int lastAnimatedPosition = -1 ;

        public MessageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public MessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Each inflated view is also stored in the outer messageItemView field, which ends up
            // holding the most recently inflated row.
            messageItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.message_item, viewGroup, false);
            return new MessageViewHolder(messageItemView);

        }


        @Override
        public void onBindViewHolder(MessageViewHolder holder, int i) {

            // Relies on messageSlots.length never exceeding messages.size(), since the count comes
            // from the slots while the data comes from this list.
            final HashMap<String,Object> map = messages.get(i);
            holder.messageText.setTextColor(getResources().getColor(R.color.Bg_white));
            holder.messageText.setTextSize(19);
            holder.messageText.setText(map.get("Message").toString());
            holder.messageText.setPadding(12,12,12,12);


            // A row counts as the local user's own when its FROMU equals the stored "chat_user";
            // if no name is stored, every row takes the other-side style.
            if(map.get("FROMU").toString().equals(prefs.getString("chat_user",null))){
                holder.messageText.setBackgroundResource(R.drawable.my_bubble_update);
                holder.messageText.setGravity(Gravity.RIGHT);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                // The 280 pixel left margin pushes own bubbles toward the right edge; setMargins
                // takes pixels, so the gap varies with screen density.
                params.setMargins(280, 10, 10, 10);
                holder.messageText.setLayoutParams(params);
            }
            else {
                holder.messageText.setBackgroundResource(R.drawable.other_bubble_update);
                holder.messageText.setGravity(Gravity.LEFT);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                // Mirrored: a 280 pixel right margin keeps other users' bubbles on the left.
                params.setMargins(10, 10, 280, 10);
                holder.messageText.setLayoutParams(params);
            }

            // Called on every bind, but animateItem only animates positions beyond those already
            // animated.
            animateItem(holder.itemView,i);

        }

        @Override
        public int getItemCount() {
            // Taken from the slot array rather than the list, so both must be resized together.
            return messageSlots.length;
        }


        /**
         * Holds the single TextView that onBindViewHolder styles and fills.
         */
        public class MessageViewHolder extends RecyclerView.ViewHolder{

            public TextView messageText;


            public MessageViewHolder(View itemView) {
                super(itemView);
                // Looked up once per inflated row and reused when the holder is recycled.
                messageText = itemView.findViewById(R.id.message_txt);


            }

        }

        /**
         * Plays the platform slide_in_left animation only when position exceeds
         * lastAnimatedPosition, then records it; for example binding 0, 1 and 2 animates all
         * three, while scrolling back to 1 does not animate again.
         */
        public final void animateItem(View view , int position){

            if(position>lastAnimatedPosition){
                Animation animation = AnimationUtils.loadAnimation(context , android.R.anim.slide_in_left);
                view.startAnimation(animation);

                lastAnimatedPosition = position ;
            }
        }
    }

    /**
     * Static forwarding helpers used by the click handlers; each calls the matching instance
     * method on the given Chat.
     */
    public static void resetChat(Chat chat){
        chat.reset();
    }

    /**
     * Forwards to sendMessage on the given activity.
     */
    public static void sendMessageOf(Chat context , String from , String to , String message){
        context.sendMessage(from ,to ,message);
    }

    /**
     * Forwards to loadProfile on the given activity.
     */
    public static void loadProfileOf(Chat context , String user){
        context.loadProfile(user);
    }

    /**
     * Forwards to loadMessages on the given activity.
     */
    public static void loadMessagesOf(Chat context , String user , String to){
        context.loadMessages(user,to);
    }

    /**
     * Forwards to reportUser on the given activity; user is the reporter and to the reported user.
     */
    public static void reportUserOf(Chat context , String user , String to){
        context.reportUser(user , to);
    }

    // Clears the chat's message list and messages and resizes the message slots
    public final void reset(){
        // Any exception is caught and printed, so a reset on a half-built activity does not crash
        // the caller.
        try {
            messageList.removeAllViewsInLayout();
            HashMap<String,View> list = new HashMap<>();
            messageList.removeAllViewsInLayout();
            messages.remove(list);
            // The adapter is not notified here; the visible rows are removed directly through
            // removeAllViewsInLayout.
            messages.clear();

            // messages is empty at this point, so the slots become length 0 and getItemCount
            // reports 0 until the next load adds rows.
            messageSlots = new String[messages.size()];
            messages.remove(messageSlots);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

}
