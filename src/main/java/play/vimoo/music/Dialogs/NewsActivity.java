/*
 * A dialog that shows one news item fetched from a server. onCreate sets the title-less layout,
 * binds the two text views and the close button, then starts the request. That order matters
 * because the Volley response listener writes into nameView and contentView, which must already be
 * assigned. The response is a JSON array whose first object supplies the "Name" and "Content"
 * strings, and the close button dismisses the dialog.
 */
package play.vimoo.music.Dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import play.vimoo.music.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

public class NewsActivity extends Dialog implements
        View.OnClickListener {

    public Button closeButton;
    public TextView nameView;
    public TextView contentView;

    public Activity ownerActivity;


    /**
     * Load News JSON
     */
    public void loadNews() {
        // The endpoint must return a JSON array; only its element 0 is read.
        String url = "http://app-server.example/music/news.php";
        // making a fresh request and getting json
        Request<JSONArray> jsonReq = new JsonArrayRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // An empty array or a missing key throws JSONException, which is printed, and
                    // the views keep their layout text.
                    JSONObject news = response.getJSONObject(0);
                    nameView.setText(news.getString("Name"));
                    contentView.setText(news.getString("Content"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // errors are ignored
            }
        });
        // Sets a 30000 ms initial timeout, with Volley's default retry count and backoff
        // multiplier.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonReq.setRetryPolicy(policy);
        // Each call builds a new request queue with ownerActivity as its context.
        Volley.newRequestQueue(ownerActivity).add(jsonReq);
    }

    /**
     * Bind Views
     */
    public final void bindViews() {
        // Needs setContentView to have run first, otherwise these lookups come back null.
        nameView = (TextView) findViewById(R.id.txt_news_name);
        contentView = (TextView) findViewById(R.id.txt_news_content);
        closeButton = (Button) findViewById(R.id.btn_close_dialog);
        closeButton.setOnClickListener(this);

    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close_dialog) {
            try {

                dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_news_layout);

        bindViews();
        loadNews();
    }

    /**
     * ownerActivity serves both as the dialog's context and as the context for the request queue.
     */
    public NewsActivity(Activity ownerActivity) {
        super(ownerActivity);
        this.ownerActivity = ownerActivity;
    }
}
