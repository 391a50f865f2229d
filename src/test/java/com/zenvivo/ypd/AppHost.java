package com.zenvivo.ypd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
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
    private final Deque<Entry> stack = new ArrayDeque<>();
    /** Every Activity class the app started, in order. */
    public final List<Class<?>> started = new ArrayList<>();
    /** Intents the app sent outside itself (dialer, settings, other apps), newest last. */
    public final List<Intent> outside = new ArrayList<>();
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

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** The dialog on top of the screen, or null. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    /** The root view of what is on top: a showing dialog, else the top Activity. */
    public View window() {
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (pump()) quietSince = System.currentTimeMillis();
            recordToasts();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            if (SystemClock.uptimeMillis() > deadline) break;
        }
    }

    /** Settles again until the condition holds (a loaded machine can answer later than settle waits); returns it. */
    public boolean until(BooleanSupplier condition) {
        for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) settle();
        return condition.getAsBoolean();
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
            if (!stack.isEmpty()) stack.peek().controller.pause().stop();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
            Entry entry = new Entry(controller, requestCode);
            stack.push(entry);
            // An Activity that finishes in onCreate goes straight to onDestroy, as on Android.
            if (controller.get().isFinishing()) {
                finish(entry);
            } else {
                controller.start().postCreate(null).resume().visible();
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no class for " + intent, e);
        }
    }

    private void finish(Entry e) {
        boolean wasTop = stack.peek() == e;
        stack.remove(e);
        Activity done = e.controller.get();
        if (done.getWindow().getDecorView().isAttachedToWindow()) e.controller.pause().stop();
        e.controller.destroy();
        if (!wasTop || stack.isEmpty()) return;
        Entry caller = stack.peek();
        caller.controller.restart();
        if (e.requestCode >= 0) {
            ShadowActivity s = shadowOf(done);
            shadowOf(caller.controller.get()).receiveResult(done.getIntent(), s.getResultCode(), s.getResultIntent());
        }
        caller.controller.start().resume();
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
        touch(byId(idName));
    }

    /** Types into the shown text field with this id name. */
    public void type(String idName, String text) {
        ((TextView) byId(idName)).setText(text);
        settle();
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

    /** Calls a method of the JavaScript bridge {@code name} of the first WebView on screen, as its page would. */
    public Object bridge(String name, String method, String... args) {
        WebView web = first(window(), WebView.class);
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
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View v = window().findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName + " on screen");
        return v;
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
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            v.performClick();
        } else {
            dispatch(root, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
        }
        settle();
    }

    private void dispatch(View root, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        settle();
    }
}
