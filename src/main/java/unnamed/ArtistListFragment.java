/*
 * Shows three artist rows, a vertical full list, a horizontal slider and a horizontal DJ row,
 * filled from one server address that is told which row to send through the Cate parameter.
 * onCreateView finds the views, resets the static lists, gives each row an adapter and starts all
 * three loads. Each reply is parsed into maps of nine string fields and added to the matching
 * static list, and then that row's adapter is notified. The adapters read those static lists and
 * take their counts from the matching static arrays, whose lengths the loaders keep equal to the
 * list sizes. Tapping a card opens the artist page with that entry's fields, its position and the
 * row it came from.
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

public class ArtistListFragment extends Fragment {
    /**
     * userPrefs supplies the username and chatPrefs the base address for every request, so
     * onCreateView must assign both before any loader runs.
     */
    public SharedPreferences userPrefs,chatPrefs;
    public Context context;
    
    public RecyclerView allArtistRecycler,sliderRecycler,djRecycler;
    
    /**
     * Entries bound by the full-list adapter. The field is static so the static refresh methods
     * and the adapter see the same entries, and each onCreateView replaces it with a new empty
     * list.
     */
    public static List<HashMap<String,Object>> allArtistList;
    /**
     * Only its length is used: getItemCount returns it. Here it is resized to the list's size
     * after each added entry and emptied together with the list, so the row count stays equal to
     * the number of entries onBindViewHolder can index.
     */
    public static String[] allArtistArray;
    /**
     * Slider entries and their count array, kept in step by loadSlidersFromServer the same way as
     * the full list.
     */
    public static List<HashMap<String,Object>> sliderList;
    public static String[] sliderArray;
    /**
     * DJ entries and their count array, kept in step by loadDjsFromServer; the DJ count also
     * decides whether the DJ row is hidden.
     */
    public static List<HashMap<String,Object>> djList;
    public static String[] djArray;
    
    /**
     * Static so refreshAllArtistAdapter and its two sibling methods can notify the rows without a
     * fragment reference. They are reassigned on every onCreateView, so they always point at the
     * adapters of the latest view.
     */
    public static AllArtistAdapter allArtistAdapter;
    public static SliderAdapter sliderAdapter;
    public static DjAdapter djAdapter;
    
    public TextView djTitle,allArtistTitle;
    public Button moreButton;
    
    /**
     * Zero-based page sent with every request. Only the scroll listener advances it, the more
     * button sets it back to 0, and all three loaders send the current value.
     */
    public int page = 0;
    /**
     * Filled by the scroll listener from the grid layout manager just before its end-of-list
     * check, and read nowhere else.
     */
    public int visibleCount;
    public int firstVisible;
    public int totalCount;
    /**
     * Keeps the scroll listener from stacking requests. It is set false when a next page is asked
     * for, and set true again only after a full-list reply parses completely, or by the more
     * button. A failed, empty or [] reply leaves it false, so scrolling asks for no further pages
     * until the button is pressed.
     */
    public boolean hasMore = true;
    
    /**
     * All three loaders share one indicator: each shows it when it starts, and the first reply to
     * hide it hides it for all, even while the other requests are still pending.
     */
    public AVLoadingIndicatorView loadingIndicator;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View view = inflater.inflate(R.layout.artist_list,container,false);
        
        // Only the SharedPreferences objects are kept here. getString runs again on every request,
        // so a changed username or base address is used by the next load.
        userPrefs = requireContext().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);
        requireContext().getSharedPreferences("oneTime", Context.MODE_PRIVATE);
        chatPrefs = requireContext().getSharedPreferences("chat", Context.MODE_PRIVATE);
        
        djTitle = view.findViewById(R.id.dj_title);
        allArtistTitle = view.findViewById(R.id.list_title);
        loadingIndicator = view.findViewById(R.id.loadingIndicator);
        moreButton = view.findViewById(R.id.moreButton);
        
        // Every view creation starts with empty lists and zero-length arrays, so all three counts
        // are 0 until the first replies arrive and no stale entries from an earlier view are
        // bound.
        allArtistList = new ArrayList<>();
        allArtistArray = new String[allArtistList.size()];
        sliderList = new ArrayList<>();
        sliderArray = new String[sliderList.size()];
        djList = new ArrayList<>();
        djArray = new String[djList.size()];
        
        allArtistRecycler = view.findViewById(R.id.artist_recycler_view);
        sliderRecycler = view.findViewById(R.id.slider_recycler_view);
        djRecycler = view.findViewById(R.id.dj_recycler_view);
        
        // Reloads all three rows from the first page and then hides the button. A first-page
        // reply takes the place of the row's entries, so a filled row does not show them twice.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Must come before the loader calls, because each loader copies page into its
                // request when it runs; with 0 each reply replaces its row.
                page = 0;
                // Turns scroll paging back on, since a failed or empty reply may have left it off.
                hasMore = true;
                loadAllArtistsFromServer();
                loadSlidersFromServer();
                loadDjsFromServer();
                moreButton.setVisibility(View.GONE);
            }
        });
        
        
        // With one column the grid acts as a vertical list. The scroll listener below uses this
        // same manager for its position checks.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
        // reverseLayout is true for both horizontal rows, so position 0 sits at the end edge and
        // later entries extend toward the start.
        LinearLayoutManager sliderLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true);
        LinearLayoutManager djLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true);
        
        
        allArtistRecycler.setLayoutManager(gridLayoutManager);
        allArtistRecycler.hasFixedSize();
        // The activity becomes the adapter's context, which the adapter uses only to load the
        // slide-in animation.
        allArtistAdapter = new AllArtistAdapter(getActivity());
        allArtistRecycler.setAdapter(allArtistAdapter);
        
        sliderRecycler.setLayoutManager(sliderLayoutManager);
        sliderRecycler.hasFixedSize();
        sliderAdapter = new SliderAdapter(getActivity());
        sliderRecycler.setAdapter(sliderAdapter);
        
        djRecycler.setLayoutManager(djLayoutManager);
        djRecycler.hasFixedSize();
        djAdapter = new DjAdapter(getActivity());
        djRecycler.setAdapter(djAdapter);
        
        allArtistRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count. dy is negative when scrolling up and 0 on layout
                // passes, so neither of those can start a load.
                if (dy>0){
                    // Example: 5 rows on screen starting at position 15, with 20 loaded, gives 5 +
                    // 15 >= 20, so page goes from 0 to 1 and the next full-list page is requested;
                    // at firstVisible 14 the sum is 19 and nothing happens.
                    visibleCount=gridLayoutManager.getChildCount();
                    totalCount=gridLayoutManager.getItemCount();
                    firstVisible=gridLayoutManager.findFirstVisibleItemPosition();
                    
                    // loads the next page once the end of the list is reached
                    if (hasMore && visibleCount+firstVisible>=totalCount){
                        // Cleared before the request, so further scroll events during the load do
                        // not ask again; a parsed reply sets it back.
                        hasMore=false;
                        // Only the full list asks for the next page. page is not reset in
                        // onCreateView, so if the same fragment instance builds its view again,
                        // all three initial loads send the page last reached.
                        page++;
                        loadAllArtistsFromServer();
                    }
                }
            }
        });
        
        
        // Starts each row's first request. Every reply is applied in its own callback, so the rows
        // can fill in any order.
        loadAllArtistsFromServer();
        loadSlidersFromServer();
        loadDjsFromServer();
        
        
        return view;
    }
    
    /**
     * Loads one page of the full artist list and appends it (page 0 replaces the list). The
     * response callback may arrive off the main thread, so every view change is posted with
     * runOnUiThread.
     */
    public final void loadAllArtistsFromServer(){
        
        loadingIndicator.show();
        
        
        // The base address comes from chatPrefs key chat_more plus a fixed path. All three loaders
        // post to this address and differ only in the Cate value.
        Request request = new PostRequest(chatPrefs.getString("chat_more",null)+"/music"+"/getArtist.php");
        request.setTimeout(5500);
        RequestParams requestParams = new RequestParams();
        
        // String.valueOf copies page now, so a later change to page does not alter a request
        // already built.
        requestParams.add("Page",String.valueOf(page));
        requestParams.add("Cate","get_all_list");
        requestParams.add("Username",userPrefs.getString("username",null));
        
        request.setParams(requestParams);
        
        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception e, Response response, final String result) {
                // A transport error hides the indicator and the list title and skips parsing, and
                // it leaves the list, page and hasMore as they were.
                if (e !=null){
                    
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingIndicator.hide();
                            allArtistTitle.setVisibility(View.GONE);
                        }
                    });
                    
                    e.printStackTrace();
                    return;
                }
                
                // The reply off, an empty reply and [] all hide the indicator.
                if (result.equals("off")||result.equals("")||result.equals("[]")){
                    
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            
                            loadingIndicator.hide();
                        }
                    });
                }
                
                // Only an empty reply or [] stops here. The reply off goes on to the parse below:
                // new JSONArray throws, the catch prints it, and the steps after the catch still
                // notify the adapter, hide the indicator and show the title, with the list
                // unchanged.
                if (result.equals("")||result.equals("[]")){
                    return;
                    
                }else {
                    
                    
                    // Parsing and all list changes run on the main thread, the same thread on
                    // which the adapter binds rows.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            
                            
                            try {
                                // The whole reply is parsed before anything is cleared, so a reply
                                // that cannot be parsed leaves the current rows in place.
                                JSONArray jsonArray = new JSONArray(result);
                                // Page 0 replaces the row. The list and its count array are
                                // emptied together, so getItemCount and the list stay equal.
                                // Example: 8 rows shown, the button is pressed and a reply of 6
                                // arrives, giving 6 rows and not 14.
                                if (page == 0) { allArtistList.clear(); allArtistArray = new String[0]; }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    
                                    HashMap<String,Object> dataMap = new HashMap<>();
                                    // getString throws if a key is missing. The catch then ends
                                    // the loop, keeps the entries already added from this reply
                                    // and skips the hasMore reset below.
                                    dataMap.put("ID",object.getString("ID"));
                                    dataMap.put("ArtistUser",object.getString("ArtistUser"));
                                    dataMap.put("SearchWay",object.getString("SearchWay"));
                                    dataMap.put("Cover",object.getString("Cover"));
                                    dataMap.put("About",object.getString("About"));
                                    dataMap.put("Instagram",object.getString("Instagram"));
                                    dataMap.put("Web",object.getString("Web"));
                                    dataMap.put("Follow",object.getString("Follow"));
                                    dataMap.put("Following",object.getString("Following"));
                                    
                                    allArtistList.add(dataMap);
                                    
                                    // Resized after each add rather than once after the loop, so
                                    // if a later entry throws, the count still matches the entries
                                    // that were added. Example: 10 rows and a page 1 reply of 5
                                    // give a length of 15.
                                    allArtistArray = new String[allArtistList.size()];
                                }
                                // Reached only after every entry of the reply was added, so a
                                // reply that fails partway keeps scroll paging off.
                                hasMore = true;
                                
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            
                            // This code already runs on the main thread, so runOnUiThread runs the
                            // notify at once. It sits after the catch, so the row also refreshes
                            // after a partial parse.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    
                                    allArtistAdapter.notifyDataSetChanged();
                                }
                            });
                            
                            // The title becomes visible whenever a reply reaches this point,
                            // including a reply whose parse failed.
                            try {
                                
                                loadingIndicator.hide();
                                allArtistTitle.setVisibility(View.VISIBLE);
                                
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            
                        }
                    });
                }
            }
        });
    }
    
    /**
     * Follows the same request and reply steps as loadAllArtistsFromServer, with Cate get_dj and
     * djList as the target. It never changes hasMore. It hides the DJ title on off, empty and []
     * replies as well as on errors, and it hides the DJ row when the count reaches 11.
     */
    public final void loadDjsFromServer(){
        
        loadingIndicator.show();
        
        
        Request request = new PostRequest(chatPrefs.getString("chat_more",null)+"/music"+"/getArtist.php");
        request.setTimeout(5500);
        RequestParams requestParams = new RequestParams();
        
        // Sends the shared page value, which only the scroll listener raises and the more button
        // resets.
        requestParams.add("Page",String.valueOf(page));
        requestParams.add("Cate","get_dj");
        requestParams.add("Username",userPrefs.getString("username",null));
        
        request.setParams(requestParams);
        
        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception e, Response response, final String result) {
                if (e !=null){
                    
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingIndicator.hide();
                            djTitle.setVisibility(View.GONE);
                        }
                    });
                    
                    e.printStackTrace();
                    return;
                }
                
                if (result.equals("off")||result.equals("")||result.equals("[]")){
                    
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            
                            loadingIndicator.hide();
                            djTitle.setVisibility(View.GONE);
                        }
                    });
                }
                
                if (result.equals("")||result.equals("[]")){
                    return;
                }else {
                    
                    
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            
                            
                            try {
                                JSONArray jsonArray = new JSONArray(result);
                                // Same replace-on-page-0 rule as the full list, applied to djList
                                // and its count array together.
                                if (page == 0) { djList.clear(); djArray = new String[0]; }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    
                                    HashMap<String,Object> dataMap = new HashMap<>();
                                    dataMap.put("ID",object.getString("ID"));
                                    dataMap.put("ArtistUser",object.getString("ArtistUser"));
                                    dataMap.put("SearchWay",object.getString("SearchWay"));
                                    dataMap.put("Cover",object.getString("Cover"));
                                    dataMap.put("About",object.getString("About"));
                                    dataMap.put("Instagram",object.getString("Instagram"));
                                    dataMap.put("Web",object.getString("Web"));
                                    dataMap.put("Follow",object.getString("Follow"));
                                    dataMap.put("Following",object.getString("Following"));
                                    
                                    djList.add(dataMap);
                                    
                                    djArray = new String[djList.size()];
                                    
                                    // Checked after each added entry. When the running count is
                                    // exactly 11, the DJ row and title are hidden, and at any
                                    // other count the title is shown. Example: with a reply of 12,
                                    // entry 11 hides both and entry 12 shows the title again,
                                    // while the recycler stays hidden because no code here sets it
                                    // back to visible.
                                    if (djArray.length==11){
                                        djRecycler.setVisibility(View.GONE);
                                        djTitle.setVisibility(View.GONE);
                                    } else {
                                        djTitle.setVisibility(View.VISIBLE);
                                    }
                                }
                                
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    
                                    // Runs even when the parse failed, so the DJ row reflects any
                                    // entries added before the failure.
                                    djAdapter.notifyDataSetChanged();
                                }
                            });
                            
                            try {
                                
                                loadingIndicator.hide();
                                
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            
                        }
                    });
                }
            }
        });
    }
    
    /**
     * Follows the same steps with Cate get_slider, filling sliderList. There is no slider title
     * view here, so errors and off, empty or [] replies only hide the indicator. It never changes
     * hasMore.
     */
    public final void loadSlidersFromServer(){
        
        loadingIndicator.show();
        
        
        Request request = new PostRequest(chatPrefs.getString("chat_more",null)+"/music"+"/getArtist.php");
        request.setTimeout(5500);
        RequestParams requestParams = new RequestParams();
        
        requestParams.add("Page",String.valueOf(page));
        requestParams.add("Cate","get_slider");
        requestParams.add("Username",userPrefs.getString("username",null));
        
        request.setParams(requestParams);
        
        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception e, Response response, final String result) {
                if (e !=null){
                    
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingIndicator.hide();
                        }
                    });
                    
                    e.printStackTrace();
                    return;
                }
                
                if (result.equals("off")||result.equals("")||result.equals("[]")){
                    
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            
                            loadingIndicator.hide();
                        }
                    });
                }
                
                if (result.equals("")||result.equals("[]")){
                    return;
                }else {
                    
                    
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            
                            
                            try {
                                JSONArray jsonArray = new JSONArray(result);
                                // A slider reply for page 0 replaces the slider entries; any other
                                // page appends to them.
                                if (page == 0) { sliderList.clear(); sliderArray = new String[0]; }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    
                                    HashMap<String,Object> dataMap = new HashMap<>();
                                    dataMap.put("ID",object.getString("ID"));
                                    dataMap.put("ArtistUser",object.getString("ArtistUser"));
                                    dataMap.put("SearchWay",object.getString("SearchWay"));
                                    dataMap.put("Cover",object.getString("Cover"));
                                    dataMap.put("About",object.getString("About"));
                                    dataMap.put("Instagram",object.getString("Instagram"));
                                    dataMap.put("Web",object.getString("Web"));
                                    dataMap.put("Follow",object.getString("Follow"));
                                    dataMap.put("Following",object.getString("Following"));
                                    
                                    sliderList.add(dataMap);
                                    
                                    sliderArray = new String[sliderList.size()];
                                }
                                
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    
                                    sliderAdapter.notifyDataSetChanged();
                                }
                            });
                            
                            try {
                                
                                loadingIndicator.hide();
                                
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            
                        }
                    });
                }
            }
        });
    }
    
    
    
    /**
     * Binds allArtistList entries to artist_row cards. The count comes from allArtistArray, so
     * binding depends on the loaders keeping that array's length equal to the list size.
     */
    public class AllArtistAdapter extends RecyclerView.Adapter<AllArtistAdapter.AllArtistViewHolder>{
        
        public Context context;
        /**
         * Highest position animated so far. It starts at -1 so position 0 animates. It is not
         * reset when a page 0 reply replaces the list, so reloaded rows at positions already
         * passed appear without the slide.
         */
        public int lastAnimatedPosition = -1;
        
        public AllArtistAdapter(Context contexts){
            this.context = contexts;
        }
        
        @Override
        public AllArtistViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.artist_row,viewGroup,false);
            return new AllArtistViewHolder(itemView) ;
        }
        
        @Override
        public void onBindViewHolder(final AllArtistViewHolder allArtistViewHolder, final int position) {
            
            // position indexes the static list directly, so the list must hold at least
            // getItemCount entries whenever binding runs.
            final HashMap<String,Object> hashMap = allArtistList.get(position);
            
            // The artist name goes to subtitleText and the follow count to titleText, matching the
            // view IDs the holder assigned to those fields.
            allArtistViewHolder.subtitleText.setText(hashMap.get("ArtistUser").toString());
            allArtistViewHolder.titleText.setText(hashMap.get("Follow").toString());
            
            try {
                
                // If building the image load throws, the exception is printed and binding goes on
                // with the click listener and animation below.
                ImageRequest imageRequest = ImageLoader.with(getActivity()).asBitmap();
                imageRequest.load(hashMap.get("Cover").toString());
                // The view keeps the address it waits for, so a load that ends after the holder
                // was bound to another row leaves it alone.
                allArtistViewHolder.image.setTag(hashMap.get("Cover"));
                ImageRequest imageRequest2 = imageRequest.placeholder(R.drawable.default_art_rounded);
                // Requests a 120 by 120 bitmap. onResourceReady sets it only while the view's tag
                // still equals this entry's Cover.
                imageRequest2.into(new BitmapTarget<Bitmap>(120,120) {
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    
                    }
                    
                    @Override
                    public void onResourceReady(Bitmap resource, ImageTransition<? super Bitmap> transition) {
                        
                        if (hashMap.get("Cover").equals(allArtistViewHolder.image.getTag())) allArtistViewHolder.image.setImageBitmap(resource);
                    }
                });
            } catch (Exception e){
                e.printStackTrace();
            }
            
            
            // The listener captures this bind's map and position. Rebinding the holder replaces
            // the listener, so a tap opens the entry currently shown.
            allArtistViewHolder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent openArtistPage = new Intent(getActivity(),ArtistPage.class);
                    
                    openArtistPage.putExtra("ID",hashMap.get("ID").toString());
                    openArtistPage.putExtra("ArtistUser",hashMap.get("ArtistUser").toString());
                    openArtistPage.putExtra("SearchWay",hashMap.get("SearchWay").toString());
                    openArtistPage.putExtra("Cover",hashMap.get("Cover").toString());
                    openArtistPage.putExtra("About",hashMap.get("About").toString());
                    openArtistPage.putExtra("Instagram",hashMap.get("Instagram").toString());
                    openArtistPage.putExtra("Web",hashMap.get("Web").toString());
                    openArtistPage.putExtra("Follow",hashMap.get("Follow").toString());
                    openArtistPage.putExtra("Following",hashMap.get("Following").toString());
                    // Position is sent as a string, and Where names the source row: all_page here,
                    // slider and dj in the other adapters.
                    openArtistPage.putExtra("Position",String.valueOf(position));
                    openArtistPage.putExtra("Where","all_page");
                    
                    
                    startActivity(openArtistPage);
                }
            });
            
            animateItem(allArtistViewHolder.itemView,position);
            
        }
        
        /**
         * Slides a row in from the left only when its position is past every position animated
         * before. Example: binding 0 to 4 animates each; scrolling back to 2 does nothing; binding
         * 5 animates it and raises the mark to 5.
         */
        public final void animateItem(View itemView, int position){
            
            if (position > lastAnimatedPosition){
                
                Animation animation = AnimationUtils.loadAnimation(context,android.R.anim.slide_in_left);
                itemView.startAnimation(animation);
                lastAnimatedPosition=position;
            }
        }
        
        @Override
        public int getItemCount() {
            // The count is read from the array length and not the list, so any code that adds or
            // clears entries must resize the array as well, as the loaders do.
            return allArtistArray.length;
        }
        
        /**
         * Looks up the card, cover and two text views once per inflated row, so binding does not
         * repeat findViewById.
         */
        public class AllArtistViewHolder extends RecyclerView.ViewHolder{
            
            public CardView card;
            public ImageView image;
            public TextView titleText,subtitleText;
            
            
            public AllArtistViewHolder(View itemView) {
                super(itemView);
                
                card = itemView.findViewById(R.id.all_artist_card);
                image = itemView.findViewById(R.id.all_artist_image);
                titleText = itemView.findViewById(R.id.all_artist_follow);
                subtitleText = itemView.findViewById(R.id.all_artist_name);
                
            }
        }
    }
    
    /**
     * Binds sliderList the same way as the full-list adapter, but uses top_slider_row and a 230 by
     * 230 image, puts the name in titleText and the follow count in subtitleText, and sends Where
     * as slider.
     */
    public class SliderAdapter extends RecyclerView.Adapter<SliderAdapter.SliderViewHolder>{
        
        public Context context;
        public int lastAnimatedPosition = -1;
        
        public SliderAdapter(Context contexts){
            this.context = contexts;
        }
        
        @Override
        public SliderAdapter.SliderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.top_slider_row,viewGroup,false);
            return new SliderAdapter.SliderViewHolder(itemView) ;
            
        }
        
        @Override
        public void onBindViewHolder(final SliderViewHolder sliderViewHolder, final int position) {
            
            // The list must hold as many entries as sliderArray's length, since that length is the
            // row count.
            final HashMap<String,Object> hashMap = sliderList.get(position);
            
            sliderViewHolder.titleText.setText(hashMap.get("ArtistUser").toString());
            sliderViewHolder.subtitleText.setText(hashMap.get("Follow").toString());
            
            try {
                
                ImageRequest imageRequest = ImageLoader.with(getActivity()).asBitmap();
                imageRequest.load(hashMap.get("Cover").toString());
                // The tag is set before the load starts, so the check in onResourceReady compares
                // against this entry's Cover.
                sliderViewHolder.image.setTag(hashMap.get("Cover"));
                ImageRequest imageRequest2 = imageRequest.placeholder(R.drawable.default_art_rounded);
                imageRequest2.into(new BitmapTarget<Bitmap>(230,230) {
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        
                    }
                    
                    @Override
                    public void onResourceReady(Bitmap resource, ImageTransition<? super Bitmap> transition) {
                        
                        if (hashMap.get("Cover").equals(sliderViewHolder.image.getTag())) sliderViewHolder.image.setImageBitmap(resource);
                    }
                });
            } catch (Exception e){
                e.printStackTrace();
            }
            
            
            sliderViewHolder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent openArtistPage = new Intent(getActivity(),ArtistPage.class);
                    
                    openArtistPage.putExtra("ID",hashMap.get("ID").toString());
                    openArtistPage.putExtra("ArtistUser",hashMap.get("ArtistUser").toString());
                    openArtistPage.putExtra("SearchWay",hashMap.get("SearchWay").toString());
                    openArtistPage.putExtra("Cover",hashMap.get("Cover").toString());
                    openArtistPage.putExtra("About",hashMap.get("About").toString());
                    openArtistPage.putExtra("Instagram",hashMap.get("Instagram").toString());
                    openArtistPage.putExtra("Web",hashMap.get("Web").toString());
                    openArtistPage.putExtra("Follow",hashMap.get("Follow").toString());
                    openArtistPage.putExtra("Following",hashMap.get("Following").toString());
                    openArtistPage.putExtra("Position",String.valueOf(position));
                    openArtistPage.putExtra("Where","slider");
                    
                    startActivity(openArtistPage);
                }
            });
            
            animateItem(sliderViewHolder.itemView,position);
            
        }
        
        public final void animateItem(View itemView, int position){
            
            if (position > lastAnimatedPosition){
                
                Animation animation = AnimationUtils.loadAnimation(context,android.R.anim.slide_in_left);
                itemView.startAnimation(animation);
                lastAnimatedPosition=position;
            }
        }
        
        @Override
        public int getItemCount() {
            // Equal to the slider list size only while loadSlidersFromServer resizes the array
            // with each change.
            return sliderArray.length;
        }
        
        public class SliderViewHolder extends RecyclerView.ViewHolder{
            
            public CardView card;
            public ImageView image;
            public TextView titleText,subtitleText;
            
            
            public SliderViewHolder(View itemView) {
                super(itemView);
                
                card = itemView.findViewById(R.id.slider_card);
                image = itemView.findViewById(R.id.slider_image);
                titleText = itemView.findViewById(R.id.slider_name);
                subtitleText = itemView.findViewById(R.id.slider_follow);
                
            }
        }
    }
    
    /**
     * Binds djList the same way, using dj_row and a 120 by 120 image, and sends Where as dj.
     */
    public class DjAdapter extends RecyclerView.Adapter<DjAdapter.DjViewHolder>{
        
        public Context context;
        public int lastAnimatedPosition = -1;
        
        public DjAdapter(Context contexts){
            this.context = contexts;
        }
        
        @Override
        public DjAdapter.DjViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dj_row,viewGroup,false);
            return new DjAdapter.DjViewHolder(itemView) ;
        }
        
        @Override
        public void onBindViewHolder(final DjViewHolder djViewHolder, final int position) {
            
            final HashMap<String,Object> hashMap = djList.get(position);
            
            djViewHolder.titleText.setText(hashMap.get("ArtistUser").toString());
            // Example: Follow 42 shows as 42, a space, and then the R.string.follow text.
            // getResources needs the fragment to be attached to a context.
            djViewHolder.subtitleText.setText(hashMap.get("Follow").toString()+" "+getResources().getString(R.string.follow));
            
            try {
                
                ImageRequest imageRequest = ImageLoader.with(getActivity()).asBitmap();
                imageRequest.load(hashMap.get("Cover").toString());
                djViewHolder.image.setTag(hashMap.get("Cover"));
                
                ImageRequest imageRequest2 = imageRequest.placeholder(R.drawable.default_art_rounded);
                imageRequest2.into(new BitmapTarget<Bitmap>(120,120) {
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        
                    }
                    
                    @Override
                    public void onResourceReady(Bitmap resource, ImageTransition<? super Bitmap> transition) {
                        
                        if (hashMap.get("Cover").equals(djViewHolder.image.getTag())) djViewHolder.image.setImageBitmap(resource);
                    }
                });
            } catch (Exception e){
                e.printStackTrace();
            }
            
            
            djViewHolder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent openArtistPage = new Intent(getActivity(),ArtistPage.class);
                    
                    openArtistPage.putExtra("ID",hashMap.get("ID").toString());
                    openArtistPage.putExtra("ArtistUser",hashMap.get("ArtistUser").toString());
                    openArtistPage.putExtra("SearchWay",hashMap.get("SearchWay").toString());
                    openArtistPage.putExtra("Cover",hashMap.get("Cover").toString());
                    openArtistPage.putExtra("About",hashMap.get("About").toString());
                    openArtistPage.putExtra("Instagram",hashMap.get("Instagram").toString());
                    openArtistPage.putExtra("Web",hashMap.get("Web").toString());
                    openArtistPage.putExtra("Follow",hashMap.get("Follow").toString());
                    openArtistPage.putExtra("Following",hashMap.get("Following").toString());
                    openArtistPage.putExtra("Position",String.valueOf(position));
                    openArtistPage.putExtra("Where","dj");
                    
                    startActivity(openArtistPage);
                }
            });
            
            animateItem(djViewHolder.itemView,position);
            
        }
        
        public final void animateItem(View itemView, int position){
            
            if (position > lastAnimatedPosition){
                
                Animation animation = AnimationUtils.loadAnimation(context,android.R.anim.slide_in_left);
                itemView.startAnimation(animation);
                lastAnimatedPosition=position;
            }
        }
        
        @Override
        public int getItemCount() {
            // Reads djArray's length, which the DJ loader updates after each added entry and
            // empties on page 0.
            return djArray.length;
        }
        
        /**
         * Looks up the DJ card, cover, name and follow views once per inflated row.
         */
        public class DjViewHolder extends RecyclerView.ViewHolder{
            
            public CardView card;
            public ImageView image;
            public TextView titleText,subtitleText;
            
            
            public DjViewHolder(View itemView) {
                super(itemView);
                
                card = itemView.findViewById(R.id.dj_card);
                image = itemView.findViewById(R.id.dj_image);
                titleText = itemView.findViewById(R.id.dj_name);
                subtitleText = itemView.findViewById(R.id.dj_follow);
                
            }
        }
    }
    
    /**
     * These three methods need onCreateView to have run at least once, since the adapters are
     * created there. As with any RecyclerView notify, they must be called on the main thread.
     */
    public static void refreshAllArtistAdapter(){
        
        allArtistAdapter.notifyDataSetChanged();
    }
    
    public static void refreshSliderAdapter(){
        
        sliderAdapter.notifyDataSetChanged();
    }
    
    public static void refreshDjAdapter(){
        
        djAdapter.notifyDataSetChanged();
    }
    
}
