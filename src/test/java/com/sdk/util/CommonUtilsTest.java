/*
 * Exercises CommonUtils and Md5Util against Robolectric shadows: dialogs and toasts, text and
 * version helpers, size conversions under fixed screen qualifiers, view inflation, the soft
 * keyboard, device facts and restartApp. Each test gets a fresh Activity from the field
 * initializer. Dialogs are read back through ShadowAlertDialog.getLatestDialog, so every check
 * applies to the dialog shown just before it.
 */
package com.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.fenterex.aligames.R;

import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Gives the most recent dialog, so button() must be called right after the dialog under test
     * is shown.
     */
    private static AlertDialog latest() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static String button(int which) {
        return latest().getButton(which).getText().toString();
    }

    @Test
    public void dialogsShowTheirTextsAndPositiveRunsListener() {
        boolean[] clicked = new boolean[1];
        DialogInterface.OnClickListener yes = (d, w) -> clicked[0] = true;
        CommonUtils.showSimpleDialog(activity, "T1", "M1", "OK", yes, false);
        assertEquals("T1", shadowOf(latest()).getTitle().toString());
        assertEquals("M1", shadowOf(latest()).getMessage().toString());
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers button clicks through a handler message, so the looper must run
        // before the listener's flag is set.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clicked[0]);

        // With null texts for the positive and negative buttons, the labels are expected to fall
        // back to "YES" and "NO".
        CommonUtils.showConfirmDialog(activity, "T2", "M2", null, yes, null, yes, "", true);
        assertEquals("YES", button(DialogInterface.BUTTON_POSITIVE));
        assertEquals("NO", button(DialogInterface.BUTTON_NEGATIVE));
        // The second of the two choices is expected on the negative button.
        CommonUtils.showChoiceDialog(activity, "T3", "M3", new String[] {"Go", "Stay"}, true, yes);
        assertEquals("T3", shadowOf(latest()).getTitle().toString());
        assertEquals("Stay", button(DialogInterface.BUTTON_NEGATIVE));
        CommonUtils.showToast(activity, "hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textHelpers() {
        // readStream is expected to drop line breaks: "a\nb" becomes "ab".
        assertEquals("ab", CommonUtils.readStream(new ByteArrayInputStream("a\nb".getBytes())));
        // Versions compare part by part as numbers, so "1.10" is newer than "1.2" even though it
        // sorts first as text. A longer version with an equal prefix counts as newer, and equal
        // versions do not.
        assertTrue(CommonUtils.isVersionNewer("1.2", "1.10"));
        assertTrue(CommonUtils.isVersionNewer("1.2", "1.2.1"));
        assertFalse(CommonUtils.isVersionNewer("1.2.1", "1.2"));
        assertFalse(CommonUtils.isVersionNewer("1.2", "1.2"));
        // Non-numeric parts still compare in order: "b" is newer than "a", but not the reverse.
        assertTrue(CommonUtils.isVersionNewer("1.a", "1.b"));
        assertFalse(CommonUtils.isVersionNewer("1.b", "1.a"));
        // MD5 of "abc" as lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CommonUtils.getLowerMd5("abc"));
        // Null input and an unknown charset are both expected to give the empty string rather than
        // throw.
        assertEquals("", Md5Util.md5(null));
        // The charset changes the bytes that are hashed, so the same character gives different
        // digests.
        assertNotEquals(Md5Util.md5WithCharset("中", "UTF-8"), Md5Util.md5WithCharset("中", "GBK"));
        assertEquals("", Md5Util.md5WithCharset("abc", "no-such-charset"));
        // A round trip through parseDate and formatDate with one pattern must keep the text, and
        // unparsable text gives null.
        Date date = CommonUtils.parseDate("2024-02-29 13:05", "yyyy-MM-dd HH:mm");
        assertEquals("2024-02-29 13:05", CommonUtils.formatDate(date, "yyyy-MM-dd HH:mm"));
        assertNull(CommonUtils.parseDate("yesterday", "yyyy-MM-dd"));

        // With a limit of 3, a trailing "$" is kept at length 3 but cut at length 4, while "abcd_"
        // is left unchanged; these three cases fix the behaviour.
        Editable kept = new SpannableStringBuilder("ab$");
        CommonUtils.trimInvalidChars(kept, 3);
        assertEquals("ab$", kept.toString());
        Editable trimmed = new SpannableStringBuilder("abc$");
        CommonUtils.trimInvalidChars(trimmed, 3);
        assertEquals("abc", trimmed.toString());
        Editable valid = new SpannableStringBuilder("abcd_");
        CommonUtils.trimInvalidChars(valid, 3);
        assertEquals("abcd_", valid.toString());
    }

    @Test
    @Config(qualifiers = "w400dp-h600dp-port-xhdpi")
    public void sizesInPortrait() {
        // At xhdpi the density is 2: 15 dp is 30 px, and 15 px is 7.5 dp, which is expected as 8,
        // so the result is rounded, not truncated.
        assertEquals(30, CommonUtils.dpToPx(activity, 15));
        assertEquals(8, CommonUtils.pxToDp(activity, 15));
        int width = CommonUtils.getScreenWidth(activity);
        int height = CommonUtils.getScreenHeight(activity);
        FrameLayout.LayoutParams lp = CommonUtils.createLayoutParams(activity, 1, 2, 3, 4, Gravity.CENTER);
        // In portrait the arguments 1, 2, 3, 4 are expected to take 16 px off the width and 8 px
        // off the height; landscape below expects 4 and 12.
        assertEquals(width - 16, lp.width);
        assertEquals(height - 8, lp.height);
        assertEquals(Gravity.CENTER, lp.gravity);
        lp = CommonUtils.createScaledLayoutParams(activity, 0.1, 0.5, 0.2, 0.25, Gravity.TOP);
        // In portrait the second and fourth factors (0.5 and 0.25) are used; landscape uses the
        // first and third (0.1 and 0.2).
        assertEquals(width / 2, lp.width);
        assertEquals(height / 4, lp.height);
    }

    @Test
    @Config(qualifiers = "w600dp-h400dp-land-xhdpi")
    public void sizesInLandscape() {
        int width = CommonUtils.getScreenWidth(activity);
        int height = CommonUtils.getScreenHeight(activity);
        // The landscape qualifiers must give width greater than height, so the size helpers report
        // the current orientation.
        assertTrue(width > height);
        FrameLayout.LayoutParams lp = CommonUtils.createLayoutParams(activity, 1, 2, 3, 4, Gravity.CENTER);
        assertEquals(width - 4, lp.width);
        assertEquals(height - 12, lp.height);
        lp = CommonUtils.createScaledLayoutParams(activity, 0.1, 0.5, 0.2, 0.25, Gravity.TOP);
        assertEquals((int) (width * 0.1), lp.width);
        assertEquals((int) (height * 0.2), lp.height);
    }

    @Test
    public void viewsAndKeyboard() {
        // The layout is looked up by resource name, and its root must carry the rootLayout id.
        View layout = CommonUtils.inflateLayout(activity, "activity_main");
        assertEquals(R.id.rootLayout, layout.getId());
        ScrollView scroll = CommonUtils.wrapInScrollView(activity,
                CommonUtils.createWebView(activity, "http://localhost/page"));
        WebView web = (WebView) scroll.getChildAt(0);
        // createWebView is expected to load the URL at once, and wrapInScrollView puts it as the
        // scroll view's only child.
        assertEquals("http://localhost/page", shadowOf(web).getLastLoadedUrl());

        EditText edit = new EditText(activity);
        activity.setContentView(edit);
        // Lets the content view attach before the keyboard calls.
        shadowOf(Looper.getMainLooper()).idle();
        edit.setText("typed");
        CommonUtils.showKeyboard(activity, edit);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // showKeyboard is expected to put the cursor after the last of the 5 characters of
        // "typed".
        assertEquals(5, edit.getSelectionStart());
        // hideKeyboard is expected to work from the activity's current focus, so the shadow's
        // focus is set first.
        shadowOf(activity).setCurrentFocus(edit);
        CommonUtils.hideKeyboard(activity);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void deviceFacts() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setMacAddress("02:11:22:33:44:55");
        assertEquals("02:11:22:33:44:55", CommonUtils.getMacAddress(activity));
        assertEquals(android.os.Build.MODEL, CommonUtils.getDeviceModel());
        // The clock is set to 1,700,000,000,999 ms, and getTimestamp is expected in whole seconds,
        // dropping the 999 ms.
        SystemClock.setCurrentTimeMillis(1_700_000_000_999L);
        assertEquals(1_700_000_000, CommonUtils.getTimestamp());
    }

    @Test
    public void restartAppFromApplicationContextOpensHomeAndExits() throws Exception {
        CountDownLatch exited = new CountDownLatch(1);
        SecurityManager previous = System.getSecurityManager();
        // Allows every permission but turns System.exit into a SecurityException, so restartApp's
        // exit does not end the test JVM; the latch records that exit was reached.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exited.countDown();
                throw new SecurityException("exit " + status);
            }
        });
        try {
            CommonUtils.restartApp(RuntimeEnvironment.getApplication());
            // Waits up to 5 s, so an exit called from another thread or after a delay is still
            // seen.
            assertTrue(exited.await(5, TimeUnit.SECONDS));
            Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Before exiting, restartApp is expected to have started an intent with the home
            // category.
            assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        } finally {
            // Restores the previous manager even when an assertion fails, so later tests can exit
            // normally.
            System.setSecurityManager(previous);
        }
    }
}
