package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

/**
 * Plays the device's part under Robolectric: runs the main thread, answers the app's permission
 * requests as a user who allows them, and starts the activities the app asks for.
 */
public final class Host {
    /**
     * A fixed IMEI, the same on every run; a real TelephonyManager reports the device's own.
     */
    public static final String DEVICE_ID = "861234567890123";
    private static final Map<Activity, ShadowActivity.PermissionsRequest> answered = new WeakHashMap<>();
    private static final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    /** Started activities not yet taken, oldest first, of the application startedBy. */
    private static final Deque<Intent> started = new ArrayDeque<>();
    private static Application startedBy;

    private Host() {
    }

    /** Runs the main thread and lets real time pass until the condition holds; false after 20 s. */
    public static boolean waitUntil(BooleanSupplier condition) {
        return waitUntil(condition, 20000);
    }

    /**
     * Runs the main thread and lets real time pass until the condition holds, at most millis; the
     * app's clock goes on with it, 10 ms a step, as on a device: a step runs what is due, up to
     * a frame's worth of tasks, so work that posts itself again still sees time pass.
     */
    public static boolean waitUntil(BooleanSupplier condition, long millis) {
        for (long i = 0; i < millis / 10; i++) {
            step(10);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /**
     * Moves the clock on and runs what is due on the main thread, at most 200 tasks; then, as the
     * system does, destroys the activities that finished.
     */
    private static void step(long millis) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        // A real main looper runs every task that is due; here at most 200 run in one step, and
        // the rest wait for the next step.
        for (int task = 0; task < 200; task++) {
            Duration next = main.getNextScheduledTaskTime();
            if (next.isZero() || next.toMillis() > SystemClock.uptimeMillis()) {
                break;
            }
            main.runOneTask();
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(running)) {
            if (controller.get().getApplication() != RuntimeEnvironment.getApplication()) {
                running.remove(controller);
            } else if (controller.get().isFinishing()) {
                running.remove(controller);
                controller.pause().stop().destroy();
            }
        }
    }

    /**
     * The device's IMEI, which the app reads once the phone permission is granted, and its media
     * player, which plays whatever it is given (a day each, longer than any run).
     */
    public static void setUpDevice() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
        // Every data source reports a duration of one day and no start delay, whatever it holds; a
        // real MediaPlayer reports the media's own length.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(24 * 60 * 60 * 1000, 0));
    }

    /** Grants each permission the activity asks for, as the user tapping allow. */
    public static void allowPermissions(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request;
        // Every request is granted without a dialog, whereas on a device the user sees each
        // request and may deny it.
        while ((request = shadow.getLastRequestedPermission()) != null && request != answered.get(activity)) {
            answered.put(activity, request);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            // as the framework does on an answer, so that the activity may ask for the next one
            org.robolectric.util.ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            step(0);
        }
    }

    /** Starts the launcher activity and follows the app's own starts until an activity of cls runs. */
    public static <T extends Activity> T launchUntil(Class<T> cls) {
        setUpDevice();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = start(launcher);
        while (!cls.isInstance(activity)) {
            Activity current = activity;
            Intent next = waitForStart(current);
            if (next == null) {
                throw new IllegalStateException(current.getClass().getSimpleName() + " started nothing");
            }
            activity = start(next);
        }
        return cls.cast(activity);
    }

    /** The next activity that the app starts, while answering permission requests; null after 20 s. */
    public static Intent waitForStart(Activity from) {
        return waitForStart(from, 20000);
    }

    /** The next activity that the app starts, while answering permission requests; null after millis. */
    public static Intent waitForStart(Activity from, long millis) {
        final Intent[] next = new Intent[1];
        waitUntil(() -> {
            allowPermissions(from);
            next[0] = nextStarted();
            return next[0] != null;
        }, millis);
        return next[0];
    }

    /**
     * The oldest activity of the app that was started and not yet taken, if any; the permission
     * screens are passed over.
     */
    public static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        if (startedBy != app) {
            started.clear();
            startedBy = app;
        }
        List<Intent> newest = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            newest.add(0, intent);
        }
        for (Intent each : newest) {
            if (each.getComponent() != null && each.getComponent().getPackageName().equals(app.getPackageName())) {
                started.add(each);
            }
        }
        return started.poll();
    }

    /** A finger drags the child of the view from its centre to (toX, toY) in the view, and lifts. */
    public static void drag(View view, View child, float toX, float toY) {
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    x + (toX - x) * step / 10, y + (toY - y) * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, toX, toY, 0));
        waitUntil(() -> false, 800);
    }

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            running.add(controller);
            Activity activity = controller.get();
            step(0);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
