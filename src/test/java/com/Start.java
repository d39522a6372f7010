/*
 * Drives the app by hand from a terminal: main runs the single test, host, under JUnitCore, prints
 * each failure's trace and exits with 0 or 1. host launches MainActivity and then reads standard
 * input line by line. Each command becomes a tap, a text entry, a list item press, a scroll, a
 * back press or a screenshot on the topmost screen or on a showing dialog. After every command,
 * step drains the main looper, pushes activities the app started and tears down finished ones,
 * handing their results to the callers. show then prints the screen's visible texts. The Screen
 * stack is the shared state, and its last entry is the screen that commands act on.
 */
package com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import server.StubServer;

/**
 * The start: Robolectric stands in for the phone. The stub API server runs in this JVM, the phone gets a GPS fix,
 * MainActivity is launched, and each line of standard input is a tap or key press (see README).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    /**
     * The property is set before the run starts, so Robolectric reads it when its runner loads.
     * The exit status is 0 only when every test passed.
     */
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(Start.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** An open screen, the screen that opened it and the request code it waits on (-1: none). */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        Activity caller;
        int requestCode;
        /**
         * Set to false when launch pauses this screen for a newer one. step resumes it once it is
         * back on top, and closing it calls pause only while this is still true.
         */
        boolean resumed = true;
    }

    /**
     * Open screens, oldest first. top() reads the last entry, while step may remove a finishing
     * entry from any place in the list.
     */
    private final List<Screen> stack = new ArrayList<>();

    @Test
    public void host() throws Exception {
        fix();
        System.out.println("stub API server: http://127.0.0.1:" + StubServer.PORT + "/");
        // The first screen has no caller and request code -1, so nothing receives a result when it
        // closes.
        launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), null, -1);
        // Settles and prints the first screen before any input is read.
        step();
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            // The limit of 3 keeps everything after the second word together, so "type et_name red
            // shoes" sets the text "red shoes".
            String[] w = line.trim().split(" ", 3);
            // A blank line trims and splits to [""], so it is skipped with no echo, step or show.
            if (w[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                // Returning ends the test normally, so main exits with 0 unless something failed
                // earlier.
                if (w[0].equals("quit")) {
                    return;
                } else if (w[0].equals("click")) {
                    // The second and third words are joined again, so a view can be found by text
                    // with spaces: "click Sign in" looks for "Sign in".
                    click(w.length > 2 ? w[1] + " " + w[2] : w[1]);
                } else if (w[0].equals("type")) {
                    ((EditText) find(w[1])).setText(w.length > 2 ? w[2] : "");
                } else if (w[0].equals("item") || w[0].equals("longitem")) {
                    // A missing or non-numeric index throws here, and the catch below prints the
                    // error.
                    item((AdapterView<?>) find(w[1]), Integer.parseInt(w[2]), w[0].equals("longitem"));
                } else if (w[0].equals("scroll")) {
                    scroll((AbsListView) find(w[1]));
                } else if (w[0].equals("back")) {
                    back();
                } else if (w[0].equals("shot")) {
                    shot(w[1]);
                } else if (!w[0].equals("show")) {
                    System.out.println("! commands: click ID, type ID TEXT, item LIST N, longitem LIST N, scroll LIST,"
                            + " back, show, shot FILE.png, quit");
                    continue;
                }
            } catch (Exception | AssertionError e) {
                System.out.println("! " + e);
            }
            step();
            show();
        }
    }

    private Activity top() {
        // Returns null on an empty stack, but step exits the process as soon as the stack empties,
        // so later callers see a screen.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    private Dialog dialog() {
        // Only the most recently created dialog is considered, and only while it is still showing.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private void launch(Intent intent, Activity caller, int requestCode) throws Exception {
        // An intent with no explicit component, such as a view action for a web page, cannot be
        // built as an activity here, so it is only reported.
        if (intent.getComponent() == null) {
            System.out.println("(opened outside the app: " + intent + ")");
            return;
        }
        // The current top is paused once, before the new screen is built, in the order Android
        // uses when one activity covers another.
        if (!stack.isEmpty() && stack.get(stack.size() - 1).resumed) {
            stack.get(stack.size() - 1).controller.pause();
            stack.get(stack.size() - 1).resumed = false;
        }
        Screen s = new Screen();
        s.caller = caller;
        s.requestCode = requestCode;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        s.controller = Robolectric.buildActivity(c, intent);
        stack.add(s);
        // setup runs the new activity through create, start and resume, so it begins in the
        // resumed state that Screen.resumed assumes.
        s.controller.setup();
    }

    /** Lets replies arrive, opens the screens the app started, closes the finished ones and hands back results. */
    private void step() throws Exception {
        // A person takes a moment between taps: animations and short delays run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Each pass does at most one thing: it launches one pending start, resumes the top, or
        // closes one finished screen, and then loops. The cap of 100 passes stops a screen that
        // keeps starting or finishing activities from hanging the session; past it, step returns
        // quietly.
        for (int round = 0; round < 100; round++) {
            settle();
            // Only the top activity's queue is read, and reading consumes the entry, so each start
            // is launched once.
            ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
            if (next != null) {
                launch(next.intent, top(), next.requestCode);
                continue;
            }
            Screen done = null;
            // If several screens are finishing, the newest wins, since later entries overwrite
            // done; the others close in later passes.
            for (Screen s : stack) {
                if (s.controller.get().isFinishing()) {
                    done = s;
                }
            }
            if (done == null) {
                Screen t = stack.get(stack.size() - 1);
                // A screen paused by a launch is resumed only once it is the top again and nothing
                // is finishing.
                if (!t.resumed) {
                    t.resumed = true;
                    t.controller.resume();
                    continue;
                }
                return;
            }
            stack.remove(done);
            Activity a = done.controller.get();
            // Pause only if still resumed, then stop and destroy, which is the order Android uses
            // when a finishing activity goes away.
            if (done.resumed) {
                done.controller.pause();
            }
            done.controller.stop().destroy();
            // A result goes back only to a caller that asked for one (request code 0 or more) and
            // that is still alive. For example, a picker that called setResult(RESULT_OK, data)
            // under request 1 makes its caller get onActivityResult(1, RESULT_OK, data).
            if (done.requestCode >= 0 && done.caller != null && !done.caller.isFinishing()) {
                shadowOf(done.caller).callOnActivityResult(done.requestCode, shadowOf(a).getResultCode(),
                        shadowOf(a).getResultIntent());
            }
            if (stack.isEmpty()) {
                System.out.println("(the app has closed)");
                // Closing the last screen ends the whole process with status 0, without returning
                // to main.
                System.exit(0);
            }
        }
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (dialog() != null) {
            // The dialog's view tree comes first, so find, click and shot prefer the dialog over
            // the screen beneath it.
            roots.add(dialog().getWindow().getDecorView());
        }
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    /** The shown view with that resource name (or, failing that, with that text). */
    private View find(String name) {
        // getIdentifier gives 0 when name is not an id resource of the app, and in that case the
        // search goes by text.
        int id = top().getResources().getIdentifier(name, "id", top().getPackageName());
        // By text, a view that can be tapped (a button) comes before a label with the same text.
        for (boolean clickable : new boolean[]{id == 0, false}) {
            for (View root : roots()) {
                View v = search(root, id, name, clickable);
                if (v != null) {
                    return v;
                }
            }
        }
        throw new AssertionError("no view " + name + " on screen");
    }

    private View search(View v, int id, String text, boolean clickable) {
        // Hidden views and their whole subtrees are skipped. The search is depth-first, and the
        // first match in child order wins.
        if (!v.isShown()) {
            return null;
        }
        if ((id != 0 && v.getId() == id) || (id == 0 && v instanceof TextView
                && text.equals(((TextView) v).getText().toString()) && (!clickable || v.isClickable()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = search(((ViewGroup) v).getChildAt(i), id, text, clickable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void click(String name) throws Exception {
        // Toolbar menu items are matched by id in every shown toolbar before any view search.
        // performIdentifierAction runs the item's action as a tap on it would.
        int id = top().getResources().getIdentifier(name, "id", top().getPackageName());
        for (View root : roots()) {
            for (Toolbar t : toolbars(root, new ArrayList<Toolbar>())) {
                if (id != 0 && t.getMenu().findItem(id) != null) {
                    t.getMenu().performIdentifierAction(id, 0);
                    return;
                }
            }
        }
        View v = find(name);
        if (touchListened(v)) {
            // A button that answers touches (press and hold): a finger presses it for a real tenth of a second,
            // and the next command waits until what the press started (a repeat, say) has seen the release.
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            long t = SystemClock.uptimeMillis();
            // These coordinates are local to v, the middle of its bounds, because the events go
            // straight to v.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
            Thread.sleep(100);
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
            // Only threads that appeared during the press are joined, each for at most one second,
            // so threads that already existed are never waited on.
            for (Thread started : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(started)) {
                    started.join(1000);
                }
            }
            return;
        }
        // The walk goes up from v to the first clickable ancestor and clicks it. If an ancestor on
        // the way is a row directly inside an AdapterView, that row gets an item click instead.
        // The walk stops at a parent that is not a View.
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.isClickable()) {
                c.performClick();
                return;
            }
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int position = list.getPositionForView(c);
                list.performItemClick(c, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // Nothing clickable holds it (a banner, say): a finger taps its middle.
        int[] xy = new int[2];
        // Window coordinates are used because the events go to the root view. A view at (100, 300)
        // sized 200x80 is tapped at (200, 340).
        v.getLocationInWindow(xy);
        float x = xy[0] + v.getWidth() / 2f;
        float y = xy[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static boolean touchListened(View v) throws Exception {
        // View has no getter for its touch listener, so the listener is read from View's private
        // fields by reflection. If the field names are absent, this throws, and host prints the
        // error. A null listener info means no listener of any kind was set.
        Field f = View.class.getDeclaredField("mListenerInfo");
        f.setAccessible(true);
        Object info = f.get(v);
        if (info == null) {
            return false;
        }
        Field listener = info.getClass().getDeclaredField("mOnTouchListener");
        listener.setAccessible(true);
        return listener.get(info) != null;
    }

    private List<Toolbar> toolbars(View v, List<Toolbar> out) {
        // Only shown toolbars are collected, but the children of a hidden toolbar are still
        // visited.
        if (v instanceof Toolbar && v.isShown()) {
            out.add((Toolbar) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                toolbars(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    private void item(AdapterView<?> list, int position, boolean longPress) {
        // position is an adapter position, and its row is child (position - first visible). For
        // example, with first visible 5, position 7 is child 2. An off-screen position gives null,
        // and a detached row is then built from the adapter.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            row = list.getAdapter().getView(position, null, list);
        }
        long id = list.getAdapter().getItemId(position);
        if (longPress) {
            // The long-click listener is called directly, so a list without one throws, and host
            // prints the error.
            list.getOnItemLongClickListener().onItemLongClick(list, row, position, id);
        } else {
            list.performItemClick(row, position, id);
        }
    }

    /** Scrolls to the end and comes to rest there, as a fling does. */
    private void scroll(AbsListView list) throws Exception {
        // Selecting the last item and then laying the list out at its current size creates the
        // rows at the end. The idle scroll state is then reported through the private listener
        // field, which AbsListView exposes with no getter.
        list.setSelection(list.getCount() - 1);
        settle();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        AbsListView.OnScrollListener l = (AbsListView.OnScrollListener) f.get(list);
        if (l != null) {
            l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
    }

    private void back() {
        // A showing dialog takes the back press first. Otherwise the top activity gets a full down
        // and up key pair.
        if (dialog() != null) {
            dialog().onBackPressed();
            return;
        }
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private void shot(String file) throws Exception {
        View root = roots().get(0);
        // The bitmap has the size of the first root, which is the dialog's window when one shows.
        // The screen beneath is drawn first and dimmed with black at alpha 0x80 (128 of 255), then
        // the dialog is drawn on top at the origin.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (dialog() != null) {
            top().getWindow().getDecorView().draw(canvas);
            canvas.drawARGB(0x80, 0, 0, 0);
        }
        root.draw(canvas);
        try (OutputStream out = new FileOutputStream(file)) {
            // For PNG, a lossless format, the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(saved " + file + ")");
    }

    private void show() {
        // The output starts with a header such as "== MainActivity  [Title]", followed by one
        // "name: text" line per visible text. The dialog's texts come first when one shows.
        StringBuilder sb = new StringBuilder("== " + top().getClass().getSimpleName());
        for (Toolbar t : toolbars(top().getWindow().getDecorView(), new ArrayList<Toolbar>())) {
            if (t.getTitle() != null && t.getTitle().length() > 0) {
                sb.append("  [").append(t.getTitle()).append("]");
            }
        }
        if (dialog() != null) {
            sb.append("\n-- dialog:");
            texts(dialog().getWindow().getDecorView(), sb);
            sb.append("\n-- under it:");
        }
        texts(top().getWindow().getDecorView(), sb);
        // The latest toast is printed each time, so a toast from an earlier command keeps showing
        // until a newer one replaces it.
        sb.append("\ntoast: ").append(ShadowToast.getTextOfLatestToast());
        System.out.println(sb);
    }

    private void texts(View v, StringBuilder sb) {
        if (!v.isShown()) {
            return;
        }
        // Only ids in the app's own package space (top byte 0x7f, e.g. 0x7f0a0012 >>> 24 == 0x7f)
        // are named. Framework ids and views without ids print "-".
        String name = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "-";
        if (v instanceof AdapterView) {
            sb.append("\n").append(name).append(": [").append(((AdapterView<?>) v).getCount()).append(" items]");
        }
        // Text views whose text is empty or only whitespace are left out, as are empty input
        // fields.
        if (v instanceof TextView && !(v instanceof EditText && ((TextView) v).length() == 0)
                && ((TextView) v).getText().toString().trim().length() > 0) {
            sb.append("\n").append(name).append(": ").append(((TextView) v).getText().toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View child = ((ViewGroup) v).getChildAt(i);
                // Of a pager's pages only the one on screen.
                if (!(v instanceof ViewPager) || child.getLeft() == v.getScrollX()) {
                    texts(child, sb);
                }
            }
        }
    }
}
