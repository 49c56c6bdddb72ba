/*
 * Tests SDK initialization against a local GameServer. GamebaseTestSupport starts that server in
 * setUp and shuts it down in tearDown. Each test changes the launching product's status or app
 * JSON, or stops the server, then calls Gamebase.initialize. It then checks the callback, the
 * static Gamebase state, observer data, the status dialog, collector entries or log output. SDK
 * singletons outlive a test, so observers are removed in finally blocks. Two tests run in packages
 * of their own to get a process-like fresh start.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.internal.listeners.InternalObserverListener;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launchingclient.LaunchingManager;
import com.pridalio.android.gamebase.observer.ObserverData;
import com.pridalio.android.stubs.LogCollector;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GamebaseLaunchingTest {
    private final GamebaseTestSupport support = new GamebaseTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start();
    }

    @After
    public void tearDown() throws Exception {
        support.shutdown();
    }

    @Test
    public void initializeReturnsTheServersLaunchingInfo() throws Exception {
        // Set before initialize, so the launching answer this call receives already carries code
        // 201 and its message.
        support.launching.setStatus(GamebaseTestSupport.APP_ID, 201, "Update recommended");

        LaunchingInfo info = support.initialize();

        assertEquals(201, info.getStatus().getCode());
        // A successful initialize leaves both the initialized flag and the status readable through
        // the static Gamebase API.
        assertTrue(Gamebase.isInitialized());
        assertEquals(201, Gamebase.Launching.getLaunchingStatus());
        // The launching product gives the guest IdP a clientId of APP_ID plus "-guest", here
        // "test-app-guest", and this checks it arrives intact in the nested idP map.
        assertEquals(GamebaseTestSupport.APP_ID + "-guest",
                ((java.util.Map<?, ?>) Gamebase.Launching.getLaunchingInformations().getIdpInfo().get("guest")).get("clientId"));
    }

    /** A package of its own gives this test a sandbox of its own, where no SDK class has run yet, as in a new process. */
    @Test
    @Config(instrumentedPackages = "com.pridalio.android.gamebase.firstcall")
    public void aCallBeforeInitializeAnswersNothingAndALaterInitializeWorks() {
        // Nothing has initialized in this sandbox yet, so the call answers null rather than
        // throwing. The initialize after it, which asserts no exception, shows the early call left
        // the SDK usable.
        assertNull(Gamebase.Launching.getLaunchingInformations());

        support.initialize();
    }

    /** In a sandbox of its own, as above: the process's first initialize creates the report. */
    @Test
    @Config(instrumentedPackages = "com.pridalio.android.gamebase.firstinitialize")
    public void theFirstFailedInitializeOfAProcessIsCountedAgainstTheBundledThreshold() throws Exception {
        // Stopping the server first makes this test's initialize fail, which is what the failure
        // counter needs.
        support.shutdown();
        GamebaseTestSupport.Result<LaunchingInfo> failed = new GamebaseTestSupport.Result<>();

        Gamebase.initialize(support.activity, GamebaseTestSupport.configuration(), failed);
        // await only waits for the callback. waitUntil then polls the stored count, so the count
        // may be written after the callback has run.
        failed.await();

        // defaultstability.json's initFailCount is 3, so the first failure is only counted.
        GamebaseTestSupport.waitUntil(() -> PreferencesUtil.getEncryptedInt("init_failed_initialize_count", 0) == 1);
        // With one failure against a threshold of three, no multiple-failure entry may have
        // reached the shared collector.
        assertTrue(LogCollector.shared().entries("stabilityCode", "GB_INIT_FAILED_MULTIPLE_TIMES").isEmpty());
    }

    @Test
    public void initializeWithTheServerDownFailsWithTheSocketError() throws Exception {
        // With the server stopped, nothing answers at the URL written into the meta-data.
        support.shutdown();
        GamebaseTestSupport.Result<LaunchingInfo> result = new GamebaseTestSupport.Result<>();

        Gamebase.initialize(support.activity, GamebaseTestSupport.configuration(), result);

        assertEquals(GamebaseError.SOCKET_ERROR, result.await().exception.getCode());
        // A failed initialize leaves the SDK uninitialized.
        assertFalse(Gamebase.isInitialized());
    }

    @Test
    public void anUnregisteredAppIdIsRefused() {
        GamebaseTestSupport.Result<LaunchingInfo> result = new GamebaseTestSupport.Result<>();

        // start registers only APP_ID with the launching product, so "other-app" gets the
        // unregistered-app error code.
        Gamebase.initialize(support.activity, GamebaseConfiguration.newBuilder("other-app", "1.0.0", "GG").build(), result);

        assertEquals(GamebaseError.LAUNCHING_UNREGISTERED_APP, result.await().exception.getCode());
    }

    @Test(expected = IllegalArgumentException.class)
    public void aConfigurationWithAnEmptyAppIdIsRefused() {
        // The builder itself throws on an empty app id, before build is reached.
        GamebaseConfiguration.newBuilder("", "1.0.0", "GG");
    }

    @Test
    public void aStatusChangeReachesTheObserversThroughPolling() throws Exception {
        support.initialize();
        AtomicReference<ObserverData> observed = new AtomicReference<>();
        // The observer keeps only the latest data. The AtomicReference lets it be set on an SDK
        // thread and read on the test thread.
        InternalObserverListener observer = observed::set;
        GamebaseObserverManager.getInstance().addObserver(observer);
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        try {
            // A second manager polls on its own single-thread executor. Shutting that executor
            // down in finally keeps polls from outliving the test.
            LaunchingManager manager = new LaunchingManager(executor, 50, 60_000, Launching.getInstance(), info -> { });
            manager.setRequestInfo(Launching.getInstance());
            GamebaseTestSupport.Result<LaunchingInfo> started = new GamebaseTestSupport.Result<>();
            manager.start(started);
            // The first answer arrives before the status changes, so code 303 can only reach the
            // observer through a later poll.
            started.await();

            support.launching.setStatus(GamebaseTestSupport.APP_ID, 303, "Inspecting");

            GamebaseTestSupport.waitUntil(() -> observed.get() != null);
            assertEquals("launching", observed.get().getType());
            assertEquals(303, observed.get().getCode());
            // Stopped before the executor is shut down, so the manager ends its own polling first.
            manager.stop();
        } finally {
            executor.shutdownNow();
            // The observer manager is a process-wide singleton, and removing the observer keeps
            // later tests from feeding it.
            GamebaseObserverManager.getInstance().removeObserver(observer);
        }
    }

    @Test
    public void aStatusThatIsNotPlayableShowsTheStatusPopupBeforeTheCallback() throws Exception {
        support.launching.setStatus(GamebaseTestSupport.APP_ID, 303, "Inspecting");
        GamebaseTestSupport.Result<LaunchingInfo> result = new GamebaseTestSupport.Result<>();

        Gamebase.initialize(support.activity, GamebaseTestSupport.configuration(), result);

        // The dialog is shown through the main looper, which waitUntil idles until the dialog
        // exists.
        GamebaseTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Inspecting", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        // The callback has not run while the popup is open; only dismissing it releases the
        // result.
        assertNull(result.data);
        // Clicking the positive button dismisses the popup, and then the callback delivers the 303
        // status.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(303, result.await().data.getStatus().getCode());
    }

    @Test
    public void debugModeChangesTheSdkLogLevelUnlessLaunchingForcesIt() throws Exception {
        support.initialize();

        Gamebase.setDebugMode(true);
        // Clearing before each Logger.d call means only that line can match the tag.
        ShadowLog.clear();
        Logger.d("DebugModeTest", "shown");
        assertFalse(ShadowLog.getLogsForTag("DebugModeTest").isEmpty());

        Gamebase.setDebugMode(false);
        ShadowLog.clear();
        Logger.d("DebugModeTest", "hidden");
        assertTrue(ShadowLog.getLogsForTag("DebugModeTest").isEmpty());

        // The launching product's JSON is edited in place, so the next initialize receives a
        // forced log policy of OFF.
        JSONObject log = support.launching.app(GamebaseTestSupport.APP_ID)
                .getJSONObject("tcgbClient").getJSONObject("forceRemoteSettings").getJSONObject("log");
        log.put("policy", "OFF");
        support.initialize();
        Gamebase.setDebugMode(true);
        ShadowLog.clear();
        Logger.d("DebugModeTest", "forced off");
        // The forced OFF policy wins over setDebugMode(true), so the debug line stays out of the
        // log.
        assertTrue(ShadowLog.getLogsForTag("DebugModeTest").isEmpty());
        assertNotNull(Gamebase.Launching.getLaunchingInformations());
    }
}
