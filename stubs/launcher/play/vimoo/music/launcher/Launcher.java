/*
 * STAND-IN for the host program: runs the app under Robolectric for the start command (scripts/start).
 */
package play.vimoo.music.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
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
import java.util.function.Predicate;

import backend.Backend;

/**
 * The host's part for the start command (not a test): Robolectric creates the app from the manifest,
 * this starts the launcher activity (Splash), follows every activity the app starts, and takes
 * commands on standard input, one a line: list, tap ID [N], tap TEXT, text ID|HINT VALUE, back,
 * scroll ID, shot FILE, wait MS, quit. After each command it runs the main looper until the app is
 * idle (background requests too). An activity started with CLEAR_TOP, REORDER_TO_FRONT or
 * SINGLE_TOP that is already in the stack comes to the front. The screen is a phone's.
 * The backend stand-in runs in the same process; the app's plain-http requests go to it by proxy.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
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
        String rest = w.length > 2 ? w[1] + " " + w[2] : w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "list":
                list(root(), "");
                if (root() != top().getWindow().getDecorView()) {
                    System.out.println("(under the dialog: " + name(top()) + ")");
                    list(top().getWindow().getDecorView(), "");
                }
                return true;
            case "tap":
                if (!isId(w[1])) { // a visible text: the nearest clickable view, or the list row's item click
                    View t = find(x -> x instanceof TextView && rest.equals(((TextView) x).getText().toString()), 0);
                    System.out.println(t == null ? "no visible text " + rest : "tapped \"" + rest + "\": " + click(t));
                    return true;
                }
                int n = w.length > 2 ? Integer.parseInt(w[2]) : 0;
                View v = find(w[1], n), row = find(w[1], 0);
                if (v == null && row != null && row.getParent() instanceof RecyclerView) { // past the shown rows: the list's row N
                    RecyclerView list = (RecyclerView) row.getParent();
                    list.scrollToPosition(n);
                    shadowOf(Looper.getMainLooper()).idle();
                    RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(n);
                    v = h == null ? null : h.itemView;
                }
                System.out.println(v == null ? "no visible view " + w[1] : "tapped " + w[1] + ": " + v.performClick());
                return true;
            case "text":
                boolean byId = isId(w[1]);
                View e = byId ? find(w[1], 0) : find(x -> x instanceof EditText
                        && !hint(x).isEmpty() && (rest + " ").startsWith(hint(x) + " "), 0);
                if (e instanceof EditText) {
                    int skip = (byId ? w[1] : hint(e)).length() + 1;
                    ((EditText) e).setText(rest.length() > skip ? rest.substring(skip) : "");
                } else {
                    System.out.println("no visible text field " + w[1]);
                }
                return true;
            case "back": // as a device: down and up to the front window, whose views may take the key
                View front = root();
                front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return true;
            case "scroll": // to the end (a list's last item) in swipe-sized steps, so its scroll listeners run
                View s = find(w[1], 0);
                PointF to = new PointF(0, 1);
                if (s instanceof RecyclerView && ((RecyclerView) s).getChildCount() > 0) {
                    RecyclerView.LayoutManager lm = ((RecyclerView) s).getLayoutManager();
                    to = ((RecyclerView.SmoothScroller.ScrollVectorProvider) lm).computeScrollVectorForPosition(lm.getItemCount() - 1);
                }
                int dx = (int) Math.signum(to.x), dy = (int) Math.signum(to.y);
                for (int i = 0; s != null && i < 50 && (dx != 0 && s.canScrollHorizontally(dx) || dy != 0 && s.canScrollVertically(dy)); i++) {
                    s.scrollBy(dx * s.getWidth() / 2, dy * s.getHeight() / 2);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                System.out.println(s == null ? "no visible view " + w[1] : "scrolled " + w[1]);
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
                System.out.println("commands: list, tap ID [N], tap TEXT, text ID|HINT VALUE, back, scroll ID, shot FILE, wait MS, quit");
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
            int at = stack.size() - 1;
            while (at >= 0 && stack.get(at).get().getClass() != type) {
                at--;
            }
            int flags = intent.getFlags();
            if (at >= 0 && ((flags & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)) != 0
                    || at == stack.size() - 1 && (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0)) {
                ActivityController<? extends Activity> c = stack.remove(at);
                if (at == stack.size()) { // it was in front
                    c.pause();
                } else {
                    stack.get(stack.size() - 1).pause().stop();
                    while ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && stack.size() > at) {
                        stack.get(at).get().finish();
                        stack.remove(at).destroy();
                    }
                    c.restart().start();
                }
                System.out.println("to the front: " + type.getSimpleName());
                stack.add(c.newIntent(intent).resume());
                return;
            }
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

    /** The front window: the latest shown dialog of the front activity that still shows, else the activity's. */
    private View root() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (d.isShowing() && d.getWindow() != null && c == top()) {
                return d.getWindow().getDecorView();
            }
        }
        return top().getWindow().getDecorView();
    }

    /** An id name of the app's, or that of a framework view that shows (a dialog's button1, a switch_widget). */
    private boolean isId(String name) {
        Application app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, "id", app.getPackageName()) != 0 || find(name, 0) != null;
    }

    private static String hint(View v) {
        return ((TextView) v).getHint() == null ? "" : ((TextView) v).getHint().toString();
    }

    /** A finger's tap: the nearest clickable view from v up, or the item click of the list row it is in. */
    private static boolean click(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.isClickable()) {
                return p.performClick();
            }
            if (p.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                int at = list.getPositionForView(p);
                return list.performItemClick(p, at, list.getItemIdAtPosition(at));
            }
        }
        return false;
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

    /** The n-th visible view that matches: in the dialog that shows, then in the activity under it. */
    private View find(Predicate<View> match, int n) {
        List<View> found = new ArrayList<>();
        collect(root(), match, found);
        if (root() != top().getWindow().getDecorView()) {
            collect(top().getWindow().getDecorView(), match, found);
        }
        return n < found.size() ? found.get(n) : null;
    }

    private View find(String id, int n) {
        return find(v -> id.equals(idName(v)), n);
    }

    private void collect(View v, Predicate<View> match, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (match.test(v)) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), match, found);
            }
        }
    }
}
