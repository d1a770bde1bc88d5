/*
 * Shows a paged, single-column list of music for one category, loading each page from a server
 * with a POST request and appending it to a shared list. onCreate reads the category and title
 * from the starting intent, builds the RecyclerView with MusicAdapter and requests page 0. A
 * scroll listener then asks for the next page whenever the user scrolls down to the end and the
 * canLoadMore flag allows it. fetchMusic parses the JSON reply into maps, grows musicList and
 * itemSlots together, and refreshes the adapter, which takes its item count from itemSlots.
 * Tapping a row opens Detail_Music with that row's fields, and items marked Best open only if the
 * stored account and VIP state allow it.
 */
package play.vimoo.music.Activity;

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

import play.vimoo.music.R;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.BitmapTarget;
import unnamed.ImageTransition;
import unnamed.RequestParams;
import unnamed.ImageLoader;
import unnamed.HttpClient;
import unnamed.PostRequest;
import unnamed.Request;
import unnamed.Response;
import unnamed.ImageRequest;

public class ListMusic extends AppCompatActivity {
    /**
     * Rows parsed from the server, one map of string fields per track. The field is static, so
     * every instance shares it, and each onCreate replaces it with an empty list.
     */
    public static List<HashMap<String, Object>> musicList;
    public static MusicAdapter musicAdapter;
    /**
     * Resized to musicList after each append; its length is what getItemCount reports, so the list
     * shows only as many rows as this array has slots.
     */
    public static String[] itemSlots;
    public RecyclerView recyclerView;
    public String category = "";
    public String pageTitle = "";
    public ImageView backButton;
    public ImageView reloadButton;
    public TextView titleView;
    /**
     * Page index sent as the Page parameter; it starts at 0 and only the scroll listener increases
     * it, just before the next fetch.
     */
    public int page = 0;
    public int firstVisibleItem, visibleChildCount, totalItemCount;
    /**
     * Gate for scroll-triggered loading. It is cleared when a page request starts and set again
     * only after a reply parses as a JSON array, so one scroll can't start overlapping requests,
     * and a failed or "off" reply stops further paging until a reload succeeds.
     */
    public boolean canLoadMore = true;
    /**
     * Overwritten by every row inflation, so it holds only the most recently created row view.
     */
    public View lastInflatedView;
    public AVLoadingIndicatorView loadingIndicator;

    /**
     * Loaded in onCreate. The adapter reads username from userPrefs and getVIP from oneTimePrefs,
     * and fetchMusic reads the server base from chatPrefs.
     */
    public static SharedPreferences userPrefs;
    public static SharedPreferences oneTimePrefs;
    public static SharedPreferences chatPrefs;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with CalligraphyContextWrapper so that views inflated by this
        // activity go through it.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Requests the current page for the current category and appends its rows. The HTTP call is
     * asynchronous, and all list and view changes are posted to the UI thread. Callers set page
     * and clear canLoadMore first, and the result shows only through musicList, itemSlots and the
     * adapter refresh.
     */
    public final void fetchMusic() {
        loadingIndicator.show();

        // Post the page request and read the music list as json
        Request request = new PostRequest(chatPrefs.getString("chat_more", null) + "/music/get.php");
        // Seven-second timeout; a timeout arrives as the exception branch below, which brings up
        // the reload button.
        request.setTimeout(7000);
        RequestParams params = new RequestParams();
        // The page number, the category from the intent and the stored username are sent as form
        // parameters.
        params.add("Page", String.valueOf(page));
        params.add("Cate", category);
        params.add("Username", userPrefs.getString("username", null));
        request.setParams(params);
        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception e, Response response, final String body) {

                // Network failure: the reload button appears and the indicator stops. canLoadMore
                // stays false, so only the reload button can retry.
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reloadButton.setVisibility(View.VISIBLE);
                            loadingIndicator.hide();
                        }
                    });
                    e.printStackTrace();
                    return;
                }

                // An "off", empty or "[]" body means there are no rows, so the indicator is
                // hidden. canLoadMore is not restored, so scrolling asks for no more pages.
                if (body.equals("off") || body.equals("") || body.equals("[]")) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingIndicator.hide();
                        }
                    });
                }

                // This branch runs for "off" too; that body fails JSON parsing, the catch logs it,
                // and canLoadMore is left false.
                if (!body.equals("") && !body.equals("[]")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Each element must carry every key read below. getString throws
                                // on a missing key, which ends the loop, keeps the rows already
                                // added and leaves canLoadMore unrestored.
                                JSONArray jsonArray = new JSONArray(body);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    HashMap<String, Object> music = new HashMap<>();
                                    music.put("ID", object.getString("ID"));
                                    music.put("Name", object.getString("Name"));
                                    music.put("Artist", object.getString("Artist"));
                                    music.put("Model", object.getString("Model"));
                                    music.put("Link", object.getString("Link"));
                                    music.put("Img", object.getString("Img"));
                                    music.put("View", object.getString("View"));
                                    music.put("NamesAlbum", object.getString("NamesAlbum"));
                                    music.put("Likes", object.getString("Likes"));
                                    music.put("Liked", object.getString("Liked"));
                                    music.put("Faves", object.getString("Faves"));
                                    music.put("Faved", object.getString("Faved"));
                                    music.put("Date", object.getString("Date"));
                                    music.put("Category", object.getString("Category"));
                                    music.put("MusicType", object.getString("MusicType"));
                                    music.put("MusicText", object.getString("MusicText"));
                                    music.put("Best", object.getString("Best"));
                                    musicList.add(music);
                                    // Resized after every append so its length stays equal to
                                    // musicList.size(). For example, 10 rows held and 10 new ones
                                    // parsed leave 20 slots, and the adapter then reports 20
                                    // items.
                                    itemSlots = new String[musicList.size()];
                                }
                                // A page came ("off" fails to parse above): the next one may load.
                                canLoadMore = true;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // The code is already on the UI thread here, so this refresh runs at
                            // once, before the indicator is hidden. It also runs after a parse
                            // failure, showing whatever rows were added.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    musicAdapter.notifyDataSetChanged();
                                }
                            });
                            loadingIndicator.hide();
                        }
                    });
                }
            }
        });
    }

    /**
     * Static entry point used by the scroll listener and the reload button; it fetches whatever
     * page is current without changing it.
     */
    public static void loadNextPage(ListMusic listMusic) {
        listMusic.fetchMusic();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_music);

        loadingIndicator = findViewById(R.id.loading_music);

        userPrefs = getApplicationContext().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);
        oneTimePrefs = getApplicationContext().getSharedPreferences("oneTime", Context.MODE_PRIVATE);
        chatPrefs = getApplicationContext().getSharedPreferences("chat", Context.MODE_PRIVATE);

        backButton = findViewById(R.id.fsa_list_music_back);
        reloadButton = findViewById(R.id.reload_music);
        TextView loadingText = findViewById(R.id.text_loading_music);
        titleView = findViewById(R.id.title_list_music);

        // The starting intent must carry extras: cate becomes the Cate parameter of every request,
        // and title is shown in the header.
        category = getIntent().getExtras().getString("cate");
        pageTitle = getIntent().getExtras().getString("title");

        // A fresh empty list and a zero-length slot array, so a new screen starts with no rows
        // even though these fields are static.
        musicList = new ArrayList<>();
        itemSlots = new String[musicList.size()];
        recyclerView = findViewById(R.id.musicListRecyclerView);
        // One span, so the grid lays rows out as a single column.
        final GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.hasFixedSize();
        musicAdapter = new MusicAdapter(ListMusic.this);
        recyclerView.setAdapter(musicAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    totalItemCount = layoutManager.getItemCount();
                    visibleChildCount = layoutManager.getChildCount();

                    if (getCanLoadMore(ListMusic.this)) {
                        // Loads when the last visible row reaches the end of the data. For
                        // example, with 20 items, the first visible at 15 and 5 children on
                        // screen, 15 + 5 >= 20, so page goes from 0 to 1 and is fetched.
                        if (((firstVisibleItem + visibleChildCount) >= totalItemCount)) {
                            // Cleared before the request so that further scroll events during the
                            // fetch don't start another one.
                            setCanLoadMore(ListMusic.this, false);
                            page++;
                            loadNextPage(ListMusic.this);
                        }
                    }
                }
            }
        });

        titleView.setText(pageTitle);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // First request, for page 0.
        fetchMusic();

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadButton.setVisibility(View.GONE);
                // Retries the current page number. For a failed scroll load, that is the page that
                // was already incremented, so no page is skipped.
                loadNextPage(ListMusic.this);
                loadingIndicator.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Static accessor for the instance's paging flag.
     */
    public static boolean getCanLoadMore(ListMusic listMusic) {
        return listMusic.canLoadMore;
    }

    /**
     * Sets the paging flag and returns the value just assigned.
     */
    public static boolean setCanLoadMore(ListMusic listMusic, boolean canLoadMore) {
        return listMusic.canLoadMore = canLoadMore;
    }

    /**
     * Binds musicList entries into row views. Its count comes from itemSlots, and as an inner
     * class it uses the activity's resources, preferences and startActivity.
     */
    public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder> {
        public Context context;
        /**
         * Highest position animated so far; it starts at -1 so that position 0 animates.
         */
        public int lastAnimatedPosition = -1;

        public MusicAdapter(Context context) {
            this.context = context;
        }

        public final void animateEntry(View viewToAnimate, int position) {
            // Only positions past the highest animated one slide in, so rows rebound while
            // scrolling back up stay still. For example, after rows 0 to 7 animate, rebinding row
            // 4 does nothing and row 8 animates.
            if (position > lastAnimatedPosition) {
                Animation anim = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                viewToAnimate.startAnimation(anim);
                lastAnimatedPosition = position;
            }
        }

        public class MusicViewHolder extends RecyclerView.ViewHolder {
            public CardView cardView;
            public ImageView thumbnail, badgeView;
            public TextView nameText, artistText, modelText;

            public MusicViewHolder(View v) {
                super(v);
                cardView = v.findViewById(R.id.music_layout);
                thumbnail = v.findViewById(R.id.music_img);
                nameText = v.findViewById(R.id.title_music);
                artistText = v.findViewById(R.id.artist_music);
                modelText = v.findViewById(R.id.model_access);
                badgeView = v.findViewById(R.id.vip);
            }
        }

        @Override
        public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without attaching to the parent; the RecyclerView attaches it itself.
            lastInflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_layout,
                    parent, false);

            return new MusicViewHolder(lastInflatedView);
        }

        @Override
        public void onBindViewHolder(final MusicViewHolder holder, final int position) {

            final HashMap<String, Object> item = musicList.get(position);
            holder.nameText.setText(item.get("Name").toString());
            holder.artistText.setText(item.get("Artist").toString());
            // Model code to label: 0 FREE, 1 GOLD, 2 PREMIUM, 3 SINGS, 4 VIP. Any other value
            // falls back to FREE.
            if (item.get("Model").equals("0")) {
                holder.modelText.setText(getResources().getString(R.string.FREE));
            } else if (item.get("Model").equals("2")) {
                holder.modelText.setText(getResources().getString(R.string.PREMIUM));
            } else if (item.get("Model").equals("3")) {
                holder.modelText.setText(getResources().getString(R.string.SINGS));
            } else if (item.get("Model").equals("1")) {
                holder.modelText.setText(getResources().getString(R.string.GOLD));
            } else if (item.get("Model").equals("4")) {
                holder.modelText.setText(getResources().getString(R.string.VIP));
            } else {
                holder.modelText.setText(getResources().getString(R.string.FREE));
            }

            try {
                // Loads the Img URL as an 85 by 85 bitmap with a placeholder and sets it on this
                // holder's thumbnail when ready. Errors while building the request are only
                // logged.
                ImageRequest imageRequest = ImageLoader.with(ListMusic.this).asBitmap();
                imageRequest.load(item.get("Img").toString());
                imageRequest.placeholder(R.drawable.place_hold_music)
                        .into(new BitmapTarget<Bitmap>(85, 85) {
                            @Override
                            public void onResourceReady(Bitmap resource, ImageTransition<? super Bitmap> transition) {
                                holder.thumbnail.setImageBitmap(resource);
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // For Best items, the badge shows unless the user has a non-empty username and also
            // has getVIP set to 1.
            if (item.get("Best").equals("1")) {
                if (userPrefs.getString("username", null).equals("") || !oneTimePrefs.getString("getVIP", null).equals("1")) {
                    holder.badgeView.setVisibility(View.VISIBLE);
                } else {
                    holder.badgeView.setVisibility(View.GONE);
                }
            }

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;

                    // Best items open only for a user with a non-empty username and getVIP set to
                    // 1; otherwise a toast says which is missing and nothing starts. Both branches
                    // put the same track extras.
                    if (item.get("Best").equals("1")) {
                        if (userPrefs.getString("username", null).equals("")) {
                            Toast.makeText(ListMusic.this, getResources()
                                    .getString(R.string.msg_vip_detect_accnt), Toast.LENGTH_LONG).show();
                            return;
                        } else if (!oneTimePrefs.getString("getVIP", null).equals("1")) {
                            Toast.makeText(ListMusic.this, getResources()
                                    .getString(R.string.msg_vip_not_activated), Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            intent = new Intent(ListMusic.this, Detail_Music.class);
                            intent.putExtra("ID", item.get("ID").toString());
                            intent.putExtra("Name", item.get("Name").toString());
                            intent.putExtra("Artist", item.get("Artist").toString());
                            intent.putExtra("Model", item.get("Model").toString());
                            intent.putExtra("Link", item.get("Link").toString());
                            intent.putExtra("Img", item.get("Img").toString());
                            intent.putExtra("NamesAlbum", item.get("NamesAlbum").toString());
                            intent.putExtra("Date", item.get("Date").toString());
                            intent.putExtra("View", item.get("View").toString());
                            intent.putExtra("Likes", item.get("Likes").toString());
                            intent.putExtra("Liked", item.get("Liked").toString());
                            intent.putExtra("Faves", item.get("Faves").toString());
                            intent.putExtra("Faved", item.get("Faved").toString());
                            intent.putExtra("Category", item.get("Category").toString());
                        }
                    } else {
                        intent = new Intent(ListMusic.this, Detail_Music.class);
                        intent.putExtra("ID", item.get("ID").toString());
                        intent.putExtra("Name", item.get("Name").toString());
                        intent.putExtra("Artist", item.get("Artist").toString());
                        intent.putExtra("Model", item.get("Model").toString());
                        intent.putExtra("Link", item.get("Link").toString());
                        intent.putExtra("Img", item.get("Img").toString());
                        intent.putExtra("NamesAlbum", item.get("NamesAlbum").toString());
                        intent.putExtra("Date", item.get("Date").toString());
                        intent.putExtra("View", item.get("View").toString());
                        intent.putExtra("Likes", item.get("Likes").toString());
                        intent.putExtra("Liked", item.get("Liked").toString());
                        intent.putExtra("Faves", item.get("Faves").toString());
                        intent.putExtra("Faved", item.get("Faved").toString());
                        intent.putExtra("Category", item.get("Category").toString());
                    }
                    // Extras common to both paths. Position is the adapter position captured when
                    // the row was bound, sent as a string.
                    intent.putExtra("MusicType", item.get("MusicType").toString());
                    intent.putExtra("MusicText", item.get("MusicText").toString());
                    intent.putExtra("Best", item.get("Best").toString());
                    intent.putExtra("Position", String.valueOf(position));
                    intent.putExtra("Where", "ListMuisc");
                    startActivity(intent);
                }
            });
            // Runs on every bind; animateEntry itself decides whether this position slides in.
            animateEntry(holder.itemView, position);
        }

        @Override
        public int getItemCount() {
            // Length of itemSlots, which fetchMusic keeps equal to musicList.size();
            // onBindViewHolder reads each row from musicList by this position.
            return itemSlots.length;
        }
    }
}
