/*
 * Collects a username, password, repeated password and a recovery field, checks them on the
 * device, then posts them with a generated invite code to the registration script under the base
 * address kept in the "chat" preferences. onCreate wires the views, builds one loading dialog and
 * fixes the invite code for the life of this activity instance. The register button runs its
 * checks in a fixed order and calls sendRegistration only when all of them pass. sendRegistration
 * shows the dialog, and its network callback turns the plain-text reply into a toast on the UI
 * thread, dismissing the dialog in every branch and closing the screen on success.
 */
package play.vimoo.music.Activity.LoginRegister;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;

import play.vimoo.music.R;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.HttpClient;
import unnamed.MaterialDialog;
import unnamed.PostRequest;
import unnamed.Request;
import unnamed.RequestParams;
import unnamed.Response;

public class Register extends AppCompatActivity {

    /**
     * Private "chat" preferences. Only the "chat_more" key is read here, as the server base
     * address.
     */
    public SharedPreferences chatPrefs;

    public ImageView backImage;
    public TextView footerText;
    public EditText usernameET,passET,againpassET,forgotET;
    public Button registerBtn;

    /**
     * Built once in onCreate and reused by every sendRegistration call. Only the response branches
     * dismiss it, because it is built as non-cancelable.
     */
    public MaterialDialog materialDialog;

    /**
     * Fixed once per onCreate, so repeated presses on the register button send the same code until
     * the activity is recreated.
     */
    public String inviteCode;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font handling to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);

        // Mode 0 is MODE_PRIVATE.
        chatPrefs = getApplicationContext().getSharedPreferences("chat", 0);

        forgotET = (EditText) findViewById(R.id.forgotET);

        usernameET = (EditText) findViewById(R.id.registerUsernameET);
        passET = (EditText) findViewById(R.id.registerPasswET);
        againpassET = (EditText) findViewById(R.id.registerAgainPasswET);
        registerBtn = (Button) findViewById(R.id.registerBtn);

        backImage = (ImageView) findViewById(R.id.registerBackImage);
        footerText = (TextView) findViewById(R.id.registerFooter);

        // Back opens Login and finishes this screen, so pressing the system back button from Login
        // does not return to the form.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent doLogin = new Intent(Register.this, Login.class);
                startActivity(doLogin);
                finish();
            }
        });

        footerText.setText(getResources().getString(R.string.appName));

        // progress(true, 0) gives an indeterminate spinner, and cancelable(false) stops the user
        // from closing it while a request is in flight.
        MaterialDialog.DialogBuilder loadingDialogBuilder = new MaterialDialog.DialogBuilder(Register.this);
        loadingDialogBuilder.content("Loading...");
        loadingDialogBuilder.contentColor(getResources().getColor(R.color.material_color_pink_900));
        loadingDialogBuilder.backgroundColor(getResources().getColor(R.color.primary_light));
        loadingDialogBuilder.progress(true, 0);
        loadingDialogBuilder.cancelable(false);
        materialDialog = loadingDialogBuilder.build();

        // The first number ranges over 1530..100529 and the second over 1300..6849. For example,
        // if both nextInt calls return 0, the code is "vimoo91530vm1300".
        inviteCode = "vimoo9" + (new Random().nextInt(99000)+1530) + "vm" + (new Random().nextInt(5550)+1300);

        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: empty username gives noUser, either password empty
                // gives noPassInput, a mismatch gives noPassMatch, and an empty recovery field
                // gives load22. Text is compared raw, so a space-only entry counts as filled.
                if(!usernameET.getText().toString().equals("")){

                    if(passET.getText().toString().equals("") || againpassET.getText().toString().equals("")){
                        Toast.makeText(Register.this, getResources().getString(R.string.noPassInput), Toast.LENGTH_LONG).show();
                    }else{

                        if(!passET.getText().toString().equals(againpassET.getText().toString())){
                            Toast.makeText(Register.this, getResources().getString(R.string.noPassMatch), Toast.LENGTH_LONG).show();
                        }else{

                            if(!forgotET.getText().toString().equals("")){
                                sendRegistration(usernameET.getText().toString(),
                                        passET.getText().toString(),
                                        forgotET.getText().toString(),
                                        inviteCode);
                            }else{
                                Toast.makeText(Register.this, getResources().getString(R.string.load22), Toast.LENGTH_LONG).show();
                            }


                        }

                    }

                }else{
                    Toast.makeText(Register.this, getResources().getString(R.string.noUser), Toast.LENGTH_LONG).show();
                }
            }
        });


    }

    /**
     * Must be called on the UI thread because it shows the dialog. The four values are posted as
     * form fields without further processing.
     */
    public final void sendRegistration(String username,
                                  String password,
                                  String forgot,
                                  String invite
                                  ){

        materialDialog.show();

        // The server base address comes from the "chat_more" key, with the registration path
        // appended.
        String url = chatPrefs.getString("chat_more", null) + "/music/registerfa.php";

        Request request = new PostRequest(url);
        // The timeout is five seconds.
        request.setTimeout(5000);
        RequestParams rp = new RequestParams();
        rp.add("Username",username);
        rp.add("Password",password);
        rp.add("Forgot",forgot);
        rp.add("InviteCode",invite);

        request.setParams(rp);

        // Every UI change in the callback is posted through runOnUiThread, so the callback does
        // not have to arrive on the main thread.
        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception e, Response response, final String result) {
                // A transport failure shows load2 and dismisses the dialog. The stack trace is
                // printed outside the runnable.
                if(e != null){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Register.this, getResources().getString(R.string.load2), Toast.LENGTH_LONG).show();
                            materialDialog.dismiss();
                        }
                    });
                    e.printStackTrace();
                }else{

                    // Replies are matched exactly: "ok" means success, "no" means refused, "old"
                    // means already present, and anything else gives server_bug. A reply with a
                    // leading byte order mark falls through to the last branch.
                    if(result.equals("ok")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Register.this, getResources().getString(R.string.succRegister), Toast.LENGTH_LONG).show();
                                // finish only schedules the close, so the dismiss on the next line
                                // still runs within this runnable.
                                finish();
                                materialDialog.dismiss();
                            }
                        });
                    }else if(result.equals("no")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Register.this, getResources().getString(R.string.uCant), Toast.LENGTH_LONG).show();
                                materialDialog.dismiss();
                            }
                        });
                    }else if(result.equals("old")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Register.this, getResources().getString(R.string.uHave), Toast.LENGTH_LONG).show();
                                materialDialog.dismiss();
                            }
                        });
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Register.this, getResources().getString(R.string.server_bug), Toast.LENGTH_LONG).show();
                                materialDialog.dismiss();
                            }
                        });
                    }

                }
            }
        });


    }

}
