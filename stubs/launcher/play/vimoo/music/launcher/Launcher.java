/*
 * STAND-IN for the host program: runs the app under Robolectric for the start command (scripts/start).
 */
package play.vimoo.music.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/**
 * The host's part for the start command (not a test): Robolectric creates the app from the manifest,
 * this starts the launcher activity (Splash), follows every activity the app starts, and takes
 * commands on standard input, one a line: list, tap ID [N], text ID VALUE, back, shot FILE, wait MS,
 * quit. After each command it runs the main looper until the app is idle (background requests too).
 * The backend stand-in runs in the same process; the app's plain-http requests go to it by proxy.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private Toast shown;

    public static void main(String[] args) throws Exception {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Backend backend = Backend.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        Result r = JUnitCore.runClasses(Launcher.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        backend.stop();
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launch);
        settle(4000);
        System.out.println("started: " + name(top()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            String[] w = line.trim().split("\\s+", 3);
            if (w[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                if (!command(w)) {
                    break;
                }
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            settle(w[0].equals("wait") ? Long.parseLong(w[1]) : 1500);
            Toast toast = ShadowToast.getLatestToast();
            if (toast != shown && toast != null) {
                shown = toast;
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            System.out.println("now: " + name(top()));
        }
    }

    private boolean command(String[] w) throws Exception {
        switch (w[0]) {
            case "list":
                list(root(), "");
                if (root() != top().getWindow().getDecorView()) {
                    System.out.println("(under the dialog: " + name(top()) + ")");
                    list(top().getWindow().getDecorView(), "");
                }
                return true;
            case "tap":
                View v = find(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0);
                System.out.println(v == null ? "no visible view " + w[1] : "tapped " + w[1] + ": " + v.performClick());
                return true;
            case "text":
                View e = find(w[1], 0);
                if (e instanceof EditText) {
                    ((EditText) e).setText(w.length > 2 ? w[2] : "");
                } else {
                    System.out.println("no visible text field " + w[1]);
                }
                return true;
            case "back":
                Dialog d = ShadowDialog.getLatestDialog();
                if (d != null && d.isShowing()) {
                    d.onBackPressed();
                } else if (top() != null) {
                    top().onBackPressed();
                }
                return true;
            case "shot":
                View r = root();
                Bitmap bmp = Bitmap.createBitmap(Math.max(1, r.getWidth()), Math.max(1, r.getHeight()), Bitmap.Config.ARGB_8888);
                r.draw(new Canvas(bmp));
                File out = new File(w[1]).getAbsoluteFile();
                out.getParentFile().mkdirs();
                try (FileOutputStream f = new FileOutputStream(out)) {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, f);
                }
                System.out.println("wrote " + out);
                return true;
            case "wait":
                return true;
            case "quit":
                return false;
            default:
                System.out.println("commands: list, tap ID [N], text ID VALUE, back, shot FILE, wait MS, quit");
                return true;
        }
    }

    /** Runs the looper, starts the activities the app asked for and drops the finished ones. */
    private void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            } catch (RuntimeException e) {
                System.out.println("the app threw: " + e);
            }
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                start(next);
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    stack.remove(i);
                    c.pause().stop().destroy();
                    if (i == stack.size() && !stack.isEmpty()) {
                        stack.get(stack.size() - 1).restart().start().resume();
                    }
                }
            }
            Thread.sleep(20);
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            cn = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        }
        if (cn == null || !cn.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            System.out.println("intent for another app: " + intent);
            return;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(cn.getClassName());
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause().stop();
            }
            System.out.println("starting " + type.getSimpleName());
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (Exception e) {
            System.out.println("cannot start " + cn.getClassName() + ": " + e);
        }
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private static String name(Activity a) {
        return a == null ? "(no activity)" : a.getClass().getSimpleName();
    }

    private View root() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getWindow() != null) {
            return d.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    private static String idName(View v) {
        try {
            return v.getId() == View.NO_ID || v.getId() == 0 ? null : v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private void list(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(v);
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : null;
        if (id != null || (text != null && !text.isEmpty())) {
            System.out.println(indent + (id == null ? "-" : id) + " " + v.getClass().getSimpleName()
                    + (text == null || text.isEmpty() ? "" : " \"" + text.replace('\n', ' ') + "\""));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                list(g.getChildAt(i), indent + " ");
            }
        }
    }

    /** Looks in the dialog that shows, then in the activity under it. */
    private View find(String id, int n) {
        List<View> found = new ArrayList<>();
        collect(root(), id, found);
        if (root() != top().getWindow().getDecorView()) {
            collect(top().getWindow().getDecorView(), id, found);
        }
        return n < found.size() ? found.get(n) : null;
    }

    private void collect(View v, String id, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (id.equals(idName(v))) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), id, found);
            }
        }
    }
}
