/*
 * Builds a search screen with three lists: a horizontal row of trending tracks loaded once when
 * the view is created, a list of track results, and a list of artist results. Submitting the text
 * field, by the button or the keyboard's search action, sends two POST requests. Their JSON array
 * replies are parsed into maps of strings and appended to static lists, and each adapter counts
 * its rows by a slots array that is resized to its list after every append. Scrolling the track
 * list to its end raises the page number and requests the next page; the isLoading flag blocks a
 * second request until a reply has been parsed. Tapping a row opens a detail screen with the row's
 * fields as string extras, and track rows marked Best in the search list first require a signed-in
 * VIP user.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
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
import play.vimoo.music.Activity.ArtistPage;
import play.vimoo.music.Activity.Detail_Music;

/**
 * Keeps the result lists, slots arrays and adapters in static fields, so they are shared by every
 * instance and replaced each time onCreateView runs.
 */
public class SearchFragment extends Fragment {
    public static RecyclerView searchList;
    public int page = 0;
    /**
     * Rows of the track result list, each a map from a JSON field name to its string value, in the
     * order the pages arrived.
     */
    public static List<HashMap<String, Object>> searchResults;
    /**
     * Its length, not the size of searchResults, is what SearchAdapter reports as its item count;
     * it is resized to the list size after every appended row.
     */
    public String[] searchSlots;
    /**
     * True when scrolling to the end may request another page. It is cleared before a page request
     * and set again only after a reply array has been parsed completely, or by clearLists.
     */
    public boolean isLoading = true;
    /**
     * Layout positions read on each downward scroll of the track list to decide whether its end
     * has been reached.
     */
    public int pastVisibleItems, visibleItemCount, totalItemCount;
    /**
     * Holds whichever row view an adapter inflated last; each adapter only uses it to build the
     * holder it returns at once.
     */
    public View itemView;
    public EditText searchInput;
    /**
     * UserProfile supplies username, oneTime supplies getVIP, and chat supplies chat_more, the
     * prefix every request address is built on.
     */
    public SharedPreferences userPrefs, oneTimePrefs, chatPrefs;
    public ImageView searchButton, emptyIcon;
    public static RecyclerView trendList;
    public static RecyclerView artistList;
    public static List<HashMap<String, Object>> trendResults, artistResults;
    public static String[] trendSlots, artistSlots;
    public static TrendAdapter trendAdapter;
    public static SearchAdapter searchAdapter;
    public static ArtistAdapter artistAdapter;
    public AVLoadingIndicatorView loader;
    public TextView emptyTitle, emptySubtitle;

    /**
     * artistAdapter is assigned only in onCreateView, so calling this earlier throws
     * NullPointerException.
     */
    public static void notifyArtistsChanged() {
        artistAdapter.notifyDataSetChanged();
    }

    /**
     * Needs onCreateView to have run, as searchAdapter is assigned there.
     */
    public static void notifySearchChanged() {
        searchAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        // All three files are opened before any listener or request can read them.
        userPrefs = requireContext().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);
        oneTimePrefs = requireContext().getSharedPreferences("oneTime", Context.MODE_PRIVATE);
        chatPrefs = requireContext().getSharedPreferences("chat", Context.MODE_PRIVATE);

        trendList = (RecyclerView) view.findViewById(R.id.tren_list);
        artistList = (RecyclerView) view.findViewById(R.id.artist_list);
        loader = (AVLoadingIndicatorView) view.findViewById(R.id.loader);
        emptyTitle = (TextView) view.findViewById(R.id.emp_title);
        emptySubtitle = (TextView) view.findViewById(R.id.emp_sub);
        emptyIcon = (ImageView) view.findViewById(R.id.emp_ic_image);
        searchInput = (EditText) view.findViewById(R.id.enter_find);
        searchButton = (ImageView) view.findViewById(R.id.lookBut);
        // An empty field only shows a toast. The result lists are assigned further down in this
        // method, before any click can arrive, so they are non-null here.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!searchInput.getText().toString().equals("")) {
                    try {
                        // With earlier rows present, clearLists empties both lists and resets page
                        // to 0 before the new query is sent. With no rows, only the empty-state
                        // views are hidden, since nothing needs clearing.
                        if (searchResults.size() > 0 || artistResults.size() > 0) {
                            clearLists();
                            loader.show();
                            searchTracks(searchInput.getText().toString());
                            // The two requests run side by side and fill their lists
                            // independently, so either list may update first.
                            searchArtists(searchInput.getText().toString());
                        } else {
                            searchTracks(searchInput.getText().toString());
                            searchArtists(searchInput.getText().toString());
                            emptyTitle.setVisibility(View.GONE);
                            emptySubtitle.setVisibility(View.GONE);
                            emptyIcon.setVisibility(View.GONE);
                        }
                    } catch (Exception f) {
                        f.printStackTrace();
                    }
                } else{
                    Toast.makeText(getActivity(), getResources().getString(R.string.nothing_entered), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Repeats the button's logic for the keyboard's search key.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(!searchInput.getText().toString().equals("")) {
                        try {
                            if (searchResults.size() > 0 || artistResults.size() > 0) {
                                clearLists();
                                loader.show();
                                searchTracks(searchInput.getText().toString());
                                searchArtists(searchInput.getText().toString());
                            } else {
                                searchTracks(searchInput.getText().toString());
                                searchArtists(searchInput.getText().toString());
                                emptyTitle.setVisibility(View.GONE);
                                emptySubtitle.setVisibility(View.GONE);
                                emptyIcon.setVisibility(View.GONE);
                            }
                        } catch (Exception f) {
                            f.printStackTrace();
                        }
                    } else{
                        Toast.makeText(getActivity(), getResources().getString(R.string.nothing_entered), Toast.LENGTH_LONG).show();
                    }
                    // Returning true only for IME_ACTION_SEARCH leaves the handling of every other
                    // editor action to the default.
                    return true;
                }
                return false;
            }
        });

        // New lists are made on each view creation, so the slots arrays below start at length 0
        // and every adapter begins empty.
        searchResults = new ArrayList<>();
        trendResults = new ArrayList<>();
        searchSlots = new String[searchResults.size()];
        trendSlots = new String[trendResults.size()];

        artistResults = new ArrayList<>();
        artistSlots = new String[artistResults.size()];

        searchList = (RecyclerView) view.findViewById(R.id.searchList);
        searchList.hasFixedSize();
        trendList.hasFixedSize();
        artistList.hasFixedSize();

        // A grid with one span lays the rows out as a single column. The manager is final so the
        // scroll listener can read its positions.
        final GridLayoutManager searchLayoutManager = new GridLayoutManager(getActivity(), 1);
        GridLayoutManager artistLayoutManager = new GridLayoutManager(getActivity(), 1);
        // The third argument reverses the layout, so position 0 is placed at the end the row
        // starts from, the right side in a left-to-right layout.
        LinearLayoutManager trendLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);

        searchList.setLayoutManager(searchLayoutManager);
        trendList.setLayoutManager(trendLayoutManager);
        artistList.setLayoutManager(artistLayoutManager);

        searchAdapter = new SearchAdapter(getActivity());
        trendAdapter = new TrendAdapter(getActivity());
        artistAdapter = new ArtistAdapter(getActivity());

        searchList.setAdapter(searchAdapter);
        trendList.setAdapter(trendAdapter);
        artistList.setAdapter(artistAdapter);

        // Runs once per view creation. Nothing clears trendResults afterwards, but the list is
        // created anew just above.
        loadTrending();

        // Loads the next page of tracks once the end of the list is reached
        searchList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // Only downward scrolling is checked, so scrolling back up never triggers a page
                // request.
                if (dy > 0) {
                    visibleItemCount = searchLayoutManager.getChildCount();
                    totalItemCount = searchLayoutManager.getItemCount();
                    pastVisibleItems = searchLayoutManager.findFirstVisibleItemPosition();
                    if(isLoading) {
                        // Example: with 5 rows on screen, the first visible at index 15 and 20
                        // rows in total, 5 + 15 >= 20, so the next page is requested.
                        if((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            // Clearing the flag before the request stops later scroll events from
                            // asking for the same page again while the reply is pending.
                            isLoading = false;
                            ++page;
                            // Only tracks are paged; artists are loaded only when a new search is
                            // submitted.
                            searchTracks(searchInput.getText().toString());
                        }
                    }
                }
            }
        });

        return view;
    }

    /**
     * Only calls through to the superclass; all setup happens in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Posts Page, Text and Username to the chat_more prefix plus the search path, with a 4000 ms
     * timeout, and appends the reply's rows to searchResults. The loader shown here is also hidden
     * only by this method's callback, including for the artist request sent alongside.
     */
    public final void searchTracks(final String txt){
        loader.show();
        Request request = new PostRequest(chatPrefs.getString("chat_more", null) + "/music/search2.php");
        request.setTimeout(4000);
        final RequestParams params = new RequestParams();
        params.add("Page", String.valueOf(page));
        params.add("Text", txt);
        params.add("Username", userPrefs.getString("username", null));
        request.setParams(params);

        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(final Exception e, Response response, final String src) {
                // A failed request shows a connection toast and hides the loader. page keeps its
                // raised value and isLoading stays false, so scrolling requests no more pages
                // until clearLists runs.
                if (e != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), getResources().getString(R.string.check_internet), Toast.LENGTH_LONG).show();
                            loader.hide();
                        }
                    });
                    e.printStackTrace();
                    return;
                }
                // The replies "off", "" and "[]" all mean no rows, and each shows the nothing-here
                // toast.
                if (src.equals("off") || (src.equals("")) || (src.equals("[]"))) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loader.hide();
                            Toast.makeText(getActivity(), getResources().getString(R.string.nothing_here), Toast.LENGTH_LONG).show();
                        }
                    });
                }
                // Only "" and "[]" stop here. "off" goes on to the parse below, where new
                // JSONArray throws, the exception is caught, and the adapter is notified with no
                // rows added.
                if (src.equals("") || src.equals("[]")) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // Every element must carry all seventeen keys. getString throws
                            // JSONException for a missing key, which ends the loop: rows already
                            // appended stay, later ones are dropped, and isLoading stays false.
                            JSONArray jsonArray = new JSONArray(src);
                            for(int i = 0; i < jsonArray.length(); i++){
                                JSONObject object = jsonArray.getJSONObject(i);
                                HashMap<String, Object> addRes = new HashMap<>();
                                addRes.put("ID", object.getString("ID"));
                                addRes.put("Name", object.getString("Name"));
                                addRes.put("Artist", object.getString("Artist"));
                                addRes.put("Model", object.getString("Model"));
                                addRes.put("Link", object.getString("Link"));
                                addRes.put("Img", object.getString("Img"));
                                addRes.put("NamesAlbum", object.getString("NamesAlbum"));
                                addRes.put("Date", object.getString("Date"));
                                addRes.put("View", object.getString("View"));
                                addRes.put("Likes", object.getString("Likes"));
                                addRes.put("Liked", object.getString("Liked"));
                                addRes.put("Faves", object.getString("Faves"));
                                addRes.put("Faved", object.getString("Faved"));
                                addRes.put("Category", object.getString("Category"));
                                addRes.put("MusicType", object.getString("MusicType"));
                                addRes.put("MusicText", object.getString("MusicText"));
                                addRes.put("Best", object.getString("Best"));
                                searchResults.add(addRes);
                                // Resizing after each row keeps getItemCount equal to the list
                                // size. Example: a page of 10 rows appended to 20 earlier ones
                                // leaves a slots array of length 30.
                                searchSlots = new String[searchResults.size()];
                            }
                            // Reached only when the whole array parsed, which lets the next scroll
                            // to the end request another page.
                            isLoading = true;
                        } catch (Exception f){
                            f.printStackTrace();
                        }
                        // This already runs on the UI thread, where runOnUiThread executes the
                        // runnable at once, so the notify happens before the loader is hidden.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                searchAdapter.notifyDataSetChanged();
                            }
                        });

                        // Runs whether or not parsing failed, so the loader does not stay visible
                        // after a malformed reply.
                        try {
                            loader.hide();
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts a fixed Page of 0 with the Cate value trend_select2 and the username, with a 7000 ms
     * timeout, and appends the rows to trendResults. It does not show or hide the loader, and
     * failures leave the trend row empty with only a stack trace.
     */
    public final void loadTrending(){
        Request request = new PostRequest(chatPrefs.getString("chat_more", null) + "/music/get.php");
        request.setTimeout(7000);
        final RequestParams params = new RequestParams();
        params.add("Page", "0");
        params.add("Cate", "trend_select2");
        params.add("Username", userPrefs.getString("username", null));
        request.setParams(params);

        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(final Exception e, Response response, final String src) {
                if (e != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    e.printStackTrace();
                    return;
                }
                // An empty string or empty array leaves the trend row as it is.
                if (src.equals("") || src.equals("[]")) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // Needs the same seventeen keys as a search row. A missing key stops
                            // the loop, keeping the rows appended before it.
                            JSONArray jsonArray = new JSONArray(src);
                            for(int i = 0; i < jsonArray.length(); i++){
                                JSONObject object = jsonArray.getJSONObject(i);
                                HashMap<String, Object> addRes = new HashMap<>();
                                addRes.put("ID", object.getString("ID"));
                                addRes.put("Name", object.getString("Name"));
                                addRes.put("Artist", object.getString("Artist"));
                                addRes.put("Model", object.getString("Model"));
                                addRes.put("Link", object.getString("Link"));
                                addRes.put("Img", object.getString("Img"));
                                addRes.put("View", object.getString("View"));
                                addRes.put("NamesAlbum", object.getString("NamesAlbum"));
                                addRes.put("Likes", object.getString("Likes"));
                                addRes.put("Liked", object.getString("Liked"));
                                addRes.put("Faves", object.getString("Faves"));
                                addRes.put("Faved", object.getString("Faved"));
                                addRes.put("Date", object.getString("Date"));
                                addRes.put("Category", object.getString("Category"));
                                addRes.put("MusicType", object.getString("MusicType"));
                                addRes.put("MusicText", object.getString("MusicText"));
                                addRes.put("Best", object.getString("Best"));
                                trendResults.add(addRes);
                                // Keeps TrendAdapter's count, which is read from trendSlots, equal
                                // to the number of parsed rows.
                                trendSlots = new String[trendResults.size()];
                            }
                        } catch (Exception f){
                            f.printStackTrace();
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                trendAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Sends the current page together with the text and the Cate value search_artist. Because page
     * is shared with track paging, a search submitted while earlier rows exist goes through
     * clearLists first, which resets it to 0.
     */
    public final void searchArtists(final String txt){
        loader.show();
        Request request = new PostRequest(chatPrefs.getString("chat_more", null) + "/music/getArtist.php");
        request.setTimeout(4000);
        final RequestParams params = new RequestParams();
        params.add("Page", String.valueOf(page));
        params.add("Text", txt);
        params.add("Cate", "search_artist");
        params.add("Username", userPrefs.getString("username", null));
        request.setParams(params);

        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(final Exception e, Response response, final String src) {
                // Request errors produce only a stack trace here. The loader shown above is left
                // to the track request's callback.
                if (e != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    e.printStackTrace();
                    return;
                }
                if (src.equals("off") || (src.equals("")) || (src.equals("[]"))) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
                // As with tracks, "off" is not caught here; it reaches the parse and is stopped
                // there by the caught JSONException.
                if (src.equals("") || src.equals("[]")) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // Each element must supply the nine artist keys. A missing one ends
                            // the loop with the earlier rows kept.
                            JSONArray jsonArray = new JSONArray(src);
                            for(int i = 0; i < jsonArray.length(); i++){
                                JSONObject object = jsonArray.getJSONObject(i);
                                HashMap<String, Object> addRes = new HashMap<>();
                                addRes.put("ID", object.getString("ID"));
                                addRes.put("ArtistUser", object.getString("ArtistUser"));
                                addRes.put("SearchWay", object.getString("SearchWay"));
                                addRes.put("Cover", object.getString("Cover"));
                                addRes.put("About", object.getString("About"));
                                addRes.put("Instagram", object.getString("Instagram"));
                                addRes.put("Web", object.getString("Web"));
                                addRes.put("Follow", object.getString("Follow"));
                                addRes.put("Following", object.getString("Following"));
                                artistResults.add(addRes);
                                // ArtistAdapter counts its rows by this array, so it is resized
                                // with every appended row.
                                artistSlots = new String[artistResults.size()];
                            }
                        } catch (Exception f){
                            f.printStackTrace();
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                artistAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Empties both result lists, shrinks their slots arrays to 0, notifies both adapters, and
     * resets page and isLoading so the new query starts at page 0 with paging on. The trend row is
     * left untouched.
     */
    public final void clearLists(){
        try{
            searchList.removeAllViewsInLayout();
            HashMap<String, Object> addRes = new HashMap<>();
            searchList.removeAllViewsInLayout();
            // Removing a new empty map only drops a row equal to an empty map, which parsed rows
            // never are since each holds its keys. The clear on the next line empties the list
            // either way.
            searchResults.remove(addRes);
            searchResults.clear();
            searchSlots = new String[searchResults.size()];
            searchResults.remove(searchSlots);

            artistList.removeAllViewsInLayout();
            HashMap<String, Object> addRes2 = new HashMap<>();
            artistList.removeAllViewsInLayout();
            artistResults.remove(addRes2);
            artistResults.clear();
            artistSlots = new String[artistResults.size()];
            artistResults.remove(artistSlots);
            // Notifying after both lists and slots arrays are empty keeps each adapter's count and
            // its data in step, at zero.
            searchAdapter.notifyDataSetChanged();
            artistAdapter.notifyDataSetChanged();
            page = 0;
            isLoading = true;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Binds track rows from the static searchResults, with its count taken from searchSlots.
     */
    public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchHolder>{

        /**
         * It is not reset by clearLists, so after a new search only rows past the highest position
         * animated before slide in.
         */
        public int lastAnimatedPosition = -1;
        public Context context;
        /**
         * Each position slides in only the first time it is bound in increasing order. Example:
         * after positions 0 to 7 have animated, rebinding 3 does nothing, while binding 8 animates
         * and raises the mark to 8.
         */
        public final void animateItem(View itemView, int position) {
            if(position > lastAnimatedPosition){
                Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                itemView.startAnimation(animation);
                lastAnimatedPosition = position;
            }
        }

        public class SearchHolder extends RecyclerView.ViewHolder {
            public TextView nameText, artistText, modelText;
            public ImageView cover, vipBadge;
            public CardView card;

            public SearchHolder(View itemView){
                super(itemView);
                card = itemView.findViewById(R.id.card_search);
                cover = itemView.findViewById(R.id.image_search);
                nameText = itemView.findViewById(R.id.title_search);
                artistText = (TextView) itemView.findViewById(R.id.Artist);
                modelText = (TextView) itemView.findViewById(R.id.Model);
                vipBadge = (ImageView) itemView.findViewById(R.id.premium_item);
            }
        }

        public SearchAdapter(Context context){
            this.context = context;
        }

        @Override
        public void onBindViewHolder(final SearchHolder holder, final int position) {
            // position indexes searchResults directly, which holds because searchSlots is never
            // longer than the list.
            final HashMap<String, Object> item = searchResults.get(position);
            holder.nameText.setText(item.get("Name").toString());
            holder.artistText.setText(item.get("Artist").toString());
            // Model "2" shows the live label, "1" the original label and "4" the openl label; "0",
            // "3" and any other value show the premium label.
            if(item.get("Model").equals("0")){
                holder.modelText.setText(getResources().getString(R.string.premium));
            } else if(item.get("Model").equals("2")){
                holder.modelText.setText(getResources().getString(R.string.live));
            } else if(item.get("Model").equals("3")){
                holder.modelText.setText(getResources().getString(R.string.premium));
            } else if(item.get("Model").equals("1")){
                holder.modelText.setText(getResources().getString(R.string.original));
            } else if(item.get("Model").equals("4")){
                holder.modelText.setText(getResources().getString(R.string.openl));
            } else{
                holder.modelText.setText(getResources().getString(R.string.premium));
            }

            try {
                final ImageRequest imageRequest = ImageLoader.with(getActivity()).asBitmap();
                imageRequest.load(item.get("Img").toString());
                // The view keeps the address it waits for, so a load that ends after the holder
                // was bound to another row leaves it alone.
                holder.cover.setTag(item.get("Img"));
                // onResourceReady sets the bitmap only while the view's tag still equals this
                // row's Img, and onLoadCleared leaves the current image in place.
                imageRequest.placeholder(R.drawable.placeholder_track).into(new BitmapTarget<Bitmap>(80, 80) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, ImageTransition<? super Bitmap> imageTransition) {
                        if (item.get("Img").equals(holder.cover.getTag())) holder.cover.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }

            // The badge is hidden only for signed-in VIP users
            if(item.get("Best").equals("1")){
                // An empty username counts as signed out; a signed-in user has VIP when getVIP
                // holds "1".
                if(!userPrefs.getString("username", null).equals("")){
                    if(oneTimePrefs.getString("getVIP", null).equals("1")){
                        holder.vipBadge.setVisibility(View.GONE);
                    } else{
                        holder.vipBadge.setVisibility(View.VISIBLE);
                    }
                } else{
                    holder.vipBadge.setVisibility(View.VISIBLE);
                }
            } else {
                holder.vipBadge.setVisibility(View.GONE);
            }

            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A Best row opens the detail screen only for a signed-in VIP user. A
                    // signed-in user without VIP gets VipDialog, and a signed-out user gets a
                    // toast. Other rows open the detail screen directly.
                    if(item.get("Best").equals("1")){
                        if(!userPrefs.getString("username", null).equals("")){
                            if(oneTimePrefs.getString("getVIP", null).equals("1")) {
                                Intent i = new Intent(getActivity(), Detail_Music.class);
                                i.putExtra("ID", item.get("ID").toString());
                                i.putExtra("Best", item.get("Best").toString());
                                i.putExtra("Name", item.get("Name").toString());
                                i.putExtra("Artist", item.get("Artist").toString());
                                i.putExtra("Model", item.get("Model").toString());
                                i.putExtra("Link", item.get("Link").toString());
                                i.putExtra("Img", item.get("Img").toString());
                                i.putExtra("NamesAlbum", item.get("NamesAlbum").toString());
                                i.putExtra("Date", item.get("Date").toString());
                                i.putExtra("View", item.get("View").toString());
                                i.putExtra("Likes", item.get("Likes").toString());
                                i.putExtra("Liked", item.get("Liked").toString());
                                i.putExtra("Faves", item.get("Faves").toString());
                                i.putExtra("Faved", item.get("Faved").toString());
                                i.putExtra("Category", item.get("Category").toString());
                                i.putExtra("MusicType", item.get("MusicType").toString());
                                i.putExtra("MusicText", item.get("MusicText").toString());
                                // Position is the index the row had when bound, sent as a string
                                // alongside Where, which marks the search list as the source.
                                i.putExtra("Position", String.valueOf(position));
                                i.putExtra("Where", "Search");
                                startActivity(i);
                            } else {
                                VipDialog dialog = new VipDialog(getActivity());
                                dialog.show();
                            }
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.nothing_vip), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Intent i = new Intent(getActivity(), Detail_Music.class);
                        i.putExtra("ID", item.get("ID").toString());
                        i.putExtra("Name", item.get("Name").toString());
                        i.putExtra("Artist", item.get("Artist").toString());
                        i.putExtra("Model", item.get("Model").toString());
                        i.putExtra("Link", item.get("Link").toString());
                        i.putExtra("Img", item.get("Img").toString());
                        i.putExtra("NamesAlbum", item.get("NamesAlbum").toString());
                        i.putExtra("Date", item.get("Date").toString());
                        i.putExtra("View", item.get("View").toString());
                        i.putExtra("Likes", item.get("Likes").toString());
                        i.putExtra("Liked", item.get("Liked").toString());
                        i.putExtra("Faves", item.get("Faves").toString());
                        i.putExtra("Faved", item.get("Faved").toString());
                        i.putExtra("Category", item.get("Category").toString());
                        i.putExtra("MusicType", item.get("MusicType").toString());
                        i.putExtra("MusicText", item.get("MusicText").toString());
                        i.putExtra("Best", item.get("Best").toString());
                        i.putExtra("Position", String.valueOf(position));
                        i.putExtra("Where", "Search");
                        startActivity(i);
                    }
                }
            });

            animateItem(holder.itemView, position);
        }

        @Override
        public SearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with attachToRoot false, so the RecyclerView adds the row itself.
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item, parent, false);
            return new SearchHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // Reports the slots length, which the request callbacks keep equal to the size of
            // searchResults.
            return searchSlots.length;
        }
    }

    /**
     * Shows the name of each trending track in the horizontal row. A tap opens the detail screen
     * directly, whatever Best holds, with Where set to TrendSh.
     */
    public class TrendAdapter extends RecyclerView.Adapter<TrendAdapter.TrendHolder>{
        public int lastAnimatedPosition = -1;
        public Context context;
        /**
         * Uses the same first-bind slide-in rule as the search list, with its own mark.
         */
        public final void animateItem(View itemView, int position) {
            if(position > lastAnimatedPosition){
                Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                itemView.startAnimation(animation);
                lastAnimatedPosition = position;
            }
        }

        public class TrendHolder extends RecyclerView.ViewHolder {
            public TextView titleText;

            public TrendHolder(View itemView){
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.popu_Name);
            }
        }

        public TrendAdapter(Context context){
            this.context = context;
        }

        @Override
        public void onBindViewHolder(TrendHolder holder, final int position) {
            // Indexes trendResults, whose size trendSlots follows after every appended row.
            final HashMap<String, Object> item = trendResults.get(position);
            holder.titleText.setText(item.get("Name").toString());
            holder.titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), Detail_Music.class);
                    i.putExtra("ID", item.get("ID").toString());
                    i.putExtra("Name", item.get("Name").toString());
                    i.putExtra("Artist", item.get("Artist").toString());
                    i.putExtra("Model", item.get("Model").toString());
                    i.putExtra("Link", item.get("Link").toString());
                    i.putExtra("Img", item.get("Img").toString());
                    i.putExtra("NamesAlbum", item.get("NamesAlbum").toString());
                    i.putExtra("Date", item.get("Date").toString());
                    i.putExtra("View", item.get("View").toString());
                    i.putExtra("Likes", item.get("Likes").toString());
                    i.putExtra("Liked", item.get("Liked").toString());
                    i.putExtra("Faves", item.get("Faves").toString());
                    i.putExtra("Faved", item.get("Faved").toString());
                    i.putExtra("Category", item.get("Category").toString());
                    i.putExtra("MusicType", item.get("MusicType").toString());
                    i.putExtra("MusicText", item.get("MusicText").toString());
                    i.putExtra("Best", item.get("Best").toString());
                    // Sends the same fields as a search row, with this row's bind-time index as
                    // Position.
                    i.putExtra("Position", String.valueOf(position));
                    i.putExtra("Where", "TrendSh");
                    startActivity(i);
                }
            });
            animateItem(holder.itemView, position);
        }

        @Override
        public TrendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.popular_music, parent, false);
            return new TrendHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // Equals the number of trend rows parsed so far.
            return trendSlots.length;
        }
    }

    /**
     * Binds artist rows from artistResults, showing the name, the follow value and a cover image.
     * A tap opens ArtistPage with Where set to ArtistSearch.
     */
    public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ArtistHolder>{

        public int lastAnimatedPosition = -1;
        public Context context;
        /**
         * Uses the same rule as the other adapters: a row animates only when its position exceeds
         * every position animated before.
         */
        public final void animateItem(View itemView, int position) {
            if(position > lastAnimatedPosition){
                Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                itemView.startAnimation(animation);
                lastAnimatedPosition = position;
            }
        }

        public class ArtistHolder extends RecyclerView.ViewHolder {
            public TextView nameText, followText;
            public ImageView cover;
            public CardView card;

            public ArtistHolder(View itemView){
                super(itemView);
                card = itemView.findViewById(R.id.card_search_artist);
                cover = itemView.findViewById(R.id.image_search_artist);
                nameText = itemView.findViewById(R.id.title_search_artist);
                followText = (TextView) itemView.findViewById(R.id.followTxt);
            }
        }

        public ArtistAdapter(Context context){
            this.context = context;
        }

        @Override
        public void onBindViewHolder(final ArtistHolder holder, final int position) {
            // position indexes artistResults, kept in step with artistSlots by searchArtists and
            // clearLists.
            final HashMap<String, Object> item = artistResults.get(position);
            holder.nameText.setText(item.get("ArtistUser").toString());
            // Follow is shown exactly as the reply gave it, without formatting.
            holder.followText.setText(item.get("Follow").toString());

            try {
                final ImageRequest imageRequest = ImageLoader.with(getActivity()).asBitmap();
                imageRequest.load(item.get("Cover").toString());
                // Tagging the view with this row's Cover lets the callback below drop a bitmap
                // that arrives after the holder was rebound to another artist.
                holder.cover.setTag(item.get("Cover"));
                imageRequest.placeholder(R.drawable.placeholder_artist).into(new BitmapTarget<Bitmap>(80, 80) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, ImageTransition<? super Bitmap> imageTransition) {
                        if (item.get("Cover").equals(holder.cover.getTag())) holder.cover.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }

            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes all nine artist fields as strings, plus the bind-time Position.
                    Intent i = new Intent(getActivity(), ArtistPage.class);
                    i.putExtra("ID", item.get("ID").toString());
                    i.putExtra("ArtistUser", item.get("ArtistUser").toString());
                    i.putExtra("SearchWay", item.get("SearchWay").toString());
                    i.putExtra("Cover", item.get("Cover").toString());
                    i.putExtra("About", item.get("About").toString());
                    i.putExtra("Instagram", item.get("Instagram").toString());
                    i.putExtra("Web", item.get("Web").toString());
                    i.putExtra("Follow", item.get("Follow").toString());
                    i.putExtra("Following", item.get("Following").toString());
                    i.putExtra("Position", String.valueOf(position));
                    i.putExtra("Where", "ArtistSearch");
                    startActivity(i);
                }
            });

            animateItem(holder.itemView, position);
        }

        @Override
        public ArtistHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates the artist row layout without attaching it, as the RecyclerView attaches
            // rows itself.
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.artist_item, parent, false);
            return new ArtistHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // Counts artist rows by artistSlots, which is resized to the list after every append
            // and emptied by clearLists.
            return artistSlots.length;
        }
    }
}
