package start;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lanlevan.musicdownloader.app.activity.MainActivity;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.lanlevan.musicdownloader.app.service.DownloadService;
import com.lanlevan.musicdownloader.app.service.TimerService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit2.Retrofit;
import server.StubServerRule;

/**
 * Starts the app as Android does and prints what its main screen shows: Robolectric creates App from the manifest,
 * then the manifest's launcher activity (SplashActivity) runs against stubs/server (StubServerRule also sets the
 * native stand-in's settings) until it starts the next screen, which is then opened and printed.
 * Run it with: mvn -B -q test -Dtest=StartApp  (the name keeps it out of the plain test run).
 * Under Robolectric the app is TestApp, App with the host's setting for Retrofit (retrofitOnMainThread).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    /**
     * Retrofit hands its answers to the main thread, as on Android: it takes its Android mode only when java.vm.name
     * is "Dalvik", read once when its Platform loads. OkHttp reads the same property, so its (JVM) platform is loaded
     * first. TestApp calls it before the sandbox uses Retrofit.
     */
    public static void retrofitOnMainThread() {
        okhttp3.internal.platform.Platform.get();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new Retrofit.Builder();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** A condition awaited; it may read the stub server. */
    public interface Check {
        boolean done() throws Exception;
    }

    /** Runs the main looper, its clock moving on, until done (at most about 40 s). */
    public static void await(Check check) throws Exception {
        for (int i = 0; i < 400; i++) {
            if (check.done()) return;
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /**
     * What Android does when a screen binds a service: the service is created and its binder handed over. Robolectric
     * hands a null binder unless told; the app's three services are created here and their binders registered.
     */
    public static void createServices(Application app) {
        for (Class<? extends Service> c : List.of(DownloadService.class, TimerService.class, AudioPlayerService.class)) {
            bindService(app, c);
        }
    }

    /** One service created and its binder registered for the screens that bind it. */
    public static <T extends Service> T bindService(Application app, Class<T> c) {
        T service = Robolectric.setupService(c);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, c), new ComponentName(app, c), service.onBind(new Intent(app, c)));
        return service;
    }

    /** The first view of the type under view, or null. */
    public static View find(View view, Class<? extends View> type) {
        if (type.isInstance(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The texts of the visible text views under view, in screen order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        createServices(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("== " + app.getClass().getSimpleName() + " created; launcher: " + launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println(String.join("\n", texts(splash.getWindow().getDecorView())));
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        shadowOf(getMainLooper()).idle();
        System.out.println("== " + main.getClass().getSimpleName() + " (started by " + splash.getClass().getSimpleName() + ")");
        System.out.println(String.join("\n", texts(main.getWindow().getDecorView())));
    }
}
