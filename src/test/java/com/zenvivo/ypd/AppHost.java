package com.zenvivo.ypd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

/**
 * The host's part of running the app under Robolectric, as Android would do it: starts the
 * launcher the manifest names, creates each Activity the app starts (delivering results back),
 * destroys finished ones, and lets a person (or a test) tap, type, swipe, go back and call a
 * page's JavaScript bridge as the page would. Used by the start command (StartHost) and the tests.
 */
public class AppHost {
    /** One Activity on the back stack and the request code it was started with (-1: none). */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /** The device's contacts, as its contacts app keeps them. */
    public final Contacts contacts = new Contacts();

    {
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, contacts);
        // Each test is a new start of the app's process: no screen of an earlier test stays on its event bus.
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
    private final Deque<Entry> stack = new ArrayDeque<>();
    /** Every Activity class the app started, in order. */
    public final List<Class<?>> started = new ArrayList<>();
    /** Intents the app sent outside itself (dialer, settings, other apps), newest last. */
    public final List<Intent> outside = new ArrayList<>();
    /** The latest intent sent outside for a result, and the Activity waiting for that result. */
    private Intent outsideAsked;
    private Activity outsideCaller;
    private int toastsSeen;
    private final List<String> toasts = new ArrayList<>();

    /** Starts the Activity that the manifest names as launcher, and lets it settle. */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        ResolveInfo launcher = found.get(0);
        main.setComponent(new ComponentName(launcher.activityInfo.packageName, launcher.activityInfo.name));
        start(main, -1);
        settle();
        return top();
    }

    /** Starts an Activity of the app as Android would for this intent (a screen nothing in the app opens). */
    public Activity open(Intent intent) {
        start(intent.setPackage(app.getPackageName()), -1);
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** The dialog on top of the screen (one of the top Activity's), or null. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && activityOf(shown.get(i).getContext()) == top()) return shown.get(i);
        }
        return null;
    }

    private static Activity activityOf(Context c) {
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    /** The root view of what is on top: a showing popup window or dialog, else the top Activity. */
    public View window() {
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        if (p != null && p.isShowing()) return p.getContentView().getRootView();
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /**
     * Runs the main looper (advancing its clock) and the host's duties until nothing has happened
     * for a while: the app's background calls to the stand-ins come back on the main looper.
     */
    public void settle() {
        long deadline = SystemClock.uptimeMillis() + 15000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 600) {
            idleFor(100);
            if (pump() || backgroundBusy()) quietSince = System.currentTimeMillis();
            recordToasts();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            if (SystemClock.uptimeMillis() > deadline) break;
        }
    }

    /**
     * Runs the main looper {@code millis} on. A screen that asks for a new frame in each of its frames
     * (one whose row binding sets its own label) would keep the looper drawing for ever: as a phone
     * draws it and goes on, after a second of such frames the next one waits for the clock.
     */
    private static void idleFor(long millis) {
        android.os.Handler main = new android.os.Handler(Looper.getMainLooper());
        Runnable enough = () -> ShadowChoreographer.setPaused(true);
        main.postDelayed(enough, millis + 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        main.removeCallbacks(enough);
        ShadowChoreographer.setPaused(false);
    }

    /**
     * Whether a background thread is working for the app: running its code, an OkHttp call or a
     * Glide fetch (the answer comes back on the main looper later).
     */
    private static boolean backgroundBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey() == Thread.currentThread() || t.getKey().getState() != Thread.State.RUNNABLE) continue;
            if (t.getKey().getName().startsWith("OkHttp http")) return true;
            for (StackTraceElement frame : t.getValue()) {
                String c = frame.getClassName();
                if (c.startsWith("com.zenvivo.") || c.startsWith("com.solderex.") || c.startsWith("com.bumptech.glide.load.data.HttpUrlFetcher")) return true;
            }
        }
        return false;
    }

    /** Settles again until the condition holds (a loaded machine can answer later than settle waits); returns it. */
    public boolean until(BooleanSupplier condition) {
        for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) settle();
        return condition.getAsBoolean();
    }

    /** Sets the date (year, month 1-12, day) or time (hour, minute) picker dialog on top and presses its OK button. */
    public void pick(int... fields) {
        Dialog d = dialog();
        if (d instanceof DatePickerDialog) {
            ((DatePickerDialog) d).updateDate(fields[0], fields[1] - 1, fields[2]);
        } else {
            ((TimePickerDialog) d).updateTime(fields[0], fields[1]);
        }
        ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Starts what the app started and ends what it finished; true if anything changed. */
    private boolean pump() {
        boolean changed = false;
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
            start(next.intent, next.requestCode);
            changed = true;
        }
        for (Entry e : new ArrayList<>(stack)) {
            if (e.controller.get().isFinishing()) {
                finish(e);
                changed = true;
            }
        }
        return changed;
    }

    private void start(Intent intent, int requestCode) {
        ComponentName c = intent.getComponent();
        if (c == null || !c.getPackageName().equals(app.getPackageName())) {
            outside.add(intent);
            if (requestCode >= 0) {
                outsideAsked = intent;
                outsideCaller = top();
            }
            return;
        }
        try {
            Class<? extends Activity> cls = Class.forName(c.getClassName()).asSubclass(Activity.class);
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) stack.pop().controller.pause().stop().destroy();
            } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                for (Entry e : stack) {
                    if (e.controller.get().getClass() == cls) {
                        while (stack.peek() != e) stack.pop().controller.pause().stop().destroy();
                        stack.pop().controller.pause().stop().destroy();
                        break;
                    }
                }
            }
            started.add(cls);
            // As on Android, the screen below is paused first and stopped once the new one shows.
            Entry below = stack.peek();
            if (below != null) below.controller.pause();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
            Entry entry = new Entry(controller, requestCode);
            stack.push(entry);
            // An Activity that finishes in onCreate goes straight to onDestroy, as on Android.
            if (controller.get().isFinishing()) {
                if (below != null) below.controller.stop();
                finish(entry);
            } else {
                controller.start().postCreate(null).resume().visible();
                if (below != null) below.controller.stop();
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no class for " + intent, e);
        }
    }

    private void finish(Entry e) {
        boolean wasTop = stack.peek() == e;
        stack.remove(e);
        Activity done = e.controller.get();
        boolean shown = done.getWindow().getDecorView().isAttachedToWindow();
        // As on Android, the screen below comes back before the finished one stops.
        if (shown) e.controller.pause();
        if (wasTop && !stack.isEmpty()) {
            Entry caller = stack.peek();
            // restart() starts it again too.
            caller.controller.restart();
            if (e.requestCode >= 0) {
                ShadowActivity s = shadowOf(done);
                shadowOf(caller.controller.get()).receiveResult(done.getIntent(), s.getResultCode(), s.getResultIntent());
            }
            caller.controller.resume();
        }
        if (shown) e.controller.stop();
        e.controller.destroy();
    }

    /** Finishes everything, as a person swiping the app away; the process (prefs, database) stays. */
    public void close() {
        while (!stack.isEmpty()) stack.pop().controller.pause().stop().destroy();
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        shadowOf(app).clearNextStartedActivities();
    }

    /** A touch at the middle of the first shown view whose text, hint or description is {@code text}. */
    public void tap(String text) {
        touch(find(text));
    }

    /** A touch at the middle of the shown view with this id name. */
    public void tapId(String idName) {
        tapId(idName, 1);
    }

    /** The same on the n-th view with this id name (1: the first), as in a list's rows. */
    public void tapId(String idName, int n) {
        touch(byId(idName, n));
    }

    /** A long press on the shown view with this id name. */
    public void longTapId(String idName) {
        longTapId(idName, 1);
    }

    public void longTapId(String idName, int n) {
        byId(idName, n).performLongClick();
        settle();
    }

    /** Turns the shown number picker with this id name to a value, as a person's scroll does (its listener hears it). */
    public void pick(String idName, int value) {
        ReflectionHelpers.callInstanceMethod(NumberPicker.class, byId(idName), "setValueInternal",
                ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
        settle();
    }

    /** Types into the shown text field with this id name. */
    public void type(String idName, String text) {
        type(idName, 1, text);
    }

    public void type(String idName, int n, String text) {
        ((TextView) byId(idName, n)).setText(text);
        settle();
    }

    /** A touch held for {@code millis} on the shown view with this id name. */
    public void press(String idName, long millis) {
        View v = byId(idName);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        View root = v.getRootView();
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(down);
        down.recycle();
        idleFor(millis);
        // The wall clock moves too: the app may time the touch with System.currentTimeMillis.
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        MotionEvent up = MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(up);
        up.recycle();
        settle();
    }

    /** Shows a fragment that no screen of the app hosts, in a plain host Activity on top. */
    public Fragment showFragment(Fragment fragment) {
        start(new Intent().setClassName(app, FragmentActivity.class.getName()), -1);
        ((FragmentActivity) top()).getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();
        return fragment;
    }

    /** A swipe to the next page of the first ViewPager on screen. */
    public void swipe() {
        ViewPager pager = first(window(), ViewPager.class);
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        settle();
    }

    /** A touch at the middle of the screen. */
    public void touchScreen() {
        View root = window();
        dispatch(root, root.getWidth() / 2f, root.getHeight() / 2f);
    }

    /** The back key. */
    public void back() {
        View root = window();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** The system's permission dialog for the top Activity's latest request, answered allow or deny. */
    public void permissions(boolean allow) {
        Activity a = top();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        if (allow) shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // Delivered the way the system delivers it, which also ends the Activity's pending request.
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "dispatchActivityResult",
                ClassParameter.from(String.class, "@android:requestPermissions:"), ClassParameter.from(int.class, asked.requestCode),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, answer),
                ClassParameter.from(String.class, "permissions"));
        settle();
    }

    /** Gives back the result of the latest intent sent outside the app for a result, as the other app would. */
    public void answer(int resultCode, Intent data) {
        shadowOf(outsideCaller).receiveResult(outsideAsked, resultCode, data);
        settle();
    }

    /**
     * Answers the latest outside request as a gallery, camera or crop app does with this image: it
     * is written to the output Uri the intent names (camera, crop), else handed back as a content
     * Uri in the result's data (gallery).
     */
    public void answerImage(File image) {
        Uri output = outsideAsked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Uri uri = output != null ? output : MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(image.getName()).build();
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(image);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        Intent data = output != null ? null : new Intent().setData(uri);
        // A crop asked for "return-data" gives the cropped picture itself back.
        if (data != null && outsideAsked.getBooleanExtra("return-data", false)) {
            try (FileInputStream in = new FileInputStream(image)) {
                data.putExtra("data", BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        answer(Activity.RESULT_OK, data);
    }

    /** A small PNG of one colour in the app's cache, as a photo on the device would be. */
    public File imageFile(String name, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Calls a method of the JavaScript bridge {@code name} of the first WebView on screen, as its page would. */
    public Object bridge(String name, String method, String... args) {
        WebView web = first(window(), WebView.class);
        pageLoaded(web);
        Object bridge = shadowOf(web).getJavascriptInterface(name);
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                try {
                    m.setAccessible(true);
                    Object result = m.invoke(bridge, (Object[]) args);
                    settle();
                    return result;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(method, e.getCause() != null ? e.getCause() : e);
                }
            }
        }
        throw new IllegalArgumentException("no bridge method " + method + "/" + args.length);
    }

    /** The page a WebView was given has loaded: the WebView tells its client, as Android's does. */
    private void pageLoaded(WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        if (url == null || url.equals(pagesLoaded.get(web))) return;
        pagesLoaded.put(web, url);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
    }

    private final Map<WebView, String> pagesLoaded = new WeakHashMap<>();

    /** The texts that the screen shows, top to bottom. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(window(), out);
        return out;
    }

    /** Toasts shown since the last call. */
    public List<String> toasts() {
        List<String> out = new ArrayList<>(toasts);
        toasts.clear();
        return out;
    }

    private void recordToasts() {
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            toasts.add(ShadowToast.getTextOfLatestToast());
        }
    }

    public String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Draws what is on top of the screen into a PNG file. */
    public File screenshot(File file) throws IOException {
        View root = window();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The device's contacts provider, in memory: raw contacts, and data rows (a name, numbers)
     * hung on them by raw_contact_id; a raw contact's display_name is that of its name row.
     */
    public static final class Contacts extends ContentProvider {
        private final List<ContentValues> raw = new ArrayList<>();
        private final List<ContentValues> data = new ArrayList<>();
        private long nextId = 1;

        @Override
        public boolean onCreate() {
            return true;
        }

        /** The numbers saved under the contact of this name, or null when there is none. */
        public List<String> numbers(String name) {
            List<Long> ids = rawIds(name);
            if (ids.isEmpty()) return null;
            List<String> out = new ArrayList<>();
            for (ContentValues row : data) {
                if (ids.contains(row.getAsLong(Data.RAW_CONTACT_ID)) && Phone.CONTENT_ITEM_TYPE.equals(row.getAsString(Data.MIMETYPE))) {
                    out.add(row.getAsString(Phone.NUMBER));
                }
            }
            return out;
        }

        private List<Long> rawIds(String displayName) {
            List<Long> ids = new ArrayList<>();
            for (ContentValues row : data) {
                if (StructuredName.CONTENT_ITEM_TYPE.equals(row.getAsString(Data.MIMETYPE))
                        && (displayName == null || displayName.equals(row.getAsString(StructuredName.DISPLAY_NAME)))) {
                    ids.add(row.getAsLong(Data.RAW_CONTACT_ID));
                }
            }
            return ids;
        }

        /** Only "display_name=?" selects; any other selection takes all. */
        private List<Long> selected(String selection, String[] args) {
            return rawIds("display_name=?".equals(selection) ? args[0] : null);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            for (long id : selected(selection, args)) cursor.addRow(new Object[]{id});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            long id = nextId++;
            row.put("_id", id);
            (uri.equals(RawContacts.CONTENT_URI) ? raw : data).add(row);
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            List<Long> ids = selected(selection, args);
            raw.removeIf(row -> ids.contains(row.getAsLong("_id")));
            data.removeIf(row -> ids.contains(row.getAsLong(Data.RAW_CONTACT_ID)));
            return ids.size();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    // --- finding views -------------------------------------------------------------------------

    public View find(String text) {
        View v = find(window(), text);
        if (v == null) throw new IllegalArgumentException("nothing on screen says \"" + text + "\": " + texts());
        return v;
    }

    private static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (text.contentEquals(t.getText().toString().trim()) || (t.getHint() != null && text.contentEquals(t.getHint()))) return v;
        }
        return text.equals(v.getContentDescription()) ? v : null;
    }

    public View byId(String idName) {
        return byId(idName, 1);
    }

    /** The n-th view (1: the first) with this id name, in the order findViewById meets them. */
    public View byId(String idName, int n) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(idName, "id", "android");
        List<View> found = new ArrayList<>();
        withId(window(), id, found);
        if (found.size() < n) throw new IllegalArgumentException("no view " + idName + " " + n + " on screen: " + texts());
        return found.get(n - 1);
    }

    private static void withId(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) withId(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    public static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown()) return type.cast(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = first(g.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof WebView) out.add("[web page " + shadowOf((WebView) v).getLastLoadedUrl() + "]");
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().toString().trim();
            if (s.isEmpty() && t.getHint() != null) s = "[" + t.getHint() + "]";
            if (!s.isEmpty()) out.add(s);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    // --- touching ------------------------------------------------------------------------------

    private void touch(View v) {
        // A person scrolls the view into sight first.
        if (v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true)) settle();
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Below or beside the window (a form that doesn't scroll): no touch reaches it.
        if (at[0] >= root.getWidth() || at[1] >= root.getHeight()) throw new IllegalStateException("off the screen: " + v);
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            v.performClick();
        } else {
            dispatch(root, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
        }
        settle();
    }

    private void dispatch(View root, float x, float y) {
        // A frame is drawn first, as the screen would be by now: scrolls in flight (which advance
        // only as frames are drawn) come to rest, so the touch is not taken as catching them.
        root.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        settle();
    }

    // --- services ------------------------------------------------------------------------------

    /** The device plays each sound the app gives its players, a minute long. */
    {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Runs a service of the app as Android does for a start of it (the host only records starts otherwise). */
    public <T extends android.app.Service> org.robolectric.android.controller.ServiceController<T> runService(Class<T> service) {
        org.robolectric.android.controller.ServiceController<T> controller = Robolectric.buildService(service, new Intent(app, service)).create().startCommand(0, 1);
        settle();
        return controller;
    }

    /** A touch on the view with this id name in the row (the nearest enclosing view) that shows {@code text}. */
    public void tapIn(String text, String idName) {
        // A frame is drawn first: a page or list still scrolling comes to rest where the person sees the row.
        window().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View row = find(text);
        while (row.findViewById(id) == null) row = (View) row.getParent();
        touch(row.findViewById(id));
    }

    /**
     * Pairs a Bluetooth printer with the device (Bluetooth on): the adapter lists it among its
     * bonded devices; returns its paper, the bytes the app sends it over a connected socket.
     */
    public ByteArrayOutputStream pairPrinter(String name, String address) {
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance(address);
        shadowOf(printer).setName(name);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(printer);
        shadowOf(adapter).setBondedDevices(bonded);
        shadowOf(adapter).setEnabled(true);
        ByteArrayOutputStream paper = new ByteArrayOutputStream();
        HostPrinter.PAPER.put(address, paper);
        return paper;
    }

    /** Sets the date-and-time field with this id name: its date picker, then its time picker at the hour. */
    public void pickDateTime(String idName, java.time.LocalDate date, int hour) {
        tapId(idName);
        pick(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
        pick(hour, 0);
    }
}
