/*
 * Stand-in for the phone: Robolectric is the Android host here. Phone.main runs Session through
 * JUnitCore; Session launches the app as Android does (the application from the manifest, then the
 * launcher activity with the launcher intent, the manifest's permissions granted as at install) and
 * reads one command a line from standard input:
 *   screen              the top window (activity, dialog or pop-up) as its visible views: id and text
 *   tap ID              a touch at the centre of the view with that id (or that text)
 *   type ID TEXT        replaces the text of that field (of a slider: its value)
 *   back                the back key, delivered to the focused window
 *   gps LAT LON SPEED   a GPS fix now (SPEED in km/h)
 *   wait SECONDS        lets real time pass while the main looper runs
 *   shot FILE           a PNG of the screen: the top activity and its windows
 *   quit
 * The main looper runs on between commands; every command settles it briefly and follows started
 * activities as Android does (created and resumed with their intents, the one below paused, finished
 * ones removed, FLAG_ACTIVITY_CLEAR_TOP honoured). What happens is printed as it happens: toasts,
 * progress messages, dialogs, pop-ups, pages, intents sent outside the app, and the new screen.
 * The app's data folders are links into -Dphone.data (default target/phone-data), so the database
 * outlives the run, also when the app ends the process itself. Test-scope, not part of the app.
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsSeekBar;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.util.ReflectionHelpers;

public final class Phone {

    public static void main(String[] args) {
        // Set before the sandbox loads the app: Constants reads it once.
        if (System.getProperty("server.ip") == null) System.setProperty("server.ip", "127.0.0.1");
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        System.setErr(new PrintStream(new FileOutputStream(FileDescriptor.err), true, StandardCharsets.UTF_8));
        Result result = new JUnitCore().run(Session.class);
        for (Failure f : result.getFailures()) System.err.println("phone: " + f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35, qualifiers = "w360dp-h640dp-port-xhdpi")
    @LooperMode(LooperMode.Mode.PAUSED)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        static final int RESUMED = 0, PAUSED = 1, STOPPED = 2;

        /** One activity of the task, bottom to top in {@link #stack}. */
        static final class Entry {
            final ActivityController<? extends Activity> controller;
            final Activity activity;
            int state;

            Entry(ActivityController<? extends Activity> controller) {
                this.controller = controller;
                this.activity = controller.get();
            }
        }

        static volatile boolean quitting;
        final long settleMs = Long.getLong("phone.settleMs", 500);
        final List<Entry> stack = new ArrayList<>();
        final List<String> events = new ArrayList<>();   // printed after the command
        final List<String> recent = new ArrayList<>();   // toasts, progress, outside intents: shown by screen
        final Set<View> seenWindows = Collections.newSetFromMap(new IdentityHashMap<>());
        final java.util.Map<View, String> pageUrl = new IdentityHashMap<>(), pageText = new IdentityHashMap<>();
        final Set<View> progressWindows = Collections.newSetFromMap(new IdentityHashMap<>());
        Application app;
        String pkg;
        ShadowLooper looper;
        long realStart, fakeStart;
        int toastsSeen, dialogsSeen;
        Location lastFix;

        @Test
        public void run() throws Exception {
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                if (!quitting) System.out.println("phone: the app ended its process (System.exit); its data is kept");
            }));
            // Standard input is read on its own thread: the main looper keeps running between
            // commands, as a phone's does while the driver looks at it.
            BlockingQueue<String> lines = new LinkedBlockingQueue<>();
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                    for (String l; (l = in.readLine()) != null; ) lines.add(l);
                } catch (Exception ignored) {
                }
                lines.add(EOF);
            }, "phone-stdin");
            reader.setDaemon(true);
            reader.start();
            boolean tty = System.console() != null;
            try {
                launch();
            } catch (Throwable t) {
                crashed(t);
            }
            View shown = topWindow();
            if (tty) System.out.print("phone> ");
            while (true) {
                String line = lines.poll(50, TimeUnit.MILLISECONDS);
                if (line == null) {   // nothing typed: the phone runs on and shows what happens
                    try {
                        step();
                    } catch (Throwable t) {
                        crashed(t);
                    }
                    if (!events.isEmpty() || topWindow() != shown) {
                        flushEvents();
                        if (topWindow() != shown) printScreen(false);
                        shown = topWindow();
                        if (tty) System.out.print("phone> ");
                    }
                    continue;
                }
                if (line == EOF) break;
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    if (tty) System.out.print("phone> ");
                    continue;
                }
                if (!tty) System.out.println("phone> " + line);
                boolean screen = line.startsWith("screen");
                try {
                    if (!command(line)) break;
                } catch (Oops e) {
                    System.out.println("  " + e.getMessage());
                } catch (Throwable t) {
                    crashed(t);
                }
                flushEvents();
                if (!screen && topWindow() != shown) printScreen(false);
                shown = topWindow();
                if (tty) System.out.print("phone> ");
            }
            quitting = true;
            System.out.println("phone: quit");
            System.exit(0);
        }

        static final String EOF = new String("EOF");

        /** A command the phone cannot carry out (not the app's doing). */
        static final class Oops extends RuntimeException {
            Oops(String message) {
                super(message);
            }
        }

        static double num(String s) {
            try {
                return Double.parseDouble(s);
            } catch (NumberFormatException e) {
                throw new Oops("not a number: " + s);
            }
        }

        static void crashed(Throwable t) {
            System.out.println("  the app threw (on a device it would crash):");
            t.printStackTrace(System.out);
        }

        boolean command(String line) throws Exception {
            String[] w = line.split("\\s+", 3);
            String op = w[0].toLowerCase();
            step();
            switch (op) {
                case "screen":
                    settle(settleMs);
                    flushEvents();
                    printScreen(true);
                    return true;
                case "tap":
                    tap(arg(w, 1, "tap ID"));
                    break;
                case "type":
                    type(arg(w, 1, "type ID TEXT"), w.length > 2 ? w[2] : "");
                    break;
                case "back":
                    back();
                    break;
                case "gps":
                    String[] g = line.split("\\s+");
                    if (g.length < 3) throw new Oops("usage: gps LAT LON [SPEED km/h]");
                    gps(num(g[1]), num(g[2]), g.length > 3 ? (float) num(g[3]) : 0f);
                    break;
                case "wait":
                    settle((long) (num(arg(w, 1, "wait SECONDS")) * 1000));
                    return true;
                case "shot":
                    settle(settleMs);
                    shot(arg(w, 1, "shot FILE"));
                    return true;
                case "quit":
                case "exit":
                    return false;
                default:
                    throw new Oops("commands: screen | tap ID | type ID TEXT | back | gps LAT LON SPEED"
                            + " | wait SECONDS | shot FILE | quit");
            }
            settle(settleMs);
            return true;
        }

        static String arg(String[] w, int i, String usage) {
            if (w.length <= i) throw new Oops("usage: " + usage);
            return w[i];
        }

        // ------------------------------------------------------------ start, time, activities

        void launch() throws Exception {
            app = RuntimeEnvironment.getApplication();
            pkg = app.getPackageName();
            looper = shadowOf(Looper.getMainLooper());
            realStart = realNow();
            fakeStart = SystemClock.uptimeMillis();
            keepStorage();
            PackageManager pm = app.getPackageManager();
            String[] perms = pm.getPackageInfo(pkg, PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (perms != null) shadowOf(app).grantPermissions(perms);
            shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
                    .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Intent launch = pm.getLaunchIntentForPackage(pkg);
            System.out.println("phone: " + pm.getApplicationLabel(app.getApplicationInfo()) + " (" + app.getClass().getName()
                    + "), server.ip=" + System.getProperty("server.ip") + ", permissions " + String.join(" ", perms == null ? new String[0] : perms));
            startActivity(launch);
            flushEvents();
            View first = topWindow();
            printScreen(false);
            // the start-up runs until the launcher gives way (or shows a prompt)
            long end = realNow() + 10000;
            while (realNow() < end && topWindow() == first) settle(100);
            settle(settleMs);
            flushEvents();
            if (topWindow() != first) printScreen(false);
        }

        /** The app's data folders become links into the kept folder, as a phone's storage survives restarts. */
        void keepStorage() throws Exception {
            File keep = new File(System.getProperty("phone.data", "target/phone-data")).getAbsoluteFile();
            File data = app.getDataDir();
            for (String sub : new String[] {"databases", "shared_prefs", "files"}) {
                Path kept = new File(keep, sub).toPath();
                Files.createDirectories(kept);
                Path local = data.toPath().resolve(sub);
                if (Files.isSymbolicLink(local)) continue;
                if (Files.isDirectory(local)) {
                    try (var files = Files.list(local)) {
                        for (Path f : (Iterable<Path>) files::iterator)
                            if (!Files.exists(kept.resolve(f.getFileName()))) Files.move(f, kept.resolve(f.getFileName()));
                    }
                    deleteTree(local.toFile());
                }
                Files.createSymbolicLink(local, kept);
            }
            System.out.println("phone: app data kept in " + keep);
        }

        static void deleteTree(File f) {
            File[] children = f.listFiles();
            if (children != null) for (File c : children) deleteTree(c);
            f.delete();
        }

        static long realNow() {
            return Instant.now().toEpochMilli();   // java.time is not intercepted by the sandbox
        }

        /** Lets the main looper catch up with real time, then follows activities and notes events. */
        void step() throws Exception {
            long lag = (realNow() - realStart) - (SystemClock.uptimeMillis() - fakeStart);
            if (lag > 0) looper.idleFor(Duration.ofMillis(lag));
            else looper.idle();
            follow();
            collect();
            if (ShadowProcess.wasKilled(Process.myPid())) {
                flushEvents();
                quitting = true;
                System.out.println("phone: the app killed its process (Process.killProcess); its data is kept");
                System.exit(0);
            }
        }

        void settle(long ms) throws Exception {
            long end = realNow() + ms;
            while (true) {
                step();
                long left = end - realNow();
                if (left <= 0) break;
                Thread.sleep(Math.min(25, left));
            }
        }

        Entry top() {
            return stack.isEmpty() ? null : stack.get(stack.size() - 1);
        }

        /** Started intents and finished activities, handled as the activity manager does. */
        void follow() throws Exception {
            for (int guard = 0; guard < 100; guard++) {
                looper.idle();
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    startActivity(next);
                    continue;
                }
                Entry done = null;
                for (Entry e : stack) if (e.activity.isFinishing()) done = e;
                if (done == null) break;
                close(done);
            }
            for (int i = 0; i < stack.size(); i++) shadowOf(stack.get(i).activity).setIsTaskRoot(i == 0);
        }

        void startActivity(Intent intent) throws Exception {
            PackageManager pm = app.getPackageManager();
            if (intent.getComponent() == null) {
                ResolveInfo ri = pm.resolveActivity(intent, 0);
                if (ri != null && pkg.equals(ri.activityInfo.packageName))
                    intent.setClassName(pkg, ri.activityInfo.name);
            }
            if (intent.getComponent() == null || !pkg.equals(intent.getComponent().getPackageName())) {
                String s = "intent out: " + intent.getAction() + (intent.getData() != null ? " " + intent.getData() : "")
                        + (intent.getComponent() != null ? " " + intent.getComponent().flattenToShortString() : "");
                events.add(s);
                recent.add(s);
                return;
            }
            ActivityInfo info;
            try {
                info = pm.getActivityInfo(intent.getComponent(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                events.add("not started (not in the manifest): " + intent.getComponent().getClassName());
                return;
            }
            Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
            int flags = intent.getFlags();
            boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
            boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || info.launchMode >= ActivityInfo.LAUNCH_SINGLE_TASK;
            if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) {
                    top().activity.finish();
                    close(top());
                }
            } else if (clearTop) {
                Entry found = null;
                for (Entry e : stack) if (e.activity.getClass() == cls && !e.activity.isFinishing()) found = e;
                if (found != null) {
                    while (top() != found) {
                        top().activity.finish();
                        close(top());
                    }
                    if (singleTop || info.launchMode >= ActivityInfo.LAUNCH_SINGLE_TASK) {
                        newIntent(found, intent);
                        return;
                    }
                    found.activity.finish();
                    close(found);
                }
            } else if (singleTop && top() != null && top().activity.getClass() == cls) {
                newIntent(top(), intent);
                return;
            }
            Entry below = top();
            if (below != null && below.state == RESUMED) {
                below.controller.pause();
                below.state = PAUSED;
            }
            Entry e = new Entry(Robolectric.buildActivity(cls, intent));
            e.controller.create();
            if (e.activity.isFinishing()) {   // closed itself in onCreate: Android destroys it at once
                e.controller.destroy();
                events.add("opened and closed itself: " + cls.getSimpleName());
                if (below != null) resume(below);
                return;
            }
            stack.add(e);
            e.controller.start().postCreate(null).resume().visible().windowFocusChanged(true);
            events.add("opened " + cls.getSimpleName());
            if (below != null && top() == e) {
                below.controller.stop();
                below.state = STOPPED;
            }
        }

        void newIntent(Entry e, Intent intent) {
            if (e.state == RESUMED) {
                e.controller.pause();
                e.state = PAUSED;
            }
            e.controller.newIntent(intent);
            events.add("new intent to " + e.activity.getClass().getSimpleName());
            resume(e);
        }

        void resume(Entry e) {
            if (e.state == RESUMED) return;
            if (e.state == STOPPED) e.controller.restart();
            e.controller.resume().visible().windowFocusChanged(true);
            e.state = RESUMED;
        }

        void close(Entry e) {
            boolean wasTop = top() == e;
            if (e.state == RESUMED) {
                e.controller.pause();
                e.state = PAUSED;
            }
            stack.remove(e);
            if (wasTop && top() != null) resume(top());
            if (e.state != STOPPED) e.controller.stop();
            e.controller.destroy();
            events.add("closed " + e.activity.getClass().getSimpleName());
        }

        // ------------------------------------------------------------ windows and events

        /** Windows of the top activity, bottom to top: its own, then its dialogs and pop-ups. */
        List<View> windows() {
            List<View> out = new ArrayList<>();
            Entry top = top();
            if (top == null) return out;
            View decor = top.activity.getWindow().peekDecorView();
            if (decor == null) return out;
            Object appToken = params(decor) == null ? null : params(decor).token;
            Object winToken = decor.getWindowToken();
            for (View r : new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews())) {
                if (r.getVisibility() != View.VISIBLE) continue;
                WindowManager.LayoutParams p = params(r);
                if (r == decor || (p != null && p.token != null && (p.token == appToken || p.token == winToken))) out.add(r);
            }
            return out;
        }

        /** What a touch can reach: windows from the top down to the first touch-modal one. */
        List<View> reachable() {
            List<View> all = windows(), out = new ArrayList<>();
            for (int i = all.size() - 1; i >= 0; i--) {
                out.add(all.get(i));
                if (modal(all.get(i))) break;
            }
            return out;
        }

        View topWindow() {
            List<View> w = windows();
            return w.isEmpty() ? null : w.get(w.size() - 1);
        }

        static WindowManager.LayoutParams params(View root) {
            return root.getLayoutParams() instanceof WindowManager.LayoutParams ? (WindowManager.LayoutParams) root.getLayoutParams() : null;
        }

        /**
         * Where the window manager puts a window: Robolectric leaves dialogs and pop-ups at 0,0, so a
         * window smaller than the display is placed by its gravity and offsets, as on a device.
         */
        int[] windowPos(View root) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            WindowManager.LayoutParams p = params(root);
            DisplayMetrics dm = app.getResources().getDisplayMetrics();
            if (p != null && at[0] == 0 && at[1] == 0 && (root.getWidth() < dm.widthPixels || root.getHeight() < dm.heightPixels)) {
                android.graphics.Rect out = new android.graphics.Rect();
                android.view.Gravity.apply(p.gravity == 0 ? android.view.Gravity.TOP | android.view.Gravity.START : p.gravity,
                        root.getWidth(), root.getHeight(), new android.graphics.Rect(0, 0, dm.widthPixels, dm.heightPixels), p.x, p.y, out);
                at[0] = out.left;
                at[1] = out.top;
            }
            return at;
        }

        static boolean modal(View root) {
            WindowManager.LayoutParams p = params(root);
            return p == null || (p.flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0;
        }

        String label(View root) {
            Entry top = top();
            String name = top == null ? "?" : top.activity.getClass().getSimpleName();
            if (top != null && root == top.activity.getWindow().peekDecorView()) return name;
            if (progressWindows.contains(root)) return name + " > progress";
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.getWindow() != null && d.getWindow().peekDecorView() == root) return name + " > dialog";
            return name + " > pop-up";
        }

        /** Toasts, progress messages, new dialogs and pop-ups since the last look. */
        void collect() {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
                Dialog d = dialogs.get(dialogsSeen);
                if (d instanceof ProgressDialog) {
                    if (d.getWindow() != null && d.getWindow().peekDecorView() != null) progressWindows.add(d.getWindow().peekDecorView());
                    String s = "progress: " + ((ShadowProgressDialog) Shadow.extract(d)).getMessage();
                    events.add(s);
                    recent.add(s);
                }
            }
            List<Toast> toasts = shadowOf(app).getShownToasts();
            for (; toastsSeen < toasts.size(); toastsSeen++) {
                String s = "toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text");
                events.add(s);
                recent.add(s);
            }
            for (View r : windows()) load(r);
            for (View r : windows()) {
                if (!seenWindows.add(r) || r == top().activity.getWindow().peekDecorView() || progressWindows.contains(r)) continue;
                List<String> texts = new ArrayList<>();
                texts(r, texts);
                events.add(label(r).replaceFirst("^.* > ", "") + ": " + String.join(" | ", texts));
            }
        }

        /** Robolectric's WebView loads nothing: the phone fetches the page as text and tells the app it loaded. */
        void load(View v) {
            if (v instanceof WebView) {
                WebView w = (WebView) v;
                String url = shadowOf(w).getLastLoadedUrl();
                if (url == null || url.equals(pageUrl.get(w))) return;
                pageUrl.put(w, url);
                String text;
                try {
                    java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
                    c.setConnectTimeout(3000);
                    c.setReadTimeout(3000);
                    String html = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                    text = html.replaceAll("(?s)<(script|style|title)[^>]*>.*?</\\1>", " ").replaceAll("<[^>]*>", " ")
                            .replace("&nbsp;", " ").replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">").replaceAll("\\s+", " ").trim();
                } catch (Exception e) {
                    text = "(not loaded: " + e + ")";
                }
                pageText.put(w, text);
                if (shadowOf(w).getWebViewClient() != null) shadowOf(w).getWebViewClient().onPageStarted(w, url, null);
                if (shadowOf(w).getWebChromeClient() != null) shadowOf(w).getWebChromeClient().onProgressChanged(w, 100);
                if (shadowOf(w).getWebViewClient() != null) shadowOf(w).getWebViewClient().onPageFinished(w, url);
                events.add("page loaded: " + url);
            } else if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) load(((ViewGroup) v).getChildAt(i));
            }
        }

        static void texts(View v, List<String> out) {
            if (v.getVisibility() != View.VISIBLE) return;
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(oneLine(((TextView) v).getText()));
            if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }

        static String oneLine(CharSequence s) {
            return s.toString().replace("\n", "\\n");
        }

        void flushEvents() {
            for (String e : events) System.out.println("  " + e);
            events.clear();
        }

        // ------------------------------------------------------------ screen

        void printScreen(boolean withRecent) {
            List<View> reach = reachable();
            if (reach.isEmpty()) System.out.println("== no activity of the app is open (home screen)");
            for (int i = 0; i < reach.size(); i++) {
                View r = reach.get(i);
                System.out.println("== " + label(r) + (i > 0 ? "   (under it, still touchable)" : ""));
                dump(r, 1);
            }
            if (withRecent && !recent.isEmpty()) {
                System.out.println("   since the last screen:");
                for (String s : recent) System.out.println("   - " + s);
                recent.clear();
            }
        }

        void dump(View v, int depth) {
            if (v.getVisibility() != View.VISIBLE) return;
            String id = idName(v);
            StringBuilder line = new StringBuilder();
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                if (t.getText().length() > 0) line.append(" \"").append(oneLine(t.getText())).append('"');
                else if (t.getHint() != null && v instanceof EditText) line.append(" hint=\"").append(oneLine(t.getHint())).append('"');
                if (v instanceof CompoundButton) line.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
            } else if (v instanceof ImageView) {
                String img = drawableName(((ImageView) v).getDrawable());
                if (img != null) line.append(" img=").append(img);
            } else if (v instanceof RatingBar) {
                line.append(" rating=").append(((RatingBar) v).getRating());
            } else if (v instanceof ProgressBar && !((ProgressBar) v).isIndeterminate()) {
                line.append(" value=").append(((ProgressBar) v).getProgress()).append(" of ").append(((ProgressBar) v).getMax());
            } else if (v instanceof WebView) {
                line.append(" url=").append(shadowOf((WebView) v).getLastLoadedUrl());
                if (pageText.get(v) != null) line.append(" page=\"").append(pageText.get(v)).append('"');
            }
            if (!v.isEnabled()) line.append(" (disabled)");
            else if (!v.isClickable() && (v instanceof android.widget.Button || v instanceof android.widget.ImageButton)) line.append(" (not clickable)");
            if (id != null && id.startsWith("android:") && v instanceof ViewGroup && !v.isClickable()) id = null;
            boolean show = id != null || line.length() > 0 || v instanceof WebView || v instanceof ProgressBar;
            if (show) {
                String name = v.getClass().getSimpleName();
                Class<?> c = v.getClass();
                while (name.isEmpty() || !c.getName().startsWith("android.")) {
                    c = c.getSuperclass();
                    name = c.getSimpleName();
                }
                System.out.println("  ".repeat(depth) + name + (id != null ? " #" + id : "") + line);
            }
            if (v instanceof ViewGroup && !(v instanceof WebView)) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), show ? depth + 1 : depth);
            }
        }

        String drawableName(Drawable d) {
            if (d == null) return null;
            try {
                int res = shadowOf(d).getCreatedFromResId();
                return res > 0 ? "@drawable/" + app.getResources().getResourceEntryName(res) : null;
            } catch (RuntimeException e) {
                return null;
            }
        }

        String idName(View v) {
            int id = v.getId();
            if (id == View.NO_ID || (id >>> 24) == 0) return null;
            try {
                String name = v.getResources().getResourceEntryName(id);
                return "android".equals(v.getResources().getResourcePackageName(id)) ? "android:" + name : name;
            } catch (RuntimeException e) {
                return null;
            }
        }

        // ------------------------------------------------------------ input

        /** The view with that id name (or else that text) in the windows a touch can reach, top first. */
        View find(String key) {
            for (View r : reachable()) {
                View v = find(r, key, true);
                if (v != null) return v;
            }
            for (View r : reachable()) {
                View v = find(r, key, false);
                if (v != null) return v;
            }
            for (View r : windows()) if (find(r, key, true) != null || find(r, key, false) != null)
                throw new Oops(key + " is covered by " + label(topWindow()).replaceFirst("^.* > ", "the "));
            throw new Oops("no view " + key + " on the screen (try: screen)");
        }

        View find(View v, String key, boolean byId) {
            if (v.getVisibility() != View.VISIBLE) return null;
            String id = idName(v);
            if (byId ? key.equals(id) || ("android:" + key).equals(id)
                    : v instanceof TextView && key.equals(((TextView) v).getText().toString())) return v;
            if (v instanceof ViewGroup)
                for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                    View f = find(((ViewGroup) v).getChildAt(i), key, byId);
                    if (f != null) return f;
                }
            return null;
        }

        /** A touch down and up at the view's centre, given to the window a device would give it to. */
        void tap(String key) {
            View v = find(key);
            if (v.getWidth() == 0 || v.getHeight() == 0) {
                // On a device a view with no width or height cannot be touched. Here it is clicked
                // directly instead, and the event line says so.
                v.performClick();
                events.add("clicked " + key + " (it has no size on the screen)");
                return;
            }
            touch(v, v.getWidth() / 2f, v.getHeight() / 2f);
            events.add("tapped " + key + (v.isEnabled() ? "" : " (it is disabled)"));
        }

        /** A touch down and up at a point of the view, given to the window a device would give it to. */
        void touch(View v, float vx, float vy) {
            int[] xy = new int[2], win = windowPos(v.getRootView());
            v.getLocationInWindow(xy);
            float x = win[0] + xy[0] + vx, y = win[1] + xy[1] + vy;
            View target = v.getRootView();
            for (View r : reachable()) {
                int[] at = windowPos(r);
                boolean inside = x >= at[0] && y >= at[1] && x < at[0] + r.getWidth() && y < at[1] + r.getHeight();
                if (inside || modal(r)) {
                    target = r;
                    break;
                }
            }
            int[] at = windowPos(target);
            long now = SystemClock.uptimeMillis();
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                MotionEvent ev = MotionEvent.obtain(now, now + (action == MotionEvent.ACTION_UP ? 60 : 0), action, x - at[0], y - at[1], 0);
                ev.setSource(InputDevice.SOURCE_TOUCHSCREEN);
                target.dispatchTouchEvent(ev);
                ev.recycle();
            }
        }

        /** Text into a field; on a slider (SeekBar) the value, set by touching the track there. */
        void type(String key, String text) {
            View v = find(key);
            if (v instanceof AbsSeekBar) {
                AbsSeekBar bar = (AbsSeekBar) v;
                int value = (int) num(text.trim()), min = bar.getMin(), max = bar.getMax();
                int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
                float x = bar.getPaddingLeft() + track * (Math.max(min, Math.min(max, value)) - min) / (float) Math.max(1, max - min);
                touch(bar, Math.min(x, bar.getWidth() - 1), bar.getHeight() / 2f);
                events.add("slid " + key + " to " + bar.getProgress());
                return;
            }
            if (!(v instanceof EditText)) throw new Oops(key + " is not a text field or a slider");
            EditText e = (EditText) v;
            e.requestFocus();
            // The text is set in one call rather than entered key by key as a keyboard would, so
            // text listeners see one change instead of one per character.
            e.setText(text);
            e.setSelection(e.getText().length());
            events.add("typed into " + key);
        }

        /** The back key, down and up, to the top window that takes keys (a non-focusable pop-up does not). */
        void back() {
            List<View> reach = reachable();
            View target = null;
            for (View r : reach) {
                WindowManager.LayoutParams p = params(r);
                if (p == null || (p.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                    target = r;
                    break;
                }
            }
            if (target == null) throw new Oops("no window takes keys");
            long now = SystemClock.uptimeMillis();
            for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                KeyEvent ev = new KeyEvent(now, now + (action == KeyEvent.ACTION_UP ? 80 : 0), action, KeyEvent.KEYCODE_BACK, 0, 0,
                        -1, 0, KeyEvent.FLAG_FROM_SYSTEM, InputDevice.SOURCE_KEYBOARD);
                target.dispatchKeyEvent(ev);
            }
            events.add("back to " + label(target));
        }

        void gps(double lat, double lon, float kmh) {
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(lat);
            l.setLongitude(lon);
            l.setSpeed(kmh / 3.6f);
            l.setAccuracy(5f);
            // Every fix carries the same accuracy and altitude, whatever the position, where a
            // device's receiver reports measured values. Only the position, speed, bearing and
            // time follow the command.
            l.setAltitude(1520);
            if (lastFix != null && lastFix.distanceTo(l) > 0) l.setBearing(lastFix.bearingTo(l));
            l.setTime(realNow());
            l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(l);
            events.add(String.format("gps fix %.6f,%.6f %.1f km/h%s", lat, lon, kmh,
                    lastFix == null ? "" : String.format(", %.0f m from the last", lastFix.distanceTo(l))));
            lastFix = l;
        }

        // ------------------------------------------------------------ picture

        /** The top activity with its dialogs and pop-ups where the window manager puts them. */
        void shot(String file) throws Exception {
            DisplayMetrics dm = app.getResources().getDisplayMetrics();
            Bitmap bmp = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(Color.BLACK);
            for (View r : windows()) {
                WindowManager.LayoutParams p = params(r);
                if (p != null && (p.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0)
                    canvas.drawColor(Color.argb(Math.round(p.dimAmount * 255), 0, 0, 0));
                int[] at = windowPos(r);
                canvas.save();
                canvas.translate(at[0], at[1]);
                r.draw(canvas);
                canvas.restore();
            }
            File f = new File(file);
            if (!f.isAbsolute()) f = new File(System.getProperty("phone.cwd", "."), file);
            if (f.getAbsoluteFile().getParentFile() != null) f.getAbsoluteFile().getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(f)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  wrote " + f.getCanonicalPath() + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
        }
    }
}
