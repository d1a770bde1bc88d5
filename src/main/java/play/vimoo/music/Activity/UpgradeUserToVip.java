/*
 * Completes a VIP upgrade. On opening, it sends the username to a chat endpoint, stops whichever
 * online music player is running, and shows the transaction reference passed in the intent. The
 * upgrade button posts the username to the music upgrade endpoint while a progress dialog shows.
 * An "up" reply stores getVIP as "1" in the oneTime preferences, the flag TvActivity.checkVip
 * reads, and then closes the screen, since Back is blocked here.
 */
package play.vimoo.music.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import play.vimoo.music.MasterActivity;
import play.vimoo.music.R;
import play.vimoo.music.Players.MusicPlayerOnline;
import play.vimoo.music.Players.ShuffleMusicPlayerOnline;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.RequestParams;
import unnamed.HttpClient;
import unnamed.MaterialDialog;
import unnamed.PostRequest;
import unnamed.Request;
import unnamed.Response;

public class UpgradeUserToVip extends AppCompatActivity {
	public TextView transactionText;
	public Button upgradeButton;
	public MaterialDialog progressDialog;
	public SharedPreferences userPrefs, musicPrefs, chatPrefs, oneTimePrefs;
	public String username;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade_user_to_vip);

		transactionText = (TextView)findViewById(R.id.transCodeText);
		upgradeButton = (Button)findViewById(R.id.VipUserAcButton);

		userPrefs = getApplicationContext().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);
		musicPrefs = getApplicationContext().getSharedPreferences("MusicSaver", Context.MODE_PRIVATE);
		chatPrefs = getApplicationContext().getSharedPreferences("chat", Context.MODE_PRIVATE);
		oneTimePrefs = getApplicationContext().getSharedPreferences("oneTime", Context.MODE_PRIVATE);

		// makeUserVip fires at once with the stored username; the button re-reads the username
		// when it is clicked.
		username = userPrefs.getString("username", null);
		makeUserVip(username);

		try {
			upgradeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					username = userPrefs.getString("username", null);
					upgradeUser(username);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Built here and shown only by upgradeUser. It is cancelable, so the user can dismiss it
		// while a request is pending.
		MaterialDialog.DialogBuilder dialogBuilder = new MaterialDialog.DialogBuilder(this);
		dialogBuilder.title("Loading...");
		dialogBuilder.titleColor(getResources().getColor(R.color.white));
		dialogBuilder.contentColor(getResources().getColor(R.color.indigo));
		dialogBuilder.progress(true,0);
		dialogBuilder.cancelable(true);
		progressDialog = dialogBuilder.build();

		// Stops any music that is playing and closes its player
		try {
			// "nShuffle" selects the plain player; any other value selects the shuffle player. A
			// null mode, or a player that is not set up, makes a call throw, and the empty catch
			// then skips the rest, so opening the screen goes on.
			String mode = musicPrefs.getString("MusicModel", null);
			if (mode.equals("nShuffle")) {
				MusicPlayerOnline.mediaPlayer.stop();
				MusicPlayerOnline.seekBar.cancelLongPress();
				MasterActivity.miniPlayerView.setVisibility(View.GONE);
				MusicPlayerOnline.instance.finish();
			} else  {
				ShuffleMusicPlayerOnline.mediaPlayer.stop();
				ShuffleMusicPlayerOnline.seekBar.cancelLongPress();
				MasterActivity.miniPlayerView.setVisibility(View.GONE);
				ShuffleMusicPlayerOnline.instance.finish();
			}
		} catch (Exception e) {
		}

		try {
			// getExtras is null when the intent has no extras; the catch then leaves the text as
			// laid out.
			String ref = getIntent().getExtras().getString("ref", "63528491394");
			transactionText.setText("شماره تراکنش  : " + ref);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the username with a 4000 ms timeout and maps the plain-text reply to a message. The
	 * dialog is dismissed on a network error and in each of the four handled replies.
	 */
	public final void upgradeUser(final String username) {
		progressDialog.show();
		String url = chatPrefs.getString("chat_more", null) + "/music/upgrade_user_ac2.php";
		Request request = new PostRequest(url);
		request.setTimeout(4000);
		RequestParams parameters = new RequestParams();
		parameters.add("Username", username);
		request.setParams(parameters);
		HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
			@Override
			public void onCompleted(Exception error, Response response, String body) {
				if (error != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(UpgradeUserToVip.this,getResources().getString(R.string.upgrade_error), Toast.LENGTH_LONG).show();
							progressDialog.dismiss();
						}
					});
					error.printStackTrace();
					return;
				}
				// "up" means the upgrade went through. The others show their own messages: "ccd"
				// one notice, "nup" a not-updated error, and "wrong" the same error as a network
				// failure.
				if (body.equals("up")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(UpgradeUserToVip.this,
									getResources().getString(R.string.upgrade_done), Toast.LENGTH_LONG).show();
							progressDialog.dismiss();
							try {
								SharedPreferences.Editor editor = oneTimePrefs.edit();
								editor.putString("getVIP", "1");
								// commit writes synchronously, so the flag is stored before the
								// screen finishes.
								editor.commit();
								finish();
								Toast.makeText(UpgradeUserToVip.this, getResources().getString(R.string.upgrade_succeed_2),Toast.LENGTH_LONG).show();
							} catch (Exception e) {
								finish();
								Toast.makeText(UpgradeUserToVip.this, getResources().getString(R.string.upgrade_succeed_2), Toast.LENGTH_LONG).show();
							}
						}
					});
				} else if (body.equals("ccd")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(UpgradeUserToVip.this,
									getResources().getString(R.string.upgrade_message_2), Toast.LENGTH_LONG).show();
							progressDialog.dismiss();
						}
					});
				} else if (body.equals("nup")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(UpgradeUserToVip.this,
									getResources().getString(R.string.error_notUpdated),Toast.LENGTH_LONG).show();
							progressDialog.dismiss();
						}
					});
				} else if (body.equals("wrong")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(UpgradeUserToVip.this,
									getResources().getString(R.string.upgrade_error), Toast.LENGTH_LONG).show();
							progressDialog.dismiss();
						}
					});
				}
			}
		});
	}

	/**
	 * Posts the username to the chat server's VIP endpoint with a 4000 ms timeout; errors are only
	 * logged, and no reply changes the screen.
	 */
	public final void makeUserVip(final String username) {
		String url = chatPrefs.getString("chat_more", null) + "/Chat/include/MakeUserVIP.php";
		Request request = new PostRequest(url);
		request.setTimeout(4000);
		RequestParams parameters = new RequestParams();
		parameters.add("Username", username);
		request.setParams(parameters);
		HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
			@Override
			public void onCompleted(Exception error, Response response, final String body) {
				if (error != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

						}
					});
					error.printStackTrace();
					return;
				}
				if (body.equals("up")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		Toast.makeText(this, getResources().getString(R.string.reload_error_mas),Toast.LENGTH_LONG).show();
	}

	@Override
	public void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}
}
