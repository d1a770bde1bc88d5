/*
 * Shows one artist's profile page from the values passed in the launching intent, and loads two
 * track lists for that artist: new tracks and popular tracks. Each list is fetched with a POST to
 * a base URL read from preferences. The JSON rows are appended to static lists, and two
 * RecyclerView adapters read those lists, taking their row counts from companion name arrays.
 * Follow and unfollow taps send a second request. On success they change the button state and the
 * follower count locally, then write the new values back into whichever list opened the page,
 * chosen by the "Where" and "Position" extras. The first list response to arrive, with rows or
 * empty, reveals the content that starts hidden.
 */
package play.vimoo.music.Activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import play.vimoo.music.R;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.ArtistListFragment;
import unnamed.BitmapTarget;
import unnamed.HttpClient;
import unnamed.ImageRequest;
import unnamed.ImageTransition;
import unnamed.PostRequest;
import unnamed.Request;
import unnamed.RequestParams;
import unnamed.Response;
import unnamed.SearchFragment;
import unnamed.ImageLoader;

public class ArtistPage extends AppCompatActivity {

    /**
     * Preference files used here: userPrefs supplies "username", oneTimePrefs supplies "getVIP",
     * and chatPrefs supplies the "chat_more" base URL that every request in this class is built
     * on.
     */
    public SharedPreferences userPrefs;
    public SharedPreferences oneTimePrefs;
    public SharedPreferences chatPrefs;

    /**
     * Filled from the intent extras in onCreate. artistId is sent by the follow request,
     * artistUser is the search text for both list requests, and searchWay picks which Cate variant
     * those requests send.
     */
    public String artistId;
    public String artistUser;
    public String searchWay;
    public String coverUrl;
    public String about;
    public String instagram;
    public String web;
    /**
     * followCount holds the follower number as a decimal string and is rewritten by
     * setFollowStatus. following is expected to be "yes" or "no". position and where pick the row
     * and the list that are updated after a follow change.
     */
    public String followCount;
    public String following;
    public String position;
    public String where;

    /**
     * Static, so these outlive the activity instance; onCreate builds new empty lists and new
     * adapters each time a page opens.
     */
    public static NewArtistAdapter newArtistAdapter;
    public static PopularAdapter popularAdapter;

    public static List<HashMap<String, Object>> newArtistList;
    /**
     * Only the length of this array is read: getItemCount returns it, and the response loop
     * reallocates it after each append so it matches newArtistList.size().
     */
    public static String newArtistNames[];

    public static List<HashMap<String, Object>> popularList;
    /**
     * Same role as newArtistNames, but for the popular list and PopularAdapter.getItemCount.
     */
    public static String popularNames[];

    /**
     * Both list requests share this indicator. Each one shows it when it starts, and whichever
     * finishes first hides it.
     */
    public AVLoadingIndicatorView loadingIndicator;

    public ImageView coverImage;
    public ImageView backButton;
    /**
     * Retry control. A failed list request makes it visible, and tapping it runs both requests
     * again and hides it.
     */
    public ImageView loadMoreImage;

    public TextView nameText;
    public TextView followersText;
    public TextView aboutText;
    public TextView headerText1;
    public TextView headerText2;
    public TextView headerText3;

    public RecyclerView popularRecycler;
    public RecyclerView newArtistRecycler;

    public Button instagramButton;
    public Button webButton;
    public Button unfollowButton;
    public Button followButton;

    public RelativeLayout contentLayout;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artist);

        // Mode 0 is MODE_PRIVATE; the three files are opened from the application context.
        userPrefs = getApplicationContext().getSharedPreferences("UserProfile", 0);
        oneTimePrefs = getApplicationContext().getSharedPreferences("oneTime", 0);
        chatPrefs = getApplicationContext().getSharedPreferences("chat", 0);

        loadingIndicator = findViewById(R.id.ArtistPage_LoadingIndicator);
        coverImage = findViewById(R.id.imageView2);
        backButton = findViewById(R.id.BackArtist);
        nameText = findViewById(R.id.NameArtistPage);
        followersText = findViewById(R.id.FollowTbArtistPage);
        aboutText = findViewById(R.id.AboutTextArtistPage);
        popularRecycler = findViewById(R.id.PopulerMusicArtistPage_recycler);
        newArtistRecycler = findViewById(R.id.NewMusicArtistPage_recycler);
        instagramButton = findViewById(R.id.InstagramArtistPageButton);
        webButton = findViewById(R.id.VisitWebArtistPageButton);
        unfollowButton = findViewById(R.id.UnFollowArtistPageButton);
        followButton = findViewById(R.id.FollowArtistPageButton);
        contentLayout = findViewById(R.id.MainContentArtist);
        headerText1 = findViewById(R.id.Txt1NewMusicArtistPage);
        headerText2 = findViewById(R.id.Txt1PopularMusicArtistPage);
        headerText3 = findViewById(R.id.FInsArtt);
        loadMoreImage = findViewById(R.id.loadmAArtistPage);

        // Every extra is read as a String. getExtras() is used without a check, so the launching
        // intent has to carry a bundle.
        artistId = getIntent().getExtras().getString("ID");
        artistUser = getIntent().getExtras().getString("ArtistUser");
        searchWay = getIntent().getExtras().getString("SearchWay");
        coverUrl = getIntent().getExtras().getString("Cover");
        about = getIntent().getExtras().getString("About");
        instagram = getIntent().getExtras().getString("Instagram");
        web = getIntent().getExtras().getString("Web");
        followCount = getIntent().getExtras().getString("Follow");
        following = getIntent().getExtras().getString("Following");
        position = getIntent().getExtras().getString("Position");
        where = getIntent().getExtras().getString("Where");

        // The tutorial runs only while FIRSTRUN4 is missing or true. commit() then writes false
        // synchronously, so every later opening skips it.
        final SharedPreferences tutorialPreferences = getSharedPreferences("FirstRun4", MODE_PRIVATE);
        final SharedPreferences.Editor editor = tutorialPreferences.edit();
        boolean firstRun = tutorialPreferences.getBoolean("FIRSTRUN4", true);
        if (firstRun) {
            showTutorial();
            editor.putBoolean("FIRSTRUN4", false);
            editor.commit();
        }

        // Sizing each name array from its freshly emptied list gives both adapters a count of 0
        // until a response appends rows.
        newArtistList = new ArrayList<>();
        newArtistNames = new String[newArtistList.size()];

        popularList = new ArrayList<>();
        popularNames = new String[popularList.size()];

        // A span count of 1 lays each grid out as a single column.
        GridLayoutManager gridLayoutManagerNewArtist = new GridLayoutManager(this, 1);
        GridLayoutManager gridLayoutManagerList = new GridLayoutManager(this, 1);

        newArtistRecycler.setLayoutManager(gridLayoutManagerNewArtist);
        newArtistRecycler.hasFixedSize();
        newArtistAdapter = new NewArtistAdapter(this);
        newArtistRecycler.setAdapter(newArtistAdapter);

        popularRecycler.setLayoutManager(gridLayoutManagerList);
        popularRecycler.hasFixedSize();
        popularAdapter = new PopularAdapter(this);
        popularRecycler.setAdapter(popularAdapter);

        try {
            ImageRequest coverRequest = ImageLoader.with(ArtistPage.this).asBitmap();
            coverRequest.load(coverUrl);
            // The cover is decoded into a 600 by 600 bitmap target and set on the header image
            // once ready. The placeholder shows until then, and clearing does nothing.
            coverRequest.placeholder(R.drawable.alb).into(new BitmapTarget<Bitmap>(600, 600) {
                @Override
                public void onLoadCleared(Drawable placeholder) {

                }

                @Override
                public void onResourceReady(Bitmap image, ImageTransition<? super Bitmap> transition) {
                    coverImage.setImageBitmap(image);
                }

            });
            // These two setText calls sit in the same try as the image request, so an exception
            // while setting up the image load skips them too.
            nameText.setText(artistUser);
            aboutText.setText(about);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "/_u/" URL with setPackage targets the Instagram app directly. If no
                // activity can handle it, the catch opens the plain profile URL with whatever
                // viewer handles it.
                Uri uri = Uri.parse("http://instagram.com/_u/" + instagram);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                intent.setPackage("com.instagram.android");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/" + instagram)));
                }
            }
        });

        webButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty web extra only shows a toast. Otherwise the in-app WebView activity
                // opens, receiving the address as "URL" and the tag "ArtistWebPage" as "NAME".
                if (web.equals("")) {
                    Toast.makeText(getApplicationContext(), "Unavailable For This Artist !", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(ArtistPage.this, WebView.class);
                    intent.putExtra("URL", String.valueOf(web));
                    intent.putExtra("NAME", "ArtistWebPage");
                    startActivity(intent);
                }
            }
        });

        try {
            // Only "yes" and "no" change visibility. Any other value leaves both buttons as the
            // layout declares them.
            if (following.equals("yes")) {
                unfollowButton.setVisibility(View.VISIBLE);
                followButton.setVisibility(View.INVISIBLE);
            } else if (following.equals("no")) {
                unfollowButton.setVisibility(View.INVISIBLE);
                followButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        unfollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty stored username is treated as not signed in and only shows a toast.
                // Otherwise the unfollow request "d" is sent, and both buttons stay disabled until
                // its callback re-enables them, so a second tap cannot start another request
                // meanwhile.
                String userName = userPrefs.getString("username", null);
                if (userName.equals("")) {
                    Toast.makeText(ArtistPage.this, getResources().getString(R.string.ErrorLikeFave), Toast.LENGTH_LONG).show();
                } else {
                    setFollowStatus("d");
                    unfollowButton.setEnabled(false);
                    followButton.setEnabled(false);
                }
            }
        });

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same sign-in gate as the unfollow button, but sends "l" to follow.
                String userName = userPrefs.getString("username", null);
                if (userName.equals("")) {
                    Toast.makeText(ArtistPage.this, getResources().getString(R.string.ErrorLikeFave), Toast.LENGTH_LONG).show();
                } else {
                    setFollowStatus("l");
                    unfollowButton.setEnabled(false);
                    followButton.setEnabled(false);
                }
            }
        });

        loadMoreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither request clears its list first, so rows from a retry are appended after
                // any rows already held.
                requestNewTracks(String.valueOf(artistUser));
                requestPopularTracks(String.valueOf(artistUser));
                loadMoreImage.setVisibility(View.GONE);
            }
        });

        // The count is shown as received; setFollowStatus shows it again after a follow change.
        followersText.setText(followCount + " " + getResources().getString(R.string.ArtistFollowingHeaderTuTuru));
        // Both lists are requested right after the views are set up. Their callbacks call
        // refreshContent, which reveals the content hidden by the layout.
        requestNewTracks(String.valueOf(artistUser));
        requestPopularTracks(String.valueOf(artistUser));

    }

    /**
     * Draws a one-time TapTargetView spotlight on the follow button, using the IRANSans font from
     * assets; onCreate calls it only on the first run. The colour arguments are passed as resource
     * ids.
     */
    public final void showTutorial() {

        Typeface fa = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/IRANSans.ttf");

        // The title and description strings are passed to TapTarget exactly as written.
        TapTarget config = TapTarget.forView(findViewById(R.id.FollowArtistPageButton),
                "\u062f\u0646\u0628\u0627\u0644 \u06a9\u0631\u062f\u0646 \u0647\u0646\u0631\u0645\u0646\u062f\u0627\u0646",
                "\u0628\u0627 \u062f\u0646\u0628\u0627\u0644 \u06a9\u0631\u062f\u0646 \u0635\u0641\u062d\u0647 \u0647\u0646\u0631\u0645\u0646\u062f\u0627\u0646 \u060c \u0635\u0641\u062d\u0647 \u062e\u0648\u0627\u0646\u0646\u062f\u0647 \u0628\u0647 \u067e\u0644\u06cc \u0644\u06cc\u0633\u062a \u0634\u0645\u0627 \u062f\u0631 \u0646\u0627\u062d\u06cc\u0647 \u06a9\u0627\u0631\u0628\u0631\u06cc \u0627\u0636\u0627\u0641\u0647 \u0645\u06cc\u0634\u0648\u062f \u0648 \u0627\u0632 \u062c\u062f\u06cc\u062f \u062a\u0631\u06cc\u0646 \u0645\u0648\u0632\u06cc\u06a9 \u0647\u0627\u06cc \u062e\u0648\u0627\u0646\u0646\u062f\u0647 \u0647\u0627\u06cc \u062f\u0646\u0628\u0627\u0644 \u0634\u062f\u0647 \u0628\u0627 \u062e\u0628\u0631 \u0645\u06cc\u0634\u06cc");
        config.outerCircleColor(R.color.colorPrimary);
        config.outerCircleAlpha(0.85f);
        config.targetCircleColor(R.color.ActionBarCardColor);
        config.titleTextSize(23);
        config.titleTextColor(R.color.WhiteColor);
        config.descriptionTextSize(16);
        config.descriptionTextColor(R.color.WhiteColor);
        config.textColor(R.color.WhiteColor);
        config.textTypeface(fa);
        config.dimColor(R.color.BlackGrayColor);
        config.drawShadow(true);
        // cancelable(true) lets a tap outside the target close the spotlight, in addition to a tap
        // on the target itself.
        config.cancelable(true);
        config.tintTarget(true);
        config.transparentTarget(true);
        config.targetRadius(120);

        // The listener only forwards to the library's default onTargetClick, so target taps keep
        // the stock behaviour.
        TapTargetView.showFor(ArtistPage.this, config, new TapTargetView.Listener() {
            @Override
            public void onTargetClick(TapTargetView view) {

                super.onTargetClick(view);

            }
        });
    }

    /**
     * Fetches page 0 of the artist's new tracks and appends each returned row to newArtistList.
     * The request is asynchronous; every view change in the callback is posted through
     * runOnUiThread. On failure the retry image appears. On success, rows with or without data,
     * the content is revealed.
     */
    public final void requestNewTracks(String name) {

        loadingIndicator.show();

        // The base URL comes from the "chat_more" preference, and the request goes to its
        // /music/get.php path with a 7000 ms timeout.
        String url = chatPrefs.getString("chat_more", null);

        Request request = new PostRequest(url + "/music/get.php");
        request.setTimeout(7000);
        RequestParams params = new RequestParams();
        params.add("Page", "0");
        params.add("Text", name);
        // A searchWay of exactly "0" selects the "zero" category. Any other value, including an
        // empty string, selects the "one" category.
        if (searchWay.equals("0")) {
            params.add("Cate", "new_artist_select_zero");
        } else {
            params.add("Cate", "new_artist_select_one");
        }
        // The stored username is sent with every list request, signed in or not.
        params.add("Username", userPrefs.getString("username", null));
        request.setParams(params);

        // The callback gets either an error or a body string. Exactly one of the branches below
        // runs for each completion.
        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception error, Response response, final String body) {
                // On a transport error nothing is added to the list. The indicator is hidden and
                // the retry image is shown, so a tap on it can run both requests again.
                if (error != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingIndicator.hide();
                            loadMoreImage.setVisibility(View.VISIBLE);
                        }
                    });
                    error.printStackTrace();
                } else {
                    // An empty body or "[]" (no tracks) adds nothing, but still hides the
                    // indicator and shows the content.
                    if (body.equals("") || body.equals("[]")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingIndicator.hide();
                                refreshContent(ArtistPage.this);
                            }
                        });
                    }
                    // Only a non-empty body other than "[]" is parsed. That work is posted to the
                    // UI thread because it changes the list the adapter is reading from.
                    if (!body.equals("")) {
                        if (!body.equals("[]")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        // The body must be a JSON array of objects. Each object
                                        // must have all 17 keys read below; getString throws on a
                                        // missing key.
                                        JSONArray jsonArray = new JSONArray(body);

                                        // For example, three valid objects on an empty list give
                                        // newArtistList a size of 3 and a names array of length 3,
                                        // so the adapter shows three rows. If the second object
                                        // lacks "Best", the loop stops there: only the first row
                                        // is kept and the count is 1.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject object = jsonArray.getJSONObject(i);
                                            HashMap<String, Object> map = new HashMap<>();
                                            map.put("ID", object.getString("ID"));
                                            map.put("Name", object.getString("Name"));
                                            map.put("Artist", object.getString("Artist"));
                                            map.put("Model", object.getString("Model"));
                                            map.put("Link", object.getString("Link"));
                                            map.put("Img", object.getString("Img"));
                                            map.put("View", object.getString("View"));
                                            map.put("NamesAlbum", object.getString("NamesAlbum"));
                                            map.put("Likes", object.getString("Likes"));
                                            map.put("Liked", object.getString("Liked"));
                                            map.put("Faves", object.getString("Faves"));
                                            map.put("Faved", object.getString("Faved"));
                                            map.put("Date", object.getString("Date"));
                                            map.put("Category", object.getString("Category"));
                                            map.put("MusicType", object.getString("MusicType"));
                                            map.put("MusicText", object.getString("MusicText"));
                                            map.put("Best", object.getString("Best"));
                                            // Each row becomes a map of strings keyed exactly as
                                            // the server sends them. The adapter and the
                                            // Detail_Music extras read these keys back.
                                            newArtistList.add(map);
                                            // The array is reallocated after every append, so
                                            // getItemCount matches the rows added so far, even
                                            // when a later element throws.
                                            newArtistNames = new String[newArtistList.size()];
                                        }

                                    } catch (Exception ex) {
                                        // A parse failure is only printed. The notify step below
                                        // still runs, so rows added before the failure are shown.
                                        ex.printStackTrace();
                                    }

                                    // This already runs on the UI thread, so this runOnUiThread
                                    // call executes at once, after the loop has finished.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // notifyDataSetChanged redraws all rows; the adapter
                                            // rereads newArtistNames.length for its count.
                                            newArtistAdapter.notifyDataSetChanged();
                                            loadingIndicator.hide();
                                            refreshContent(ArtistPage.this);
                                        }
                                    });
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Requests page 0 of the popular list for the given artist name and appends the results to
     * popularList. Failure and empty-body handling are the same as in requestNewTracks.
     */
    public final void requestPopularTracks(String name) {

        // Same shared indicator as the new-tracks request.
        loadingIndicator.show();

        String url = chatPrefs.getString("chat_more", null);

        // Same endpoint and 7000 ms timeout as requestNewTracks; only the Cate value differs.
        Request request = new PostRequest(url + "/music/get.php");
        request.setTimeout(7000);
        RequestParams params = new RequestParams();
        params.add("Page", "0");
        params.add("Text", name);
        // A searchWay of exactly "0" picks the "zero" popular category; anything else picks the
        // "one" category.
        if (searchWay.equals("0")) {
            params.add("Cate", "Popular_artist_select_zero");
        } else {
            params.add("Cate", "Popular_artist_select_one");
        }
        params.add("Username", userPrefs.getString("username", null));

        request.setParams(params);

        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception error, Response response, final String body) {
                // On error nothing is added; the indicator is hidden and the retry image shown.
                if (error != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingIndicator.hide();
                            loadMoreImage.setVisibility(View.VISIBLE);
                        }
                    });
                    error.printStackTrace();
                } else {
                    // Same rule as the new-tracks request: "" or "[]" hides the indicator and
                    // shows the content.
                    if (body.equals("") || body.equals("[]")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingIndicator.hide();
                                refreshContent(ArtistPage.this);
                            }
                        });
                    }
                    // Non-empty bodies other than "[]" are parsed on the UI thread into
                    // popularList.
                    if (!body.equals("")) {
                        if (!body.equals("[]")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        JSONArray jsonArray = new JSONArray(body);

                                        // Each element must be an object with the same 17 string
                                        // keys as the new-tracks rows. The first bad element ends
                                        // the loop, and the rows before it stay in the list.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject object = jsonArray.getJSONObject(i);
                                            HashMap<String, Object> map = new HashMap<>();
                                            map.put("ID", object.getString("ID"));
                                            map.put("Name", object.getString("Name"));
                                            map.put("Artist", object.getString("Artist"));
                                            map.put("Model", object.getString("Model"));
                                            map.put("Link", object.getString("Link"));
                                            map.put("Img", object.getString("Img"));
                                            map.put("View", object.getString("View"));
                                            map.put("NamesAlbum", object.getString("NamesAlbum"));
                                            map.put("Likes", object.getString("Likes"));
                                            map.put("Liked", object.getString("Liked"));
                                            map.put("Faves", object.getString("Faves"));
                                            map.put("Faved", object.getString("Faved"));
                                            map.put("Date", object.getString("Date"));
                                            map.put("Category", object.getString("Category"));
                                            map.put("MusicType", object.getString("MusicType"));
                                            map.put("MusicText", object.getString("MusicText"));
                                            map.put("Best", object.getString("Best"));
                                            popularList.add(map);
                                            // Keeps popularNames.length equal to
                                            // popularList.size() after each append, because
                                            // PopularAdapter counts rows by that length.
                                            popularNames = new String[popularList.size()];
                                        }

                                    } catch (Exception ex) {
                                        // Parse errors are only printed; the notify step still
                                        // runs for whatever was appended.
                                        ex.printStackTrace();
                                    }

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Popular rows are numbered by position when they are
                                            // bound, so rows appended here continue the numbering.
                                            popularAdapter.notifyDataSetChanged();
                                            loadingIndicator.hide();
                                            refreshContent(ArtistPage.this);
                                        }
                                    });
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    // "l" follows the artist, "d" unfollows
    public void setFollowStatus(final String status) {

        // Follow changes go to /music/Follow.php on the same "chat_more" base URL, with a shorter
        // 4000 ms timeout.
        String url = chatPrefs.getString("chat_more", null);

        Request request = new PostRequest(url + "/music/Follow.php");
        request.setTimeout(4000);
        RequestParams params = new RequestParams();
        params.add("Username", userPrefs.getString("username", null));
        // The page is identified by artistId, not by the artistUser name the list requests send.
        params.add("ArtistPageId", artistId);
        params.add("StatusFollow", status);
        request.setParams(params);
        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {

            @Override
            public void onCompleted(Exception error, Response response, final String body) {
                // On a transport error both buttons are re-enabled and a toast shows, e001 for a
                // follow attempt and e0011 for anything else. Visibility and the count stay
                // unchanged.
                if (error != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            unfollowButton.setEnabled(true);
                            followButton.setEnabled(true);
                            if (status.equals("l")) {
                                Toast.makeText(ArtistPage.this, getResources().getString(R.string.e001), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(ArtistPage.this, getResources().getString(R.string.e0011), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    error.printStackTrace();
                } else {
                    // Only the exact body "ok" counts as success. The UI is then switched to the
                    // new state on the UI thread.
                    if (body.equals("ok")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Both buttons are re-enabled first; visibility then decides which
                                // one can be tapped.
                                unfollowButton.setEnabled(true);
                                followButton.setEnabled(true);
                                // value stays "" if the count cannot be parsed as an int. In that
                                // case the toast and the button swap have already happened, but
                                // followCount keeps its old text.
                                String value = "";
                                try {
                                    if (status.equals("l")) {
                                        Toast.makeText(ArtistPage.this, getResources().getString(R.string.ArtistAddToList), Toast.LENGTH_LONG).show();
                                        unfollowButton.setVisibility(View.VISIBLE);
                                        followButton.setVisibility(View.INVISIBLE);
                                        // For example, a followCount of "41" becomes "42" on a
                                        // follow and "40" on an unfollow. value becomes "yes" or
                                        // "no" to match the new state.
                                        followCount = String.valueOf(Integer.parseInt(followCount) + 1);
                                        value = "yes";
                                    } else {
                                        Toast.makeText(ArtistPage.this, getResources().getString(R.string.ArtistRemoveToList), Toast.LENGTH_LONG).show();
                                        unfollowButton.setVisibility(View.INVISIBLE);
                                        followButton.setVisibility(View.VISIBLE);
                                        followCount = String.valueOf(Integer.parseInt(followCount) - 1);
                                        value = "no";
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // The label is rebuilt from followCount, which may be unchanged if
                                // parsing failed.
                                followersText.setText(followCount + " " + getResources().getString(R.string.ArtistFollowingHeaderTuTuru));

                                // Update the list this page was opened from
                                if (where.equals("Search")) {
                                    try {
                                        // Opened from "Search": the row at the parsed position in
                                        // ListMusic.musicList gets the new "Follow" and
                                        // "Following" values, and that list's adapter is notified.
                                        // A bad index or number is caught and printed.
                                        HashMap<String, Object> map = ListMusic.musicList.get(Integer.parseInt(position));
                                        map.put("Follow", followCount);
                                        map.put("Following", value);
                                        ListMusic.musicList.set(Integer.parseInt(position), map);
                                        ListMusic.musicAdapter.notifyDataSetChanged();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                } else if (where.equals("all_page")) {
                                    try {
                                        // Opened from "all_page": the same two keys are updated in
                                        // ArtistListFragment.allArtistList at the parsed position,
                                        // then its refresh helper runs.
                                        HashMap<String, Object> map = ArtistListFragment.allArtistList.get(Integer.parseInt(position));
                                        map.put("Follow", followCount);
                                        map.put("Following", value);
                                        ArtistListFragment.allArtistList.set(Integer.parseInt(position), map);
                                        ArtistListFragment.refreshAllArtistAdapter();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                } else if (where.equals("dj")) {
                                    try {
                                        // Opened from "dj": the row in ArtistListFragment.djList
                                        // is updated and refreshDjAdapter redraws it.
                                        HashMap<String, Object> map = ArtistListFragment.djList.get(Integer.parseInt(position));
                                        map.put("Follow", followCount);
                                        map.put("Following", value);
                                        ArtistListFragment.djList.set(Integer.parseInt(position), map);
                                        ArtistListFragment.refreshDjAdapter();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                } else if (where.equals("slider")) {
                                    try {
                                        // Opened from "slider": the row in
                                        // ArtistListFragment.sliderList is updated and
                                        // refreshSliderAdapter redraws it.
                                        HashMap<String, Object> map = ArtistListFragment.sliderList.get(Integer.parseInt(position));
                                        map.put("Follow", followCount);
                                        map.put("Following", value);
                                        ArtistListFragment.sliderList.set(Integer.parseInt(position), map);
                                        ArtistListFragment.refreshSliderAdapter();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                } else if (where.equals("ArtistSearch")) {
                                    try {
                                        // Opened from "ArtistSearch": the row in
                                        // SearchFragment.artistResults is updated and
                                        // notifyArtistsChanged redraws it.
                                        HashMap<String, Object> map = SearchFragment.artistResults.get(Integer.parseInt(position));
                                        map.put("Follow", followCount);
                                        map.put("Following", value);
                                        SearchFragment.artistResults.set(Integer.parseInt(position), map);
                                        SearchFragment.notifyArtistsChanged();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                } else if (where.equals("FavArtist")) {
                                    try {
                                        // Opened from "FavArtist": the row in
                                        // UserPlayList.data_artist is updated and adapter_artist
                                        // is notified. Any other where value updates no list.
                                        HashMap<String, Object> map = UserPlayList.data_artist.get(Integer.parseInt(position));
                                        map.put("Follow", followCount);
                                        map.put("Following", value);
                                        UserPlayList.data_artist.set(Integer.parseInt(position), map);
                                        UserPlayList.adapter_artist.notifyDataSetChanged();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        });
                    } else if (body.equals("no")) {
                        // A body of "no" re-enables both buttons and shows the same failure toasts
                        // as the error branch, e001 for a follow and e0011 otherwise.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                unfollowButton.setEnabled(true);
                                followButton.setEnabled(true);
                                if (status.equals("l")) {
                                    Toast.makeText(ArtistPage.this, getResources().getString(R.string.e001), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(ArtistPage.this, getResources().getString(R.string.e0011), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Static entry point that takes the page explicitly. Both request callbacks call it after a
     * parsed or empty response.
     */
    public static void refreshContent(ArtistPage artistPage) {
        // Passing the page explicitly lets the posted runnables reach showContent on this same
        // activity through ArtistPage.this.
        artistPage.showContent();
    }

    public final void showContent() {
        // The content, the headers and the about text stay hidden until the first list response is
        // parsed or comes empty.
        contentLayout.setVisibility(View.VISIBLE);
        headerText1.setVisibility(View.VISIBLE);
        headerText2.setVisibility(View.VISIBLE);
        headerText3.setVisibility(View.VISIBLE);
        aboutText.setVisibility(View.VISIBLE);
    }

    /**
     * Binds newArtistList rows into music_row_newartist cards. Each card shows the name, the
     * artist, a label chosen from the Model value and a cover image, and a tap opens Detail_Music
     * for that track.
     */
    public class NewArtistAdapter extends RecyclerView.Adapter<NewArtistAdapter.NewArtistViewHolder> {

        public Context context;
        /**
         * Highest position animated so far. Starting at -1 lets row 0 animate on its first bind.
         */
        public int lastAnimatedPosition = -1;

        public NewArtistAdapter(Context context) {
            this.context = context;
        }

        @Override
        public NewArtistAdapter.NewArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_row_newartist, parent, false);
            return new NewArtistAdapter.NewArtistViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final NewArtistAdapter.NewArtistViewHolder holder, final int position) {

            // Rows are read by position from the static list, and the count comes from
            // newArtistNames, which the response loop keeps the same length as that list.
            final HashMap<String, Object> item = newArtistList.get(position);

            holder.nameText.setText(item.get("Name").toString());
            holder.artistText.setText(item.get("Artist").toString());

            // Model strings map to labels out of numeric order: "0" to m1, "2" to m2, "3" to m3,
            // "1" to m4 and "4" to m5. Any other value falls back to m1.
            if (item.get("Model").equals("0")) {
                holder.modelText.setText(getResources().getString(R.string.m1));
            } else if (item.get("Model").equals("2")) {
                holder.modelText.setText(getResources().getString(R.string.m2));
            } else if (item.get("Model").equals("3")) {
                holder.modelText.setText(getResources().getString(R.string.m3));
            } else if (item.get("Model").equals("1")) {
                holder.modelText.setText(getResources().getString(R.string.m4));
            } else if (item.get("Model").equals("4")) {
                holder.modelText.setText(getResources().getString(R.string.m5));
            } else {
                holder.modelText.setText(getResources().getString(R.string.m1));
            }

            try {
                // Each cover loads into a 135 by 135 bitmap target using the application context.
                // The result goes to this holder's image when it arrives, with the album
                // placeholder shown meanwhile.
                ImageRequest imageRequest = ImageLoader.with(getApplicationContext()).asBitmap();
                imageRequest.load(item.get("Img").toString());
                imageRequest.placeholder(R.drawable.alb).into(new BitmapTarget<Bitmap>(135, 135) {
                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(Bitmap image, ImageTransition<? super Bitmap> transition) {
                        holder.coverImage.setImageBitmap(image);
                    }

                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The click listener captures the item and position of this bind, so a tap opens the
            // track that was bound to the card at that time.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent;

                    // Best tracks need a signed-in VIP user
                    if (item.get("Best").equals("1")) {
                        // An empty username shows BestMusicMassage1 and returns without starting
                        // anything.
                        String userName = userPrefs.getString("username", null);
                        if (userName.equals("")) {
                            Toast.makeText(ArtistPage.this, getResources().getString(R.string.BestMusicMassage1), Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            String oneTime = oneTimePrefs.getString("getVIP", null);
                            // A signed-in user still needs the "getVIP" flag to be "1". Any other
                            // value shows BestMusicMassage2 and returns.
                            if (oneTime.equals("1")) {
                                intent = new Intent(getApplicationContext(), Detail_Music.class);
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
                                Toast.makeText(ArtistPage.this, getResources().getString(R.string.BestMusicMassage2), Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    } else {
                        // Tracks that are not marked Best open with the same 14 extras, with no
                        // sign-in or VIP check.
                        intent = new Intent(getApplicationContext(), Detail_Music.class);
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

                    // These extras are added on every path that reaches here. Both branches above
                    // either create the intent or return first.
                    intent.putExtra("MusicType", item.get("MusicType").toString());
                    intent.putExtra("MusicText", item.get("MusicText").toString());
                    intent.putExtra("Best", item.get("Best").toString());
                    // Position is the row index as text, and "New_Artist_Track" tells Detail_Music
                    // which list the row came from.
                    intent.putExtra("Position", String.valueOf(position));
                    intent.putExtra("Where", "New_Artist_Track");
                    startActivity(intent);
                }
            });

            animateItem(holder.itemView, position);
        }

        /**
         * A view animates only when its position is beyond every position seen so far. For
         * example, binding 0, 1 and 2 slides each in, but binding 1 again after scrolling back
         * does not.
         */
        public final void animateItem(View view, int position) {
            if (position > lastAnimatedPosition) {
                Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                view.startAnimation(animation);
                lastAnimatedPosition = position;
            }
        }

        @Override
        public int getItemCount() {
            // Returns the length of the names array rather than the list size; the append loop
            // keeps the two equal.
            return newArtistNames.length;
        }

        public class NewArtistViewHolder extends RecyclerView.ViewHolder {

            public ImageView coverImage;

            public TextView nameText;
            public TextView artistText;
            public TextView modelText;

            public CardView cardView;

            public NewArtistViewHolder(View itemView) {
                super(itemView);

                // Row view ids from music_row_newartist; the card is the click target.
                cardView = itemView.findViewById(R.id.CardViewRow);
                coverImage = itemView.findViewById(R.id.ImageMusicRowResentSearch);
                nameText = itemView.findViewById(R.id.IndexTextRowResentSearch);
                artistText = itemView.findViewById(R.id.ArtistRowResentSearch);
                modelText = itemView.findViewById(R.id.ModelRowResentSearch);
            }
        }
    }

    /**
     * Binds popularList rows into numbered popular_list_row entries showing the name and the view
     * count. A tap opens Detail_Music with the same sign-in and VIP rules as the new-tracks list.
     */
    public class PopularAdapter extends RecyclerView.Adapter<PopularAdapter.PopularViewHolder> {

        public Context context;
        /**
         * Same rule as in NewArtistAdapter: -1 lets row 0 animate, and only rows beyond the
         * highest position animate.
         */
        public int lastAnimatedPosition = -1;

        public PopularAdapter(Context context) {
            this.context = context;
        }

        @Override
        public PopularAdapter.PopularViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.popular_list_row, parent, false);
            return new PopularAdapter.PopularViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PopularAdapter.PopularViewHolder holder, final int position) {
            final HashMap<String, Object> item = popularList.get(position);

            holder.nameText.setText(item.get("Name").toString());
            // The View field is shown followed by the ArticlePlayView string resource, separated
            // by a space.
            holder.viewsText.setText(item.get("View").toString() + " " + getResources().getString(R.string.ArticlePlayView));
            // The rank label is 1-based: position 0 shows "1" and position 4 shows "5".
            holder.numberText.setText(String.valueOf(position + 1));

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // Best tracks need a signed-in VIP user
                    if (item.get("Best").equals("1")) {
                        // Best tracks need a non-empty username, then a "getVIP" value of "1".
                        // Either check failing shows its toast and returns.
                        String userName = userPrefs.getString("username", null);
                        if (userName.equals("")) {
                            Toast.makeText(ArtistPage.this, getResources().getString(R.string.BestMusicMassage1), Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            String oneTime = oneTimePrefs.getString("getVIP", null);
                            if (oneTime.equals("1")) {
                                intent = new Intent(getApplicationContext(), Detail_Music.class);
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
                                Toast.makeText(ArtistPage.this, getResources().getString(R.string.BestMusicMassage2), Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    } else {
                        // Tracks not marked Best go straight to the same Detail_Music extras.
                        intent = new Intent(getApplicationContext(), Detail_Music.class);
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

                    intent.putExtra("MusicType", item.get("MusicType").toString());
                    intent.putExtra("MusicText", item.get("MusicText").toString());
                    intent.putExtra("Best", item.get("Best").toString());
                    intent.putExtra("Position", String.valueOf(position));
                    // "Popular_Track" marks the origin for Detail_Music, and Position is the bound
                    // row index.
                    intent.putExtra("Where", "Popular_Track");
                    startActivity(intent);
                }
            });

            animateItem(holder.itemView, position);
        }

        /**
         * Animates each row at most once while positions increase; scrolling back up reuses views
         * without replaying the slide.
         */
        public final void animateItem(View view, int position) {
            if (position > lastAnimatedPosition) {
                Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                view.startAnimation(animation);
                lastAnimatedPosition = position;
            }
        }

        @Override
        public int getItemCount() {
            // Counts rows by popularNames.length, which the popular response loop keeps equal to
            // popularList.size().
            return popularNames.length;
        }

        public class PopularViewHolder extends RecyclerView.ViewHolder {

            public TextView numberText;
            public TextView nameText;
            public TextView viewsText;
            public RelativeLayout itemLayout;

            public PopularViewHolder(View itemView) {
                super(itemView);

                // Row view ids from popular_list_row; the whole RelativeLayout is the click
                // target.
                itemLayout = itemView.findViewById(R.id.PopularRelativeLayout);
                numberText = itemView.findViewById(R.id.IndexText);
                nameText = itemView.findViewById(R.id.NameMusicRowText);
                viewsText = itemView.findViewById(R.id.ViewMuticRowText);
            }
        }
    }
}
