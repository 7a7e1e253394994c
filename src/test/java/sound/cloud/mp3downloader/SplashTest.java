/*
 * Robolectric tests of Splash's storage-permission flow: each test launches the manifest's
 * launcher activity with chosen permissions granted, then drives the permission layout, the result
 * callback, the per-permission denial flags in shared preferences and the settings dialog.
 * MainActivity's start is checked by advancing the main looper's fake clock. Preferences persist
 * across launches within one test, so a test that relaunches clears them first.
 */
package sound.cloud.mp3downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;

    /** Starts the launcher activity that the manifest names, as the system does. */
    private static Splash launch(String... granted) {
        Application app = RuntimeEnvironment.getApplication();
        // With no arguments nothing is granted, which makes Splash show its permission layout.
        shadowOf(app).grantPermissions(granted);
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest's launcher is not Splash, so tests start it as the system would.
        assertEquals(Splash.class.getName(), start.getComponent().getClassName());
        // setup runs the create-to-resume lifecycle, so the layout is set and any delayed start is
        // already posted.
        return Robolectric.buildActivity(Splash.class, start).setup().get();
    }

    private static void waitSeconds(int seconds) {
        // Advances the paused main looper's clock, running every posted task that falls due within
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void assertMainScreenOpens(Splash splash) {
        // Pins the delay between two and three seconds: nothing after two, then MainActivity
        // started for result with code 0 and Splash finishing after three in total.
        waitSeconds(2);
        assertFalse(splash.isFinishing());
        waitSeconds(1);
        ShadowActivity.IntentForResult started = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(MainActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(0, started.requestCode);
        assertTrue(splash.isFinishing());
        // Building MainActivity from the recorded intent checks that it can be created and set up.
        Robolectric.buildActivity(MainActivity.class, started.intent).setup();
    }

    private static SharedPreferences prefs(Splash splash) {
        // Name and mode must match the store where Splash keeps its denial flags, keyed by
        // permission name.
        return splash.getSharedPreferences("GENERIC_PREFERENCES", Splash.MODE_PRIVATE);
    }

    @Test
    public void grantedLaunchHidesLayoutAndOpensMainScreen() {
        Splash splash = launch(WRITE, READ);
        // With both granted, the layout is hidden and the delayed start runs without any click.
        assertEquals(View.GONE, splash.permissionLayout.getVisibility());
        assertMainScreenOpens(splash);
    }

    @Test
    public void acceptAsksForBothPermissionsAndWaitsForTheAnswer() {
        Splash splash = launch();
        assertEquals(View.VISIBLE, splash.permissionLayout.getVisibility());
        assertEquals("Accept", splash.acceptButton.getText().toString());
        assertEquals("No thanks", splash.noThanksView.getText().toString());
        splash.acceptButton.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // 1000 is the request code Splash must use; the result calls below reuse it.
        assertEquals(1000, request.requestCode);
        assertArrayEquals(new String[] {WRITE, READ}, request.requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        splash.onRequestPermissionsResult(1000, new String[] {WRITE, READ},
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // A denied answer must not open the main screen, even after the full three seconds.
        waitSeconds(3);
        assertFalse(splash.isFinishing());

        // The denial above stored both flags and Robolectric reports no rationale by default, so
        // without clearing, the relaunch would count as permanently denied and show the dialog
        // instead of asking.
        prefs(splash).edit().clear().commit();
        // One missing permission is enough for accept to ask again.
        Splash oneGranted = launch(WRITE);
        oneGranted.acceptButton.performClick();
        assertEquals(1000, shadowOf(oneGranted).getLastRequestedPermission().requestCode);
    }

    @Test
    public void grantedAnswerToastsAndOpensMainScreen() {
        Splash splash = launch();
        splash.acceptButton.performClick();
        splash.onRequestPermissionsResult(1000, new String[] {WRITE, READ},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission granted successfully", ShadowToast.getTextOfLatestToast());
        assertMainScreenOpens(splash);
        // Left: the permission request, and no second main screen.
        assertEquals(1000, shadowOf(splash).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(splash).getNextStartedActivityForResult());
    }

    @Test
    public void deniedOrCancelledAnswerStoresBothFlags() {
        Splash denied = launch();
        denied.onRequestPermissionsResult(1000, new String[] {WRITE, READ},
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(prefs(denied).getBoolean(WRITE, false) && prefs(denied).getBoolean(READ, false));

        prefs(denied).edit().clear().commit();
        // Empty arrays, as an interrupted request delivers, must set both flags too.
        denied.onRequestPermissionsResult(1000, new String[0], new int[0]);
        assertTrue(prefs(denied).getBoolean(WRITE, false) && prefs(denied).getBoolean(READ, false));
    }

    @Test
    public void permanentDenialShowsSettingsDialog() {
        Splash splash = launch();
        // Both flags stored while the rationale stays false make both permissions permanently
        // denied, so accept shows the dialog and requests nothing.
        prefs(splash).edit().putBoolean(WRITE, true).putBoolean(READ, true).commit();
        splash.acceptButton.performClick();
        assertNull(shadowOf(splash).getLastRequestedPermission());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Storage permission is require to download videos.Settings screen.\n\n"
                + "Select Permissions -> Enable permission", shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Dialog button clicks arrive through a posted message, so the looper must run before the
        // started intent is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:sound.cloud.mp3downloader", settings.getDataString());

        splash.acceptButton.performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only closes the dialog; nothing is started.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // A runtime grant must win over the stored flags, so accept then goes straight to the main
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE, READ);
        splash.acceptButton.performClick();
        assertMainScreenOpens(splash);
    }

    @Test
    public void noThanksClosesTheApp() {
        Splash splash = launch();
        splash.noThanksView.performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void permanentDenialNeedsStoredFlagWithoutRationale() {
        Splash splash = launch();
        // No stored flag means not permanently denied.
        assertFalse(Splash.isPermissionPermanentlyDenied(splash, WRITE));
        prefs(splash).edit().putBoolean(WRITE, true).commit();
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        // A stored flag is not enough while a rationale would still be shown; only flag plus no
        // rationale gives true.
        assertFalse(Splash.isPermissionPermanentlyDenied(splash, WRITE));
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, false);
        assertTrue(Splash.isPermissionPermanentlyDenied(splash, WRITE));
    }
}
