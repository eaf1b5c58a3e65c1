/*
 * Plays the plug-in host in one Robolectric process: it opens the edit screen or sends the fire
 * broadcast, drives views by their setters or by synthetic touches, and only prints and records
 * what comes back, where a real host would store the BUNDLE and run tasks with it.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.joaomgcd.common.tasker.AutoAppsThirdParty;
import com.solvonex.mowen.sceneplugin.receiver.FireReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the plug-in host (Tasker), run under Robolectric. Not a test (its name does not
 * match surefire's includes); see the README for the commands and the input files.
 *
 * configure: starts an edit screen with EDIT_SETTING as the host does, sets views, saves (or not)
 * and writes the returned BUNDLE to a file.
 * fire: broadcasts FIRE_SETTING with a BUNDLE file to FireReceiver, starts what it started,
 * clicks views and prints the AutoApps commands and the completions it receives.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {CameraStandIn.class})
public class TaskerHost {
    public static final String EDIT_SETTING = "com.twofortyfouram.locale.intent.action.EDIT_SETTING";
    public static final String FIRE_SETTING = "com.twofortyfouram.locale.intent.action.FIRE_SETTING";
    public static final String EXTRA_BUNDLE = com.twofortyfouram.locale.api.Intent.EXTRA_BUNDLE;
    public static final String EXTRA_BLURB = com.twofortyfouram.locale.api.Intent.EXTRA_STRING_BLURB;
    public static final String HOST_CAPABILITIES = "net.dinglisch.android.tasker.extras.HOST_CAPABILITIES";
    public static final String COMPLETION_INTENT = "net.dinglisch.android.tasker.extras.COMPLETION_INTENT";
    /** Everything the host offers: results (2), variable replacing (8), variables (16), timeouts (32). */
    public static final int CAPABILITIES = 2 | 8 | 16 | 32;
    public static final String COMPLETED = "host.COMPLETED";

    public final List<String> commands = new ArrayList<>();
    public final List<String> completions = new ArrayList<>();
    /** What the scenes started themselves, such as a chooser. */
    public final List<Intent> startedByScenes = new ArrayList<>();
    /** The services running in the app, which later start intents reach. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private Application app;
    private View open;

    @Test
    public void configure() throws Exception {
        Properties in = input();
        Result result = configure(in);
        String out = in.getProperty("out", "target/host/bundle.properties");
        if (result.bundle != null) {
            writeBundle(result.bundle, new File(out));
            System.out.println("BUNDLE written to " + out);
        }
    }

    @Test
    public void fire() throws Exception {
        String text = new String(Files.readAllBytes(new File(System.getProperty("host.input")).toPath()), StandardCharsets.UTF_8);
        // Sections separated by "---" fire one after another in the same process
        for (String section : text.split("(?m)^---\\s*$")) {
            Properties in = new Properties();
            in.load(new java.io.StringReader(section));
            fire(in);
        }
    }

    /** The outcome of a configure run. */
    public static final class Result {
        public int resultCode;
        public Bundle bundle;
        public String blurb;
        public Activity screen;
    }

    public Result configure(Properties in) throws Exception {
        return configure(in, in.getProperty("bundle") == null ? null : readBundle(new File(in.getProperty("bundle"))));
    }

    /** Opens the edit screen, with the saved BUNDLE when editing. */
    public Result configure(Properties in, Bundle saved) throws Exception {
        listen();
        Class<? extends Activity> screen = Class.forName(in.getProperty("screen")).asSubclass(Activity.class);
        Intent edit = new Intent(EDIT_SETTING).setClass(app, screen).putExtra(HOST_CAPABILITIES, CAPABILITIES);
        if (saved != null) {
            edit.putExtra(EXTRA_BUNDLE, saved);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, edit);
        shadowOf(controller.get()).setCallingActivity(new ComponentName("net.dinglisch.android.taskerm", "net.dinglisch.android.taskerm.Tasker"));
        Activity activity = controller.setup().get();
        idle();
        apply(in, activity.getWindow().getDecorView());
        show(activity.getWindow().getDecorView(), in.getProperty("png", "target/host/configure.png"));
        // The host's menu choice: save (the default), dontsave, back, or none to leave it open
        String save = in.getProperty("save", "save");
        if ("back".equals(save)) {
            // Back on a screen the host opened, not the root of the task, finishes it after its
            // transition; Robolectric starts the screen as a task's root, so that is done here
            activity.finishAfterTransition();
        } else if (!"none".equals(save)) {
            shadowOf(activity).clickMenuItem(activity.getResources().getIdentifier(
                    "dontsave".equals(save) ? "twofortyfouram_locale_menu_dontsave" : "twofortyfouram_locale_menu_save", "id", app.getPackageName()));
        }
        idle();
        Result result = new Result();
        result.screen = activity;
        result.resultCode = shadowOf(activity).getResultCode();
        Intent data = shadowOf(activity).getResultIntent();
        System.out.println("Result code: " + result.resultCode);
        if (data != null && data.getBundleExtra(EXTRA_BUNDLE) != null) {
            result.bundle = data.getBundleExtra(EXTRA_BUNDLE);
            result.blurb = data.getStringExtra(EXTRA_BLURB);
            System.out.println("BUNDLE: " + describe(result.bundle));
            System.out.println("BLURB: " + result.blurb);
        } else {
            System.out.println("No BUNDLE returned");
        }
        return result;
    }

    /** What one firing started, and where its views are. */
    public static final class Fired {
        public int resultCode;
        public Activity activity;
        public ActivityController<? extends Activity> controller;
        public Service service;
        public View root;
    }

    public Fired fire(Properties in) throws Exception {
        return fire(in, readBundle(new File(in.getProperty("bundle"))));
    }

    public Fired fire(Properties in, Bundle bundle) throws Exception {
        listen();
        // media=file,...: images on the device, newest last
        for (String path : in.getProperty("media", "").split(",")) {
            if (path.trim().isEmpty()) continue;
            ContentValues image = new ContentValues();
            image.put(MediaStore.Images.Media.DATA, new File(path.trim()).getAbsolutePath());
            image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        }
        Intent fire = new Intent(FIRE_SETTING).setClass(app, FireReceiver.class)
                .putExtra(EXTRA_BUNDLE, bundle)
                .putExtra(HOST_CAPABILITIES, CAPABILITIES)
                .putExtra(COMPLETION_INTENT, new Intent(COMPLETED).toUri(Intent.URI_INTENT_SCHEME));
        final Fired fired = new Fired();
        fired.resultCode = Integer.MIN_VALUE;
        app.sendOrderedBroadcast(fire, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                fired.resultCode = getResultCode();
            }
        }, null, Activity.RESULT_CANCELED, null, null);
        idle();
        System.out.println("FireReceiver result code: " + fired.resultCode);
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started != null) {
            System.out.println("Started activity " + started.getComponent().getClassName() + " " + describe(started.getExtras()));
            // Only the first started activity is built and set up; the ones that follow are
            // recorded and printed below but never launched, whereas a device would open them, a
            // chooser included.
            fired.controller = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
            fired.activity = fired.controller.get();
        }
        idle();
        // What the scene itself started, such as a chooser
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            startedByScenes.add(next);
            Intent inner = next.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("Then started " + next.getAction() + " " + describe(next.getExtras())
                    + (inner == null ? "" : " with " + inner.getAction() + " " + inner.getType() + " " + describe(inner.getExtras())));
        }
        fired.service = deliverServiceStarts();
        fired.root = root(fired);
        // A firing that starts nothing (an update) acts on the scene still open
        if (fired.root == null && open != null && open.isAttachedToWindow()) {
            fired.root = open;
        }
        open = fired.root;
        if (fired.root != null) {
            apply(in, fired.root);
            show(fired.root, in.getProperty("png", "target/host/fire.png"));
            for (String target : in.getProperty("click", "").split(",")) {
                if (target.trim().isEmpty()) continue;
                View view = find(fired.root, target.trim());
                if (view == null) throw new IllegalArgumentException("no view " + target);
                tap(view);
                System.out.println("Clicked " + target.trim());
                // A list's item click lands once the press has shown
                shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
            }
        }
        if (in.getProperty("back") != null && fired.activity != null) {
            fired.activity.onBackPressed();
            idle();
        }
        if (in.getProperty("wait") != null) {
            shadowOf(Looper.getMainLooper()).idleFor(Long.parseLong(in.getProperty("wait")), TimeUnit.MILLISECONDS);
        }
        // An activity that finished, or a service that stopped itself, goes on to be destroyed
        if (fired.activity != null && fired.activity.isFinishing()) {
            // A finishing activity is destroyed only here, at the end of the run, rather than soon
            // after it finishes as on a device.
            fired.controller.pause().stop().destroy();
        }
        deliverServiceStarts();
        for (String name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                services.remove(name).destroy();
                System.out.println("Service " + name + " stopped");
            }
        }
        idle();
        return fired;
    }

    /**
     * Starts the services the app asked for, or hands the intent to one already running. Returns
     * the first of them.
     */
    private Service deliverServiceStarts() throws ClassNotFoundException {
        Service first = null;
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            String name = start.getComponent().getClassName();
            System.out.println("Started service " + name + " " + start.getAction() + " " + describe(start.getExtras()));
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), start).create();
                services.put(name, controller);
            }
            // Every delivery passes flags 0 and start id 1, whereas Android gives each start of a
            // service a new, increasing id.
            controller.withIntent(start).startCommand(0, 1);
            idle();
            if (first == null) first = controller.get();
        }
        return first;
    }

    private void listen() {
        if (app != null) return;
        app = RuntimeEnvironment.getApplication();
        // The user allows the overlays the overlay services need
        ShadowSettings.setCanDrawOverlays(true);
        // The device's images live in the MediaStore stand-in
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String command = intent.getStringExtra(AutoAppsThirdParty.EXTRA_COMMAND);
                commands.add(command);
                System.out.println("AutoApps command: " + command);
            }
        }, new IntentFilter(AutoAppsThirdParty.ACTION_COMMAND));
        // A completion is only recorded and printed; nothing waits on it, while the real host uses
        // it to end the action and take its variables.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String completion = "result code " + intent.getIntExtra("net.dinglisch.android.tasker.extras.RESULT_CODE", 0)
                        + ", variables " + describe(intent.getBundleExtra("net.dinglisch.android.tasker.extras.VARIABLES"));
                completions.add(completion);
                System.out.println("Completion: " + completion);
            }
        }, new IntentFilter(COMPLETED));
    }

    private static View root(Fired fired) {
        if (fired.activity != null && !fired.activity.isFinishing()) {
            // A dialog the scene shows is its top window
            View top = fired.activity.getWindow().getDecorView();
            for (View view : ((ShadowWindowManagerImpl) shadowOf(fired.activity.getWindowManager())).getViews()) {
                if (view.isAttachedToWindow() && view.getLayoutParams() instanceof WindowManager.LayoutParams
                        && ((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION
                        && ((WindowManager.LayoutParams) view.getLayoutParams()).token == fired.activity.getWindow().getAttributes().token) {
                    top = view;
                }
            }
            return top;
        }
        if (fired.service != null) {
            // The overlay windows the service added
            for (View view : ((ShadowWindowManagerImpl) shadowOf((WindowManager) fired.service.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
                if (view.getLayoutParams() instanceof WindowManager.LayoutParams
                        && ((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                    return view;
                }
            }
        }
        return null;
    }

    /** set.&lt;id&gt;=value: text for a text field, true/false for a switch, a position or progress. */
    private void apply(Properties in, View root) {
        for (String key : new TreeSet<>(in.stringPropertyNames())) {
            if (!key.startsWith("set.")) continue;
            View view = find(root, key.substring(4));
            String value = in.getProperty(key);
            if (view == null) throw new IllegalArgumentException("no view " + key.substring(4));
            // A finger cannot change a view that is turned off, such as a paid field in the free version
            if (!view.isEnabled()) throw new IllegalStateException("view " + key.substring(4) + " is disabled");
            // Switches, text fields and spinners change through their setters, not by touch or
            // typing as a user's would; only seek bars are dragged by touch.
            if (view instanceof CompoundButton) {
                ((CompoundButton) view).setChecked(Boolean.parseBoolean(value));
            } else if (view instanceof EditText) {
                view.requestFocus();
                ((EditText) view).setText(value);
            } else if (view instanceof Spinner) {
                ((Spinner) view).setSelection(Integer.parseInt(value));
            } else if (view instanceof SeekBar) {
                drag((SeekBar) view, Integer.parseInt(value));
            }
            idle();
        }
    }

    /** A view by id name, by its text as "text:..." or by its class as "class:SimpleName". */
    private View find(View root, String target) {
        if (target.startsWith("text:") || target.startsWith("class:")) {
            return findText(root, target);
        }
        int id = app.getResources().getIdentifier(target, "id", app.getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }

    private static View findText(View view, String target) {
        if (target.startsWith("class:") ? view.getClass().getSimpleName().equals(target.substring(6))
                : view instanceof TextView && target.substring(5).equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), target);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A click where the view takes clicks, else a tap by touch as a finger would. */
    private static void tap(View view) {
        // Views with click listeners are clicked directly, skipping touch dispatch, so their touch
        // listeners and pressed state never see it, unlike a finger.
        if (view.hasOnClickListeners()) {
            view.performClick();
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        press(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** Moves a seek bar by touch, so its listener hears a change from the user. */
    private static void drag(SeekBar bar, int progress) {
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float x = at[0] + bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
        press(bar.getRootView(), x, at[1] + bar.getHeight() / 2f);
    }

    /** A finger down and up at one point of the window. */
    private static void press(View root, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both events are dispatched at once; only their event times are 50 ms apart, so nothing
        // posted to the main looper runs between down and up as it could under a real finger.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints the view tree and writes a PNG of it. */
    public static void show(View root, String png) throws IOException {
        dump(root, "");
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(png);
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() == View.NO_ID || v.getId() < 0x01000000 ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String checked = v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? " [on]" : " [off]") : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text + checked
                + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    public static String describe(Bundle bundle) {
        if (bundle == null) return "{}";
        StringBuilder sb = new StringBuilder("{");
        for (String key : new TreeSet<>(bundle.keySet())) {
            Object value = bundle.get(key);
            if (sb.length() > 1) sb.append(", ");
            sb.append(key).append('=').append(value instanceof String[] ? java.util.Arrays.toString((String[]) value) : value);
        }
        return sb.append('}').toString();
    }

    /** A BUNDLE file: one key a line, the value typed as s:, b: or i:. */
    public static Bundle readBundle(File file) throws IOException {
        Properties p = new Properties();
        try (FileReader reader = new FileReader(file)) {
            p.load(reader);
        }
        Bundle bundle = new Bundle();
        for (String key : p.stringPropertyNames()) {
            String value = p.getProperty(key);
            String data = value.length() > 1 ? value.substring(2) : "";
            switch (value.charAt(0)) {
                case 'b': bundle.putBoolean(key, Boolean.parseBoolean(data)); break;
                case 'i': bundle.putInt(key, Integer.parseInt(data)); break;
                default: bundle.putString(key, data);
            }
        }
        return bundle;
    }

    public static void writeBundle(Bundle bundle, File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        Properties p = new Properties();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // A host keeps a BUNDLE's types; here only booleans and ints keep theirs, and any
            // other value, such as a long or a string array, is written as s: with its toString
            // and so reads back as a string.
            String type = value instanceof Boolean ? "b:" : value instanceof Integer ? "i:" : "s:";
            p.setProperty(key, type + value);
        }
        try (Writer w = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            p.store(w, "plug-in BUNDLE");
        }
    }

    private static Properties input() throws IOException {
        Properties in = new Properties();
        try (FileInputStream is = new FileInputStream(System.getProperty("host.input"))) {
            in.load(is);
        }
        return in;
    }
}
