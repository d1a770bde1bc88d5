/*
 * Builds a home screen of seven horizontal lists (tracks, albums, music videos, a slider,
 * collocations, tools and trends), plus an ad box and VIP and share icons, all filled from a
 * server whose base address is read from the "chat" preferences under "chat_more". onCreateView
 * binds the views, creates empty static item lists and slot arrays, attaches one inner adapter per
 * list, and then starts every load. Each load posts a category request. On a non-empty JSON array
 * it clears and refills its static list, resizes that list's slot array and notifies the adapter
 * on the main thread. The adapters read rows from those static lists by position and report the
 * slot array's length as their count, so a list and its slots must change together. A failed load
 * calls showContent, which shows a button that reruns every load; a successful track load goes on
 * to loadAds, and checkUpdate runs once each time the view is created.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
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

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import play.vimoo.music.Activity.Detail_Music;
import play.vimoo.music.Activity.TakeUserTo;
import play.vimoo.music.GoToVip;
import play.vimoo.music.R;

/**
 * The adapters, item lists and slot arrays are static, while the views and preferences are per
 * instance. Every call to onCreateView replaces the static state, so the static notify and getter
 * methods act on whichever view was created last. The inner adapters are non-static, so each one
 * also holds a reference to the fragment that created it.
 */
public class HomeMusicFragment extends Fragment {


    /**
     * Views of the ad box. loadAds fills them from the first element of the ads response, and the
     * box is made visible only once that element has been read in full.
     */
    public ImageView adImage, shareImage, vipImage;
    /**
     * Opened in onCreateView from the "UserProfile" preferences. Every load sends its "username"
     * value, and an empty username is treated as not registered by the VIP icon, the collocation
     * badges and the collocation click handler.
     */
    public SharedPreferences userProfilePrefs;
    /**
     * oneTimePrefs holds "getVIP", and only the value "1" counts as VIP. defaultPrefs is
     * reassigned from the app's default shared preferences before each check of the
     * "show_collocations" toggle.
     */
    public SharedPreferences oneTimePrefs, defaultPrefs;
    public RelativeLayout adLayout;
    public Button adButton;
    public TextView adTitle, adContent, trackTitle, collocationTitle, albumTitle, mvideoTitle, trendTitle;
    public Context context;
    public Button showAllButton;
    /**
     * A single loader shared by all loads. Every load shows it when it starts, and the first
     * successful response or any failure hides it, even when other requests are still pending.
     */
    public AVLoadingIndicatorView loader;
    /**
     * Its "chat_more" string is the prefix of every endpoint this class calls. The code reads it
     * on each request rather than caching it, so a change to the preference applies to the next
     * load.
     */
    public SharedPreferences chatPrefs;
    /**
     * Each recycler shows one of the static item lists through its own adapter. All seven are
     * given horizontal, reversed layout managers in onCreateView.
     */
    public RecyclerView trendsRecycler, tracksRecycler, albumsRecycler, mvideosRecycler, slidersRecycler, collocationsRecycler, toolsRecycler;
    /**
     * The static adapters are created in onCreateView. Until then the notify and getter methods
     * below have no adapter to work on.
     */
    public static TrackAdapter trackAdapter;
    public static AlbumAdapter albumAdapter;
    public static MVideoAdapter mvideoAdapter;
    public static SliderAdapter sliderAdapter;

    /**
     * Returns the slider adapter held in the static field, which is the one created by the most
     * recent onCreateView.
     */
    public static SliderAdapter getSliderAdapter() {
        return sliderAdapter;
    }

    public static CollocationsAdapter collocationsAdapter;
    public static ToolsAdapter toolsAdapter;
    public static TrendAdapter trendAdapter;

    public static CollocationsAdapter getCollocationsAdapter() {
        return collocationsAdapter;
    }

    public static ToolsAdapter getToolsAdapter() {
        return toolsAdapter;
    }

    public static TrendAdapter getTrendAdapter() {
        return trendAdapter;
    }

    /**
     * Each row is a HashMap of String values copied field by field from a JSON object. The load
     * methods clear and refill these lists, and the adapters read them by position in
     * onBindViewHolder.
     */
    public static List<HashMap<String, Object>> trackItems, albumItems, mvideoItems, sliderItems, collocationItems, toolsItems, trendItems;
    /**
     * Only the length of these arrays is used in this class: getItemCount returns it. The arrays
     * are recreated at each step of a parse loop, so their length follows the number of rows
     * added.
     */
    public static String[] trackSlots, albumSlots, mvideoSlots, sliderSlots, collocationSlots, toolsSlots, trendSlots;

    /**
     * Refreshes the album list from albumItems and albumSlots. It must run on the main thread and
     * after onCreateView has assigned albumAdapter. The five notify methods below follow the same
     * rule for their own lists.
     */
    public static void notifyAlbumsChanged() {
        albumAdapter.notifyDataSetChanged();
    }

    public static void notifyCollocationsChanged() {
        collocationsAdapter.notifyDataSetChanged();
    }

    public static void notifySlidersChanged() {
        sliderAdapter.notifyDataSetChanged();
    }

    public static void notifyTracksChanged() {
        trackAdapter.notifyDataSetChanged();
    }

    public static void notifyTrendsChanged() {
        trendAdapter.notifyDataSetChanged();
    }

    public static void notifyMVideosChanged() {
        mvideoAdapter.notifyDataSetChanged();
    }

    /**
     * Static accessors that take the fragment as an argument. The inner adapters and callbacks use
     * them to reach instance fields such as the preferences, title views and loader.
     */
    public static SharedPreferences getUserProfilePrefs(HomeMusicFragment homeMusicFragment) {
        return homeMusicFragment.userProfilePrefs;
    }

    /**
     * Forwards to countAdClick. The ad button listener calls this before it opens the ad's target,
     * so a click is counted even when no app can open that target.
     */
    public static void onAdClicked(HomeMusicFragment homeMusicFragment, String adId) {
        homeMusicFragment.countAdClick(adId);
    }

    /**
     * Calls loadTools unconditionally. The "show_playlist" check is made by the callers in this
     * class, not here.
     */
    public static void loadToolsIfEnabled(HomeMusicFragment homeMusicFragment) {
        homeMusicFragment.loadTools();
    }

    /**
     * Stores the given preferences in the fragment and returns the same object, so the call can be
     * used inside an expression.
     */
    public static SharedPreferences setDefaultPrefs(HomeMusicFragment homeMusicFragment, SharedPreferences defaultSharedPreferences) {
        return (homeMusicFragment.defaultPrefs = defaultSharedPreferences);
    }

    /**
     * This static method and the ones after it forward to the instance method of the same purpose
     * on the given fragment. They add no checks of their own, so lifecycle rules are those of the
     * target method.
     */
    public static void loadCollocationsOf(HomeMusicFragment homeMusicFragment) {
        homeMusicFragment.loadCollocations();
    }

    public static void loadTracksOf(HomeMusicFragment homeMusicFragment) {
        homeMusicFragment.loadTracks();
    }

    public static void loadAlbumsOf(HomeMusicFragment homeMusicFragment) {
        homeMusicFragment.loadAlbums();
    }

    public static void loadMVideosOf(HomeMusicFragment homeMusicFragment) {
        homeMusicFragment.loadMVideos();
    }

    public static void loadSlidersOf(HomeMusicFragment homeMusicFragment) {
        homeMusicFragment.loadSliders();
    }

    public static void loadTrendsOf(HomeMusicFragment homeMusicFragment) {
        homeMusicFragment.loadTrends();
    }

    /**
     * Forwards to showContent, which hides the loader and reveals the button that retries every
     * load.
     */
    public static void showContentOf(HomeMusicFragment homeMusicFragment) {
        homeMusicFragment.showContent();
    }

    public static Button getShowAllButton(HomeMusicFragment homeMusicFragment) {
        return homeMusicFragment.showAllButton;
    }

    public static SharedPreferences getDefaultPrefs(HomeMusicFragment homeMusicFragment) {
        return homeMusicFragment.defaultPrefs;
    }

    public static SharedPreferences getOneTimePrefs(HomeMusicFragment homeMusicFragment) {
        return homeMusicFragment.oneTimePrefs;
    }

    public static void loadAdsOf(HomeMusicFragment homeMusicFragment) {
        homeMusicFragment.loadAds();
    }

    /**
     * Getters for the per-instance ad views. loadAds calls them from its Volley listener instead
     * of reading the fields directly.
     */
    public static RelativeLayout getAdLayout(HomeMusicFragment homeMusicFragment) {
        return homeMusicFragment.adLayout;
    }

    public static TextView getAdTitle(HomeMusicFragment homeMusicFragment) {
        return homeMusicFragment.adTitle;
    }

    public static TextView getAdContent(HomeMusicFragment homeMusicFragment) {
        return homeMusicFragment.adContent;
    }

    public static ImageView getAdImage(HomeMusicFragment homeMusicFragment) {
        return homeMusicFragment.adImage;
    }

    public static AVLoadingIndicatorView getLoader(HomeMusicFragment homeMusicFragment) {
        return homeMusicFragment.loader;
    }

    public static Button getAdButton(HomeMusicFragment homeMusicFragment) {
        return homeMusicFragment.adButton;
    }

    public static TextView getCollocationTitle(HomeMusicFragment homeMusicFragment) {
        return homeMusicFragment.collocationTitle;
    }

    public static TextView getTrendTitle(HomeMusicFragment homeMusicFragment) {
        return homeMusicFragment.trendTitle;
    }

    public static TextView getTrackTitle(HomeMusicFragment homeMusicFragment) {
        return homeMusicFragment.trackTitle;
    }

    public static TextView getAlbumTitle(HomeMusicFragment homeMusicFragment) {
        return homeMusicFragment.albumTitle;
    }

    public static TextView getMVideoTitle(HomeMusicFragment homeMusicFragment) {
        return homeMusicFragment.mvideoTitle;
    }

    /**
     * Static getters for the adapters. The load callbacks notify through these, so they always
     * refresh the adapter set by the most recent onCreateView.
     */
    public static TrackAdapter getTrackAdapter() {
        return trackAdapter;
    }

    public static AlbumAdapter getAlbumAdapter() {
        return albumAdapter;
    }

    public static MVideoAdapter getMVideoAdapter() {
        return mvideoAdapter;
    }

    /**
     * Sets up the whole screen in one pass. It inflates the layout, opens three preference files,
     * binds the views and wires the icons. It then creates the static lists and adapters before
     * any load starts, because the load callbacks clear those lists and notify those adapters.
     * Next it starts the loads and the update check, and shows a one-time guide on the VIP icon.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.home_music, container, false);

        // All three preference files are opened in private mode before any request is built,
        // because every load reads chatPrefs for its address and userProfilePrefs for the
        // username.
        userProfilePrefs = requireContext().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);
        oneTimePrefs = requireContext().getSharedPreferences("oneTime", Context.MODE_PRIVATE);
        chatPrefs = requireContext().getSharedPreferences("chat", Context.MODE_PRIVATE);

        // findViewById returns null for an absent id rather than throwing. The catch therefore
        // only matters if a view of a different type has one of these ids, which makes the cast
        // throw. In that case the fields assigned before the failure are kept and the rest stay
        // null.
        try {
            adLayout = (RelativeLayout) view.findViewById(R.id.adBox);
            adButton = (Button) view.findViewById(R.id.adButton);
            adImage = (ImageView) view.findViewById(R.id.adImage);
            adTitle = (TextView) view.findViewById(R.id.adTitle);
            adContent = (TextView) view.findViewById(R.id.adContent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These views are bound outside the try block. A cast failure here stops onCreateView,
        // unlike the ad views above.
        trackTitle = (TextView) view.findViewById(R.id.trackTitle);
        albumTitle = (TextView) view.findViewById(R.id.albumTitle);
        mvideoTitle = (TextView) view.findViewById(R.id.mvideoTitle);
        collocationTitle = (TextView) view.findViewById(R.id.collocationTitle);
        trendTitle = (TextView) view.findViewById(R.id.trend_title);
        shareImage = (ImageView) view.findViewById(R.id.shareIcon);
        vipImage = (ImageView) view.findViewById(R.id.vipIcon);
        showAllButton = (Button) view.findViewById(R.id.showallbut);
        loader = (AVLoadingIndicatorView) view.findViewById(R.id.loader);
        trendsRecycler = (RecyclerView) view.findViewById(R.id.trendsRecycler);
        tracksRecycler = (RecyclerView) view.findViewById(R.id.tracksRecycler);
        albumsRecycler = (RecyclerView) view.findViewById(R.id.albumRecycler);
        mvideosRecycler = (RecyclerView) view.findViewById(R.id.mvideoRecycler);
        slidersRecycler = (RecyclerView) view.findViewById(R.id.sliderRecycler);
        collocationsRecycler = (RecyclerView) view.findViewById(R.id.collocationRecycler);
        toolsRecycler = (RecyclerView) view.findViewById(R.id.tabRecycler);

        // Opens this app's own store listing, then shows a long toast whether or not the store
        // opened.
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=play.vimoo.music");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // With NO_HISTORY the store page is not kept in the back stack. NEW_DOCUMENT
                // together with MULTIPLE_TASK opens it as a separate task each time the icon is
                // tapped.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // Used only when no activity handles the http form of the listing. It retries
                    // with the market scheme and no flags, and an ActivityNotFoundException here
                    // is not caught.
                    startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("market://details?id=play.vimoo.music")));
                }
                Toast.makeText(getActivity(), "با نظر 5 ستاره از ما حمایت کنید", Toast.LENGTH_LONG).show();
            }
        });

        // The animation is loaded from the app's resources and attached to the share icon with
        // setAnimation.
        Animation shareAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.arsf);

        shareImage.setAnimation(shareAnimation);

        // Registered users (a non-empty "username") go to the GoToVip activity. Anyone else gets a
        // long toast and stays on this screen.
        vipImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!userProfilePrefs.getString("username", null).equals("")) {
                    Intent goToVip = new Intent(getActivity(), GoToVip.class);
                    startActivity(goToVip);
                } else {
                    Toast.makeText(getActivity(), "برای ارتقای حساب ابتدا ثبت نام کنید", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Picks the icon state. Only a registered user whose "getVIP" is "1" gets the vip drawable
        // and a non-clickable icon. An unregistered user, or a registered user with any other
        // "getVIP" value, gets the go_to_vip drawable.
        if (!userProfilePrefs.getString("username", null).equals("")) {
            if (oneTimePrefs.getString("getVIP", null).equals("1")) {
                vipImage.setBackground(getResources().getDrawable(R.drawable.vip));
                // This runs after setOnClickListener, which makes a view clickable again. With the
                // order reversed the listener would re-enable clicks, so the setClickable(false)
                // call must stay after it.
                vipImage.setClickable(false);
            } else {
                vipImage.setBackground(getResources().getDrawable(R.drawable.go_to_vip));
            }
        } else {
            vipImage.setBackground(getResources().getDrawable(R.drawable.go_to_vip));
        }

        shareImage.setBackground(getResources().getDrawable(R.drawable.send));

        // Retry path. A failed load calls showContent, which makes this button visible. A tap
        // reruns the same set of loads as onCreateView, with the same two preference gates, and
        // then hides the button again.
        showAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("show_playlist", true)) {
                    loadTools();
                }
                // Re-read on every tap so that a change to "show_collocations" made since the view
                // was created applies to the retry.
                defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                if (defaultPrefs.getBoolean("show_collocations", true)) {
                    loadCollocations();
                }
                loadTracks();
                loadAlbums();
                loadMVideos();
                loadSliders();
                loadTrends();
                // The button hides right after the requests are sent, not when they finish. If one
                // of them fails again, showContent shows it again.
                getShowAllButton(HomeMusicFragment.this).setVisibility(View.GONE);
            }
        });

        // Each adapter's item count is the length of its slot array, kept in step with its list
        trackItems = new ArrayList<>();
        // A new ArrayList has size 0, so every slot array starts with length 0 and every adapter
        // reports no items until its first successful load resizes it.
        trackSlots = new String[trackItems.size()];

        albumItems = new ArrayList<>();
        albumSlots = new String[albumItems.size()];

        mvideoItems = new ArrayList<>();
        mvideoSlots = new String[mvideoItems.size()];

        sliderItems = new ArrayList<>();
        sliderSlots = new String[sliderItems.size()];

        collocationItems = new ArrayList<>();
        collocationSlots = new String[collocationItems.size()];

        toolsItems = new ArrayList<>();
        toolsSlots = new String[toolsItems.size()];

        trendItems = new ArrayList<>();
        trendSlots = new String[trendItems.size()];

        // The third argument, reverseLayout, is true, so position 0 is laid out at the right end
        // and later items extend leftward. All seven layout managers are built the same way.
        LinearLayoutManager trackLayoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL,
                true);

        LinearLayoutManager albumLayoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL,
                true);

        LinearLayoutManager toolsLayoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL,
                true);

        LinearLayoutManager sliderLayoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL,
                true);

        LinearLayoutManager collocationsLayoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL,
                true);

        LinearLayoutManager mvideoLayoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL,
                true);

        LinearLayoutManager trendLayoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL,
                true);

        // Each recycler needs its own layout manager instance, because a RecyclerView cannot share
        // one with another.
        tracksRecycler.setLayoutManager(trackLayoutManager);
        albumsRecycler.setLayoutManager(albumLayoutManager);
        mvideosRecycler.setLayoutManager(mvideoLayoutManager);
        toolsRecycler.setLayoutManager(toolsLayoutManager);
        slidersRecycler.setLayoutManager(sliderLayoutManager);
        collocationsRecycler.setLayoutManager(collocationsLayoutManager);
        trendsRecycler.setLayoutManager(trendLayoutManager);

        tracksRecycler.hasFixedSize();
        albumsRecycler.hasFixedSize();
        mvideosRecycler.hasFixedSize();
        slidersRecycler.hasFixedSize();
        collocationsRecycler.hasFixedSize();
        toolsRecycler.hasFixedSize();
        trendsRecycler.hasFixedSize();

        // The adapters get the host activity as their context. They use it only to load the
        // entrance animation, and inflate their rows from the parent's context.
        trackAdapter = new TrackAdapter(getActivity());
        albumAdapter = new AlbumAdapter(getActivity());
        mvideoAdapter = new MVideoAdapter(getActivity());
        sliderAdapter = new SliderAdapter(getActivity());
        collocationsAdapter = new CollocationsAdapter(getActivity());
        toolsAdapter = new ToolsAdapter(getActivity());
        trendAdapter = new TrendAdapter(getActivity());

        // The adapters are attached while the lists are still empty. The loads below only have to
        // fill the lists and notify.
        tracksRecycler.setAdapter(trackAdapter);
        albumsRecycler.setAdapter(albumAdapter);
        mvideosRecycler.setAdapter(mvideoAdapter);
        slidersRecycler.setAdapter(sliderAdapter);
        collocationsRecycler.setAdapter(collocationsAdapter);
        toolsRecycler.setAdapter(toolsAdapter);
        trendsRecycler.setAdapter(trendAdapter);

        // Tools load only while "show_playlist" is true, and collocations only while
        // "show_collocations" is true. Both default to true when unset. The other five loads
        // always run, and all seven requests start at once without waiting for each other.
        if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("show_playlist", true)) {
            loadTools();
        }
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (defaultPrefs.getBoolean("show_collocations", true)) {
            loadCollocations();
        }
        loadTracks();
        loadAlbums();
        loadMVideos();
        loadSliders();
        loadTrends();

        // The update check runs on every view creation, independently of the content loads. Its
        // result only decides whether a dialog is shown.
        checkUpdate();

        // The guide is shown once per install. It is gated by the "FIRSTRUN6" flag in the
        // "FirstRun6" preferences, which defaults to true until it is written.
        SharedPreferences firstRun = requireContext().getSharedPreferences("FirstRun6", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = firstRun.edit();
        if (firstRun.getBoolean("FIRSTRUN6", true)) {

            // The font is loaded from the app's assets on each first-run display. A missing asset
            // makes createFromAsset throw.
            Typeface iranSans = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSans.ttf");
            // Builds the guide around the VIP icon, looked up again from the inflated view, with a
            // title and a description in the app's language.
            final TapTarget config = TapTarget.forView(
                    view.findViewById(R.id.vipIcon),
                    "ارتقای حساب",
                    "درصورتی که مایل بودید از امکانات ویژه ای بهرمند شوید از این بخش vip شوید !");

            // The color setters receive resource ids (R.color values), which TapTarget resolves
            // against the theme when it draws.
            config.outerCircleColor(R.color.colorTapTarget);
            config.outerCircleAlpha(0.85f);
            config.targetCircleColor(R.color.colorAccentDark);
            config.titleTextSize(24);
            config.titleTextColor(R.color.TextWhite);
            config.descriptionTextSize(18);
            config.descriptionTextColor(R.color.TextWhite);
            config.textColor(R.color.TextWhite);
            config.textTypeface(iranSans);
            config.dimColor(R.color.colorAccent);
            config.drawShadow(true);
            config.cancelable(true);
            config.tintTarget(true);
            config.transparentTarget(true);
            config.targetRadius(60);

            // Shows the guide over the host activity. Tapping the highlighted icon shows a short
            // toast, and super keeps the library's default handling of the tap.
            TapTargetView.showFor(getActivity(), config, new TapTargetView.Listener() {
                @Override
                public void onTargetClick(TapTargetView tapTargetView) {
                    super.onTargetClick(tapTargetView);
                    Toast.makeText(getActivity(), "ابتدا ثبت نام کنید", Toast.LENGTH_SHORT).show();
                }
            });

            // The flag is written as soon as the guide is shown, not when it is dismissed. Leaving
            // the screen right away still counts as having seen it.
            editor.putBoolean("FIRSTRUN6", false);
            // commit writes synchronously on this thread, so the flag is stored before
            // onCreateView returns.
            editor.commit();
        }

        return view;
    }

    /**
     * Reports one click on the ad with the given id as the "ID" field of a POST. The response is
     * ignored, and a failure is only printed. No UI changes either way.
     */
    public final void countAdClick(final String id) {
        Request request = new PostRequest(chatPrefs.getString("chat_more", null) + "/music/CountAdsClick.php");
        // This limit is shorter than the 7000 used by the content loads, so a slow counting
        // request does not hold anything up for long.
        request.setTimeout(3000);
        RequestParams params = new RequestParams();
        params.add("ID", id);

        request.setParams(params);
        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception exception, Response response, String responseString) {
                if (exception != null) {
                    exception.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Fetches the first page of albums. Failure: showContent, and the album title is hidden. A
     * non-empty array: albumItems is refilled, albumSlots resized, the adapter notified, the
     * loader hidden and the title shown. An empty body or "[]" changes nothing, so the previous
     * rows, the loader and the title stay as they were.
     */
    public final void loadAlbums() {
        loader.show();
        // get.php serves tracks, albums, videos, sliders, collocations and trends. The "Cate"
        // value chooses the list, and each load method sends its own.
        Request request = new PostRequest(chatPrefs.getString("chat_more", null) + "/music/get.php");
        request.setTimeout(7000);
        RequestParams params = new RequestParams();
        // Only page "0" is requested. Nothing in this class asks for later pages.
        params.add("Page", "0");
        params.add("Cate", "album_select");
        params.add("Username", userProfilePrefs.getString("username", null));

        request.setParams(params);
        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception exception, Response response, final String responseString) {
                // The request failed before any response was read. The error branch returns early,
                // so responseString is used only when exception is null.
                if (exception != null) {
                    exception.printStackTrace();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showContent();
                            // INVISIBLE rather than GONE keeps the title's space in the layout, so
                            // the section does not shift when it is shown again later.
                            getAlbumTitle(HomeMusicFragment.this).setVisibility(View.INVISIBLE);
                        }
                    });
                    return;
                }
                // Both an empty body and a literal empty JSON array are treated as "no data". Only
                // other content goes to the parser.
                if (!responseString.equals("") && !responseString.equals("[]")) {

                    // The parsing and the view updates are posted with runOnUiThread, so they
                    // happen on the main thread whichever thread delivers the callback.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray jArray = new JSONArray(responseString);
                                // Cleared before parsing, so a successful load replaces the old
                                // rows rather than appending to them.
                                albumItems.clear();
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jReal = jArray.getJSONObject(i);
                                    HashMap<String, Object> map = new HashMap<>();
                                    // getString throws JSONException when a key is missing. The
                                    // catch below then ends the loop, keeping the rows added
                                    // before that element.
                                    map.put("ID", jReal.getString("ID"));
                                    map.put("Name", jReal.getString("Name"));
                                    map.put("Artist", jReal.getString("Artist"));
                                    map.put("Model", jReal.getString("Model"));
                                    map.put("Link", jReal.getString("Link"));
                                    map.put("Img", jReal.getString("Img"));
                                    map.put("View", jReal.getString("View"));
                                    map.put("NamesAlbum", jReal.getString("NamesAlbum"));
                                    map.put("Likes", jReal.getString("Likes"));
                                    map.put("Liked", jReal.getString("Liked"));
                                    map.put("Faves", jReal.getString("Faves"));
                                    map.put("Faved", jReal.getString("Faved"));
                                    map.put("Date", jReal.getString("Date"));
                                    map.put("Category", jReal.getString("Category"));
                                    map.put("MusicType", jReal.getString("MusicType"));
                                    map.put("MusicText", jReal.getString("MusicText"));
                                    map.put("Best", jReal.getString("Best"));
                                    albumItems.add(map);
                                    // Recreated after every add, so the array length follows the
                                    // row count: after a three-element response it goes 1, 2, 3
                                    // and getItemCount returns 3.
                                    albumSlots = new String[albumItems.size()];
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // This code already runs on the main thread, and runOnUiThread called
                            // from the main thread runs its Runnable at once. The notify therefore
                            // happens before the loader is hidden.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getAlbumAdapter().notifyDataSetChanged();
                                }
                            });
                            // Hides the shared loader even when other sections are still loading.
                            getLoader(HomeMusicFragment.this).hide();
                            getAlbumTitle(HomeMusicFragment.this).setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches the tools list from its own endpoint. Each row keeps Cover, Title, Content, WDO,
     * Icon, Color and More, which ToolsAdapter renders and passes on when a row is clicked.
     */
    public final void loadTools() {
        loader.show();
        Request request = new PostRequest(chatPrefs.getString("chat_more", null) + "/music/Tools_slider.php");
        request.setTimeout(7000);
        RequestParams params = new RequestParams();
        params.add("Page", "0");
        params.add("Cate", "tools_select");
        params.add("Username", userProfilePrefs.getString("username", null));

        request.setParams(params);
        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception exception, Response response, final String responseString) {
                if (exception != null) {
                    exception.printStackTrace();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A tools failure only reveals the retry button and hides the loader.
                            // No section title is changed.
                            showContent();
                        }
                    });
                    return;
                }
                if (!responseString.equals("") && !responseString.equals("[]")) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray jArray = new JSONArray(responseString);
                                // Cleared before the new rows are added, the same
                                // replace-not-append rule as the other lists.
                                toolsItems.clear();
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jReal = jArray.getJSONObject(i);
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("ID", jReal.getString("ID"));
                                    map.put("Cover", jReal.getString("Cover"));
                                    map.put("Title", jReal.getString("Title"));
                                    map.put("Content", jReal.getString("Content"));
                                    map.put("WDO", jReal.getString("WDO"));
                                    map.put("Icon", jReal.getString("Icon"));
                                    map.put("Color", jReal.getString("Color"));
                                    map.put("More", jReal.getString("More"));
                                    toolsItems.add(map);
                                    // Keeps toolsSlots' length equal to the number of tools rows
                                    // added so far.
                                    toolsSlots = new String[toolsItems.size()];
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getToolsAdapter().notifyDataSetChanged();
                                }
                            });
                            // A successful tools load also shows the track, album, video and trend
                            // titles, whether or not those sections have loaded yet. The
                            // collocation title is not touched.
                            getLoader(HomeMusicFragment.this).hide();
                            getTrackTitle(HomeMusicFragment.this).setVisibility(View.VISIBLE);
                            getAlbumTitle(HomeMusicFragment.this).setVisibility(View.VISIBLE);
                            getMVideoTitle(HomeMusicFragment.this).setVisibility(View.VISIBLE);
                            getTrendTitle(HomeMusicFragment.this).setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Same flow as loadAlbums with "collocations_select", filling collocationItems and toggling
     * the collocation title. CollocationsAdapter later reads each row's "Best" value to decide on
     * its VIP gating.
     */
    public final void loadCollocations() {
        loader.show();
        Request request = new PostRequest(chatPrefs.getString("chat_more", null) + "/music/get.php");
        request.setTimeout(7000);
        RequestParams params = new RequestParams();
        params.add("Page", "0");
        params.add("Cate", "collocations_select");
        params.add("Username", userProfilePrefs.getString("username", null));

        request.setParams(params);
        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception exception, Response response, final String responseString) {
                if (exception != null) {
                    exception.printStackTrace();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showContent();
                            // On failure the collocation title is hidden but keeps its space,
                            // mirroring the other sections.
                            getCollocationTitle(HomeMusicFragment.this).setVisibility(View.INVISIBLE);
                        }
                    });
                    return;
                }
                if (!responseString.equals("") && !responseString.equals("[]")) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray jArray = new JSONArray(responseString);
                                collocationItems.clear();
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jReal = jArray.getJSONObject(i);
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("ID", jReal.getString("ID"));
                                    map.put("Name", jReal.getString("Name"));
                                    map.put("Artist", jReal.getString("Artist"));
                                    map.put("Model", jReal.getString("Model"));
                                    map.put("Link", jReal.getString("Link"));
                                    map.put("Img", jReal.getString("Img"));
                                    map.put("View", jReal.getString("View"));
                                    map.put("NamesAlbum", jReal.getString("NamesAlbum"));
                                    map.put("Likes", jReal.getString("Likes"));
                                    map.put("Liked", jReal.getString("Liked"));
                                    map.put("Faves", jReal.getString("Faves"));
                                    map.put("Faved", jReal.getString("Faved"));
                                    map.put("Date", jReal.getString("Date"));
                                    map.put("Category", jReal.getString("Category"));
                                    map.put("MusicType", jReal.getString("MusicType"));
                                    map.put("MusicText", jReal.getString("MusicText"));
                                    map.put("Best", jReal.getString("Best"));
                                    collocationItems.add(map);
                                    // Keeps collocationSlots' length equal to collocationItems'
                                    // size as each row is added.
                                    collocationSlots = new String[collocationItems.size()];
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getCollocationsAdapter().notifyDataSetChanged();
                                }
                            });
                            getLoader(HomeMusicFragment.this).hide();
                            // The title is shown only after a successful non-empty response. It is
                            // not shown for an empty one.
                            getCollocationTitle(HomeMusicFragment.this).setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Same flow as loadAlbums with "mvideo_select". It fills mvideoItems, which MVideoAdapter
     * draws with the video card layout.
     */
    public final void loadMVideos() {
        loader.show();
        Request request = new PostRequest(chatPrefs.getString("chat_more", null) + "/music/get.php");
        request.setTimeout(7000);
        RequestParams params = new RequestParams();
        params.add("Page", "0");
        params.add("Cate", "mvideo_select");
        params.add("Username", userProfilePrefs.getString("username", null));

        request.setParams(params);
        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception exception, Response response, final String responseString) {
                if (exception != null) {
                    exception.printStackTrace();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showContent();
                            getMVideoTitle(HomeMusicFragment.this).setVisibility(View.INVISIBLE);
                        }
                    });
                    return;
                }
                if (!responseString.equals("") && !responseString.equals("[]")) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray jArray = new JSONArray(responseString);
                                mvideoItems.clear();
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jReal = jArray.getJSONObject(i);
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("ID", jReal.getString("ID"));
                                    map.put("Name", jReal.getString("Name"));
                                    map.put("Artist", jReal.getString("Artist"));
                                    map.put("Model", jReal.getString("Model"));
                                    map.put("Link", jReal.getString("Link"));
                                    map.put("Img", jReal.getString("Img"));
                                    map.put("View", jReal.getString("View"));
                                    map.put("NamesAlbum", jReal.getString("NamesAlbum"));
                                    map.put("Likes", jReal.getString("Likes"));
                                    map.put("Liked", jReal.getString("Liked"));
                                    map.put("Faves", jReal.getString("Faves"));
                                    map.put("Faved", jReal.getString("Faved"));
                                    map.put("Date", jReal.getString("Date"));
                                    map.put("Category", jReal.getString("Category"));
                                    map.put("MusicType", jReal.getString("MusicType"));
                                    map.put("MusicText", jReal.getString("MusicText"));
                                    map.put("Best", jReal.getString("Best"));
                                    mvideoItems.add(map);
                                    // Resized with each added row, so getItemCount matches
                                    // mvideoItems after the loop.
                                    mvideoSlots = new String[mvideoItems.size()];
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getMVideoAdapter().notifyDataSetChanged();
                                }
                            });
                            getLoader(HomeMusicFragment.this).hide();
                            getMVideoTitle(HomeMusicFragment.this).setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Same flow as loadAlbums with "slider_select", except the slider has no title view: failure
     * and success only affect the rows, the loader and the retry button.
     */
    public final void loadSliders() {
        loader.show();
        Request request = new PostRequest(chatPrefs.getString("chat_more", null) + "/music/get.php");
        request.setTimeout(7000);
        RequestParams params = new RequestParams();
        params.add("Page", "0");
        params.add("Cate", "slider_select");
        params.add("Username", userProfilePrefs.getString("username", null));

        request.setParams(params);
        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception exception, Response response, final String responseString) {
                if (exception != null) {
                    exception.printStackTrace();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showContent();
                        }
                    });
                    return;
                }
                if (!responseString.equals("") && !responseString.equals("[]")) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray jArray = new JSONArray(responseString);
                                sliderItems.clear();
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jReal = jArray.getJSONObject(i);
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("ID", jReal.getString("ID"));
                                    map.put("Name", jReal.getString("Name"));
                                    map.put("Artist", jReal.getString("Artist"));
                                    map.put("Model", jReal.getString("Model"));
                                    map.put("Link", jReal.getString("Link"));
                                    map.put("Img", jReal.getString("Img"));
                                    map.put("View", jReal.getString("View"));
                                    map.put("NamesAlbum", jReal.getString("NamesAlbum"));
                                    map.put("Likes", jReal.getString("Likes"));
                                    map.put("Liked", jReal.getString("Liked"));
                                    map.put("Faves", jReal.getString("Faves"));
                                    map.put("Faved", jReal.getString("Faved"));
                                    map.put("Date", jReal.getString("Date"));
                                    map.put("Category", jReal.getString("Category"));
                                    map.put("MusicType", jReal.getString("MusicType"));
                                    map.put("MusicText", jReal.getString("MusicText"));
                                    map.put("Best", jReal.getString("Best"));
                                    sliderItems.add(map);
                                    // Keeps sliderSlots' length in step with sliderItems.
                                    sliderSlots = new String[sliderItems.size()];
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getSliderAdapter().notifyDataSetChanged();
                                }
                            });
                            getLoader(HomeMusicFragment.this).hide();
                        }
                    });
                }
            }
        });
    }

    /**
     * Same flow as loadAlbums with "track_select". It is also the only load that leads to the ad
     * request.
     */
    public final void loadTracks() {
        loader.show();
        Request request = new PostRequest(chatPrefs.getString("chat_more", null) + "/music/get.php");
        request.setTimeout(7000);
        RequestParams params = new RequestParams();
        params.add("Page", "0");
        params.add("Cate", "track_select");
        params.add("Username", userProfilePrefs.getString("username", null));

        request.setParams(params);
        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception exception, Response response, final String responseString) {
                if (exception != null) {
                    exception.printStackTrace();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showContent();
                            getTrackTitle(HomeMusicFragment.this).setVisibility(View.INVISIBLE);
                        }
                    });
                    return;
                }
                if (!responseString.equals("") && !responseString.equals("[]")) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray jArray = new JSONArray(responseString);
                                trackItems.clear();
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jReal = jArray.getJSONObject(i);
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("ID", jReal.getString("ID"));
                                    map.put("Name", jReal.getString("Name"));
                                    map.put("Artist", jReal.getString("Artist"));
                                    map.put("Model", jReal.getString("Model"));
                                    map.put("Link", jReal.getString("Link"));
                                    map.put("Img", jReal.getString("Img"));
                                    map.put("View", jReal.getString("View"));
                                    map.put("NamesAlbum", jReal.getString("NamesAlbum"));
                                    map.put("Likes", jReal.getString("Likes"));
                                    map.put("Liked", jReal.getString("Liked"));
                                    map.put("Faves", jReal.getString("Faves"));
                                    map.put("Faved", jReal.getString("Faved"));
                                    map.put("Date", jReal.getString("Date"));
                                    map.put("Category", jReal.getString("Category"));
                                    map.put("MusicType", jReal.getString("MusicType"));
                                    map.put("MusicText", jReal.getString("MusicText"));
                                    map.put("Best", jReal.getString("Best"));
                                    trackItems.add(map);
                                    // Resized per added row, keeping trackAdapter's count equal to
                                    // trackItems' size.
                                    trackSlots = new String[trackItems.size()];
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getTrackAdapter().notifyDataSetChanged();
                                }
                            });
                            getLoader(HomeMusicFragment.this).hide();
                            getTrackTitle(HomeMusicFragment.this).setVisibility(View.VISIBLE);
                            // The ad is requested only after a successful non-empty track
                            // response. If tracks fail or come back empty, the ad box stays in its
                            // current state.
                            loadAds();
                        }
                    });
                }
            }
        });
    }

    /**
     * Same flow as loadAlbums with "trend_select", filling trendItems for TrendAdapter.
     */
    public final void loadTrends() {
        loader.show();
        Request request = new PostRequest(chatPrefs.getString("chat_more", null) + "/music/get.php");
        request.setTimeout(7000);
        RequestParams params = new RequestParams();
        params.add("Page", "0");
        params.add("Cate", "trend_select");
        params.add("Username", userProfilePrefs.getString("username", null));

        request.setParams(params);
        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception exception, Response response, final String responseString) {
                if (exception != null) {
                    exception.printStackTrace();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showContent();
                            getTrendTitle(HomeMusicFragment.this).setVisibility(View.INVISIBLE);
                        }
                    });
                    return;
                }
                if (!responseString.equals("") && !responseString.equals("[]")) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray jArray = new JSONArray(responseString);
                                trendItems.clear();
                                // Logs the whole parsed array under the "Debug" tag before the
                                // rows are copied.
                                Log.d("Debug", jArray.toString());
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jReal = jArray.getJSONObject(i);
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("ID", jReal.getString("ID"));
                                    map.put("Name", jReal.getString("Name"));
                                    map.put("Artist", jReal.getString("Artist"));
                                    map.put("Model", jReal.getString("Model"));
                                    map.put("Link", jReal.getString("Link"));
                                    map.put("Img", jReal.getString("Img"));
                                    map.put("View", jReal.getString("View"));
                                    map.put("NamesAlbum", jReal.getString("NamesAlbum"));
                                    map.put("Likes", jReal.getString("Likes"));
                                    map.put("Liked", jReal.getString("Liked"));
                                    map.put("Faves", jReal.getString("Faves"));
                                    map.put("Faved", jReal.getString("Faved"));
                                    map.put("Date", jReal.getString("Date"));
                                    map.put("Category", jReal.getString("Category"));
                                    map.put("MusicType", jReal.getString("MusicType"));
                                    map.put("MusicText", jReal.getString("MusicText"));
                                    map.put("Best", jReal.getString("Best"));
                                    trendItems.add(map);
                                    // Keeps trendSlots' length in step with trendItems.
                                    trendSlots = new String[trendItems.size()];
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getTrendAdapter().notifyDataSetChanged();
                                }
                            });
                            getLoader(HomeMusicFragment.this).hide();
                            getTrendTitle(HomeMusicFragment.this).setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Called after any failed load. It hides the shared loader and reveals the retry button. The
     * try block covers the case where either view field is still null, for example a call before
     * onCreateView, in which case the error is printed.
     */
    public final void showContent() {
        try {
            loader.hide();
            showAllButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Shows the update dialog when the server reports a version other than this build's
    public final void checkUpdate() {

        // Built from the same "chat_more" prefix as the content loads, but sent as a Volley GET
        // with no body.
        String url = chatPrefs.getString("chat_more", null) + "/music/update_app2.php";

        final JsonArrayRequest arrayRequest = new JsonArrayRequest(Method.GET, url, null,
                new Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // Only the first element of the response is read. An empty array makes
                            // getJSONObject(0) throw JSONException, which is caught below, so no
                            // dialog appears.
                            JSONObject jsonObject = response.getJSONObject(0);
                            // Any "CheckVersion" value other than the hard-coded version string
                            // shows the dialog, whether it is newer or older.
                            if (!jsonObject.getString("CheckVersion").equals("1.3.5")) {
                                try {
                                    // Creating or showing the dialog can fail, for example after
                                    // the activity is gone. That failure is printed and does not
                                    // stop the listener.
                                    UpdateDialog updateDialog = new UpdateDialog(getActivity());
                                    updateDialog.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new ErrorListener() {

            // A network or server error is silent here: no toast and no retry beyond Volley's own.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Adding request to request queue
        arrayRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Each call creates a new request queue. With a 30000 ms timeout, Volley's default of one
        // retry and a backoff multiplier of 1, the retry waits up to 60000 ms.
        Volley.newRequestQueue(getActivity()).add(arrayRequest);
        arrayRequest.setShouldCache(false);
    }




    /**
     * Fetches the ad and fills the ad box from the first array element. It then rebinds the ad
     * button to count the click and open a target chosen by the integer "AdsType". Volley delivers
     * the response on the main thread, so the views are updated directly.
     */
    public final void loadAds() {
        String url = chatPrefs.getString("chat_more", null) + "/music/VimooAds.php";
        final JsonArrayRequest arrayRequest = new JsonArrayRequest(Method.GET, url, null, new Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // All seven fields are read before any view changes. A missing key or a
                    // non-integer "AdsType" throws JSONException first and leaves the ad box as it
                    // was.
                    JSONObject jsonObject = response.getJSONObject(0);
                    final String adId = jsonObject.getString("ID");
                    final String adTitle = jsonObject.getString("AdsTitle");
                    final String adContent = jsonObject.getString("AdsContent");
                    final String adImg = jsonObject.getString("AdsImg");
                    final int adType = jsonObject.getInt("AdsType");
                    final String adButtonTitle = jsonObject.getString("AdsBtTitle");
                    final String adButtonAction = jsonObject.getString("AdsBtAction");
                    // The box is shown once its text is available. The image arrives later and
                    // replaces the placeholder when it loads.
                    getAdLayout(HomeMusicFragment.this).setVisibility(View.VISIBLE);
                    getAdTitle(HomeMusicFragment.this).setText(adTitle);
                    getAdContent(HomeMusicFragment.this).setText(adContent);

                    try {
                        // Loaded as a bitmap into a target of size 85 by 85. A failure to start
                        // the load is printed and leaves the ad's text and button working.
                        ImageRequest imageRequest2 = ImageLoader.with(getActivity()).asBitmap();
                        imageRequest2.load(adImg);
                        imageRequest2.placeholder(R.drawable.placeholder)
                                .into(new BitmapTarget<Bitmap>(85, 85) {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, ImageTransition<? super Bitmap> imageTransition) {
                                        getAdImage(HomeMusicFragment.this).setImageBitmap(bitmap);
                                    }

                                    @Override
                                    public void onLoadCleared(Drawable drawable) {
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A new listener replaces any previous one, so after repeated track loads the
                    // button acts on the latest ad only.
                    getAdButton(HomeMusicFragment.this).setText(adButtonTitle);
                    getAdButton(HomeMusicFragment.this).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onAdClicked(HomeMusicFragment.this, adId);
                            // The types are checked one after another with separate ifs. Values 0
                            // to 5 each open one target, and any other value only counts the
                            // click.
                            if (adType == 0) {
                                // Type 0 opens "AdsBtAction" as a URI with ACTION_VIEW. An
                                // ActivityNotFoundException here is not caught.
                                Intent wpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adButtonAction));
                                HomeMusicFragment.this.startActivity(wpIntent);
                            }
                            if (adType == 1) {
                                // Type 1 treats the action as an Instagram username. It first
                                // targets the Instagram app by package, then falls back to the web
                                // profile when the app is absent.
                                Uri uriUrl = Uri.parse("http://instagram.com/_u/" + adButtonAction);
                                Intent instaInt = new Intent(Intent.ACTION_VIEW, uriUrl);
                                instaInt.setPackage("com.instagram.android");
                                try {
                                    HomeMusicFragment.this.startActivity(instaInt);
                                } catch (ActivityNotFoundException anfe) {
                                    instaInt = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://instagram.com/" + adButtonAction));
                                    HomeMusicFragment.this.startActivity(instaInt);
                                }
                            }
                            // Type 2 opens a Telegram resolve link for the action as a domain. Any
                            // failure to launch ends in a long toast from
                            // R.string.Toast_no_app_to_open.
                            if (adType == 2) {
                                try {
                                    Intent telegramInt = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("tg://resolve?domain=" + adButtonAction));
                                    HomeMusicFragment.this.startActivity(telegramInt);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(requireContext(), getResources().getString(R.string.Toast_no_app_to_open), Toast.LENGTH_LONG).show();
                                }
                            }
                            if (adType == 3) {
                                // Type 3 treats the action as a package name and opens its store
                                // listing, using the same flags and market-scheme fallback as the
                                // share icon.
                                Uri uriRate = Uri.parse("http://play.google.com/store/apps/details?id=" + adButtonAction);
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uriRate);
                                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                try {
                                    HomeMusicFragment.this.startActivity(goToMarket);
                                } catch (ActivityNotFoundException e) {
                                    HomeMusicFragment.this.startActivity(new Intent("android.intent.action.VIEW",
                                            Uri.parse("market://details?id=" + adButtonAction)));
                                }
                            }
                            // Type 4 also treats the action as a package name, but targets a
                            // specific store app by package with its own URI scheme. Any failure
                            // ends in the same "no app" toast as type 2.
                            if (adType == 4) {
                                try {
                                    Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                                    rateIntent.setData(Uri.parse("bazaar://details?id=" + adButtonAction));
                                    rateIntent.setPackage("com.farsitel.bazaar");
                                    HomeMusicFragment.this.startActivity(rateIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(requireContext(), getResources().getString(R.string.Toast_no_app_to_open), Toast.LENGTH_LONG).show();
                                }
                            }
                            // Type 5 opens the GoToVip activity. The action value is not used, and
                            // no registration check is made here.
                            if (adType == 5) {
                                Intent goToUpgrade = new Intent(getActivity(), GoToVip.class);
                                HomeMusicFragment.this.startActivity(goToUpgrade);
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike checkUpdate, an ads error is shown to the user as a short toast with the
                // error's text.
                Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        // Adding request to request queue
        arrayRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(getActivity()).add(arrayRequest);
        arrayRequest.setShouldCache(false);
    }

    /**
     * Renders trackItems as square cards. A tap opens Detail_Music with every row field plus the
     * position and the source tag "Track". Album, video, slider and trend adapters repeat this
     * pattern with their own list, layout, image size and tag.
     */
    public class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.TrackViewHolder> {
        public Context context;
        /**
         * The highest position animated so far. Starting at -1 makes position 0 the first to
         * animate.
         */
        public int lastPosition = -1;

        public TrackAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(final TrackViewHolder holder, final int position) {
            // Position comes from getItemCount, that is trackSlots' length, so it must not exceed
            // trackItems' size minus one. The load methods keep the two in step.
            final HashMap<String, Object> item = trackItems.get(position);
            holder.title.setText(item.get("Name").toString());
            holder.artist.setText(item.get("Artist").toString());

            try {
                ImageRequest imageRequest2 = ImageLoader.with(HomeMusicFragment.this.getActivity()).asBitmap();
                imageRequest2.load(item.get("Img").toString());
                // The view keeps the address it waits for, so a load that ends after the holder
                // was bound to another row leaves it alone.
                holder.image.setTag(item.get("Img"));
                // The placeholder shows until the bitmap is ready. The target is sized 185 by 185,
                // the same as albums and trends.
                imageRequest2.placeholder(R.drawable.placeholder)
                        .into(new BitmapTarget<Bitmap>(185, 185) {
                            @Override
                            public void onResourceReady(Bitmap bitmap, ImageTransition<? super Bitmap> imageTransition) {
                                if (item.get("Img").equals(holder.image.getTag())) holder.image.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onLoadCleared(Drawable drawable) {
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A new listener is set on every bind, so a recycled card always opens the row it
            // currently shows.
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent detailIntent = new Intent(HomeMusicFragment.this.getActivity(), Detail_Music.class);
                    detailIntent.putExtra("ID", item.get("ID").toString());
                    detailIntent.putExtra("Name", item.get("Name").toString());
                    detailIntent.putExtra("Artist", item.get("Artist").toString());
                    detailIntent.putExtra("Model", item.get("Model").toString());
                    detailIntent.putExtra("Link", item.get("Link").toString());
                    detailIntent.putExtra("Img", item.get("Img").toString());
                    detailIntent.putExtra("NamesAlbum", item.get("NamesAlbum").toString());
                    detailIntent.putExtra("Date", item.get("Date").toString());
                    detailIntent.putExtra("View", item.get("View").toString());
                    detailIntent.putExtra("Likes", item.get("Likes").toString());
                    detailIntent.putExtra("Liked", item.get("Liked").toString());
                    detailIntent.putExtra("Faves", item.get("Faves").toString());
                    detailIntent.putExtra("Faved", item.get("Faved").toString());
                    detailIntent.putExtra("Category", item.get("Category").toString());
                    detailIntent.putExtra("MusicType", item.get("MusicType").toString());
                    detailIntent.putExtra("MusicText", item.get("MusicText").toString());
                    detailIntent.putExtra("Best", item.get("Best").toString());
                    // The position is sent as a String, like every other extra, and is the index
                    // within this list only.
                    detailIntent.putExtra("Position", String.valueOf(position));
                    // Tells Detail_Music which of the home lists the position refers to.
                    detailIntent.putExtra("Where", "Track");
                    HomeMusicFragment.this.startActivity(detailIntent);
                }
            });
            // Runs after the views are filled, so the card slides in with its text already set.
            animateEntrance(holder.itemView, position);
        }

        /**
         * Animates a row only the first time its position is passed. Binding 0, 1, 2 animates all
         * three; scrolling back to 1 does not. lastPosition is not reset when the data is
         * reloaded, so after a refresh positions up to the old maximum appear without animation.
         */
        public final void animateEntrance(View view, int position) {
            if (position > lastPosition) {
                Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                view.startAnimation(animation);
                lastPosition = position;
            }
        }

        @Override
        public int getItemCount() {
            // The count comes from the slot array, not from trackItems.size().
            return trackSlots.length;
        }

        @Override
        public TrackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated from the parent's context with attachToRoot false, as RecyclerView adds the
            // view itself. Track, album and trend rows share this square card layout.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_card_square, parent, false);
            return new TrackViewHolder(view);
        }

        /**
         * Looks the four views up once per created holder, so onBindViewHolder only sets values.
         */
        public class TrackViewHolder extends RecyclerView.ViewHolder {
            public TextView title, artist;
            public ImageView image;
            public CardView card;

            public TrackViewHolder(View itemView) {
                super(itemView);
                card = (CardView) itemView.findViewById(R.id.listItemCard);
                image = (ImageView) itemView.findViewById(R.id.title_icon);
                title = (TextView) itemView.findViewById(R.id.title);
                artist = (TextView) itemView.findViewById(R.id.publisher);
            }
        }
    }


    /**
     * Same pattern as TrackAdapter over albumItems, with 185 by 185 images and the "Album" source
     * tag.
     */
    public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
        public Context context;
        public int lastPosition = -1;

        public AlbumAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(final AlbumViewHolder holder, final int position) {
            final HashMap<String, Object> item = albumItems.get(position);

            holder.title.setText(item.get("Name").toString());
            holder.artist.setText(item.get("Artist").toString());

            try {
                ImageRequest imageRequest2 = ImageLoader.with(HomeMusicFragment.this.getActivity()).asBitmap();
                imageRequest2.load(item.get("Img").toString());
                // The tag is set before the load starts, so the callback's comparison sees the
                // latest row bound to this holder.
                holder.image.setTag(item.get("Img"));
                imageRequest2.placeholder(R.drawable.placeholder)
                        .into(new BitmapTarget<Bitmap>(185, 185) {
                            @Override
                            public void onResourceReady(Bitmap bitmap, ImageTransition<? super Bitmap> imageTransition) {
                                if (item.get("Img").equals(holder.image.getTag())) holder.image.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onLoadCleared(Drawable drawable) {
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent detailIntent = new Intent(HomeMusicFragment.this.getActivity(), Detail_Music.class);
                    detailIntent.putExtra("ID", item.get("ID").toString());
                    detailIntent.putExtra("Name", item.get("Name").toString());
                    detailIntent.putExtra("Artist", item.get("Artist").toString());
                    detailIntent.putExtra("Model", item.get("Model").toString());
                    detailIntent.putExtra("Link", item.get("Link").toString());
                    detailIntent.putExtra("Img", item.get("Img").toString());
                    detailIntent.putExtra("NamesAlbum", item.get("NamesAlbum").toString());
                    detailIntent.putExtra("Date", item.get("Date").toString());
                    detailIntent.putExtra("View", item.get("View").toString());
                    detailIntent.putExtra("Likes", item.get("Likes").toString());
                    detailIntent.putExtra("Liked", item.get("Liked").toString());
                    detailIntent.putExtra("Faves", item.get("Faves").toString());
                    detailIntent.putExtra("Faved", item.get("Faved").toString());
                    detailIntent.putExtra("Category", item.get("Category").toString());
                    detailIntent.putExtra("MusicType", item.get("MusicType").toString());
                    detailIntent.putExtra("MusicText", item.get("MusicText").toString());
                    detailIntent.putExtra("Best", item.get("Best").toString());
                    detailIntent.putExtra("Position", String.valueOf(position));
                    // Marks the detail screen's position as an index into the album list.
                    detailIntent.putExtra("Where", "Album");
                    HomeMusicFragment.this.startActivity(detailIntent);
                }
            });
            animateEntrance(holder.itemView, position);
        }

        public final void animateEntrance(View view, int position) {
            if (position > lastPosition) {
                Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                view.startAnimation(animation);
                lastPosition = position;
            }
        }

        @Override
        public int getItemCount() {
            // Follows albumSlots, which the album load resizes as rows are added.
            return albumSlots.length;
        }

        @Override
        public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_card_square, parent, false);
            return new AlbumViewHolder(view);
        }

        public class AlbumViewHolder extends RecyclerView.ViewHolder {
            public TextView title, artist;
            public ImageView image;
            public CardView card;

            public AlbumViewHolder(View itemView) {
                super(itemView);
                card = (CardView) itemView.findViewById(R.id.listItemCard);
                image = (ImageView) itemView.findViewById(R.id.title_icon);
                title = (TextView) itemView.findViewById(R.id.title);
                artist = (TextView) itemView.findViewById(R.id.publisher);

            }
        }
    }


    /**
     * Same pattern as TrackAdapter over mvideoItems. It uses the video card layout, 230 by 230
     * images and the "MVideo" source tag.
     */
    public class MVideoAdapter extends RecyclerView.Adapter<MVideoAdapter.MVideoViewHolder> {
        public Context context;
        public int lastPosition = -1;

        public MVideoAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(final MVideoViewHolder holder, final int position) {
            final HashMap<String, Object> item = mvideoItems.get(position);
            holder.title.setText(item.get("Name").toString());
            holder.artist.setText(item.get("Artist").toString());

            try {
                ImageRequest imageRequest2 = ImageLoader.with(HomeMusicFragment.this.getActivity()).asBitmap();
                imageRequest2.load(item.get("Img").toString());
                holder.image.setTag(item.get("Img"));
                imageRequest2.placeholder(R.drawable.placeholder)
                        .into(new BitmapTarget<Bitmap>(230, 230) {
                            @Override
                            public void onResourceReady(Bitmap bitmap, ImageTransition<? super Bitmap> imageTransition) {
                                if (item.get("Img").equals(holder.image.getTag())) holder.image.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onLoadCleared(Drawable drawable) {
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent detailIntent = new Intent(HomeMusicFragment.this.getActivity(), Detail_Music.class);
                    detailIntent.putExtra("ID", item.get("ID").toString());
                    detailIntent.putExtra("Name", item.get("Name").toString());
                    detailIntent.putExtra("Artist", item.get("Artist").toString());
                    detailIntent.putExtra("Model", item.get("Model").toString());
                    detailIntent.putExtra("Link", item.get("Link").toString());
                    detailIntent.putExtra("Img", item.get("Img").toString());
                    detailIntent.putExtra("NamesAlbum", item.get("NamesAlbum").toString());
                    detailIntent.putExtra("Date", item.get("Date").toString());
                    detailIntent.putExtra("View", item.get("View").toString());
                    detailIntent.putExtra("Likes", item.get("Likes").toString());
                    detailIntent.putExtra("Liked", item.get("Liked").toString());
                    detailIntent.putExtra("Faves", item.get("Faves").toString());
                    detailIntent.putExtra("Faved", item.get("Faved").toString());
                    detailIntent.putExtra("Category", item.get("Category").toString());
                    detailIntent.putExtra("MusicType", item.get("MusicType").toString());
                    detailIntent.putExtra("MusicText", item.get("MusicText").toString());
                    detailIntent.putExtra("Best", item.get("Best").toString());
                    detailIntent.putExtra("Position", String.valueOf(position));
                    // Marks the position as an index into the video list.
                    detailIntent.putExtra("Where", "MVideo");
                    HomeMusicFragment.this.startActivity(detailIntent);
                }
            });
            animateEntrance(holder.itemView, position);
        }

        public final void animateEntrance(View view, int position) {
            if (position > lastPosition) {
                Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                view.startAnimation(animation);
                lastPosition = position;
            }
        }

        @Override
        public int getItemCount() {
            return mvideoSlots.length;
        }

        @Override
        public MVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Videos use their own card layout, so the holder below looks up different view ids
            // from the square cards.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_card_video, parent, false);
            return new MVideoViewHolder(view);
        }

        public class MVideoViewHolder extends RecyclerView.ViewHolder {
            public TextView title, artist;
            public ImageView image;
            public CardView card;

            public MVideoViewHolder(View itemView) {
                super(itemView);
                // The generic findViewById infers the field types, so no casts are needed.
                image = itemView.findViewById(R.id.image_video);
                title = itemView.findViewById(R.id.title_video);
                artist = itemView.findViewById(R.id.artist_video);
                card = itemView.findViewById(R.id.card_video);
            }
        }
    }

    /**
     * Same pattern as TrackAdapter over sliderItems. It uses the slider card layout, the largest
     * image size of the song lists (330 by 330) and the "Slider" source tag.
     */
    public class SliderAdapter extends RecyclerView.Adapter<SliderAdapter.SliderViewHolder> {
        public Context context;
        public int lastPosition = -1;

        public SliderAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(final SliderViewHolder holder, final int position) {
            final HashMap<String, Object> item = sliderItems.get(position);
            holder.title.setText(item.get("Name").toString());
            holder.artist.setText(item.get("Artist").toString());

            try {
                ImageRequest imageRequest2 = ImageLoader.with(HomeMusicFragment.this.getActivity()).asBitmap();
                imageRequest2.load(item.get("Img").toString());
                holder.image.setTag(item.get("Img"));
                imageRequest2.placeholder(R.drawable.placeholder)
                        .into(new BitmapTarget<Bitmap>(330, 330) {
                            @Override
                            public void onResourceReady(Bitmap bitmap, ImageTransition<? super Bitmap> imageTransition) {
                                if (item.get("Img").equals(holder.image.getTag())) holder.image.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onLoadCleared(Drawable drawable) {
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent detailIntent = new Intent(HomeMusicFragment.this.getActivity(), Detail_Music.class);
                    detailIntent.putExtra("ID", item.get("ID").toString());
                    detailIntent.putExtra("Name", item.get("Name").toString());
                    detailIntent.putExtra("Artist", item.get("Artist").toString());
                    detailIntent.putExtra("Model", item.get("Model").toString());
                    detailIntent.putExtra("Link", item.get("Link").toString());
                    detailIntent.putExtra("Img", item.get("Img").toString());
                    detailIntent.putExtra("NamesAlbum", item.get("NamesAlbum").toString());
                    detailIntent.putExtra("Date", item.get("Date").toString());
                    detailIntent.putExtra("View", item.get("View").toString());
                    detailIntent.putExtra("Likes", item.get("Likes").toString());
                    detailIntent.putExtra("Liked", item.get("Liked").toString());
                    detailIntent.putExtra("Faves", item.get("Faves").toString());
                    detailIntent.putExtra("Faved", item.get("Faved").toString());
                    detailIntent.putExtra("Category", item.get("Category").toString());
                    detailIntent.putExtra("MusicType", item.get("MusicType").toString());
                    detailIntent.putExtra("MusicText", item.get("MusicText").toString());
                    detailIntent.putExtra("Best", item.get("Best").toString());
                    detailIntent.putExtra("Position", String.valueOf(position));
                    // Marks the position as an index into the slider list.
                    detailIntent.putExtra("Where", "Slider");
                    HomeMusicFragment.this.startActivity(detailIntent);
                }
            });
            animateEntrance(holder.itemView, position);
        }

        public final void animateEntrance(View view, int position) {
            if (position > lastPosition) {
                Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                view.startAnimation(animation);
                lastPosition = position;
            }
        }

        @Override
        public int getItemCount() {
            return sliderSlots.length;
        }

        @Override
        public SliderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_card_slider, parent, false);
            return new SliderViewHolder(view);
        }

        public class SliderViewHolder extends RecyclerView.ViewHolder {
            public TextView title, artist;
            public ImageView image;
            public CardView card;

            public SliderViewHolder(View itemView) {
                super(itemView);
                // The ids come from the slider card layout inflated above, which differs from the
                // square card's.
                card = itemView.findViewById(R.id.card_slider);
                image = itemView.findViewById(R.id.image_slider);
                title = itemView.findViewById(R.id.title_slider);
                artist = itemView.findViewById(R.id.artist_slider);
            }
        }
    }

    /**
     * Renders collocationItems with a badge and a dark overlay for rows whose "Best" is "1". A tap
     * is checked against registration and VIP status before Detail_Music opens.
     */
    public class CollocationsAdapter extends RecyclerView.Adapter<CollocationsAdapter.CollocationsViewHolder> {
        public Context context;
        public int lastPosition = -1;

        public CollocationsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(final CollocationsViewHolder holder, final int position) {
            // The name goes into the holder's "name" view rather than "title", to match this card
            // layout.
            final HashMap<String, Object> item = collocationItems.get(position);
            holder.name.setText(item.get("Name").toString());
            holder.artist.setText(item.get("Artist").toString());

            try {
                ImageRequest imageRequest2 = ImageLoader.with(HomeMusicFragment.this.getActivity()).asBitmap();
                imageRequest2.load(item.get("Img").toString());
                holder.image.setTag(item.get("Img"));
                imageRequest2.placeholder(R.drawable.placeholder)
                        .into(new BitmapTarget<Bitmap>(230, 230) {
                            @Override
                            public void onResourceReady(Bitmap bitmap, ImageTransition<? super Bitmap> imageTransition) {
                                if (item.get("Img").equals(holder.image.getTag())) holder.image.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onLoadCleared(Drawable drawable) {
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Premium items show the badge and overlay unless the user is a registered VIP
            if (item.get("Best").equals("1")) {
                // Example: a row with "Best" "1" shows badge and overlay when the username is
                // empty, or when "getVIP" is anything but "1". Only a registered VIP sees it
                // without them.
                if (!getUserProfilePrefs(HomeMusicFragment.this).getString("username", null).equals("")) {
                    if (getOneTimePrefs(HomeMusicFragment.this).getString("getVIP", null).equals("1")) {
                        holder.badge.setVisibility(View.GONE);
                        holder.overlay.setVisibility(View.GONE);
                    } else {
                        holder.badge.setVisibility(View.VISIBLE);
                        holder.overlay.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.badge.setVisibility(View.VISIBLE);
                    holder.overlay.setVisibility(View.VISIBLE);
                }
            } else {
                // Both views are reset to GONE for ordinary rows. A recycled holder that last
                // showed a premium row would otherwise keep its badge.
                holder.badge.setVisibility(View.GONE);
                holder.overlay.setVisibility(View.GONE);
            }

            // Premium row: a registered non-VIP gets VipDialog, an unregistered user gets the
            // R.string.register toast, and a registered VIP goes to Detail_Music. Ordinary rows
            // always go to Detail_Music. The status is read at click time, so a change after
            // binding counts.
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent detailIntent;
                    if (item.get("Best").equals("1")) {
                        if (!getUserProfilePrefs(HomeMusicFragment.this).getString("username", null).equals("")) {
                            if (!getOneTimePrefs(HomeMusicFragment.this).getString("getVIP", null).equals("1")) {
                                // The dialog is created on each tap with the host activity as its
                                // owner.
                                VipDialog upgradeDialog = new VipDialog(HomeMusicFragment.this.getActivity());
                                upgradeDialog.show();
                            } else {
                                detailIntent = new Intent(HomeMusicFragment.this.getActivity(), Detail_Music.class);
                                detailIntent.putExtra("ID", item.get("ID").toString());
                                detailIntent.putExtra("Name", item.get("Name").toString());
                                detailIntent.putExtra("Artist", item.get("Artist").toString());
                                detailIntent.putExtra("Model", item.get("Model").toString());
                                detailIntent.putExtra("Link", item.get("Link").toString());
                                detailIntent.putExtra("Img", item.get("Img").toString());
                                detailIntent.putExtra("NamesAlbum", item.get("NamesAlbum").toString());
                                detailIntent.putExtra("Date", item.get("Date").toString());
                                detailIntent.putExtra("View", item.get("View").toString());
                                detailIntent.putExtra("Likes", item.get("Likes").toString());
                                detailIntent.putExtra("Liked", item.get("Liked").toString());
                                detailIntent.putExtra("Faves", item.get("Faves").toString());
                                detailIntent.putExtra("Faved", item.get("Faved").toString());
                                detailIntent.putExtra("Category", item.get("Category").toString());
                                detailIntent.putExtra("MusicType", item.get("MusicType").toString());
                                detailIntent.putExtra("MusicText", item.get("MusicText").toString());
                                detailIntent.putExtra("Best", item.get("Best").toString());
                                detailIntent.putExtra("Position", String.valueOf(position));
                                detailIntent.putExtra("Where", "Co");
                                HomeMusicFragment.this.startActivity(detailIntent);
                            }
                        } else {
                            Toast.makeText(HomeMusicFragment.this.getActivity(), HomeMusicFragment.this.getResources().getString(R.string.register), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        detailIntent = new Intent(HomeMusicFragment.this.getActivity(), Detail_Music.class);
                        detailIntent.putExtra("ID", item.get("ID").toString());
                        detailIntent.putExtra("Name", item.get("Name").toString());
                        detailIntent.putExtra("Artist", item.get("Artist").toString());
                        detailIntent.putExtra("Model", item.get("Model").toString());
                        detailIntent.putExtra("Link", item.get("Link").toString());
                        detailIntent.putExtra("Img", item.get("Img").toString());
                        detailIntent.putExtra("NamesAlbum", item.get("NamesAlbum").toString());
                        detailIntent.putExtra("Date", item.get("Date").toString());
                        detailIntent.putExtra("View", item.get("View").toString());
                        detailIntent.putExtra("Likes", item.get("Likes").toString());
                        detailIntent.putExtra("Liked", item.get("Liked").toString());
                        detailIntent.putExtra("Faves", item.get("Faves").toString());
                        detailIntent.putExtra("Faved", item.get("Faved").toString());
                        detailIntent.putExtra("Category", item.get("Category").toString());
                        detailIntent.putExtra("MusicType", item.get("MusicType").toString());
                        detailIntent.putExtra("MusicText", item.get("MusicText").toString());
                        detailIntent.putExtra("Best", item.get("Best").toString());
                        detailIntent.putExtra("Position", String.valueOf(position));
                        // Both detail branches send the same extras with the tag "Co", so the
                        // detail screen cannot tell a premium row from an ordinary one except by
                        // its "Best" extra.
                        detailIntent.putExtra("Where", "Co");
                        HomeMusicFragment.this.startActivity(detailIntent);
                    }
                }
            });
            animateEntrance(holder.itemView, position);
        }

        public final void animateEntrance(View view, int position) {
            if (position > lastPosition) {
                Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                view.startAnimation(animation);
                lastPosition = position;
            }
        }

        @Override
        public int getItemCount() {
            // Follows collocationSlots, resized by loadCollocations as rows are added.
            return collocationSlots.length;
        }

        @Override
        public CollocationsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_card_square_cb, parent, false);
            return new CollocationsViewHolder(view);
        }

        public class CollocationsViewHolder extends RecyclerView.ViewHolder {
            public TextView name, artist;
            public ImageView image, badge;
            public CardView card;
            public View overlay;

            /**
             * Besides the text and image, the holder keeps the badge image and the overlay view
             * that onBindViewHolder toggles.
             */
            public CollocationsViewHolder(View itemView) {
                super(itemView);
                card = itemView.findViewById(R.id.card_collocation);
                image = itemView.findViewById(R.id.image_collocation);
                name = itemView.findViewById(R.id.title_collocation);
                artist = itemView.findViewById(R.id.artist_collocation);
                badge = (ImageView) itemView.findViewById(R.id.best_img);
                overlay = itemView.findViewById(R.id.blackScreen);
            }
        }
    }

    /**
     * Renders toolsItems as wide cards with a cover and an icon. A tap passes the row's raw "WDO"
     * string to the TakeUserTo activity. Unlike the song lists, no detail extras or position are
     * sent.
     */
    public class ToolsAdapter extends RecyclerView.Adapter<ToolsAdapter.ToolsViewHolder> {
        public Context context;
        public int lastPosition = -1;

        public ToolsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(final ToolsViewHolder holder, final int position) {
            final HashMap<String, Object> item = toolsItems.get(position);
            holder.title.setText(item.get("Title").toString());
            holder.content.setText(item.get("Content").toString());
            // Expects at least three comma-separated fields in "WDO". The row's extra layout shows
            // only when the third is exactly "ad", so "x,y,ad" shows it and "x,y,z" hides it.
            if (item.get("WDO").toString().split(",")[2].equals("ad")) {
                holder.layout.setVisibility(View.VISIBLE);
            } else {
                holder.layout.setVisibility(View.GONE);
            }

            try {
                ImageRequest imageRequest2 = ImageLoader.with(HomeMusicFragment.this.getActivity()).asBitmap();
                imageRequest2.load(item.get("Cover").toString());
                holder.image.setTag(item.get("Cover"));
                // The cover is requested at 450 by 450, the largest size in this class, and uses
                // the same tag check as the other lists.
                imageRequest2.placeholder(R.drawable.placeholder)
                        .into(new BitmapTarget<Bitmap>(450, 450) {
                            @Override
                            public void onResourceReady(Bitmap bitmap, ImageTransition<? super Bitmap> imageTransition) {
                                if (item.get("Cover").equals(holder.image.getTag())) holder.image.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onLoadCleared(Drawable drawable) {
                            }
                        });

                // The icon load has no placeholder, so a recycled holder keeps its previous icon
                // until the new bitmap passes the tag check.
                ImageRequest imageRequest2Icon = ImageLoader.with(HomeMusicFragment.this.getActivity()).asBitmap();
                imageRequest2Icon.load(item.get("Icon").toString());
                holder.icon.setTag(item.get("Icon"));
                imageRequest2Icon.into(new BitmapTarget<Bitmap>(110, 110) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, ImageTransition<? super Bitmap> imageTransition) {
                        if (item.get("Icon").equals(holder.icon.getTag())) holder.icon.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();

            }

            // Only "WDO" is forwarded. The Color, More and Icon fields stay inside this adapter.
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent takeUserToIntent = new Intent(HomeMusicFragment.this.getActivity(), TakeUserTo.class);
                    takeUserToIntent.putExtra("WDO", item.get("WDO").toString());
                    HomeMusicFragment.this.startActivity(takeUserToIntent);
                }
            });
            animateEntrance(holder.itemView, position);
        }

        public final void animateEntrance(View view, int position) {
            if (position > lastPosition) {
                Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                view.startAnimation(animation);
                lastPosition = position;
            }
        }

        @Override
        public int getItemCount() {
            // Follows toolsSlots, resized by loadTools as rows are added.
            return toolsSlots.length;
        }

        @Override
        public ToolsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_card_wide, parent, false);
            return new ToolsViewHolder(view);
        }

        public class ToolsViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout layout;
            public TextView title, content;
            public CardView card;
            public ImageView image, icon;

            public ToolsViewHolder(View itemView) {
                super(itemView);
                // The extra layout toggled by the "WDO" check comes from the wide card layout
                // inflated above.
                layout = (RelativeLayout) itemView.findViewById(R.id.new_ad_layout);
                card = (CardView) itemView.findViewById(R.id.cardTool);
                image = (ImageView) itemView.findViewById(R.id.list_image);
                title = (TextView) itemView.findViewById(R.id.list_title);
                content = (TextView) itemView.findViewById(R.id.list_desc);
                icon = (ImageView) itemView.findViewById(R.id.list_icon);
            }
        }
    }

    /**
     * Same pattern as TrackAdapter over trendItems, with 185 by 185 images and the "Trend" source
     * tag. Its click handler also catches any exception while the intent is built.
     */
    public class TrendAdapter extends RecyclerView.Adapter<TrendAdapter.TrendViewHolder> {
        public Context context;
        public int lastPosition = -1;

        public TrendAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(final TrendViewHolder holder, final int position) {
            final HashMap<String, Object> item = trendItems.get(position);

            holder.title.setText(item.get("Name").toString());
            holder.artist.setText(item.get("Artist").toString());

            try {
                ImageRequest imageRequest2 = ImageLoader.with(HomeMusicFragment.this.getActivity()).asBitmap();
                imageRequest2.load(item.get("Img").toString());
                holder.image.setTag(item.get("Img"));
                imageRequest2.placeholder(R.drawable.placeholder)
                        .into(new BitmapTarget<Bitmap>(185, 185) {
                            @Override
                            public void onResourceReady(Bitmap bitmap, ImageTransition<? super Bitmap> imageTransition) {
                                if (item.get("Img").equals(holder.image.getTag())) holder.image.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onLoadCleared(Drawable drawable) {
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A row missing one of the fields makes toString throw on null. The catch
                    // prints it, and the tap does nothing instead of ending the app.
                    try {
                        Intent detailIntent = new Intent(HomeMusicFragment.this.getActivity(), Detail_Music.class);
                        detailIntent.putExtra("ID", item.get("ID").toString());
                        detailIntent.putExtra("Name", item.get("Name").toString());
                        detailIntent.putExtra("Artist", item.get("Artist").toString());
                        detailIntent.putExtra("Model", item.get("Model").toString());
                        detailIntent.putExtra("Link", item.get("Link").toString());
                        detailIntent.putExtra("Img", item.get("Img").toString());
                        detailIntent.putExtra("NamesAlbum", item.get("NamesAlbum").toString());
                        detailIntent.putExtra("Date", item.get("Date").toString());
                        detailIntent.putExtra("View", item.get("View").toString());
                        detailIntent.putExtra("Likes", item.get("Likes").toString());
                        detailIntent.putExtra("Liked", item.get("Liked").toString());
                        detailIntent.putExtra("Faves", item.get("Faves").toString());
                        detailIntent.putExtra("Faved", item.get("Faved").toString());
                        detailIntent.putExtra("Category", item.get("Category").toString());
                        detailIntent.putExtra("MusicType", item.get("MusicType").toString());
                        detailIntent.putExtra("MusicText", item.get("MusicText").toString());
                        detailIntent.putExtra("Best", item.get("Best").toString());
                        detailIntent.putExtra("Position", String.valueOf(position));
                        detailIntent.putExtra("Where", "Trend");
                        HomeMusicFragment.this.startActivity(detailIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            animateEntrance(holder.itemView, position);
        }

        public final void animateEntrance(View view, int position) {
            if (position > lastPosition) {
                Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                view.startAnimation(animation);
                lastPosition = position;
            }
        }

        @Override
        public int getItemCount() {
            // Follows trendSlots, resized by loadTrends as rows are added.
            return trendSlots.length;
        }

        @Override
        public TrendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_card_square, parent, false);
            return new TrendViewHolder(view);
        }

        public class TrendViewHolder extends RecyclerView.ViewHolder {
            public TextView title, artist;
            public ImageView image;
            public CardView card;

            public TrendViewHolder(View itemView) {
                super(itemView);
                // Same view ids as the track and album holders, since all three inflate the square
                // card layout.
                card = (CardView) itemView.findViewById(R.id.listItemCard);
                image = (ImageView) itemView.findViewById(R.id.title_icon);
                title = (TextView) itemView.findViewById(R.id.title);
                artist = (TextView) itemView.findViewById(R.id.publisher);
            }
        }
    }
}
