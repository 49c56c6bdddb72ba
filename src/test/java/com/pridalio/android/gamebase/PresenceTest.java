/*
 * Drives heartbeat, lifecycle, network and server-push events and checks what the game's event
 * handler receives. setUp initializes and registers a handler that appends every message to a
 * list. loginWithFastBeats adds a PresenceProduct and re-initializes Heartbeat on a scheduler with
 * shortened delays, then logs in. Tests then change gateway state, pause or resume activities,
 * fire connectivity callbacks or push from the server, and await a message category. tearDown
 * removes the handler, logs out if a login happened, stops the scheduler and shuts the server.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.NetworkManager;
import com.pridalio.android.gamebase.event.GamebaseEventHandler;
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;
import com.pridalio.android.stubs.LogCollector;
import com.pridalio.android.stubs.PresenceProduct;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Heartbeat, foreground and background, network changes and server pushes reaching the game's event handlers. */
@RunWith(RobolectricTestRunner.class)
public class PresenceTest {
    private final GamebaseTestSupport support = new GamebaseTestSupport();
    /**
     * Copy-on-write, because SDK threads append while the test thread streams over the list.
     */
    private final List<GamebaseEventMessage> messages = new CopyOnWriteArrayList<>();
    private final GamebaseEventHandler handler = messages::add;
    /** Heartbeat's scheduler with every delay a thousandth as long: its two-minute interval takes 120 ms. */
    private final ScheduledThreadPoolExecutor fastScheduler = new ScheduledThreadPoolExecutor(1) {
        @Override
        public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
            // Integer division in the same unit, so a delay under 1000 units becomes 0 and runs at
            // once.
            return super.scheduleAtFixedRate(command, initialDelay / 1000, period / 1000, unit);
        }
    };
    /**
     * Set only by loginWithFastBeats; tearDown uses it to tell whether a session needs logging
     * out.
     */
    private PresenceProduct presence;

    @Before
    public void setUp() throws Exception {
        support.start();
        support.initialize();
        Gamebase.addEventHandler(handler);
    }

    @After
    public void tearDown() throws Exception {
        Gamebase.removeEventHandler(handler);
        if (presence != null) {
            GamebaseTestSupport.Result<Void> loggedOut = new GamebaseTestSupport.Result<>();
            Gamebase.logout(support.activity, loggedOut);
            loggedOut.await();
        }
        // Stopping the scheduler before the server ends the beats before their target goes away.
        fastScheduler.shutdownNow();
        support.shutdown();
    }

    /** Waits for the first message of a category and gives its data. */
    private JSONObject awaitMessage(String category) throws Exception {
        GamebaseTestSupport.waitUntil(() -> messages.stream().anyMatch(m -> m.category.equals(category)));
        // Messages are kept in arrival order, so this is the earliest of the category; its data
        // string is parsed as JSON.
        return new JSONObject(messages.stream().filter(m -> m.category.equals(category)).findFirst().get().data);
    }

    /** Logs in as guest with the presence stand-in answering and the heartbeat on the fast scheduler. */
    private String loginWithFastBeats() {
        presence = new PresenceProduct(support.gateway);
        // Added before login, so the heartbeats the session sends have a product to answer them.
        support.server.addProduct("presence", presence);
        // The heartbeat's scheduler is replaced before the login, so its beats run at the
        // shortened interval.
        Heartbeat.getInstance().initialize(TcgbClient.getInstance(), fastScheduler, GamebaseObserverManager.getInstance());
        return support.loginAsGuest().getUserId();
    }

    @Test
    public void aBanReachesTheHandlerOnTheNextHeartbeat() throws Exception {
        String userId = loginWithFastBeats();
        // At least one beat must land before the ban, so the ban can only arrive through a later
        // beat.
        GamebaseTestSupport.waitUntil(() -> presence.beatsOf(userId) > 0);

        support.gateway.ban(userId, new JSONObject().put("banType", "TEMPORARY").put("message", "cheating"));

        assertEquals(GamebaseError.BANNED_MEMBER, awaitMessage("observerHeartbeat").getInt("code"));
    }

    @Test
    public void aMemberTheServerNoLongerKnowsReachesTheHandlerAsInvalid() throws Exception {
        support.gateway.forget(loginWithFastBeats());

        assertEquals(GamebaseError.INVALID_MEMBER, awaitMessage("observerHeartbeat").getInt("code"));
    }

    @Test
    public void anExpiredTokenEndsTheSessionAndTellsTheHandlerAndTheReport() throws Exception {
        support.gateway.expireTokens(loginWithFastBeats());

        // The handler's message is the SDK's text for the invalid-token error, followed by "
        // (Expired Gamebase token)".
        assertEquals(GamebaseError.newErrorMessage(GamebaseError.AUTH_INVALID_GAMEBASE_TOKEN) + " (Expired Gamebase token)",
                awaitMessage("loggedOut").getString("message"));
        // The expired token ends the session, so no user id remains.
        assertNull(Gamebase.getUserID());
        GamebaseTestSupport.waitUntil(() -> !LogCollector.shared().entries("stabilityCode", "GB_EVENT_LOGGED_OUT").isEmpty());
    }

    @Test
    public void theBeatsStopInTheBackgroundAndResumeInTheForeground() throws Exception {
        // Started after initialize, so the app's foreground and background follow this activity.
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        String userId = loginWithFastBeats();
        GamebaseTestSupport.waitUntil(() -> presence.beatsOf(userId) > 0);

        // pause then stop moves the only foreground activity into the background.
        game.pause().stop();
        int beats = assertTheBeatsStop(userId);

        // start then resume brings it back; only a count above the one in the background shows the
        // beats resumed.
        game.start().resume();
        GamebaseTestSupport.waitUntil(() -> presence.beatsOf(userId) > beats);
    }

    @Test
    public void theBeatsStopWhenTheActivityStartedBeforeInitializeStops() throws Exception {
        String userId = loginWithFastBeats();
        GamebaseTestSupport.waitUntil(() -> presence.beatsOf(userId) > 0);

        // The fixture's own activity is stopped, showing that an activity started before
        // initialize is also followed.
        support.activityController.pause().stop();

        assertTheBeatsStop(userId);
        // Back to the foreground, which the process's heartbeat carries into the next test.
        support.activityController.start();
    }

    /** Fails unless no beat arrives once the one in flight has; gives the count. */
    private int assertTheBeatsStop(String userId) throws InterruptedException {
        // The first 200 ms let a beat already in flight land. Over the next 600 ms, about five 120
        // ms intervals, the count must not grow.
        Thread.sleep(200);
        int beats = presence.beatsOf(userId);
        Thread.sleep(600);
        assertEquals(beats, presence.beatsOf(userId));
        return beats;
    }

    @Test
    public void aNetworkChangeReachesTheHandler() throws Exception {
        // The system connectivity service is given an active Wi-Fi network, and then each
        // registered callback is told one became available, as the system would.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }

        JSONObject data = awaitMessage("observerNetwork");

        // The network message carries the SDK's Wi-Fi type as its code and "wifi" as its text.
        assertEquals(NetworkManager.TYPE_WIFI, data.getInt("code"));
        assertEquals("wifi", data.getString("message"));
    }

    @Test
    public void aServerPushReachesTheHandler() throws Exception {
        // Pushes are categorised as "serverPush" plus the type with its first letter capitalised:
        // "transferKickout" becomes "serverPushTransferKickout".
        support.server.push(new JSONObject().put("type", "transferKickout"));

        assertEquals("transferKickout", awaitMessage("serverPushTransferKickout").getString("type"));
    }

    @Test
    public void aHandlerThatRemovesItselfLeavesTheOthersTheirLaterMessages() throws Exception {
        Gamebase.addEventHandler(new GamebaseEventHandler() {
            @Override
            public void onReceive(GamebaseEventMessage message) {
                // Removes itself while a message is being delivered, which the delivery loop must
                // tolerate.
                Gamebase.removeEventHandler(this);
            }
        });
        support.server.push(new JSONObject().put("type", "first"));
        awaitMessage("serverPushFirst");

        // The second push must still reach the test's own handler after the removal during the
        // first delivery.
        support.server.push(new JSONObject().put("type", "second"));

        awaitMessage("serverPushSecond");
    }

    @Test
    public void aHandlerThatThrowsLeavesTheOthersTheirLaterMessages() throws Exception {
        GamebaseEventHandler failing = message -> {
            throw new IllegalStateException("the game's handler fails");
        };
        Gamebase.addEventHandler(failing);
        CountDownLatch failed = new CountDownLatch(1);
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // The failing handler's exception escapes to a thread's default handler, which here counts
        // down the latch; the previous handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, exception) -> failed.countDown());
        try {
            support.server.push(new JSONObject().put("type", "first"));
            // Waits until the first push's exception has actually been thrown.
            GamebaseTestSupport.waitUntil(() -> failed.getCount() == 0);

            support.server.push(new JSONObject().put("type", "second"));

            // The second push still reaches the list handler, so one failing handler does not stop
            // delivery to the others.
            awaitMessage("serverPushSecond");
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
            Gamebase.removeEventHandler(failing);
        }
    }
}
