/*
 * Closes the loading dialog and then opens the new-password dialog for the callback's stored
 * username. ResetResponseCallback posts it to the main thread on an "ok" reply.
 */
package play.vimoo.music.Activity.LoginRegister;

public class ReshowDialogRunnable implements Runnable {
    public final ResetResponseCallback callback;

    public ReshowDialogRunnable(ResetResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.forgotPassword.loadingDialog.dismiss();

        callback.forgotPassword.showResetDialog(callback.username);
    }
}
