/*
 * Drives the app's own screens under Robolectric and checks what each one starts, toggles or
 * posts. It covers main screen navigation, the three settings rows and their theme dialog,
 * tutorial paging, the purchase-gated disabler, the open receiver, text sharing and the crash
 * notification. Each test builds its activities through Robolectric controllers and reads the
 * outcome from shadows: the next started activity, component enabled states, the latest toast or
 * dialog, broadcast intents and posted notifications. Steps supplies the shared helpers that idle
 * the main looper and set the purchase status.
 */
package com.solvonex.mowen.sceneplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.viewpager.widget.ViewPager;

import app.ui.callback.CrashReporter;

import com.joaomgcd.common.tasker.AutoAppsThirdParty;
import com.solvonex.mowen.sceneplugin.receiver.MainAppOpenReceiver;
import com.solvonex.mowen.sceneplugin.receiver.ShareReceiver;
import com.solvonex.mowen.sceneplugin.ui.DisablerActivity;
import com.solvonex.mowen.sceneplugin.ui.EditActivity;
import com.solvonex.mowen.sceneplugin.ui.HTMLTutorialActivity;
import com.solvonex.mowen.sceneplugin.ui.MainActivity;
import com.solvonex.mowen.sceneplugin.ui.ScreenSlideFragmentActivity;
import com.solvonex.mowen.sceneplugin.ui.SettingsActivity;
import com.solvonex.mowen.sceneplugin.ui.TutorialActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {
    /**
     * The Robolectric application. Every test uses it to build component names and to read package
     * manager state, started activities, broadcasts and notifications.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void mainScreenOpensTutorialsAndSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both handlers take a view as click handlers do, and null is enough here because the only
        // result checked is the activity each one starts.
        main.openTutorials(null);
        assertEquals(TutorialActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.openSettings(null);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsShowAllThreeAndTheirTapsChangeTheThemeAndHideTheLauncherAndShareEntries() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Runs posted work on the main looper so the preference list is laid out before its
        // children are counted and measured.
        Steps.idle();
        assertEquals("Settings", settings.getSupportActionBar().getTitle());
        ListView list = settings.findViewById(android.R.id.list);
        assertEquals(3, list.getChildCount());
        // The last row's bottom must lie within the list's height, so all three rows fit without
        // scrolling.
        assertTrue(list.getChildAt(2).getBottom() <= list.getHeight());
        PackageManager pm = app.getPackageManager();
        ComponentName launcher = new ComponentName(app, MainActivityLauncher.class);
        // Row 1 toggles the launcher alias rather than setting it: this tap disables it and shows
        // a toast, and the identical tap below enables it again.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(launcher));
        assertEquals("Main app is now disabled", ShadowToast.getTextOfLatestToast());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(launcher));
        // Row 2 does the same for the share receiver component, disabling it on the first tap.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(new ComponentName(app, ShareReceiver.class)));
        assertEquals("Sharing is now disabled", ShadowToast.getTextOfLatestToast());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Idling 100 ms lets the theme dialog opened by row 0 be shown, so it can be fetched as
        // the latest dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView themes = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The third theme entry must leave AppCompatDelegate's default night mode at
        // MODE_NIGHT_YES, which is checked after a fresh MainActivity is set up.
        themes.performItemClick(themes.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void tutorialPagesPageForwardAndTheHtmlTutorialShows() {
        ScreenSlideFragmentActivity slides = Robolectric.buildActivity(ScreenSlideFragmentActivity.class).setup().get();
        // nextSlide takes a view as a click handler would. From page 0 it must move the pager to
        // page 1.
        slides.nextSlide(slides.findViewById(R.id.pager));
        assertEquals(1, ((ViewPager) slides.findViewById(R.id.pager)).getCurrentItem());
        HTMLTutorialActivity html = Robolectric.buildActivity(HTMLTutorialActivity.class).setup().get();
        ArrayList<View> text = new ArrayList<>();
        // Collects every view in the decor whose text matches. The first match must be shown,
        // which proves the tutorial text was rendered and not just inflated.
        html.getWindow().getDecorView().findViewsWithText(text, "Texts in the scenes take HTML tags", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(text.get(0).isShown());
    }

    @Test
    public void disablerIsBehindThePurchaseGateAndTurnsAnEditScreenOff() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Without a purchase the handler starts nothing, so the next started activity is null.
        settings.editTaskerItems(null);
        assertNull(shadowOf(settings).getNextStartedActivity());

        Steps.purchase(true);
        settings.editTaskerItems(null);
        Intent opened = shadowOf(settings).getNextStartedActivity();
        // After Steps.purchase(true) the same call starts the disabler, and its exact intent is
        // used to build DisablerActivity.
        DisablerActivity disabler = Robolectric.buildActivity(DisablerActivity.class, opened).setup().get();
        ComponentName snackbarEdit = new ComponentName(app, EditActivity.class);
        ((Switch) disabler.findViewById(R.id.snackbar_switch)).setChecked(false);
        // Turning the snackbar switch off must disable the EditActivity component, and turning it
        // on must enable it again. Both states are read back from the package manager.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(snackbarEdit));
        ((Switch) disabler.findViewById(R.id.snackbar_switch)).setChecked(true);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(snackbarEdit));
    }

    @Test
    public void mainAppOpenReceiverOpensTheMainScreenInANewTask() {
        Intent open = new Intent(app, MainAppOpenReceiver.class);
        // The service is created and onHandleIntent is then called directly, so the start happens
        // at once and shows up on the application's shadow.
        Robolectric.buildIntentService(MainAppOpenReceiver.class, open).create().get().onHandleIntent(open);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Masking with FLAG_ACTIVITY_NEW_TASK checks only that bit and ignores any other flags the
        // receiver adds. A start from a non-activity context needs this bit.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void sharedTextReachesAutoAppsAsTheShareCommand() {
        // The subject and text travel as EXTRA_SUBJECT and EXTRA_TEXT. The receiver must join them
        // behind "sharecommand" with "=:=" separators, giving "sharecommand=:=News=:=Read this".
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setClass(app, ShareReceiver.class)
                .putExtra(Intent.EXTRA_SUBJECT, "News").putExtra(Intent.EXTRA_TEXT, "Read this");
        ShareReceiver share = Robolectric.buildActivity(ShareReceiver.class, send).setup().get();
        // Only the last broadcast sent is checked, and earlier entries in the list are ignored.
        Intent command = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("sharecommand=:=News=:=Read this", command.getStringExtra(AutoAppsThirdParty.EXTRA_COMMAND));
        // The share screen must finish itself once the command is sent.
        assertTrue(share.isFinishing());
    }

    @Test
    public void uncaughtExceptionPostsTheCrashNotification() {
        // The default uncaught handler and CrashReporter.defaultHandler are both saved here and
        // restored in finally, because onCreate installs a new default handler that would
        // otherwise stay in place for later tests.
        Thread.UncaughtExceptionHandler earlier = Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler earlierReported = CrashReporter.defaultHandler;
        try {
            CrashReporter.defaultHandler = null;
            ((Snackbar) app).onCreate();
            // Once onCreate has run, CrashReporter.defaultHandler is set to a lambda that does
            // nothing, so any call to it during the report below has no effect.
            CrashReporter.defaultHandler = (thread, error) -> { };
            // The installed default handler is called directly on the test thread with a made-up
            // exception, instead of letting a real throw escape.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(earlier);
            CrashReporter.defaultHandler = earlierReported;
        }
        // The crash notification is read by its id 8. It must be on crash_channel, carry the
        // exception's class and message in its text, and open an ACTION_SEND intent when tapped.
        Notification crash = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(8);
        assertEquals("crash_channel", crash.getChannelId());
        assertTrue(crash.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("IllegalStateException: boom"));
        assertEquals(Intent.ACTION_SEND, shadowOf(crash.contentIntent).getSavedIntent().getAction());
    }
}
