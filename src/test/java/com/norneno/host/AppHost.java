package com.norneno.host;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.norneno.R;
import com.norneno.data.db.DataBaseHelper;
import com.norneno.data.ws.services.NorneNoGcmListenerService;
import com.norneno.data.ws.services.RetrofitSpiceService;
import com.norneno.domain.managers.ImageUrlManager;
import com.norneno.presentation.feature.locations.activity.ChooseLocationActivity;
import com.norneno.presentation.feature.main.activity.MainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import norneno.stub.server.StubServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: starts the replacement server, binds RoboSpice's service,
 * runs the services the app starts and opens the activities it starts, delivering their results.
 */
public class AppHost {

    private final Application app = RuntimeEnvironment.getApplication();
    private final RetrofitSpiceService spiceService;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();

    public AppHost() throws java.io.IOException {
        System.setProperty("norneno.server", StubServer.start());
        spiceService = Robolectric.setupService(RetrofitSpiceService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RetrofitSpiceService.class), spiceService.onBind(null));
    }

    /** Opens the launcher, as a tap on the app's icon does, and waits until its screen settles. */
    public Activity start() {
        return open(new Intent(app, ChooseLocationActivity.class));
    }

    /** Chooses Astrakhan's Kirovsky district (open round the clock) and reaches the main screen. */
    public Activity openMenu() {
        start();
        tap("Astrakhan");
        tap("Kirovsky");
        tap("Yes");
        until(() -> current() instanceof MainActivity && shows("Pizza"));
        return current();
    }

    public Activity open(Intent intent) {
        try {
            stack.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup());
            requestCodes.add(-1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return settle();
    }

    public Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper, started services and activities until nothing changes for a while. */
    public Activity settle() {
        String last = null;
        int quiet = 0;
        for (long end = System.currentTimeMillis() + 15_000; quiet < 15 && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            boolean moved = runStarted();
            String now = screen();
            quiet = moved || !now.equals(last) || loading(current().getWindow().getDecorView()) ? 0 : quiet + 1;
            last = now;
            sleep(20);
        }
        return current();
    }

    private static boolean loading(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof ProgressBar) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (loading(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean runStarted() {
        boolean moved = false;
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            runService(service);
            moved = true;
        }
        // one list holds what every context of the app starts (a screen, or the receiver of a tapped
        // notification); the application's copy of the same start is dropped with it
        ShadowActivity.IntentForResult started = shadowOf(current()).getNextStartedActivityForResult();
        shadowOf(app).getNextStartedActivity();
        if (started != null && started.intent.getComponent() != null
                && started.intent.getComponent().getPackageName().equals(app.getPackageName())) {
            stack.get(stack.size() - 1).pause();
            stack.add(Robolectric.buildActivity(forName(started.intent), started.intent).setup());
            requestCodes.add(started.requestCode);
            stack.get(stack.size() - 2).stop();
            moved = true;
        }
        for (int i = stack.size() - 1; i >= 0 && stack.size() > 1; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing()) {
                boolean top = i == stack.size() - 1;
                ActivityController<? extends Activity> finished = stack.remove(i);
                if (top) {
                    finished.pause();
                }
                if (requestCodes.remove(i) >= 0 && i > 0) {
                    Activity caller = stack.get(i - 1).get();
                    shadowOf(caller).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(),
                            shadowOf(activity).getResultIntent());
                }
                if (top) {
                    stack.get(i - 1).restart().resume();
                    finished.stop();
                }
                finished.destroy();
                moved = true;
            }
        }
        return moved;
    }

    public void runService(Intent intent) {
        Service service = Robolectric.buildService(forName(intent).asSubclass(Service.class), intent)
                .create().startCommand(0, 1).get();
        sleep(50);
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> forName(Intent intent) {
        try {
            return (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Settles the app until done holds: a slow answer can outlast settle's quiet spell. */
    public void until(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean(); settle()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out on\n" + screen());
            }
        }
    }

    public boolean shows(String text) {
        return find(text) != null;
    }

    /** Clicks the view with this text (or its clickable parent) once it shows, then lets the app settle. */
    public Activity tap(String text) {
        until(() -> shows(text) || inDrawer(text) || notified(text));
        View view = find(text);
        if (view == null && inDrawer(text)) {
            // as a user does: opens the side menu and looks there
            ((DrawerLayout) current().findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
            settle();
            view = find(text);
        }
        Notification notification = notification();
        if (view == null && notified(text)) {
            if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                // as the system does with a tapped notification that cancels itself
                ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            }
            try {
                notification.contentIntent.send();
            } catch (PendingIntent.CanceledException e) {
                throw new IllegalStateException(e);
            }
            return settle();
        }
        assertTrue("no view shows " + text, view != null);
        if (view instanceof Spinner) {
            // as a user's pick in the dropdown reports it
            Spinner spinner = (Spinner) view;
            int position = position(spinner, text);
            spinner.setSelection(position);
            spinner.getOnItemSelectedListener().onItemSelected(spinner, spinner.getSelectedView(), position,
                    spinner.getItemIdAtPosition(position));
            return settle();
        }
        if (view instanceof WebView) {
            // as the web view does on a tap: its client may take the link, else the page starts loading
            WebView web = (WebView) view;
            String url = links(web).get(text);
            WebViewClient client = shadowOf(web).getWebViewClient();
            if (!client.shouldOverrideUrlLoading(web, url)) {
                client.onPageStarted(web, url, null);
                web.loadUrl(url);
            }
            return settle();
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                // a list's row is chosen through its list, as a user's tap on it does
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return settle();
            }
            view = (View) view.getParent();
        }
        view.performClick();
        return settle();
    }

    /** Types the value into the field with this hint. */
    public Activity type(String hint, String value) {
        View view = find(hint);
        assertTrue("no field " + hint, view != null);
        if (view instanceof SearchView) {
            ((SearchView) view).setQuery(value, false);
        } else {
            ((TextInputLayout) view).getEditText().setText(value);
        }
        return settle();
    }

    /** Recreates the top screen from its saved state, as turning the device does. */
    public Activity rotate() {
        stack.get(stack.size() - 1).recreate();
        return settle();
    }

    /** Sends the app to the background and returns to it, as the home key and a later return do. */
    public Activity home() {
        stack.get(stack.size() - 1).pause().stop().restart().resume();
        return settle();
    }

    /** Presses the back key on the window on top: a shown dialog, else the top activity. */
    public Activity back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View window = (dialog != null && dialog.isShowing() ? dialog.getWindow() : current().getWindow()).getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return settle();
    }

    /**
     * Sets the shown time (12:00) or date (2026-12-20) picker and confirms it. With none shown, the
     * field showing a time, or a day and month, is tapped first to open it.
     */
    public Activity pick(String value) {
        boolean time = value.contains(":");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog instanceof TimePickerDialog != time) {
            View field = field(current().getWindow().getDecorView(), time ? "\\d{1,2}:\\d{2}" : "\\d{1,2} \\p{L}{3,}");
            assertTrue("no field shows a " + (time ? "time" : "date"), field != null);
            field.performClick();
            dialog = ShadowDialog.getLatestDialog();
        }
        String[] parts = value.split("[:-]");
        if (time) {
            ((TimePickerDialog) dialog).updateTime(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        } else {
            ((DatePickerDialog) dialog).updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1,
                    Integer.parseInt(parts[2]));
        }
        ((DialogInterface.OnClickListener) dialog).onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog.dismiss();
        return settle();
    }

    /** Whether this action view belongs to the toolbar item with this title. */
    private static boolean titled(View view, String text) {
        for (View parent = view; parent.getParent() instanceof View; ) {
            parent = (View) parent.getParent();
            if (parent instanceof Toolbar) {
                MenuItem item = ((Toolbar) parent).getMenu().findItem(view.getId());
                return item != null && text.contentEquals(item.getTitle());
            }
        }
        return false;
    }

    /** The shown clickable text that matches the pattern. */
    private static View field(View view, String pattern) {
        if (!shown(view)) {
            return null;
        }
        if (view.isClickable() && view instanceof TextView
                && ((TextView) view).getText().toString().matches(pattern)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = field(((ViewGroup) view).getChildAt(i), pattern);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The position of the item a shown spinner's dropdown shows with this text, or -1. */
    private static int position(Spinner spinner, String text) {
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (find(spinner.getAdapter().getDropDownView(i, null, spinner), text) != null) {
                return i;
            }
        }
        return -1;
    }

    /** The links of a page the web view was given as data: each one's text and address. */
    private static Map<String, String> links(WebView web) {
        Map<String, String> links = new LinkedHashMap<>();
        if (web.getUrl() == null && shadowOf(web).getLastLoadDataWithBaseURL() != null) {
            Matcher link = Pattern.compile("<a [^>]*href=\"([^\"]+)\"[^>]*>([^<]+)</a>")
                    .matcher(shadowOf(web).getLastLoadDataWithBaseURL().data);
            while (link.find()) {
                links.put(link.group(2), link.group(1));
            }
        }
        return links;
    }

    /** Delivers a push message to the app, as Google Cloud Messaging does. */
    public Activity push(String message) {
        runService(new Intent(app, NorneNoGcmListenerService.class).putExtra("message", message));
        return settle();
    }

    /** Whether the closed side menu holds this text. */
    private boolean inDrawer(String text) {
        DrawerLayout drawer = current().findViewById(R.id.drawer_layout);
        ViewGroup pane = drawer == null ? null : (ViewGroup) drawer.getChildAt(1);
        for (int i = 0; pane != null && i < pane.getChildCount(); i++) {
            if (find(pane.getChildAt(i), text) != null) {
                return true;
            }
        }
        return false;
    }

    private boolean notified(String text) {
        Notification notification = notification();
        return notification != null && text.equals(notification.extras.getString(Notification.EXTRA_TEXT));
    }

    private Notification notification() {
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    public View find(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
        return found != null ? found : find(current().getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (!shown(view)) {
            return null;
        }
        if (view instanceof TextInputLayout && text.contentEquals(((TextInputLayout) view).getHint())
                || view instanceof SearchView && titled(view, text)
                || view instanceof Spinner && position((Spinner) view, text) >= 0
                || view instanceof WebView && links((WebView) view).containsKey(text)) {
            return view;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                || text.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The open activities, the top one last, and the texts it shows, then those of a dialog on top. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        for (ActivityController<? extends Activity> open : stack) {
            out.append(out.length() > 0 ? " > " : "").append(open.get().getClass().getSimpleName())
                    .append(open.get().isFinishing() ? " (closed)" : "");
        }
        out.append('\n');
        texts(current().getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("[dialog]\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        Notification notification = notification();
        if (notification != null) {
            out.append("[notification]\n  ").append(notification.extras.getString(Notification.EXTRA_TEXT)).append('\n');
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!shown(view)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof WebView) {
            String url = ((WebView) view).getUrl();
            out.append("  [web page]").append(url == null ? "" : " " + url).append('\n');
            for (String link : links((WebView) view).keySet()) {
                out.append("  [link] ").append(link).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Whether a user sees this view: it is visible and, in a pager, on the pager's current page. */
    private static boolean shown(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (!(view.getParent() instanceof ViewPager) || ((ViewPager.LayoutParams) view.getLayoutParams()).isDecor) {
            return true;
        }
        try {
            // the page's position, which the pager keeps in the page's layout params
            java.lang.reflect.Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            return position.getInt(view.getLayoutParams()) == ((ViewPager) view.getParent()).getCurrentItem();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles the main looper until done holds. */
    public static void idleUntil(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Leaves the app, as the system ending its screens does, so the next start is a fresh one. */
    public void leave() {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.remove(i).destroy();
        }
        requestCodes.clear();
    }

    /** Ends the screens and drops the process-wide singletons that outlive Robolectric's app. */
    public void close() {
        leave();
        ShadowLooper.idleMainLooper();
        spiceService.onDestroy();
        try {
            java.lang.reflect.Field instance = DataBaseHelper.class.getDeclaredField("instance");
            instance.setAccessible(true);
            if (instance.get(null) != null) {
                ((DataBaseHelper) instance.get(null)).close();
            }
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ImageUrlManager.clearPaths();
        ImageLoader.getInstance().destroy();
    }

    /**
     * Back as the platform's Activity gives it, the step Robolectric's own shadow leaves out: a
     * fragment back stack entry is popped before the screen finishes.
     */
    @Implements(Activity.class)
    public static class PlatformBack extends ShadowActivity {

        @RealObject
        private Activity activity;

        @Implementation
        protected void onBackPressed() {
            FragmentManager fragments = activity.getFragmentManager();
            if (fragments.isStateSaved() || !fragments.popBackStackImmediate()) {
                finish();
            }
        }
    }
}
