/*
 * Lets a signed-in user send a free-text music request to a server and keeps a local count of how
 * many requests remain. onCreate opens three SharedPreferences files and shows the count stored as
 * a string under getRequest in the oneTime file. It disables the submit button when that count is
 * empty or at most zero. sendMusicRequest posts the username and text to a base URL stored under
 * chat_more in the chat file. On an ok reply it decrements and saves the count, then calls
 * sendChangeRequest. Every UI change made from a network callback goes through runOnUiThread.
 */
package play.vimoo.music.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import play.vimoo.music.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.LocaleHelper;
import unnamed.RequestParams;
import unnamed.HttpClient;
import unnamed.MaterialDialog;
import unnamed.PostRequest;
import unnamed.Request;
import unnamed.Response;

public class ReguestMusic extends AppCompatActivity {

	public ImageView backButton;
	public TextView titleText;
	public EditText requestInput;
	public Button submitButton;
	/**
	 * Built once in onCreate and cannot be cancelled by the user, so every branch of the
	 * sendMusicRequest callback must dismiss it.
	 */
	public MaterialDialog loadingDialog;
	public TextView requestCountText;
	/**
	 * Holds the UserProfile, oneTime and chat files that Splash seeds on first run and fills from
	 * server replies.
	 */
	public SharedPreferences userPrefs;
	public SharedPreferences oneTimePrefs;
	public SharedPreferences chatPrefs;

	@Override
	public void attachBaseContext(Context newBase) {
		// Wrapping the base context lets Calligraphy apply its fonts to the views this activity
		// inflates.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.request_music_normal);
		// Mode 0 is Context.MODE_PRIVATE.
		userPrefs = getApplicationContext().getSharedPreferences("UserProfile", 0);
		oneTimePrefs = getApplicationContext().getSharedPreferences("oneTime", 0);
		chatPrefs = getApplicationContext().getSharedPreferences("chat", 0);

		requestInput = (EditText) findViewById(R.id.req_music_input);
		//send
		submitButton = (Button) findViewById(R.id.req_music_submit);
		ImageView skropLogo = (ImageView) findViewById(R.id.skrop_logo);
		//RequestText
		requestCountText = (TextView) findViewById(R.id.req_remaining_text);
		//Back
		backButton = (ImageView) findViewById(R.id.back_button);
		//TitleText
		titleText = (TextView) findViewById(R.id.titleText);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleText.setText(getResources().getString(R.string.reguest_music));

		// A true language flag selects the "fr" locale code; false passes an empty code.
		boolean isEnglish = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("language", false);
		if (isEnglish)
			LocaleHelper.setLocale(getApplicationContext(), "fr");
		else
			LocaleHelper.setLocale(getApplicationContext(),"");

		// An empty getRequest is the first-run default that Splash writes, and it is shown here as
		// zero.
		if(oneTimePrefs.getString("getRequest",null).equals("")){
			requestCountText.setText("شما اکنون 0 درخواست دارید. ");
		}else{
			requestCountText.setText("شما اکنون "+oneTimePrefs.getString("getRequest",null)+" درخواست دارید. ");
		}

		// Loading dialog shown while a request is being sent
		MaterialDialog.DialogBuilder dialogBuilder = new MaterialDialog.DialogBuilder(ReguestMusic.this);
		dialogBuilder.content("Loading...");
		dialogBuilder.backgroundColor(getResources().getColor(R.color.colorPrimaryDark));
		dialogBuilder.contentColor(getResources().getColor(R.color.colorAccent));
		// progress(true, 0) gives an indeterminate spinner with no maximum.
		dialogBuilder.progress(true, 0);
		dialogBuilder.cancelable(false);
		loadingDialog = dialogBuilder.build();

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input only shows a toast and sends nothing; whitespace-only text is not
				// empty and is sent.
				if (requestInput.getText().toString().equals("")) {
					Toast.makeText(ReguestMusic.this, getResources().getString(R.string.req_music_empty), Toast.LENGTH_LONG).show();
				} else {
					sendMusicRequest(userPrefs.getString("username", null), requestInput.getText().toString());
				}
			}
		});

		// The short-circuit || keeps Integer.valueOf away from an empty string, which would throw
		// NumberFormatException. For example, "0" disables the button and "3" leaves it enabled.
		if(oneTimePrefs.getString("getRequest",null).equals("") || Integer.valueOf(oneTimePrefs.getString("getRequest",null))<=0){
				// The listener stays attached; the button is only made unclickable and restyled.
				submitButton.setClickable(false);
				submitButton.setBackground(getResources().getDrawable(R.drawable.button_off));
				submitButton.setTextColor(getResources().getColor(R.color.black));
		}

	}

	public final void sendMusicRequest(String user , String textUser){
		loadingDialog.show();
		// chat_more is the base URL that Splash stored from the server's GUri field, with the
		// request path appended.
		Request sendReq = new PostRequest(chatPrefs.getString("chat_more",null)+"/music/request_music2.php");
		sendReq.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.add("User", user);
		params.add("Text", textUser);
		sendReq.setParams(params);
		// The callback may run off the main thread, so each branch hands its UI work to
		// runOnUiThread.
		HttpClient.getInstance().execute(sendReq, new HttpClient.ResponseCallback() {
			@Override
			public void onCompleted(Exception error, Response response, final String result) {

				if (error != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ReguestMusic.this, getResources().getString(R.string.req_music_error), Toast.LENGTH_LONG).show();
							loadingDialog.dismiss();
						}
					});
					error.printStackTrace();
				} else {

					// Replies are matched exactly. "ok" counts as success, "old" shows the too-old
					// message, and "no" or any other text shows the generic error.
					if(result.equals("ok")){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ReguestMusic.this, getResources().getString(R.string.req_music_ok), Toast.LENGTH_LONG).show();
								// The new count comes from the stored value, not from the server.
								// For example, a stored "3" gives 2, which is shown and then saved
								// as "2".
								int newReq = Integer.valueOf(oneTimePrefs.getString("getRequest",null))-1;
								requestCountText.setText("شما اکنون "+newReq+" درخواست دارید. ");
								loadingDialog.dismiss();
								// The server is notified only after a success, and its reply is
								// not awaited.
								sendChangeRequest(userPrefs.getString("username", null));
								if(newReq<=0){
									submitButton.setClickable(false);
									submitButton.setBackground(getResources().getDrawable(R.drawable.button_off));
									submitButton.setTextColor(getResources().getColor(R.color.black));
								}
								SharedPreferences.Editor editor = oneTimePrefs.edit();
								editor.putString("getRequest", String.valueOf(newReq));
								// commit writes synchronously, so the next onCreate reads the
								// decremented value.
								editor.commit();
							}
						});
					}else if(result.equals("no")){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ReguestMusic.this, getResources().getString(R.string.req_music_error), Toast.LENGTH_LONG).show();
								loadingDialog.dismiss();
							}
						});
					}else if(result.equals("old")){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ReguestMusic.this, getResources().getString(R.string.req_music_too_old), Toast.LENGTH_LONG).show();
								loadingDialog.dismiss();
							}
						});
					}else{
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ReguestMusic.this, getResources().getString(R.string.req_music_error), Toast.LENGTH_LONG).show();
								loadingDialog.dismiss();
							}
						});
					}

				}
			}
		});

	}

	/**
	 * Posts only the username with a 3000 ms timeout. The result is never read, and an error is
	 * only printed.
	 */
	public final void sendChangeRequest(String user){
		Request sendReq = new PostRequest(chatPrefs.getString("chat_more",null)+"/music/Change_request.php");
		sendReq.setTimeout(3000);
		RequestParams params = new RequestParams();
		params.add("Username", user);
		sendReq.setParams(params);
		HttpClient.getInstance().execute(sendReq, new HttpClient.ResponseCallback() {
			@Override
			public void onCompleted(Exception error, Response response, final String result) {

				if (error != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});
					error.printStackTrace();
				}
			}
		});
	}
}
