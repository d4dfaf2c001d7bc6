/*
 * Runs SplashActivity under Robolectric through permissions, resource download or offline checks,
 * and the hand-off to MainActivity. setUp clears the DatabaseManager helper and the
 * PreferenceManager instance by reflection, so the splash opens them anew in each test. Each test
 * grants some permissions, builds the splash, then drives PermissionActivity from the intent that
 * openPermissionActivity picks up. refuse and clickDialog answer its rationale and settings
 * dialogs. Results are read from the splash's next started activity, whether it is finishing, and
 * the latest dialog.
 */
package com.allerel.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.allerel.main.utils.DatabaseManager;
import com.allerel.main.utils.PreferenceManager;
import com.welnenia.permission.PermissionActivity;
import com.welnenia.travelmaps.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** The app's start: splash, permissions, resources, then my cities. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Short names for the four permissions; refuse matches the requested permission strings
     * against these.
     */
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Run first so the server is in place; tests that break HTTP call it again in finally.
        AppTestSupport.server();
        // The database and preferences are process-wide singletons that a Robolectric JVM shares
        // between tests: drop those of an earlier test (once its background tasks are done), so that
        // only the splash opens them.
        CityInstaller.waitForBackgroundWork();
        Field helper = DatabaseManager.class.getDeclaredField("dbHelper");
        helper.setAccessible(true);
        helper.set(DatabaseManager.getInstance(), null);
        Field preferences = PreferenceManager.class.getDeclaredField("instance");
        preferences.setAccessible(true);
        // instance is static, so set takes null as its target.
        preferences.set(null, null);
    }

    @Test
    public void firstStartOnlineFetchesResourcesAndOpensTheCityListAfterTheIntro() throws Exception {
        // All four are granted up front, yet the splash still routes through PermissionActivity.
        shadowOf(app).grantPermissions(PHONE, STORAGE, FINE, COARSE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        openPermissionActivity();

        // The splash starts MainActivity only after the resources are fetched.
        Intent next = waitForStartedActivity(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Fetched resources are unpacked into WelneniaData/assets and every zip is removed
        // afterwards.
        File assets = new File(app.getFilesDir(), "WelneniaData/assets");
        String[] unpacked = assets.list();
        assertTrue("resources unpacked", unpacked != null && unpacked.length > 0);
        for (String name : unpacked) {
            assertFalse("zip removed after unpacking: " + name, name.endsWith(".zip"));
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // idle() lets the intro fragment be added before it is looked up by tag.
        shadowOf(getMainLooper()).idle();
        IntroDialogFragment intro = (IntroDialogFragment) main.getFragmentManager().findFragmentByTag("intro");
        assertNotNull("intro shown on first start", intro);
        intro.getDialog().findViewById(R.id.intro_start).performClick();
        shadowOf(getMainLooper()).idle();
        Intent cityList = shadowOf(main).getNextStartedActivity();
        assertEquals(MapListActivity.class.getName(), cityList.getComponent().getClassName());
    }

    @Test
    public void firstStartWithTheServerDownTellsTheDownloadFailedAndCloses() throws Exception {
        // Port 1 makes the server unreachable; finally runs AppTestSupport.server() again for
        // later tests.
        System.setProperty("http.proxyPort", "1");
        try {
            shadowOf(app).grantPermissions(PHONE, STORAGE, FINE, COARSE);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            openPermissionActivity();
            // The first dialog to appear should be the download failure message.
            CityInstaller.waitFor("a dialog", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowDialog.getLatestDialog() != null;
                }
            });

            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = (TextView) dialog.findViewById(R.id.tv_custom_alert_dialog_description);
            assertEquals("Download failed.", message.getText().toString());
            dialog.findViewById(R.id.tv_custom_alert_dialog_buttom).performClick();
            // After OK the splash finishes and starts nothing.
            CityInstaller.waitForBackgroundWork();
            assertTrue(splash.isFinishing());
            assertNull(shadowOf(splash).peekNextStartedActivity());
        } finally {
            AppTestSupport.server();
        }
    }

    @Test
    public void refusingPhoneOrStorageClosesTheApp() throws Exception {
        // Only location is granted; refusing phone and storage must finish the splash with nothing
        // started.
        shadowOf(app).grantPermissions(FINE, COARSE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        PermissionActivity permission = openPermissionActivity();

        refuse(permission, PHONE, STORAGE);

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void refusingOnlyLocationGoesOnToMyCities() throws Exception {
        // Phone and storage granted, location refused: the app still goes on.
        shadowOf(app).grantPermissions(PHONE, STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        PermissionActivity permission = openPermissionActivity();

        refuse(permission, FINE, COARSE);

        Intent next = waitForStartedActivity(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // With no cities yet, the main screen shows its no-data message.
        assertTrue(main.findViewById(R.id.tvMainNoDataMsg).isShown());
    }

    @Test
    public void anInterruptedPermissionRequestGrantsNothing() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        PermissionActivity permission = openPermissionActivity();
        // Accepting the rationale makes the activity request the permissions.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        shadowOf(permission).getNextStartedActivity(); // the system's permission prompt

        // As after a configuration change: the answer comes with empty arrays.
        permission.onRequestPermissionsResult(shadowOf(permission).getLastRequestedPermission().requestCode,
                new String[0], new int[0]);
        // Empty arrays count as no grant, so the splash finishes without a next screen.
        shadowOf(getMainLooper()).idle();

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void offlineStartWithResourcesOpensMyCities() throws Exception {
        // An assets folder made beforehand counts as resources present, even though it is empty.
        new File(app.getFilesDir(), "WelneniaData/assets").mkdirs();
        goOffline();
        shadowOf(app).grantPermissions(PHONE, STORAGE, FINE, COARSE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        openPermissionActivity();

        Intent next = waitForStartedActivity(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void offlineStartWithoutResourcesTellsThatADownloadIsNeededAndCloses() throws Exception {
        goOffline();
        shadowOf(app).grantPermissions(PHONE, STORAGE, FINE, COARSE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        openPermissionActivity();
        // idle() lets the offline check post its dialog.
        shadowOf(getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = (TextView) dialog.findViewById(R.id.tv_custom_alert_dialog_description);
        assertEquals(app.getString(R.string.splash_need_download_data), message.getText().toString());
        dialog.findViewById(R.id.tv_custom_alert_dialog_buttom).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    /** The splash asked for the permissions: the permission screen runs as the system starts it. */
    private PermissionActivity openPermissionActivity() {
        // The splash started PermissionActivity through the application, so the intent is read
        // from the application's shadow.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        // idle() lets the rationale dialog appear.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** The user reads the rationale, refuses the given permissions in the system prompt, then cancels the settings offer. */
    private void refuse(PermissionActivity activity, String... refused) {
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity).getNextStartedActivity(); // the system's permission prompt
        // One result per requested permission, in request order: DENIED for those listed in
        // refused, GRANTED otherwise; if phone, storage, fine and coarse were requested with phone
        // and storage refused, that gives DENIED, DENIED, GRANTED, GRANTED.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = Arrays.asList(refused).contains(request.requestedPermissions[i])
                    ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // The negative button declines the settings offer.
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
    }

    private void clickDialog(int button) {
        // Idling before makes the latest AlertDialog show up; idling after runs the click's posted
        // work.
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app reads as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private Intent waitForStartedActivity(final SplashActivity splash) throws Exception {
        CityInstaller.waitFor("the splash to start the next screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent in place, and get takes it once found.
                return shadowOf(splash).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(splash).getNextStartedActivity();
    }
}
