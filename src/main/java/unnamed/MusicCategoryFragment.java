/*
 * Shows music categories in a horizontal strip and a one-column grid, each filled from its own
 * POST endpoint under a base address kept in the "chat" preferences. Each HTTP callback parses the
 * JSON reply on the UI thread into static lists of string maps, resizes a length-only array that
 * serves as the item count, and notifies the adapter reading them. The grid fetches further pages
 * as the user scrolls down, guarded by canLoadMore and counted by page; a failed load shows the
 * more button, which reloads both lists. Tapping a locked category checks the stored username and
 * VIP flag before ListMusic opens.
 */
package unnamed;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import play.vimoo.music.Activity.ListMusic;
import play.vimoo.music.MasterActivity;
import play.vimoo.music.R;
import play.vimoo.music.Players.MusicPlayerOnline;
import play.vimoo.music.Players.ShuffleMusicPlayerOnline;

public class MusicCategoryFragment extends Fragment {

    public CardView musicCard;
    public Context context;
    /**
     * Four preference files opened in onCreateView: the user profile (read for "username"),
     * one-time flags (read for "getVIP"), chat (read for the server base address "chat_more") and
     * music (holding the current player model under "MusicModel").
     */
    public SharedPreferences chatPrefs, userPrefs, oneTimePrefs, musicPrefs;

    public RecyclerView horizontalRecycler, gridRecycler;
    public HorizontalCategoryAdapter horizontalAdapter;
    public ListCategoryAdapter gridAdapter;
    public AVLoadingIndicatorView loadingIndicator;
    public Button moreButton;
    public View emptyView;

    /**
     * Static, so every instance of this fragment shares these; onCreateView replaces both with new
     * empty values. The array's elements are never filled: only its length is read, as
     * HorizontalCategoryAdapter's item count, and each parsed row reallocates it to the list's
     * size.
     */
    public static String[] categoryArray;
    public static List<HashMap<String, Object>> categoryItems;

    /**
     * Same scheme for the grid: listCategoryItems holds one map per row and listCategoryArray only
     * mirrors its size for ListCategoryAdapter.getItemCount.
     */
    public static String[] listCategoryArray;
    public static List<HashMap<String, Object>> listCategoryItems;

    /**
     * Snapshot of the grid's layout state, written on each downward scroll and read back at once
     * to decide whether the last row is showing.
     */
    public int visibleItemCount, totalItemCount, firstVisibleItem;
    /**
     * Zero-based page sent as "Page" by both loaders; only the grid's scroll listener advances it
     * and nothing here lowers it, so a retry after a failed page asks for that same page again.
     */
    public int page = 0;
    /**
     * Cleared when a scroll starts loading the next page, which stops further scroll-triggered
     * loads until that page has come.
     */
    public boolean canLoadMore = true;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup viewContainer,
                             final Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.music_category, viewContainer, false);

        // requireContext() throws IllegalStateException when the fragment is detached;
        // onCreateView runs while attached, so the preference files can be opened here.
        userPrefs = requireContext().getSharedPreferences("UserProfile",Context.MODE_PRIVATE);
        oneTimePrefs = requireContext().getSharedPreferences("oneTime", Context.MODE_PRIVATE);
        chatPrefs = requireContext().getSharedPreferences("chat", Context.MODE_PRIVATE);
        musicPrefs = requireContext().getSharedPreferences("MusicSaver", Context.MODE_PRIVATE);

        moreButton = view.findViewById(R.id.category_more);
        musicCard = view.findViewById(R.id.music_widget_playback);
        emptyView = view.findViewById(R.id.empty_view);

        // Stops whichever online player "MusicModel" names, then stores "yShuffle" and opens the
        // shuffle player.
        musicCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while stopping the current player is swallowed; a missing
                // "MusicModel" value, for which getString returns null and equals then throws,
                // lands here too, and the code below still opens the shuffle player.
                try {
                    // Only the exact value "nShuffle" selects MusicPlayerOnline; any other stored
                    // value is treated as the shuffle player.
                    if (getMusicPrefs(MusicCategoryFragment.this).getString("MusicModel", null).equals("nShuffle")) {
                        MusicPlayerOnline.mediaPlayer.stop();
                        MusicPlayerOnline.seekBar.cancelLongPress();
                        MasterActivity.miniPlayerView.setVisibility(View.GONE);
                        MusicPlayerOnline.instance.finish();
                    } else {
                        ShuffleMusicPlayerOnline.mediaPlayer.stop();
                        ShuffleMusicPlayerOnline.seekBar.cancelLongPress();
                        MasterActivity.miniPlayerView.setVisibility(View.GONE);
                        ShuffleMusicPlayerOnline.instance.finish();
                    }
                } catch (Exception ef) {

                }

                setMusicPrefs(MusicCategoryFragment.this, getActivity().getSharedPreferences("MusicSaver", Context.MODE_PRIVATE));

                // commit() writes before returning, so by the time startActivity runs the stored
                // model is already "yShuffle".
                SharedPreferences.Editor editor = getMusicPrefs(MusicCategoryFragment.this).edit();
                editor.putString("MusicModel", "yShuffle");
                editor.commit();

                Intent intent = new Intent(getActivity(), ShuffleMusicPlayerOnline.class);
                startActivity(intent);
            }
        });
        loadingIndicator = view.findViewById(R.id.category_indicator);

        //Category Horizontal List//
        categoryItems = new ArrayList<>();
        // Both lists start empty, so both adapters report zero items until their first reply is
        // parsed.
        categoryArray = new String[getCategoryItems().size()];
        //Category Grid List//
        listCategoryItems = new ArrayList<>();
        listCategoryArray = new String[getListCategoryItems().size()];
        horizontalRecycler = view.findViewById(R.id.category_horizontal_recycler);
        gridRecycler = view.findViewById(R.id.category_grid_recycler);
        // Made visible by showContent after a failed request; a tap repeats both loads with the
        // current page and hides the button until the next failure.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCategoryList();
                loadCategories();
                moreButton.setVisibility(View.GONE);
            }
        });
        // reverseLayout is true, so the strip is laid out from its end: item 0 sits at the right
        // edge in a left-to-right layout.
        final LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, true);
        // A span count of 1 makes the grid a single vertical column, so the scroll listener's row
        // arithmetic is item arithmetic.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
        horizontalRecycler.setLayoutManager(horizontalLayoutManager);
        gridRecycler.setLayoutManager(gridLayoutManager);
        horizontalRecycler.hasFixedSize();
        gridRecycler.hasFixedSize();
        horizontalAdapter = new HorizontalCategoryAdapter(getActivity());
        horizontalRecycler.setAdapter(getHorizontalAdapter(this));
        gridAdapter = new ListCategoryAdapter(getActivity());
        gridRecycler.setAdapter(getGridAdapter(this));
        // dy > 0 limits the check to downward scrolls; RecyclerView also calls onScrolled with a
        // zero offset after layout changes, and this test skips those calls.
        gridRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    visibleItemCount = gridLayoutManager.getChildCount();
                    totalItemCount = gridLayoutManager.getItemCount();
                    firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();

                    if (isCanLoadMore(MusicCategoryFragment.this)) {
                        // The last row is on screen, so the next page is requested.
                        if ((getVisibleItemCount(MusicCategoryFragment.this) + getFirstVisibleItem(MusicCategoryFragment.this)) >= getTotalItemCount(MusicCategoryFragment.this)) {
                            // Cleared before the request so the many onScrolled calls of one
                            // gesture send a single request. Example: 10 rows loaded, first
                            // visible position 6, 4 rows on screen: 4 + 6 = 10 >= 10, so page goes
                            // from 0 to 1 and loadCategoryList runs once; later scrolls skip this
                            // block until a parsed reply sets the flag again.
                            setCanLoadMore(MusicCategoryFragment.this, false);
                            setPage(MusicCategoryFragment.this, getPage(MusicCategoryFragment.this) + 1);
                            loadCategoryList();
                        }
                    }
                }
            }
        });
        // Both requests go out at once with page still 0, so each reply replaces rather than
        // appends to its list.
        loadCategoryList();
        loadCategories();
        return view;
    }

    // Tells the server that a category was opened; the reply is ignored
    public final void requestCategoryView(String ID) {
        String chatLink = chatPrefs.getString("chat_more", null);
        String url = String.format("%s/music/CategoryView.php", chatLink);

        // The ID travels as a POST parameter; the callback only logs a failure, so a lost report
        // changes nothing on screen.
        Request request = new PostRequest(url);
        // A shorter timeout than the 5500 the list loads use; nothing on screen waits on this
        // reply.
        request.setTimeout(3000);

        RequestParams pm = new RequestParams();
        pm.add("ID", ID);
        request.setParams(pm);
        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {

            @Override
            public void onCompleted(Exception error, Response resp, String content) {
                if (error != null) {
                    error.printStackTrace();
                }
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    ///////////////////Music Categories (Horizontal)/////
    public final void loadCategories() {
        // Hidden again by this request's callback, either after a reply with content is parsed or,
        // through showRetry, on an error.
        loadingIndicator.show();
        String baseUrl = chatPrefs.getString("chat_more", null);
        String url = String.format("%s/music/getCategory.php", baseUrl);

        Request request = new PostRequest(url);
        request.setTimeout(5500);

        RequestParams pm = new RequestParams();
        // The POST fields are page, category key and username; "cate_sl" here differs from the
        // grid's "cateLt_sl".
        pm.add("Page", String.valueOf(page));
        pm.add("Cate", "cate_sl");
        pm.add("Username", userPrefs.getString("username", null));
        request.setParams(pm);
        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception error, Response resp, String content) {

                // On failure the list keeps what it had, and showRetry hides the indicator and
                // shows the more button.
                if (error != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showRetry(MusicCategoryFragment.this);
                        }
                    });
                    error.printStackTrace();
                    return;
                }

                // An empty body or "[]" leaves the strip as it is.
                if (!content.equals("") && !content.equals("[]")) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // JSONArray's constructor throws JSONException on anything that is
                                // not an array; the catch below logs it and the list stays
                                // unchanged.
                                JSONArray jA = new JSONArray(content);
                                // A first page takes the place of what an earlier load put in, so a
                                // retry does not repeat a list that had come.
                                if (page == 0) { getCategoryItems().clear(); setCategoryArray(new String[0]); }
                                // A missing key in one object makes getString throw and ends the
                                // loop; rows added before it stay and are shown.
                                for (int i =0; i < jA.length(); i++) {
                                    JSONObject jO = jA.getJSONObject(i);

                                    HashMap<String, Object> myHashMap = new HashMap<String, Object>();
                                    myHashMap.put("ID", jO.getString("ID"));
                                    myHashMap.put("Cover", jO.getString("Cover"));
                                    myHashMap.put("Icon", jO.getString("Icon"));
                                    myHashMap.put("Intent", jO.getString("Intent"));
                                    myHashMap.put("Title", jO.getString("Title"));
                                    myHashMap.put("Locked", jO.getString("Locked"));
                                    getCategoryItems().add(myHashMap);
                                    // Reallocated after each add so getItemCount, which reads this
                                    // array's length, matches the list; after three objects the
                                    // array has length 3.
                                    setCategoryArray(new String[getCategoryItems().size()]);

                                }
                            } catch (Exception ef) {
                                ef.printStackTrace();
                            }
                        }
                    });
                    // Queued after the parse, and runOnUiThread keeps that order, so the adapter
                    // is notified once the list is filled.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getHorizontalAdapter(MusicCategoryFragment.this).notifyDataSetChanged();
                            // Views may only be touched on the main thread.
                            getLoadingIndicator(MusicCategoryFragment.this).hide();
                        }
                    });
                }
            }
        });
    }
    ////////////////Music Category List (Grid)//////////////////
    public final void loadCategoryList() {
        loadingIndicator.show();
        String baseUrl = chatPrefs.getString("chat_more", null);
        String url = String.format("%s/music/getListOfCategory.php", baseUrl);

        Request request = new PostRequest(url);
        request.setTimeout(5500);

        RequestParams pm = new RequestParams();
        pm.add("Page", String.valueOf(page));
        pm.add("Cate", "cateLt_sl");
        pm.add("Username", userPrefs.getString("username", null));
        request.setParams(pm);
        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception error, Response resp, String content) {

                // A failed page leaves canLoadMore cleared, so scrolling requests nothing more
                // until a later reply parses; the more button retries with the same page number.
                if (error != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showRetry(MusicCategoryFragment.this);
                        }
                    });
                    error.printStackTrace();
                    return;
                }

                // These three replies hide the indicator; none of them resets canLoadMore ("" and
                // "[]" skip the parse, "off" fails it), so after one of them scrolling sends no
                // further request until a later reply parses.
                if (content.equals("off") || content.equals("") || content.equals("[]")) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getLoadingIndicator(MusicCategoryFragment.this).hide();
                        }
                    });
                }

                if (!content.equals("") && !content.equals("[]")) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                JSONArray jA = new JSONArray(content);
                                // Page 0 replaces the grid's rows and any later page appends, so
                                // page 1's rows follow those of page 0.
                                if (page == 0) { getListCategoryItems().clear(); setListCategoryArray(new String[0]); }
                                for (int i =0; i < jA.length(); i++) {
                                    JSONObject jO = jA.getJSONObject(i);

                                    HashMap<String, Object> myHashMap = new HashMap<String, Object>();
                                    myHashMap.put("ID", jO.getString("ID"));
                                    myHashMap.put("CoverUrl", jO.getString("CoverUrl"));
                                    myHashMap.put("TitleLt", jO.getString("TitleLt"));
                                    myHashMap.put("IntentPath", jO.getString("IntentPath"));
                                    myHashMap.put("View", jO.getString("View"));
                                    myHashMap.put("LockedList", jO.getString("LockedList"));
                                    getListCategoryItems().add(myHashMap);
                                    // As in loadCategories, the array's length tracks the list for
                                    // ListCategoryAdapter.getItemCount.
                                    setListCategoryArray(new String[getListCategoryItems().size()]);

                                }
                                // A page came ("off" fails to parse above): the next one may load.
                                setCanLoadMore(MusicCategoryFragment.this, true);
                            } catch (Exception ef) {
                                ef.printStackTrace();
                            }
                            // Already on the UI thread here, so runOnUiThread runs this at once;
                            // it also runs after the catch, so rows parsed before a failure still
                            // appear.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getGridAdapter(MusicCategoryFragment.this).notifyDataSetChanged();
                                }
                            });
                            // emptyView is made visible on every reply that reaches this block,
                            // whether rows were added or not.
                            try {
                                getLoadingIndicator(MusicCategoryFragment.this).hide();
                                emptyView.setVisibility(View.VISIBLE);
                            } catch (Exception ef) {
                                ef.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }
    //////////////////Category Grid Adapter///////////////////////////////////////////////////////////////////////////
    public class ListCategoryAdapter extends RecyclerView.Adapter<ListCategoryAdapter.ListCategoryViewHolder> {

        /**
         * The context passed in (the activity here), used only to load the entry animation.
         */
        public Context context;
        /**
         * Highest position animated so far; starting at -1 lets position 0 animate on its first
         * bind.
         */
        public int lastAnimatedPosition = -1;
        public ListCategoryAdapter(Context ctx) {
            this.context = ctx;
        }

        /**
         * Looks up the row's views once when the holder is made, so binding a recycled holder only
         * sets their contents.
         */
        public class ListCategoryViewHolder extends RecyclerView.ViewHolder {

            public CardView cardView;
            public ImageView coverImage, lockIcon;
            public TextView titleText, viewCountText;
            public ListCategoryViewHolder(View view) {
                super(view);

                cardView = view.findViewById(R.id.category_grid_item);
                coverImage = view.findViewById(R.id.grid_item_image);
                titleText = view.findViewById(R.id.grid_item_title);
                viewCountText = view.findViewById(R.id.category_grid_view_number);
                lockIcon = view.findViewById(R.id.list_item_locked);
            }
        }

        @Override
        public ListCategoryAdapter.ListCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the holder's view itself; parent
            // is still passed so the layout params resolve against it.
            View layoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.category_grid_item, parent, false);
            ListCategoryViewHolder listCategoryViewHolder = new ListCategoryViewHolder(layoutView);

            return listCategoryViewHolder;
        }

        @Override
        public void onBindViewHolder(final ListCategoryAdapter.ListCategoryViewHolder holder, int position) {

            // Reads the shared static list, so position must be below its size; getItemCount
            // returns the mirror array's length, which each load keeps equal to that size.
            final HashMap<String, Object> item = (HashMap<String, Object>) getListCategoryItems().get(position);
            holder.titleText.setText(item.get("TitleLt").toString());
            holder.viewCountText.setText(item.get("View").toString());
            try {
                // Any exception from the image loader is logged and the rest of the row is still
                // bound.
                ImageRequest imageRequest = ImageLoader.with(getActivity()).asBitmap();
                imageRequest.load(item.get("CoverUrl").toString());
                // The view keeps the address it waits for, so a load that ends after the holder
                // was bound to another row leaves it alone.
                holder.coverImage.setTag(item.get("CoverUrl"));
                // The placeholder shows until the bitmap is ready; onLoadCleared does nothing, so
                // this target never clears the view itself.
                imageRequest.placeholder(R.drawable.demo_cover).into(new BitmapTarget<Bitmap>(120, 120) {

                    @Override
                    public void onResourceReady(Bitmap resource, ImageTransition<? super Bitmap> transition) {
                        if (item.get("CoverUrl").equals(holder.coverImage.getTag())) holder.coverImage.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
            } catch (Exception ef) {
                ef.printStackTrace();
            }
            // Only rows whose LockedList is "1" touch the lock icon: it hides when a non-empty
            // username and a getVIP of "1" are both stored, and shows otherwise.
            if (item.get("LockedList").equals("1")) {
                if (!getUserPrefs(MusicCategoryFragment.this).getString("username", null).equals("") &&
                        getOneTimePrefs(MusicCategoryFragment.this).getString("getVIP", null).equals("1")) {
                    holder.lockIcon.setVisibility(View.GONE);
                } else {
                    holder.lockIcon.setVisibility(View.VISIBLE);
                }
            }
            // For a locked row the checks run in order: no username shows a login toast, no VIP
            // opens VipDialog, and only a user passing both has the view reported and ListMusic
            // opened; unlocked rows skip both checks.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent;

                    if (item.get("LockedList").equals("1")) {
                        if (getUserPrefs(MusicCategoryFragment.this).getString("username", null).equals("")) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.Roast_please_login), Toast.LENGTH_LONG).show();
                            return;
                        }

                        if (!getOneTimePrefs(MusicCategoryFragment.this).getString("getVIP", null).equals("1")) {
                            VipDialog vipDialog = new VipDialog(getActivity());
                            vipDialog.show();
                            return;
                        }

                        requestCategoryView(item.get("ID").toString());
                        intent = new Intent(getActivity(), ListMusic.class);

                    } else {
                        requestCategoryView(item.get("ID").toString());
                        intent = new Intent(getActivity(), ListMusic.class);
                    }
                    // Both branches reach this point, so locked and unlocked rows open ListMusic
                    // with the same three extras taken from the row's map.
                    intent.putExtra("cate", item.get("IntentPath").toString());
                    intent.putExtra("title", item.get("TitleLt").toString());
                    intent.putExtra("background", item.get("CoverUrl").toString());
                    startActivity(intent);
                }
            });
            // Called on every bind; runEntryAnimation decides whether this position still needs
            // its slide-in.
            runEntryAnimation(holder.itemView, position);
        }

        public final void runEntryAnimation(View view, int position) {
            // Only positions beyond the highest one animated so far slide in: binding rows 0 to 5
            // animates each, but scrolling back and rebinding row 3 does not, since 3 > 5 is
            // false.
            if (position > lastAnimatedPosition) {
                Animation pop = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                view.startAnimation(pop);
                lastAnimatedPosition = position;
            }
        }

        @Override
        public int getItemCount() {
            // The mirror array's length rather than the list size; each load reassigns the array
            // to keep the two equal.
            return getListCategoryArray().length;
        }

    }
    ////////////Category Horizontal Adapter///////////////////////////////////////////
    public class HorizontalCategoryAdapter extends RecyclerView.Adapter<HorizontalCategoryAdapter.HorizontalCategoryViewHolder> {

        /**
         * The activity passed in, used only to load the entry animation; this adapter keeps its
         * own lastAnimatedPosition, separate from the grid's.
         */
        public Context context;
        public int lastAnimatedPosition = -1;
        public HorizontalCategoryAdapter(Context ctx) {
            this.context = ctx;
        }

        public class HorizontalCategoryViewHolder extends RecyclerView.ViewHolder {

            public CardView cardView;
            public ImageView coverImage, iconImage, lockIcon;
            public TextView titleText;
            public HorizontalCategoryViewHolder(View view) {
                super(view);

                cardView = view.findViewById(R.id.category_horizontal_item);
                coverImage = view.findViewById(R.id.horizontal_item_image);
                titleText = view.findViewById(R.id.horizontal_item_title);
                iconImage = view.findViewById(R.id.horizontal_item_icon);
                lockIcon = view.findViewById(R.id.horizontal_item_locked);
            }
        }

        @Override
        public HorizontalCategoryAdapter.HorizontalCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.category_horizontal_item, parent, false);
            HorizontalCategoryViewHolder horizontalCategoryViewHolder = new HorizontalCategoryViewHolder(layoutView);

            return horizontalCategoryViewHolder;
        }

        @Override
        public void onBindViewHolder(final HorizontalCategoryAdapter.HorizontalCategoryViewHolder holder, int position) {

            // Reads categoryItems, whose keys (Title, Cover, Icon, Intent, Locked) are those
            // loadCategories stores, not the grid's.
            final HashMap<String, Object> item = (HashMap<String, Object>) getCategoryItems().get(position);
            holder.titleText.setText(item.get("Title").toString());
            try {
                ImageRequest imageRequest = ImageLoader.with(getActivity()).asBitmap();
                imageRequest.load(item.get("Cover").toString());
                // Same tag check as in the grid adapter, keyed here by the "Cover" address.
                holder.coverImage.setTag(item.get("Cover"));
                imageRequest.placeholder(R.drawable.demo_cover).into(new BitmapTarget<Bitmap>(315, 315) {

                    @Override
                    public void onResourceReady(Bitmap resource, ImageTransition<? super Bitmap> transition) {
                        if (item.get("Cover").equals(holder.coverImage.getTag())) holder.coverImage.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
            } catch (Exception ef) {
                ef.printStackTrace();
            }
            try {
                // Picasso cancels an earlier request for the same ImageView, so a recycled holder
                // does not receive a late icon from its previous row; a failure is logged and
                // binding continues.
                Picasso.with(getActivity()).load(item.get("Icon").toString()).into(holder.iconImage);
            } catch (Exception ef) {
                ef.printStackTrace();
            }
            if (item.get("Locked").equals("1")) {
                if (!getUserPrefs(MusicCategoryFragment.this).getString("username", null).equals("") &&
                        getOneTimePrefs(MusicCategoryFragment.this).getString("getVIP", null).equals("1")) {
                    holder.lockIcon.setVisibility(View.GONE);
                } else {
                    holder.lockIcon.setVisibility(View.VISIBLE);
                }
            }
            // Same login and VIP checks as the grid, but a tap here does not call
            // requestCategoryView, so opening a strip item is not reported to the server.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent;

                    if (item.get("Locked").equals("1")) {
                        if (getUserPrefs(MusicCategoryFragment.this).getString("username", null).equals("")) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.Roast_please_login), Toast.LENGTH_LONG).show();
                            return;
                        }

                        if (!getOneTimePrefs(MusicCategoryFragment.this).getString("getVIP", null).equals("1")) {
                            VipDialog vipDialog = new VipDialog(getActivity());
                            vipDialog.show();
                            return;
                        }

                        intent = new Intent(getActivity(), ListMusic.class);

                    } else {
                        intent = new Intent(getActivity(), ListMusic.class);
                    }
                    // The strip's extras come from its own keys: "Intent" becomes "cate" and
                    // "Cover" becomes "background".
                    intent.putExtra("cate", item.get("Intent").toString());
                    intent.putExtra("title", item.get("Title").toString());
                    intent.putExtra("background", item.get("Cover").toString());
                    startActivity(intent);
                }
            });
            runEntryAnimation(holder.itemView, position);
        }

        public final void runEntryAnimation(View view, int position) {
            if (position > lastAnimatedPosition) {
                Animation pop = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                view.startAnimation(pop);
                lastAnimatedPosition = position;
            }
        }

        @Override
        public int getItemCount() {
            // Length of categoryArray, which loadCategories keeps equal to categoryItems' size.
            return getCategoryArray().length;
        }

    }
    ////////////////////////////////// Data Helpers ////////////////////////
    public final void showContent() {
        // Reached on a load failure through showRetry: hides the indicator and brings back the
        // more button so both loads can be repeated; the try logs any exception instead of letting
        // it escape the UI runnable.
        try {
            loadingIndicator.hide();
            moreButton.setVisibility(View.VISIBLE);
        } catch (Exception ef) {
            ef.printStackTrace();
        }
    }

    /**
     * Static forwarders taking the fragment as by; the callbacks and listeners above reach
     * instance state through them.
     */
    public static void showRetry(MusicCategoryFragment by) {
        by.showContent();
    }

    /**
     * Runs the named loader on the given fragment with the page it currently holds.
     */
    public static void reloadCategoryList(MusicCategoryFragment by) {
        by.loadCategoryList();
    }

    public static void reloadCategories(MusicCategoryFragment by) {
        by.loadCategories();
    }

    public static void sendCategoryView(MusicCategoryFragment by, String id) {
        by.requestCategoryView(id);
    }

    public static boolean isCanLoadMore(MusicCategoryFragment by) {
        return by.canLoadMore;
    }

    public static int getVisibleItemCount(MusicCategoryFragment by) {
        return by.visibleItemCount;
    }

    public static int getTotalItemCount(MusicCategoryFragment by) {
        return by.totalItemCount;
    }

    public static int getFirstVisibleItem(MusicCategoryFragment by) {
        return by.firstVisibleItem;
    }

    public static int getPage(MusicCategoryFragment by) {
        return by.page;
    }

    /**
     * Raw List type: callers cast each element to HashMap<String, Object>, as the adapters'
     * onBindViewHolder methods do.
     */
    public static List getListCategoryItems() {
        return listCategoryItems;
    }

    public static String[] getListCategoryArray() {
        return listCategoryArray;
    }

    public static ListCategoryAdapter getGridAdapter(MusicCategoryFragment by) {
        return by.gridAdapter;
    }

    public static HorizontalCategoryAdapter getHorizontalAdapter(MusicCategoryFragment by) {
        return by.horizontalAdapter;
    }

    public static List getCategoryItems() {
        return categoryItems;
    }

    public static String[] getCategoryArray() {
        return categoryArray;
    }

    public static AVLoadingIndicatorView getLoadingIndicator(MusicCategoryFragment by) {
        return by.loadingIndicator;
    }

    public static SharedPreferences getUserPrefs(MusicCategoryFragment by) {
        return by.userPrefs;
    }

    public static SharedPreferences getOneTimePrefs(MusicCategoryFragment by) {
        return by.oneTimePrefs;
    }

    /**
     * Setters return the value they assign; the loaders call this one to resize the count array.
     */
    public static String[] setCategoryArray(String[] categoryArray) {
        return MusicCategoryFragment.categoryArray = categoryArray;
    }

    public static String[] setListCategoryArray(String[] listCategoryArray) {
        return MusicCategoryFragment.listCategoryArray = listCategoryArray;
    }

    /**
     * Only the grid's scroll listener clears this, and only a parsed grid reply sets it back to
     * true.
     */
    public static boolean setCanLoadMore(MusicCategoryFragment by,
                                         boolean canLoadMore) {
        return by.canLoadMore = canLoadMore;
    }

    public static int setVisibleItemCount(MusicCategoryFragment by,
                                          int visibleItemCount) {
        return by.visibleItemCount = visibleItemCount;
    }

    public static int setTotalItemCount(MusicCategoryFragment by,
                                        int totalItemCount) {
        return by.totalItemCount = totalItemCount;
    }

    public static int setFirstVisibleItem(MusicCategoryFragment by,
                                          int firstVisibleItem) {
        return by.firstVisibleItem = firstVisibleItem;
    }

    /**
     * The one place page changes in this class, called from the scroll listener with page + 1.
     */
    public static int setPage(MusicCategoryFragment by,
                              int page) {
        return by.page = page;
    }

    /**
     * Called again by the playback card's click just before it writes "MusicModel".
     */
    public static SharedPreferences setMusicPrefs(MusicCategoryFragment by,
                                                  SharedPreferences musicPrefs) {
        return by.musicPrefs = musicPrefs;
    }

    public static SharedPreferences getMusicPrefs(MusicCategoryFragment by) {
        return by.musicPrefs;
    }
}
