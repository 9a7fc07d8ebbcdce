/*
 * Starts MainActivity under Robolectric and checks its launch path: a splash image goes into the
 * root layout, the stub launcher reaches "gameStarted", and the SdkWrapper singleton receives the
 * activity and the pull-up info taken from the intent. The retry test drives the activity's
 * progress callback by hand. It then counts the stub launcher's "progress requestingRuntime" log
 * lines to time the reload. Each test builds its own controller, and tearDown destroys it and
 * resets the shared UCGameSdk stub so that no state carries into the next test.
 */
package com.fenterex.aligames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sdk.SdkWrapper;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import cn.uc.gamesdk.UCGameSdk;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    private ActivityController<MainActivity> controller;

    @Before
    public void printLog() {
        // Echoes captured log lines to standard output. ShadowLog still keeps them, and requests()
        // counts them from there.
        ShadowLog.stream = System.out;
    }

    @After
    public void tearDown() {
        // Runs after every test, so every test must assign controller; a null one would throw
        // here.
        controller.destroy();
        // The stub SDK is a static singleton, so its receivers, account and flags would otherwise
        // survive into the next test.
        UCGameSdk.defaultSdk().reset();
    }

    /**
     * Reads a private field of the SdkWrapper singleton by reflection. A renamed field fails the
     * test with NoSuchFieldException.
     */
    private static Object wrapperField(String name) throws Exception {
        Field field = SdkWrapper.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(SdkWrapper.getInstance());
    }

    @Test
    public void startShowsSplashStartsGameAndHandsActivityToSdk() throws Exception {
        // The data URI of an ACTION_VIEW intent is what the last assertion expects as pull-up
        // info, unchanged as a string.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("game://pullup?from=link"));
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();

        FrameLayout root = activity.findViewById(R.id.rootLayout);
        assertEquals(1, root.getChildCount());
        ImageView splash = (ImageView) root.getChildAt(0);
        assertEquals(64, splash.getDrawable().getIntrinsicWidth());
        // The stub launcher's status is "gameStarted" only after startRuntime, so setup() must
        // have reached it.
        assertEquals("gameStarted", activity.launcher.getStatus());
        assertSame(activity, wrapperField("activity"));
        assertEquals("game://pullup?from=link", wrapperField("pullupInfo"));
    }

    @Test
    public void pullupInfoFallsBackToDataExtra() throws Exception {
        // With no data URI, the "data" string extra is expected as the pull-up info instead.
        Intent intent = new Intent().putExtra("data", "extra-info");
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertEquals("extra-info", wrapperField("pullupInfo"));
    }

    @Test
    public void retryRequestingRuntimeReloadsAfterOneSecond() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The stub's loadRuntime logs "progress requestingRuntime 0" each time it runs, so
        // counting those lines counts loads.
        controller.get().progressCallback.onCallback("retryRequestingRuntime", 0);
        // At 999 ms only the load from setup() has happened. The extra 1 ms reaches 1000 ms and
        // must trigger the second load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(1, requests());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(2, requests());
        assertEquals("gameStarted", controller.get().launcher.getStatus());
    }

    /**
     * Counts every log line of the test under the stub launcher's "EgretGame" tag that starts with
     * the request step.
     */
    private static long requests() {
        return ShadowLog.getLogsForTag("EgretGame").stream()
                .filter(l -> l.msg.startsWith("progress requestingRuntime")).count();
    }
}
