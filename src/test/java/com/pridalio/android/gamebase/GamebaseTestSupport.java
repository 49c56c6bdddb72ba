/*
 * Fixture shared by the test classes. start adds launching and gateway products to a GameServer
 * and registers APP_ID. It then writes the server and collector URLs into the app's manifest
 * meta-data and sets up an Activity, all before any SDK call. initialize and loginAsGuest pass a
 * Result as the SDK callback and fail the test on an error. Result.await and waitUntil poll while
 * idling the main looper, so callbacks posted there can run. Each test class calls start in setUp
 * and shutdown in tearDown.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.stubs.GameServer;
import com.pridalio.android.stubs.GatewayProduct;
import com.pridalio.android.stubs.LaunchingProduct;
import com.pridalio.android.stubs.LogCollector;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * Starts the game-server stand-in on 127.0.0.1, points the SDK at it through the meta-data
 * setting, and runs SDK calls until their callback, idling the main looper meanwhile.
 */
public final class GamebaseTestSupport {
    /**
     * The only app id start registers; configuration builds with it.
     */
    public static final String APP_ID = "test-app";

    /**
     * Each fixture owns a new server and products, so per-test changes to their state end with the
     * test.
     */
    public final GameServer server = new GameServer();
    public final LaunchingProduct launching = new LaunchingProduct();
    public final GatewayProduct gateway = new GatewayProduct();
    /** The game's activity, started before the SDK is initialized. */
    public ActivityController<Activity> activityController;
    /**
     * Null until start has run.
     */
    public Activity activity;

    public GamebaseTestSupport start() throws IOException {
        server.addProduct("launching", launching);
        server.addProduct("gateway", gateway);
        // Registering only this id leaves any other app id unknown to launching.
        launching.register(APP_ID);
        server.start();
        // Written before the activity and before any initialize, so the SDK finds the local
        // server's URL in the meta-data.
        setMetaData("com.pridalio.android.gamebase.ServerUrl", server.url());
        // The process keeps one internal report, whose collector address is read once.
        setMetaData("com.pridalio.android.logger.CollectorUrl", LogCollector.shared().url());
        // setup runs create, start and resume, leaving this activity in the foreground.
        activityController = Robolectric.buildActivity(Activity.class).setup();
        activity = activityController.get();
        return this;
    }

    public void shutdown() throws IOException {
        // Only the game server stops; the shared LogCollector keeps running across tests.
        server.shutdown();
    }

    public static void setMetaData(String key, String value) {
        Context context = RuntimeEnvironment.getApplication();
        // The mutable PackageInfo is the one the package manager hands out, so later meta-data
        // lookups see these edits.
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        // The manifest may declare no meta-data, leaving the Bundle null until one is created
        // here.
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        // putString replaces an existing key, so each start overwrites the previous test's URL.
        info.applicationInfo.metaData.putString(key, value);
    }

    public static GamebaseConfiguration configuration() {
        return GamebaseConfiguration.newBuilder(APP_ID, "1.0.0", "GG").build();
    }

    /** Initializes the SDK against the stand-in and fails the test unless it succeeds. */
    public LaunchingInfo initialize() {
        Result<LaunchingInfo> result = new Result<>();
        // The callback is this Result, which records data or exception from whichever thread the
        // SDK answers on.
        Gamebase.initialize(activity, configuration(), result);
        // A non-null exception fails the test here; otherwise the recorded data is returned.
        assertNull(result.await().exception);
        return result.data;
    }

    /** Logs in as this device's guest and fails the test unless it succeeds. */
    public AuthToken loginAsGuest() {
        Result<AuthToken> result = new Result<>();
        // Logs in with the guest IdP from the fixture's activity; initialize must have succeeded
        // first.
        Gamebase.login(activity, "guest", result);
        assertNull(result.await().exception);
        return result.data;
    }

    /** Collects one callback's answer. */
    public static final class Result<T> implements GamebaseDataCallback<T>, GamebaseCallback {
        /**
         * Counts down once; a second callback would overwrite data and exception but cannot
         * re-block await.
         */
        private final CountDownLatch latch = new CountDownLatch(1);
        /**
         * volatile because the SDK may write these on another thread than the one that reads them
         * after await.
         */
        public volatile T data;
        public volatile GamebaseException exception;

        @Override
        public void onCallback(T data, GamebaseException exception) {
            this.data = data;
            this.exception = exception;
            latch.countDown();
        }

        @Override
        public void onCallback(GamebaseException exception) {
            // Void callbacks go through the data path with null data, so both kinds release the
            // same latch.
            onCallback(null, exception);
        }

        public Result<T> await() {
            // Polling through waitUntil, not latch.await, keeps idling the main looper, so
            // callbacks posted there can run at all.
            waitUntil(() -> latch.getCount() == 0);
            return this;
        }
    }

    /** Idles the main looper until the condition holds, for ten seconds at most. */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is fixed before the first check; at 10 ms a round, that allows roughly a
        // thousand rounds.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out waiting");
            }
            // Runs everything queued on the main looper; the sleep after it gives background
            // threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }
}
