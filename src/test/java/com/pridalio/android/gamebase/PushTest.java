/*
 * Tests push registration, queries, the notification setting and notification-open tracking. setUp
 * starts the game server and a PushServer and writes the push server URL into the meta-data. It
 * also adds APP_KEY under the app's appKeys.push, so initialize hands the SDK that key. A
 * ToastPushListener collects clicked messages and fails on any action. The open-tracking tests
 * build activities from an intent carrying a ToastPushMessage. They expect exactly one OPENED
 * event at the push server and one click at the listener, even after a recreate or an initialize
 * inside the activity.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessaging;
import com.pridalio.android.gamebase.GamebaseTestSupport.Result;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions;
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo;
import com.pridalio.android.push.PushServerClient;
import com.pridalio.android.push.listener.PushAction;
import com.pridalio.android.push.listener.PushListenerManager;
import com.pridalio.android.push.listener.ToastPushListener;
import com.pridalio.android.push.message.ToastPushMessage;
import com.pridalio.android.stubs.PushServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The key put into the launching answer and into each message; push events are looked up by
     * it.
     */
    private static final String APP_KEY = "push-app-key";
    private final GamebaseTestSupport support = new GamebaseTestSupport();
    /**
     * Started in setUp and shut down in tearDown alongside the game server.
     */
    private final PushServer pushServer = new PushServer();
    private final List<ToastPushMessage> clicked = new CopyOnWriteArrayList<>();
    private final ToastPushListener listener = new ToastPushListener() {
        @Override
        public void onClickNotification(ToastPushMessage message) {
            clicked.add(message);
        }

        @Override
        public void onReceiveAction(PushAction action) {
            // Fails the test if any push action is reported.
            throw new AssertionError("No action was pressed");
        }
    };

    /** A game whose launcher activity initializes the SDK in its own onCreate. */
    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A null callback: the game ignores the result, so the open event must be sent once
            // initialize has finished.
            Gamebase.initialize(this, GamebaseTestSupport.configuration(), null);
        }
    }

    @Before
    public void setUp() throws Exception {
        support.start();
        pushServer.start();
        // Written in setUp, before any test initializes the SDK.
        GamebaseTestSupport.setMetaData(PushServerClient.SERVER_URL_META_DATA_KEY, pushServer.url());
        support.launching.app(GamebaseTestSupport.APP_ID).getJSONObject("launching").getJSONObject("app")
                .getJSONObject("appKeys").put("push", APP_KEY);
        // The listener manager is process-wide, so the listener is removed again in tearDown.
        PushListenerManager.getInstance().addListener(listener);
    }

    @After
    public void tearDown() throws Exception {
        PushListenerManager.getInstance().removeListener(listener);
        support.shutdown();
        pushServer.shutdown();
    }

    @Test
    public void registerPushThenQueryPushReadsTheConfigurationBackForTheFirebaseToken() throws Exception {
        support.initialize();
        support.loginAsGuest();
        PushConfiguration configuration = new PushConfiguration(true, false, true);
        GamebaseNotificationOptions options = new GamebaseNotificationOptions(true, false, true, 1);

        Result<Void> registered = new Result<>();
        Gamebase.Push.registerPush(support.activity, configuration, options, registered);
        // Registration must succeed before the queries below can read anything back.
        assertNull(registered.await().exception);
        Result<PushConfiguration> queried = new Result<>();
        Gamebase.Push.queryPush(support.activity, queried);
        Result<GamebasePushTokenInfo> tokenInfo = new Result<>();
        Gamebase.Push.queryTokenInfo(support.activity, tokenInfo);

        // Compared as JSON strings, so every field of the configuration must come back unchanged.
        assertEquals(configuration.toJsonString(), queried.await().data.toJsonString());
        // The token the SDK reports must be the one the Firebase Messaging task holds.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), tokenInfo.await().data.getToken());
        assertEquals("FCM", tokenInfo.data.getPushType());
        assertEquals(Gamebase.getUserID(), tokenInfo.data.getUserId());
        // Notification options are read back synchronously, without a callback.
        assertEquals(options.toJsonString(), Gamebase.Push.getNotificationOptions(support.activity).toJsonString());
        Result<Void> loggedOut = new Result<>();
        Gamebase.logout(support.activity, loggedOut);
        assertNull(loggedOut.await().exception);
    }

    @Test
    public void registerPushBeforeLoginFailsWithNotLoggedIn() {
        support.initialize();
        Result<Void> registered = new Result<>();

        // Before any login, registration fails with the not-logged-in code.
        Gamebase.Push.registerPush(support.activity, new PushConfiguration(true, true, true), null, registered);

        assertEquals(GamebaseError.NOT_LOGGED_IN, registered.await().exception.getCode());
    }

    @Test
    public void notificationsEnabledFollowsTheNotificationManager() {
        support.initialize();
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        shadowOf(manager).setNotificationsEnabled(false);
        Result<Boolean> disabled = new Result<>();
        Gamebase.Push.isNotificationEnabled(support.activity, disabled);
        // Both queries are issued before either is awaited. The asserts show each call read the
        // setting in force when it was made.
        shadowOf(manager).setNotificationsEnabled(true);
        Result<Boolean> enabled = new Result<>();
        Gamebase.Push.isNotificationEnabled(support.activity, enabled);

        assertFalse(disabled.await().data);
        assertTrue(enabled.await().data);
    }

    /** An intent as a tap on a notification of message-1 carries it. */
    private Intent openedFromNotification(Class<? extends Activity> activityClass) {
        Bundle analyticsData = new Bundle();
        // The message goes inside a Bundle under "toast.push.analytics.data", keyed
        // "toast.push.message".
        analyticsData.putParcelable("toast.push.message", new ToastPushMessage("message-1", APP_KEY, "Title", "Body", true));
        return new Intent(support.activity, activityClass).putExtra("toast.push.analytics.data", analyticsData);
    }

    /** Waits for the one OPENED event of message-1 at the push server and its click at the listener. */
    private void awaitOneOpenedEvent() throws Exception {
        List<JSONObject> events = pushServer.events(APP_KEY);
        // Waits until both counts are exactly one, then checks the event's type and message id.
        GamebaseTestSupport.waitUntil(() -> events.size() == 1 && clicked.size() == 1);
        assertEquals("OPENED", events.get(0).getString("event"));
        assertEquals("message-1", events.get(0).getString("messageId"));
        assertEquals("message-1", clicked.get(0).getMessageId());
    }

    @Test
    public void anActivityOpenedFromANotificationSendsOneOpenedEventAndReachesTheListener() throws Exception {
        support.initialize();
        // Created after initialize, so the intent is handled by an SDK that is already set up.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class, openedFromNotification(Activity.class)).setup();
        awaitOneOpenedEvent();

        // A recreate hands the same intent to a new instance of the activity.
        controller.recreate();

        Thread.sleep(200);
        // After 200 ms there is still one event and one click, so the repeated intent was not
        // counted again.
        assertEquals(1, pushServer.events(APP_KEY).size());
        assertEquals(1, clicked.size());
    }

    @Test
    public void aGameStartedFromANotificationSendsTheOpenedEventOnceItHasInitialized() throws Exception {
        // The intent arrives before the SDK is initialized, since initialize runs inside this
        // activity's onCreate.
        Robolectric.buildActivity(GameActivity.class, openedFromNotification(GameActivity.class)).setup();

        awaitOneOpenedEvent();
    }
}
