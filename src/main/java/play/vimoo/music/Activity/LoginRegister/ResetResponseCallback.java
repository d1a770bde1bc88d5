/*
 * Receives the reply to ForgotPassword's first request and maps its body to a UI action on that
 * activity's main thread. "ok" opens the new-password dialog via ReshowDialogRunnable; "no" and
 * "null" both show pass_not_found; a network error or any other text shows server_bug. Every
 * branch ends by dismissing the shared loading dialog.
 */
package play.vimoo.music.Activity.LoginRegister;

import android.widget.Toast;

import play.vimoo.music.R;

import unnamed.HttpClient;
import unnamed.Response;

public class ResetResponseCallback extends HttpClient.ResponseCallback {
    public final ForgotPassword forgotPassword;
    /**
     * Carried so that ReshowDialogRunnable can hand the same username to showResetDialog and then
     * to changePassword.
     */
    public final String username;

    public ResetResponseCallback(ForgotPassword forgotPassword, String username) {
        this.forgotPassword = forgotPassword;
        this.username = username;
    }

    @Override
    public void onCompleted(Exception error, Response response, final String body) {
        if (error != null) {
            forgotPassword.runOnUiThread(new ShowErrorRunnable(this));
            error.printStackTrace();
        } else {
            if (body.equals("ok")) {
                forgotPassword.runOnUiThread(new ReshowDialogRunnable(this));
            } else if (body.equals("no")) {
                forgotPassword.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(forgotPassword, forgotPassword.getResources().getString(R.string.pass_not_found), Toast.LENGTH_LONG).show();
                        forgotPassword.loadingDialog.dismiss();
                    }
                });
            } else if (body.equals("null")) {
                forgotPassword.runOnUiThread(new ShowNullResultRunnable(this));
            } else {
                forgotPassword.runOnUiThread(new ShowErrorRunnable(this));
            }
        }
    }
}
