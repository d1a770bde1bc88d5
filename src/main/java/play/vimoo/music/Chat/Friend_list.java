/*
 * Lists the signed-in user's friends from the server and opens a chat with one when it is tapped.
 * onCreate creates the static friends list and the static friendItems array, attaches
 * FriendAdapter and calls loadFriends with the stored "chat_user" name. loadFriends posts to
 * getFriends.php and, on the UI thread, parses the JSON array into friends. It then gives
 * friendItems the same length, because getItemCount returns friendItems.length while
 * onBindViewHolder reads friends. Scrolling to the end of the list and the refresh button, which
 * appears after a request error, both call loadFriends again.
 */
package play.vimoo.music.Chat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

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

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import play.vimoo.music.R;

import unnamed.BitmapTarget;
import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.ImageTransition;
import unnamed.PostRequest;
import unnamed.Request;
import unnamed.RequestParams;
import unnamed.Response;

public class Friend_list extends AppCompatActivity {

    public RecyclerView recyclerView;
    public ImageView backButton;
    public TextView emptyText;
    public ImageView emptyIcon;
    public ImageView refreshButton;

    /**
     * Static and replaced in each onCreate; loadFriends notifies it after the friends list
     * changes.
     */
    public static FriendAdapter adapter;
    /**
     * Each row maps "ID", "Username" and "Image" to strings from one JSON object; onBindViewHolder
     * reads Username and Image.
     */
    public static List<HashMap<String, Object>> friends;
    public View inflatedView;

    public AVLoadingIndicatorView loadingIndicator;

    /**
     * Counts scroll-triggered loads. While it is 0 an empty reply shows the empty text and icon;
     * once it is 1 or more, an empty reply hides them.
     */
    public int page = 0;
    public int visibleCount;
    public int firstVisiblePosition;
    public int totalCount;

    /**
     * Gate for the scroll listener: a load is triggered only while this is true, and the trigger
     * sets it to false.
     */
    public boolean loading = true;

    public static SharedPreferences chatPrefs;

    /**
     * Only its length is used, as the adapter's item count.
     */
    public static String[] friendItems;


    /**
     * Replaces the rows in `friends` with the returned friends, so a reload (the scroll at the
     * end asks for the same list again) does not add them a second time.
     */
    public final void loadFriends(final String username) {
        loadingIndicator.show();
        Request r = new PostRequest(chatPrefs.getString("chat_more", null) + "/Chat/include/getFriends.php");
        r.setTimeout(7000);
        RequestParams params = new RequestParams();
        params.add("Username", username);
        params.add("Token", "YOUR_API_TOKEN");
        r.setParams(params);
        //perform the request and set a callback
        HttpClient.getInstance().execute(r, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception e, Response response, final String body) {
                // On a request error the spinner stops and the refresh button appears so the user
                // can retry; rows already in the list stay.
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshButton.setVisibility(View.VISIBLE);
                            loadingIndicator.hide();
                        }
                    });
                    e.printStackTrace();
                    return;
                }
                // "off", an empty body and "[]" all count as having no friends. The empty state
                // shows only while page is 0, i.e. on the first load.
                if (body.equals("off") || body.equals("") || body.equals("[]")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingIndicator.hide();
                            emptyText.setVisibility(page >= 1 ? View.INVISIBLE : View.VISIBLE);
                            emptyIcon.setVisibility(page >= 1 ? View.INVISIBLE : View.VISIBLE);
                        }
                    });
                }
                // An "off" reply passes this check too. new JSONArray then throws before
                // friends.clear, so the existing rows stay and only the notify and the hide run.
                if (!body.equals("") && !body.equals("[]")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray friendArray = new JSONArray(body);
                                // The list is cleared only after the body parses as an array, so a
                                // body that is not a JSON array leaves the previous rows in place.
                                friends.clear();
                                for (int i = 0; i < friendArray.length(); i++) {
                                    JSONObject friend = friendArray.getJSONObject(i);
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("ID", friend.getString("ID"));
                                    map.put("Username", friend.getString("Username"));
                                    map.put("Image", friend.getString("Image"));
                                    friends.add(map);
                                    // Resized after every add so getItemCount matches friends.
                                    // If parsing fails partway, rows already added from that
                                    // batch stay.
                                    friendItems = new String[friends.size()];
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // This code is already on the UI thread, so runOnUiThread runs
                            // notifyDataSetChanged at once, after friendItems has its new length.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            loadingIndicator.hide();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_friend_list);

        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.ind);

        getApplicationContext().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);
        getApplicationContext().getSharedPreferences("oneTime", Context.MODE_PRIVATE);
        chatPrefs = getApplicationContext().getSharedPreferences("chat", Context.MODE_PRIVATE);

        backButton = (ImageView) findViewById(R.id.back);
        refreshButton = (ImageView) findViewById(R.id.refresh);
        emptyIcon = (ImageView) findViewById(R.id.empty_img);
        emptyText = (TextView) findViewById(R.id.empty_txt);

        friends = new ArrayList<>();

        friendItems = new String[friends.size()];

        recyclerView = (RecyclerView) findViewById(R.id.friendList);
        // A grid with one column, so rows stack vertically; the scroll listener reads its child
        // count and first visible position.
        final GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.hasFixedSize();
        adapter = new FriendAdapter(Friend_list.this);
        recyclerView.setAdapter(adapter);
        // Requests the list again once scrolling down reaches its end
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls, where dy is positive, are checked.
                if (dy > 0) {
                    // The attached children counted from the first visible position reach the end,
                    // e.g. 4 children from position 6 with 10 items gives 10 >= 10, which triggers
                    // a load.
                    visibleCount = layoutManager.getChildCount();
                    totalCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    if (loading) {
                        if ((visibleCount + firstVisiblePosition) >= totalCount) {
                            loading = false;
                            // page rises above 0 here, which keeps the empty views hidden if a
                            // later reply is empty.
                            page++;
                            loadFriends(chatPrefs.getString("chat_user", null));
                        }
                    }
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The first load runs while page is 0, so an empty result shows the empty state.
        loadFriends(chatPrefs.getString("chat_user", null));

        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button hides during the retry and shows again only if that request fails
                // too.
                refreshButton.setVisibility(View.GONE);
                loadFriends(chatPrefs.getString("chat_user", null));
                loadingIndicator.setVisibility(View.VISIBLE);
            }
        });

    }

    public class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.FriendViewHolder> {

        public Context context;

        /**
         * Highest position animated so far; it starts at -1 so that position 0 animates.
         */
        public int lastAnimatedPosition = -1;

        public FriendAdapter(Context context) {
            this.context = context;
        }

        /**
         * Slides a row in from the left only when its position is above every position animated
         * before. For example, binding 0, 1 and 2 animates all three, and rebinding 1 after
         * scrolling back up does not. The value is not reset when the list reloads.
         */
        public final void animateItem(View viewToAnimate, int position) {
            if (position > lastAnimatedPosition) {
                Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                viewToAnimate.startAnimation(animation);
                lastAnimatedPosition = position;
            }
        }


        @Override
        public void onBindViewHolder(final FriendViewHolder friendViewHolder, int i) {

            // Indexes friends by adapter position; the position stays in range because
            // friendItems, the source of the count, is resized together with friends.
            final HashMap<String, Object> item = friends.get(i);
            friendViewHolder.nameText.setText(item.get("Username").toString());
            // The status line is the same fixed text for every row.
            friendViewHolder.statusText.setText("last seen recently");

            // Image load errors are caught so one bad row does not stop the binding. Avatars load
            // at 85 by 85 with the launcher icon as placeholder.
            try {
                ImageRequest request = ImageLoader.with(Friend_list.this).asBitmap();
                request.load(item.get("Image").toString());
                request.placeholder(R.mipmap.ic_launcher).into(new BitmapTarget<Bitmap>(85, 85) {
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }


                    @Override
                    public void onResourceReady(Bitmap bmp, ImageTransition<? super Bitmap> transition) {
                        friendViewHolder.avatar.setImageBitmap(bmp);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Tapping the card opens Chat with the friend's username as "to_who" and the avatar
            // URL as "img_url".
            friendViewHolder.card.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Friend_list.this, Chat.class);
                    i.putExtra("to_who", item.get("Username").toString());
                    i.putExtra("img_url", item.get("Image").toString());
                    startActivity(i);
                }
            });

            animateItem(friendViewHolder.itemView, i);

        }

        @Override
        public int getItemCount() {
            // The count comes from friendItems, not friends, so the two must change length
            // together.
            return friendItems.length;
        }

        @Override
        public FriendViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            // The most recently inflated row is also kept in the activity's inflatedView field.
            inflatedView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.friend_list_items, viewGroup, false);
            return new FriendViewHolder(inflatedView);
        }


        /**
         * Holds the views of one friend_list_items row; nameText and statusText use the
         * newsSubject and newsDate ids of that layout.
         */
        public class FriendViewHolder extends RecyclerView.ViewHolder {

            public CardView card;
            public TextView nameText;
            public TextView statusText;
            public ImageView avatar;


            public FriendViewHolder(final View v) {

                super(v);

                card = (CardView) v.findViewById(R.id.card);

                avatar = (ImageView) v.findViewById(R.id.avatar);
                nameText = (TextView) v.findViewById(R.id.newsSubject);
                statusText = (TextView) v.findViewById(R.id.newsDate);


            }


        }
    }
}
