/*
 * Shows the user's saved songs in a paged vertical list and their followed artists in a horizontal
 * strip. Both are fetched by POST from a base address stored in the "chat" preferences. onCreate
 * resets the static lists, attaches both adapters and starts one artist request and the first song
 * request. Each response callback parses a JSON array on the UI thread, appends HashMap rows, and
 * resizes the matching slot array, whose length is what each adapter reports as its item count.
 * Scrolling to the end of the song list requests the next page, and userScrolled stops scrolling
 * from starting another request while one is pending. Tapping a row opens a detail screen with
 * that row's fields as extras, and the "getVIP" flag decides both the request category and whether
 * rows marked Best will open.
 */
package play.vimoo.music.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import play.vimoo.music.GoToVip;
import play.vimoo.music.MasterActivity;
import play.vimoo.music.R;
import play.vimoo.music.Players.MusicPlayerOnline;
import play.vimoo.music.Players.ShuffleMusicPlayerOnline;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.PostRequest;
import unnamed.Request;
import unnamed.RequestParams;
import unnamed.Response;

/**
 * Keeps its list data in static fields, so each new instance's onCreate replaces the lists the
 * adapters read. The adapters are inner classes and use the activity's preferences, resources and
 * startActivity directly.
 */
public class UserPlayList extends AppCompatActivity {

    /**
     * Shown while either request runs and hidden by each callback. Both requests share it, so
     * whichever response finishes first hides it even if the other request is still pending.
     */
    public AVLoadingIndicatorView avLoadingIndicatorView;
    /**
     * prefs holds "username", prefs_onetime holds "getVIP", chatPrefs holds "chat_more" (the
     * address prefix for both requests), and musicPrefs holds "MusicModel". All four are opened in
     * onCreate.
     */
    public SharedPreferences prefs,prefs_onetime , chatPrefs , musicPrefs;
    /**
     * textInternetConnectionError2 and NumMusic are made visible once an artist or a song with a
     * non-empty ID arrives. fewItemsTxt shows while the song list has fewer than five rows.
     * YourMusics_RetryOnline opens GoToVip.
     */
    public TextView textInternetConnectionError2 , NumMusic , fewItemsTxt ,
            YourMusics_RetryOnline ;

    public Button userplaylist_Retry;
    public ImageView userplaylist_Back;
    public CardView cardView;
    public RecyclerView recyclerView_music, recyclerView_artist;
    /**
     * musicItemView keeps only the most recently inflated song row. musicloadmore is switched to
     * visible once the song list reaches five rows.
     */
    public View musicItemView  , musicloadmore;
    /**
     * Filled by the scroll listener from the grid layout manager on each downward scroll, then
     * compared to decide whether the end of the list is on screen.
     */
    public int firstVisibleItem, visibleItemCount, totalItemCount ;
    /**
     * Zero-based page index sent with each song request. The scroll listener raises it before
     * requesting, while Retry resends the current value, so a failed page is asked for again
     * rather than skipped.
     */
    public int page = 0;
    /**
     * A gate for paging. True means no scroll-started page request is waiting. The scroll listener
     * sets it to false before requesting, and only a response that parses without an exception
     * sets it back to true.
     */
    public boolean userScrolled = true ;

    /**
     * Song rows appended by reloadPlaylists across all pages and read by MusicAdapter by position.
     * Its keys match the JSON fields copied in the parse loop.
     */
    public static List<HashMap<String, Object>> data ;
    /**
     * Only its length is used. It is reallocated to data.size() after each appended row, and
     * MusicAdapter.getItemCount returns that length.
     */
    public static String musicSlots[] ;

    /**
     * Artist rows from reloadArtists, read by ArtistAdapter by position.
     */
    public static List<HashMap<String, Object>> data_artist ;
    /**
     * As with musicSlots, only the length matters. reloadArtists resizes it through
     * setArtistSlots, and ArtistAdapter counts its items through getArtistSlots.
     */
    public static String artistSlots[] ;

    /**
     * Static so the response callbacks can reach the current adapter and call
     * notifyDataSetChanged. onCreate assigns a new adapter each time it runs.
     */
    public static UserPlayList.MusicAdapter adapter;
    public static UserPlayList.ArtistAdapter adapter_artist;

    /**
     * Wraps the base context with the Calligraphy wrapper so its font settings apply to the views
     * this activity inflates.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * The preferences and views must be bound before the listeners and requests that read them.
     * The static lists and slot arrays must exist before the adapters are attached, because
     * getItemCount reads the slot array lengths.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_play_list);

        avLoadingIndicatorView =findViewById(R.id.loadingListSombrero);

        // The key reads elsewhere assume these values were written earlier. A missing "getVIP" or
        // "username" returns null, and the chained equals then throws outside any try.
        prefs = getApplicationContext().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);
        prefs_onetime = getApplicationContext().getSharedPreferences("oneTime", Context.MODE_PRIVATE);
        chatPrefs = getApplicationContext().getSharedPreferences("chat", Context.MODE_PRIVATE);
        musicPrefs = getApplicationContext().getSharedPreferences("MusicSaver", Context.MODE_PRIVATE);

        textInternetConnectionError2 = findViewById(R.id.textInternetConnectionError2);
        YourMusics_RetryOnline = findViewById(R.id.YourMusics_Retry2);
        NumMusic = findViewById(R.id.NumMusic);
        fewItemsTxt = findViewById(R.id.fewItemsTxt);
        userplaylist_Retry = findViewById(R.id.userplaylist_Retry);
        userplaylist_Back = findViewById(R.id.userplaylist_Back);
        recyclerView_music = findViewById(R.id.userplaylist_ListMusic);
        recyclerView_artist = findViewById(R.id.userplaylist_ListUser);
        cardView = findViewById(R.id.BackMusicUME);
        musicloadmore = findViewById(R.id.FewLoader);

        //Click to back musicEngine from userplaylist
        cardView.setOnClickListener(new View.OnClickListener() {
            // Stops whichever online player "MusicModel" names, hides the mini player and closes
            // that player screen. It then stores shuffle mode, opens the shuffle player in its
            // place and finishes this screen.
            @Override
            public void onClick(View view) {

                // Any exception here is swallowed, for example when the static player is null or
                // "MusicModel" is missing. The handler still goes on to start the shuffle player
                // below.
                try{
                    // Only the exact value "nShuffle" selects the non-shuffle player. Any other
                    // stored value, including "yuShuffle", stops the shuffle player instead.
                    if (musicPrefs.getString("MusicModel", null).equals("nShuffle")){
                        MusicPlayerOnline.mediaPlayer.stop();
                        MusicPlayerOnline.seekBar.cancelLongPress();
                        MusicPlayerOnline.mediaPlayer = null;
                        MasterActivity.miniPlayerView.setVisibility(View.GONE);
                        MusicPlayerOnline.instance.finish();
                    }else {
                        ShuffleMusicPlayerOnline.mediaPlayer.stop();
                        ShuffleMusicPlayerOnline.seekBar.cancelLongPress();
                        ShuffleMusicPlayerOnline.mediaPlayer = null;
                        MasterActivity.miniPlayerView.setVisibility(View.GONE);
                        ShuffleMusicPlayerOnline.instance.finish();
                    }
                }catch (Exception e){}

                // Saved with commit, which writes synchronously, so "yuShuffle" is stored before
                // the shuffle player activity starts.
                musicPrefs = getApplicationContext().getSharedPreferences("MusicSaver", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = musicPrefs.edit();
                editor.putString("MusicModel", "yuShuffle");
                editor.commit();
                Intent intent = new Intent(UserPlayList.this,
                        ShuffleMusicPlayerOnline.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so going back from the
                // shuffle player does not return here.
                finish();
            }
        });

        //Click to ask for VIP
        YourMusics_RetryOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is made visible only by showVipButton, and only for users whose
                // "getVIP" is not "1".
                Intent intent = new Intent(UserPlayList.this, GoToVip.class);
                startActivity(intent);
                finish();
            }
        });

        //Click to reload Music (if error happend)
        userplaylist_Retry.setOnClickListener(new View.OnClickListener() {
            // Requests only what is missing. Songs are re-requested when userScrolled is false (a
            // scroll-started page has not parsed) or when no song row arrived. Artists are
            // re-requested only while that list is empty. Example: page is 2, userScrolled is
            // false and data is not empty, so only Page 2 is sent again.
            @Override
            public void onClick(View view) {
                //Reload Musics (the page that did not come, or the list); a list that came stays single
                if (!userScrolled || data.isEmpty()) {
                    reloadPlaylists();
                }
                //Reload communityArtist (only when it did not come)
                if (data_artist.isEmpty()) {
                    reloadArtists();
                }
                // Here the indicator is shown by setting its visibility, while the requests call
                // show() themselves. The Retry button stays hidden until an error callback shows
                // it again.
                userplaylist_Retry.setVisibility(View.GONE);
                avLoadingIndicatorView.setVisibility(View.VISIBLE);
            }
        });

        //back button for this acitivity
        userplaylist_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //declare Arrays
        data = new ArrayList<HashMap<String, Object>>();
        // Both slot arrays start at length zero, so the adapters report no items until the first
        // response resizes them.
        musicSlots = new String[data.size()];
        data_artist = new ArrayList<HashMap<String, Object>>();
        artistSlots = new String[data_artist.size()];

        //GridLayoutManager musics
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        // A one-column grid gives a single-column vertical song list. The artist strip is
        // horizontal with reverseLayout set to true, so the first artist is placed at the end
        // edge.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, true);
        recyclerView_music.setLayoutManager(gridLayoutManager);
        recyclerView_music.hasFixedSize();
        adapter = new MusicAdapter(getApplicationContext());
        recyclerView_music.setAdapter(adapter);

        //linearLayoutManager community
        recyclerView_artist.setLayoutManager(linearLayoutManager);
        recyclerView_artist.hasFixedSize();
        adapter_artist = new ArtistAdapter(getApplicationContext());
        recyclerView_artist.setAdapter(adapter_artist);

        //Detect listScroller for get new musics
        recyclerView_music.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Acts only on downward scrolls (dy > 0). When the first visible position plus the
            // visible count reaches the total, the end of the list is on screen. Example: first 6,
            // visible 4 and total 10 give 10 >= 10, so page is raised by one and the next page is
            // requested.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {

                    UserPlayList.this.visibleItemCount = gridLayoutManager.getChildCount();
                    UserPlayList.this.totalItemCount = gridLayoutManager.getItemCount();
                    UserPlayList.this.firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();

                    if (UserPlayList.this.userScrolled && (firstVisibleItem + visibleItemCount) >= totalItemCount) {

                        // Cleared before the request so that further scroll events during the wait
                        // do not raise page again. Only the parse path of reloadPlaylists sets it
                        // back to true.
                        UserPlayList.this.userScrolled = false;
                        page++;
                        //update Musics list
                        reloadPlaylists();
                    }
                }
            }
        });

        //First load for community
        reloadArtists();

        //First reloadPlaylists when oppening activity
        reloadPlaylists();
    }

    //Reload Music List method
    public final void reloadPlaylists() {

        //show title loading
        avLoadingIndicatorView.show();

        //request
        Request request = new PostRequest(chatPrefs.getString("chat_more", null) +
                "/music/getUserPlayLists.php");
        //time out
        request.setTimeout(7000);

        //nameValuePairs
        RequestParams params = new RequestParams();
        // The POST goes to the "chat_more" prefix plus the song path with a 7000 ms timeout. It
        // sends the current page, a category chosen by the VIP flag, and the stored username.
        params.add("Page", String.valueOf(page));
        // A "getVIP" of exactly "1" selects the VIP category, and any other stored value selects
        // the other category.
        if (prefs_onetime.getString("getVIP", null).equals("1")) {
            params.add("Cate", "play_list_vip");
        } else {
            params.add("Cate", "play_list_7");
        }

        params.add("Username", prefs.getString("username", null));

        request.setParams(params);
        // The callback does all of its view work inside runOnUiThread, so it does not depend on
        // which thread the client calls it on.
        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception e, Response response, final String body) {

                //there is an error
                if(e != null){
                    // On a failed request, the Retry button replaces the count and few-items text.
                    // userScrolled keeps its value, so a page started by scrolling stays pending
                    // and Retry resends that same page.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            userplaylist_Retry.setVisibility(View.VISIBLE);
                            NumMusic.setVisibility(View.GONE);
                            fewItemsTxt.setVisibility(View.GONE);
                            avLoadingIndicatorView.hide();
                        }
                    });

                    e.printStackTrace();
                    return;
                }

                //if turn off
                if (body.equals("off") || body.equals("") || body.equals("[]")) {
                    // An "off", empty or "[]" body hides the indicator and the count and shows a
                    // long toast. For "off", the next block also runs, because it excludes only ""
                    // and "[]".
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            avLoadingIndicatorView.hide();
                            NumMusic.setVisibility(View.GONE);
                            Toast.makeText(UserPlayList.this, "هیچ موزیکی به پلی لیست خود اضافه نکردید", Toast.LENGTH_LONG).show();
                        }
                    });
                }

                //get info from web
                if (!body.equals("") && !body.equals("[]")) {
                    // Parsing runs on the UI thread, so data changes on the same thread the
                    // adapter reads it from.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //Change Strings to JSON
                                JSONArray jsonData = new JSONArray(body);
                                // Each array element becomes one HashMap row. getString throws
                                // when a field is absent, which ends the loop: rows added earlier
                                // from this page are kept and the rest are skipped.
                                for (int i = 0; i < jsonData.length(); i++) {
                                    //Get Data
                                    JSONObject jsonDataObject = jsonData.getJSONObject(i);

                                    final HashMap<String, Object> item = new HashMap<String, Object>();

                                    //Save Value  from web to strings
                                    item.put("ID", jsonDataObject.getString("ID"));
                                    item.put("Name", jsonDataObject.getString("Name"));
                                    item.put("Artist", jsonDataObject.getString("Artist"));
                                    item.put("Model", jsonDataObject.getString("Model"));
                                    item.put("Link", jsonDataObject.getString("Link"));
                                    item.put("Img", jsonDataObject.getString("Img"));
                                    item.put("View", jsonDataObject.getString("View"));
                                    item.put("NamesAlbum", jsonDataObject.getString("NamesAlbum"));
                                    item.put("Likes", jsonDataObject.getString("Likes"));
                                    item.put("Liked", jsonDataObject.getString("Liked"));
                                    item.put("Faves", jsonDataObject.getString("Faves"));
                                    item.put("Faved", jsonDataObject.getString("Faved"));
                                    item.put("Date", jsonDataObject.getString("Date"));
                                    item.put("Category", jsonDataObject.getString("Category"));
                                    item.put("MusicType", jsonDataObject.getString("MusicType"));
                                    item.put("MusicText", jsonDataObject.getString("MusicText"));
                                    item.put("Best", jsonDataObject.getString("Best"));

                                    // Rows are appended, never replaced, so pages accumulate.
                                    // musicSlots is resized after every row, so its length stays
                                    // equal to data.size().
                                    data.add(item);
                                    musicSlots = new String[data.size()];

                                    //check how many items exist
                                    if (musicSlots.length < 5) {
                                        fewItemsTxt.setVisibility(View.VISIBLE);
                                    } else {
                                        fewItemsTxt.setVisibility(View.GONE);
                                        musicloadmore.setVisibility(View.VISIBLE);
                                    }

                                    //show when the item has an ID
                                    if (!jsonDataObject.getString("ID").equals("")) {
                                        // This is the only place NumMusic is made visible. The
                                        // empty-body and error paths hide it.
                                        NumMusic.setVisibility(View.VISIBLE);
                                    }
                                }
                                //a page came ("off" fails to parse above): the next one may load
                                userScrolled = true;
                            } catch (Exception ex) {
                                // After a parse failure userScrolled keeps its value, so a page
                                // started by scrolling stays marked pending and the scroll
                                // listener requests no further page.
                                ex.printStackTrace();
                            }
                            //run it on mainThread
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // notifyDataSetChanged makes the list read getItemCount again,
                                    // which returns musicSlots.length, so the rows added above
                                    // appear.
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            //turn off loading indicator
                            avLoadingIndicatorView.hide();
                            //show VIP Button
                            showVipButton();
                        }
                    });
                }
            }
        });
    }


    //Reload Artist List method
    public final void reloadArtists() {

        //show loading title
        avLoadingIndicatorView.show();

        // request
        Request request = new PostRequest(chatPrefs.getString("chat_more", null) +
                "/music/getUserArtistFv.php");

        //timeOut
        request.setTimeout(5500);

        //nameValuePairs
        RequestParams params = new RequestParams();
        // Always sends page 0 with a 5500 ms timeout. The artist strip is loaded in one request
        // and is never paged.
        params.add("Page", "0");
        if (prefs_onetime.getString("getVIP", null).equals("1")) {
            params.add("Cate", "artist_list_vip");
        } else {
            params.add("Cate", "artist_list_7");
        }
        params.add("Username", prefs.getString("username", null));
        request.setParams(params);

        //toHttpPost
        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception e, Response response, final String body) {

                //When there is an Error
                if(e != null){
                    // On failure, the artist header text and the few-items text are hidden and the
                    // Retry button is shown. Retry calls this method again only while data_artist
                    // is still empty.
                    UserPlayList.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            textInternetConnectionError2.setVisibility(View.GONE);
                            fewItemsTxt.setVisibility(View.GONE);
                            userplaylist_Retry.setVisibility(View.VISIBLE);
                            avLoadingIndicatorView.hide();
                        }
                    });
                    e.printStackTrace();
                    return;
                }

                //Turn Off Services
                if (body.equals("off") || body.equals("") || body.equals("[]")) {
                    // As in the song callback, "off", "" and "[]" produce a long toast. "off" also
                    // reaches the parse block below, where it fails to parse and is caught.
                    UserPlayList.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            avLoadingIndicatorView.hide();
                            textInternetConnectionError2.setVisibility(View.GONE);
                            fewItemsTxt.setVisibility(View.GONE);
                            Toast.makeText(UserPlayList.this, "هیچ خواننده ای را دنبال نکردید", Toast.LENGTH_LONG).show();
                        }
                    });
                }

                //if we get data
                if (!body.equals("") && !body.equals("[]")) {
                    UserPlayList.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //Change Strings to JSON
                                JSONArray jsonData = new JSONArray(body);
                                // Copies each artist's fields into a HashMap row. A missing field
                                // throws, and rows already added are kept.
                                for (int i = 0; i < jsonData.length(); i++) {
                                    //Get Data
                                    JSONObject jsonDataObject = jsonData.getJSONObject(i);

                                    HashMap<String, Object> item = new HashMap<String, Object>();

                                    //Save Value  from web to strings
                                    item.put("ID", jsonDataObject.getString("ID"));
                                    item.put("ArtistUser", jsonDataObject.getString("ArtistUser"));
                                    item.put("SearchWay", jsonDataObject.getString("SearchWay"));
                                    item.put("Cover", jsonDataObject.getString("Cover"));
                                    item.put("About", jsonDataObject.getString("About"));
                                    item.put("Instagram", jsonDataObject.getString("Instagram"));
                                    item.put("Web", jsonDataObject.getString("Web"));
                                    item.put("Follow", jsonDataObject.getString("Follow"));
                                    item.put("Following", jsonDataObject.getString("Following"));

                                    data_artist.add(item);
                                    // Resized through the setter after each row so that
                                    // ArtistAdapter.getItemCount matches data_artist.size().
                                    setArtistSlots(new String[data_artist.size()]);

                                    //show when the item has an ID
                                    if (!jsonDataObject.getString("ID").equals("")) {
                                        // The header text is shown once any artist with a
                                        // non-empty ID is read.
                                        textInternetConnectionError2.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            //run it on mainThread
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter_artist.notifyDataSetChanged();
                                }
                            });
                            //stop loading indicator
                            try {
                                // Hiding the indicator and showing the VIP button share one try,
                                // so an exception from either is only printed.
                                avLoadingIndicatorView.hide();
                                //showVipButton
                                showVipButton();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    //get artist slots
    public static String[] getArtistSlots() {
        // The length of the returned array is the artist item count.
        return artistSlots;
    }

    //set artist slots
    public static String[] setArtistSlots(String[] slots) {
        // Replaces the static array and returns that same array. reloadArtists ignores the return
        // value.
        artistSlots = slots ;
        return artistSlots;
    }


    /**
     * Binds data_artist rows into the horizontal strip. Its count comes from
     * getArtistSlots().length, so new rows appear only after artistSlots is resized and
     * notifyDataSetChanged runs.
     */
    public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ViewHolder> {
        /**
         * The highest position animated so far. Starting at -1 lets position 0 animate.
         */
        public int lastPosition = -1;
        /**
         * The application context passed in from onCreate, used only to load the slide-in
         * animation.
         */
        public Context context;

        public ArtistAdapter(Context context) {
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot set to false, because the RecyclerView attaches the row
            // itself.
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_artist_item, parent, false);
            return new ViewHolder(item);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // Reads the static list directly, so the position must be below data_artist.size().
            // getItemCount keeps this true while artistSlots matches the list size.
            final HashMap<String, Object> item = UserPlayList.data_artist.get(position);

            //Set Title
            holder.name.setText(item.get("ArtistUser").toString());

            //Set Follow Content
            holder.follow.setText(item.get("Follow").toString() + " " + getResources().getString(R.string.userplaylist_com_follow));

            //Load the cover into the view (a reused holder's new load cancels its old one)
            try {
                // Loads the "Cover" URL as a 90×90 bitmap, showing a placeholder until it arrives.
                // Exceptions while building the request are only printed.
                ImageRequest builder = ImageLoader.with(getApplicationContext()).asBitmap();
                builder.load(item.get("Cover").toString());
                builder.placeholder(R.drawable.play_store_512).override(90, 90).into(holder.cover);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The click sends every artist field, the row position as a string, and "FavArtist" as
            // the source marker to ArtistPage. The item and position are the values captured at
            // bind time.
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Intent intent = new Intent(getApplicationContext(), ArtistPage.class);
                    //Set Values
                    intent.putExtra("ID", item.get("ID").toString());
                    intent.putExtra("ArtistUser", item.get("ArtistUser").toString());
                    intent.putExtra("SearchWay", item.get("SearchWay").toString());
                    intent.putExtra("Cover", item.get("Cover").toString());
                    intent.putExtra("About", item.get("About").toString());
                    intent.putExtra("Instagram", item.get("Instagram").toString());
                    intent.putExtra("Web", item.get("Web").toString());
                    intent.putExtra("Follow", item.get("Follow").toString());
                    intent.putExtra("Following", item.get("Following").toString());
                    intent.putExtra("Position", String.valueOf(position));
                    intent.putExtra("Where", "FavArtist");
                    startActivity(intent);
                }
            });
            // A row animates only the first time a position higher than any before is bound.
            setAnimation(holder.itemView, position);
        }

        @Override
        public int getItemCount() {
            return getArtistSlots().length;
        }

        /**
         * lastPosition only grows, so scrolling back does not replay the animation. Example:
         * positions 0 to 4 animate as they appear, and binding 2 again later finds 2 <= 4 and
         * skips it.
         */
        public final void setAnimation(View view, int position) {
            if (position > lastPosition) {
                Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                view.startAnimation(animation);
                lastPosition = position;
            }
        }

        /**
         * Looks up the row's card, cover, name and follower text once per inflated row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView name, follow;
            public CardView card;
            public ImageView cover;

            public ViewHolder(View itemView) {
                super(itemView);
                card = itemView.findViewById(R.id.cardFavArtist);
                cover = itemView.findViewById(R.id.cover_local_music_fav_artist);
                name = itemView.findViewById(R.id.nameFavArtist);
                follow = itemView.findViewById(R.id.follow_FavArtist);
            }
        }
    }

    /**
     * Binds song rows from data. A row marked Best opens only for a user with a username who has
     * "getVIP" of "1"; every other row opens Detail_Music directly.
     */
    public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder> {
        public int lastPosition = -1;
        public Context context;

        public MusicAdapter(Context context) {
            this.context = context;
        }

        @Override
        public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each new row is also stored in the activity's musicItemView field, which keeps only
            // the latest one.
            musicItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_list_ui_item, parent, false);
            return new MusicViewHolder(musicItemView);
        }

        @Override
        public void onBindViewHolder(final MusicViewHolder holder, final int position) {

            // The position must be below data.size(). getItemCount returns musicSlots.length,
            // which the parse loop keeps equal to data.size().
            final HashMap<String, Object> item = UserPlayList.data.get(position);

            holder.title.setText(item.get("Name").toString());
            holder.artist.setText(item.get("Artist").toString());

            //get model
            if (item.get("Model").equals("0")) {
                // The "Model" values "1" to "4" each pick their own label. "0" and any other value
                // share the userplaylist_nazoame label. The stored values are Strings, so equals
                // compares text.
                holder.model.setText(getResources().getString(R.string.userplaylist_nazoame));
            } else {
                if (item.get("Model").equals("2")) {
                    holder.model.setText(getResources().getString(R.string.userplaylist_ew));
                } else {
                    if (item.get("Model").equals("3")) {
                        holder.model.setText(getResources().getString(R.string.userplaylist_od));
                    } else {

                        if (item.get("Model").equals("1")) {
                            holder.model.setText(getResources().getString(R.string.userplaylist_ro));
                        } else {
                            if (item.get("Model").equals("4")) {
                                holder.model.setText(getResources().getString(R.string.userplaylist_ee));
                            } else {
                                holder.model.setText(getResources().getString(R.string.userplaylist_nazoame));
                            }
                        }
                    }
                }
            }

            //Load the cover into the view (a reused holder's new load cancels its old one)
            try {
                // Loads the "Img" URL as a 70×70 bitmap with a default cover as the placeholder.
                ImageRequest builder = ImageLoader.with(getApplicationContext()).asBitmap();
                builder.load(item.get("Img").toString());
                builder.placeholder(R.drawable.music_default2).override(70, 70).into(holder.cover);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //If Music was best Music in App
            if (item.get("Best").equals("1")) {
                // A Best row shows the favicon unless the username is non-empty and "getVIP" is
                // "1". Rows not marked Best never show it.
                if (!prefs.getString("username", null).equals("")
                        && prefs_onetime.getString("getVIP", null).equals("1")) {
                    holder.favicon.setVisibility(View.GONE);
                } else {
                    holder.favicon.setVisibility(View.VISIBLE);
                }
            } else {
                holder.favicon.setVisibility(View.GONE);
            }

            // The click repeats the Best checks. A Best row with an empty username, or one opened
            // by a non-VIP user, only shows a toast and returns.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Declared final without a value. Java's definite-assignment rule accepts the
                    // shared extras below only because every branch either assigns it or returns.
                    final Intent intent;

                    if (item.get("Best").equals("1")) {
                        if (prefs.getString("username", null).equals("")) {
                            Toast.makeText(UserPlayList.this,
                                    getResources().getString(R.string.userplaylist_nomazziki_4), Toast.LENGTH_LONG).show();
                            return;
                        } else {

                            if (prefs_onetime.getString("getVIP", null).equals("1")) {
                                intent = new Intent(UserPlayList.this, Detail_Music.class);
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
                            } else {
                                Toast.makeText(UserPlayList.this, getResources().getString(R.string.userplaylist_nomazziki_8), Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    } else {
                        intent = new Intent(UserPlayList.this, Detail_Music.class);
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
                    // These extras, together with the row position as a string and "FavMusic" as
                    // the source marker, are added for every row that reaches this point.
                    intent.putExtra("MusicType", item.get("MusicType").toString());
                    intent.putExtra("MusicText", item.get("MusicText").toString());
                    intent.putExtra("Best", item.get("Best").toString());
                    intent.putExtra("Position", String.valueOf(position));
                    intent.putExtra("Where", "FavMusic");
                    startActivity(intent);
                }
            });
            // Follows the same one-way animation rule as the artist list.
            setAnimation(holder.itemView, position);
        }


        @Override
        public int getItemCount() {
            // Starts at zero because onCreate creates an empty musicSlots array.
            return musicSlots.length;
        }

        /**
         * lastPosition belongs to each adapter instance, so the new adapter created in each
         * onCreate animates again from position 0.
         */
        public final void setAnimation(View view, int position) {
            if (position > lastPosition) {
                Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                view.startAnimation(animation);
                lastPosition = position;
            }
        }

        /**
         * Caches the row's views once per inflated row so that each bind skips repeated lookups.
         */
        public class MusicViewHolder extends RecyclerView.ViewHolder {

            public TextView title, artist, model;
            public CardView cardView;
            public ImageView cover, favicon;

            public MusicViewHolder(View itemView) {
                super(itemView);
                //define viewById
                cardView = itemView.findViewById(R.id.cardViewMusic);
                cover = itemView.findViewById(R.id.cover_local_music);
                title = itemView.findViewById(R.id.music_name);
                artist = itemView.findViewById(R.id.composer_of_music);
                model = itemView.findViewById(R.id.model_of_music);
                favicon = itemView.findViewById(R.id.fav_fav);
            }
        }
    }

    /**
     * Only ever makes the VIP button visible and never hides it, so once shown it stays visible
     * while this screen is open.
     */
    public final void showVipButton() {
        if (!prefs_onetime.getString("getVIP", null).equals("1")) {
            YourMusics_RetryOnline.setVisibility(View.VISIBLE);
        }
    }
}
