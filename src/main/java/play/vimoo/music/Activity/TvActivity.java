/*
 * Shows a two-column grid of videos that pages in from the server as the user scrolls, with a
 * horizontal row of live channels above it. Each list is fetched by a POST, and its JSON reply is
 * appended to a static list of maps. Both adapters read those lists by position, but take their
 * item count from a parallel static array that the loaders rebuild to the list's size after every
 * append. Paging is gated by canLoadMore: the scroll listener clears it and advances page, and
 * only a fully parsed page sets it again. A network error shows a reload button that retries
 * whatever is still missing.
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
import android.widget.LinearLayout;
import android.widget.TextView;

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

import play.vimoo.music.R;
import play.vimoo.music.Players.TvImageView;
import play.vimoo.music.Players.TvVideoPlayer;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.RequestParams;
import unnamed.ImageLoader;
import unnamed.HttpClient;
import unnamed.PostRequest;
import unnamed.Request;
import unnamed.Response;
import unnamed.ImageRequest;

public class TvActivity extends AppCompatActivity {
	public Button reloadButton;
	public ImageView backButton;
	public AVLoadingIndicatorView loadingIndicator;
	public Context context;
	public RecyclerView videoRecycler, channelRecycler;
	/**
	 * Holds no strings; only its length is used, as the grid's item count, and it is rebuilt to
	 * videoList.size() after every append.
	 */
	public static String[] videoArray;
	/**
	 * Static, so it outlives this instance and is exposed through getVideoList; onCreate replaces
	 * it with an empty list, so each opening starts empty. Each map holds the server's string
	 * fields under their JSON key names.
	 */
	public static List<HashMap<String, Object>> videoList;
	/**
	 * Same role as videoArray, for the channel row: only its length matters.
	 */
	public static String[] channelArray;
	public static List<HashMap<String, Object>> channelList;
	public TvVideoAdapter videoAdapter;
	public TvChannelAdapter channelAdapter;
	public SharedPreferences userPrefs, oneTimePrefs, chatPrefs;
	/**
	 * page is the zero-based page number sent to the server; the three counts are scratch values
	 * written by the scroll listener.
	 */
	public int visibleItemCount, totalItemCount, firstVisibleItem, page = 0;
	/**
	 * Cleared when scrolling starts a page request, and set again only after a page parses fully.
	 * While it is false, scrolling requests nothing, so an empty or failed page stops paging until
	 * the reload button retries.
	 */
	public boolean canLoadMore = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tv);

		userPrefs = getApplicationContext().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);
		oneTimePrefs = getApplicationContext().getSharedPreferences("oneTime", Context.MODE_PRIVATE);
		getApplicationContext().getSharedPreferences("MusicSaver", Context.MODE_PRIVATE);
		chatPrefs = getApplicationContext().getSharedPreferences("chat", Context.MODE_PRIVATE);

		reloadButton = (Button)findViewById(R.id.reloadButton);
		backButton = (ImageView)findViewById(R.id.backButton);
		loadingIndicator = (AVLoadingIndicatorView)findViewById(R.id.tvLoader);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The arrays start at length zero, so both adapters report no items until the first reply
		// arrives.
		videoList = new ArrayList<>();
		videoArray = new String[videoList.size()];
		channelList = new ArrayList<>();
		channelArray = new String[channelList.size()];
		videoRecycler = (RecyclerView)findViewById(R.id.tv_video_r);
		channelRecycler = (RecyclerView)findViewById(R.id.tv_channel_r);

		reloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads only what failed: the page that did not come, or the channels; a list that came stays single
				if (!canLoadMore || videoList.isEmpty()) {
					loadVideos();
				}
				if (channelList.isEmpty()) {
					loadChannels();
				}
				reloadButton.setVisibility(View.GONE);
			}
		});

		// Final because the scroll listener reads its counts.
		final GridLayoutManager gridManager = new GridLayoutManager(context, 2);
		LinearLayoutManager channelLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,true);

		videoRecycler.setLayoutManager(gridManager);
		videoRecycler.hasFixedSize();
		videoAdapter = new TvVideoAdapter(getApplicationContext());
		videoRecycler.setAdapter(videoAdapter);

		channelRecycler.setLayoutManager(channelLayoutManager);
		channelRecycler.hasFixedSize();
		channelAdapter = new TvChannelAdapter(getApplicationContext());
		channelRecycler.setAdapter(channelAdapter);

		// Loads the next page once the end of the grid is reached while scrolling down
		videoRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Only downward scrolls can trigger a load.
				if (dy > 0) {
					visibleItemCount = gridManager.getChildCount();
					totalItemCount = gridManager.getItemCount();
					firstVisibleItem = gridManager.findFirstVisibleItemPosition();
					if (canLoadMore) {
						// True once the last item is on screen. For example, with 10 items, first
						// visible 4 and 6 visible: 4 + 6 = 10 >= 10, so page goes from 0 to 1 and
						// that page is fetched.
						if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
							// Cleared before the request, so further scroll events cannot send the
							// same page again while it is in flight.
							canLoadMore = false;
							page += 1;
							loadVideos();
						}
					}
				}
			}
		});

		// The first load uses page 0; later pages come only from the scroll listener or the reload
		// button.
		loadVideos();
		loadChannels();
	}

	@Override
	public void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	/**
	 * Posts the current page with a fixed category and the stored username, then appends the
	 * reply's rows to videoList. The indicator shown here is hidden on an empty reply or after
	 * parsing, and showReloadButton hides it on a network error.
	 */
	public final void loadVideos(){
		loadingIndicator.show();
		// The server base is read from the chat preferences on every call, so a changed value
		// takes effect on the next page.
		String url = chatPrefs.getString("chat_more", null) + "/music/getTV.php";
		Request request = new PostRequest(url);
		request.setTimeout(5500);
		RequestParams parameters = new RequestParams();
		parameters.add("Page", String.valueOf(page));
		parameters.add("Cate", "vmTV_sl");
		parameters.add("Username",userPrefs.getString("username", null));
		request.setParams(parameters);
		HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
			@Override
			public void onCompleted(Exception error, Response response, final String body) {
				// On a network error nothing is added and canLoadMore keeps its value, so the
				// reload button can retry the same page number.
				if (error != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showReloadButton();
						}
					});
					error.printStackTrace();
					return;
				}
				// An empty or "[]" reply only hides the indicator. It leaves canLoadMore false,
				// which ends paging.
				if (body.equals("off") || body.equals("") || body.equals("[]")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadingIndicator.hide();
						}
					});
				}
				// Anything else, "off" included, is parsed as a JSON array; a reply that is not
				// one throws and is caught before canLoadMore is set.
				if (!body.equals("") && !body.equals("[]")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								JSONArray jsonarray = new JSONArray(body);
								for (int i = 0; i < jsonarray.length(); i++) {
									final JSONObject jsonobject = jsonarray.getJSONObject(i);
									HashMap<String, Object> result = new HashMap<>();
									// getString throws if a key is missing: rows already added
									// stay, the rest of the page is dropped, and canLoadMore stays
									// false.
									result.put("ID", jsonobject.getString("ID"));
									result.put("Title", jsonobject.getString("Title"));
									result.put("Caption", jsonobject.getString("Caption"));
									result.put("Model", jsonobject.getString("Model"));
									result.put("Category", jsonobject.getString("Category"));
									result.put("View", jsonobject.getString("View"));
									result.put("InstagramID", jsonobject.getString("InstagramID"));
									result.put("ImgURL", jsonobject.getString("ImgURL"));
									result.put("VideoURL", jsonobject.getString("VideoURL"));
									videoList.add(result);
									// Rebuilt after each add so the grid's item count always
									// equals the list size.
									videoArray = new String[videoList.size()];
								}
								// Reached only when every row has parsed; this re-enables the
								// scroll listener.
								canLoadMore = true;
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Already on the UI thread here, so runOnUiThread runs this at
									// once and the grid rebinds with the grown count.
									videoAdapter.notifyDataSetChanged();
								}
							});

							try {
								loadingIndicator.hide();
								// A null username or VIP flag makes checkVip throw; this catch
								// keeps that from reaching the caller.
								checkVip();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Fetches the whole channel list in one request, always page 0, and appends it to channelList.
	 * Errors and empty replies are handled as in loadVideos, but canLoadMore is never touched, so
	 * the reload button repeats this only while channelList is empty.
	 */
	public final void loadChannels(){
		loadingIndicator.show();
		String url = chatPrefs.getString("chat_more", null) + "/music/getLiveTv.php";
		Request request = new PostRequest(url);
		request.setTimeout(5500);
		RequestParams parameters = new RequestParams();
		parameters.add("Page", "0");
		parameters.add("Cate", "get_tv_list");
		request.setParams(parameters);
		HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
			@Override
			public void onCompleted(Exception error, Response response, final String body) {
				if (error != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showReloadButton();
						}
					});
					error.printStackTrace();
					return;
				}
				if (body.equals("off") || body.equals("") || body.equals("[]")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadingIndicator.hide();
						}
					});
				}
				if (!body.equals("") && !body.equals("[]")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								JSONArray jsonarray = new JSONArray(body);
								for (int i = 0; i < jsonarray.length(); i++) {
									final JSONObject jsonobject = jsonarray.getJSONObject(i);
									HashMap<String, Object> result = new HashMap<>();
									result.put("ID", jsonobject.getString("ID"));
									result.put("TvName", jsonobject.getString("TvName"));
									result.put("TvLink", jsonobject.getString("TvLink"));
									result.put("TvLogo", jsonobject.getString("TvLogo"));
									channelList.add(result);
									channelArray = new String[channelList.size()];
									// The check runs after each appended row. When the count
									// reaches exactly nine, the channel row is hidden and stays
									// hidden for the rest of a longer reply.
									if (channelArray.length==9) {
										channelRecycler.setVisibility(View.GONE);
									}
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									channelAdapter.notifyDataSetChanged();
								}
							});
							try {
								loadingIndicator.hide();
								checkVip();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Used by both loaders on a network error. It hides the shared indicator even if the other
	 * request is still running.
	 */
	public final void showReloadButton() {
		try {
			loadingIndicator.hide();
			reloadButton.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the stored username, then the getVIP flag that UpgradeUserToVip writes as "1". If
	 * either preference is missing, equals throws and the loaders' catch takes it.
	 */
	public final void checkVip() {
		String user = userPrefs.getString("username", null);
		if (!user.equals("")) {
			String isVip = oneTimePrefs.getString("getVIP", null);
			if (isVip.equals("1")) {
			}
		}
	}

	/**
	 * Binds channelList rows to horizontal cards. It reads the outer static list directly, so it
	 * must be notified only after channelArray has grown along with it.
	 */
	public class TvChannelAdapter extends RecyclerView.Adapter<TvChannelAdapter.ChannelViewHolder> {
		public Context context;
		public int lastPosition = -1;

		public TvChannelAdapter(Context context) {
			this.context = context;
		}

		@Override
		public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item_tv_channels, parent, false);
			return new ChannelViewHolder(v);
		}

		@Override
		public void onBindViewHolder(final ChannelViewHolder holder, int position) {
			// position is below getItemCount, which equals channelList.size() once the array has
			// been rebuilt.
			final HashMap<String, Object> channelMap = channelList.get(position);
			holder.name.setText(channelMap.get("TvName").toString());

			try {
				ImageRequest bitmapRequest = ImageLoader.with(TvActivity.this).asBitmap();
				bitmapRequest.load(channelMap.get("TvLogo").toString());
				// Into the view itself: a reused holder's new load cancels its old one
				bitmapRequest.placeholder(R.drawable.ic_launcher_background)
						.override(85, 85).into(holder.logo);
			} catch (Exception e) {
				e.printStackTrace();
			}

			holder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The channel's link goes to WebViewForTv under the URL_Tv extra.
					Intent intent = new Intent(TvActivity.this, WebViewForTv.class);
					intent.putExtra("URL_Tv",channelMap.get("TvLink").toString());
					startActivity(intent);
				}
			});

			animateItem(holder.itemView, position);
		}

		@Override
		public int getItemCount() {
			// Counts through the array rather than the list.
			return getChannelArray().length;
		}

		/**
		 * Slides a card in only when its position is beyond any already animated. For example,
		 * after 0 to 5 have shown, lastPosition is 5: rebinding 3 on scroll-back plays nothing,
		 * while binding 6 plays. lastPosition never goes back down.
		 */
		public final void animateItem(View view, int position) {
			if (position > lastPosition) {
				Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
				view.startAnimation(animation);
				lastPosition = position;
			}
		}

		public class ChannelViewHolder extends RecyclerView.ViewHolder {
			public ImageView logo;
			public TextView name;
			public LinearLayout container;

			public ChannelViewHolder(View itemView) {
				super(itemView);
				container = (LinearLayout) itemView.findViewById(R.id.channelBackground);
				logo = (ImageView) itemView.findViewById(R.id.channelLogoIv);
				name = (TextView) itemView.findViewById(R.id.channelNameTv);
			}
		}
	}

	/**
	 * Binds videoList rows to grid cards, reading the outer static list by position just as the
	 * channel adapter does.
	 */
	public class TvVideoAdapter extends RecyclerView.Adapter<TvVideoAdapter.VideoViewHolder> {
		public Context context;
		public int lastPosition = -1;

		public TvVideoAdapter(Context context) {
			this.context = context;
		}

		@Override
		public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item_tv, parent, false);
			return new VideoViewHolder(v);
		}

		@Override
		public void onBindViewHolder(final VideoViewHolder holder, int position) {
			final HashMap<String, Object> videoMap = videoList.get(position);
			holder.title.setText(videoMap.get("Title").toString());
			try {
				ImageRequest bitmapRequest = ImageLoader.with(TvActivity.this).asBitmap();
				bitmapRequest.load(videoMap.get("ImgURL").toString());
				// Into the view itself: a reused holder's new load cancels its old one
				bitmapRequest.placeholder(R.drawable.ic_launcher_background2)
						.override(170, 170).into(holder.thumbnail);

				// Model "0" marks a video, which gets the play icon and opens TvVideoPlayer; any
				// other value gets the open-in-new icon and opens TvImageView.
				if (videoMap.get("Model").equals("0")) {
					holder.playIcon.setBackground(getResources().getDrawable(R.drawable.ic_round_play_img));
				} else {
					holder.playIcon.setBackground(getResources().getDrawable(R.drawable.ic_round_open_in_new));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			holder.card.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sent without waiting for a reply; the screen opens whatever the server
					// answers.
					recordView(videoMap.get("ID").toString());
					Intent intent;
					if (videoMap.get("Model").equals("0")) {
						intent = new Intent(getApplicationContext(), TvVideoPlayer.class);
						intent.putExtra("Title",videoMap.get("Title").toString());
						intent.putExtra("Caption",videoMap.get("Caption").toString());
						intent.putExtra("View",videoMap.get("View").toString());
						intent.putExtra("VideoURL",videoMap.get("VideoURL").toString());
					} else {
						intent = new Intent(getApplicationContext(), TvImageView.class);
						intent.putExtra("Title",videoMap.get("Title").toString());
						intent.putExtra("Caption",videoMap.get("Caption").toString());
						intent.putExtra("View",videoMap.get("View").toString());
						intent.putExtra("ImgURL",videoMap.get("ImgURL").toString());
					}
					// Both screens receive InstagramID and Model; only the player gets VideoURL,
					// and only the image screen gets ImgURL.
					intent.putExtra("InstagramID",videoMap.get("InstagramID").toString());
					intent.putExtra("Model", videoMap.get("Model").toString());
					startActivity(intent);
				}
			});
			animateItem(holder.itemView, position);
		}

		@Override
		public int getItemCount() {
			return getVideoArray().length;
		}

		public final void animateItem(View view, int position) {
			if (position > lastPosition) {
				Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
				view.startAnimation(animation);
				lastPosition = position;
			}
		}

		public class VideoViewHolder extends RecyclerView.ViewHolder {
			public ImageView thumbnail;
			public ImageView playIcon;
			public TextView title;
			public CardView card;

			public VideoViewHolder(View itemView) {
				super(itemView);
				card = (CardView) itemView.findViewById(R.id.vedio_card_v);
				thumbnail = (ImageView) itemView.findViewById(R.id.videoThumb_v);
				playIcon = (ImageView) itemView.findViewById(R.id.videoPlay_v);
				title = (TextView) itemView.findViewById(R.id.videoTitle_v);
			}
		}
	}

	/**
	 * Posts the item ID with a 3000 ms timeout. The reply body is ignored, and errors are only
	 * logged.
	 */
	public final void recordView(final String id) {
		String url = chatPrefs.getString("chat_more", null) + "/music/tv_view.php";
		Request request = new PostRequest(url);
		request.setTimeout(3000);
		RequestParams params = new RequestParams();
		params.add("ID", id);
		request.setParams(params);
		HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
			@Override
			public void onCompleted(Exception error, Response response, String body) {
				if (error != null) {
					error.printStackTrace();
					return;
				}
			}
		});
	}

	/**
	 * These static getters expose the shared state described at the fields.
	 */
	public static String[] getVideoArray() {
		return videoArray;
	}
	public static List getVideoList() {
		return videoList;
	}
	public static String[] getChannelArray() {
		return channelArray;
	}
	public static List getChannelList() {
		return channelList;
	}
}
