/*
 * Runs the example activity under Robolectric against a local game server with launching and
 * gateway products, and points the SDK at it through the app's manifest meta-data. The server
 * starts before the activity so that initialize can reach it. It is shut down in finally even if
 * the run throws.
 */
package com.pridalio.android.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.pridalio.android.stubs.GameServer;
import com.pridalio.android.stubs.GatewayProduct;
import com.pridalio.android.stubs.LaunchingProduct;
import com.pridalio.android.stubs.LogCollector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the example game under Robolectric (the Android host here) against the game-server and
 * log-collector stand-ins on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() throws Exception {
        GameServer server = new GameServer();
        LaunchingProduct launching = new LaunchingProduct();
        // Registers the same app ID the activity configures, so its launching request has an app
        // to answer.
        launching.register(ExampleGameActivity.APP_ID);
        server.addProduct("launching", launching);
        server.addProduct("gateway", new GatewayProduct());
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
            // The URLs are put in place before the activity is built, because its onCreate starts
            // initialize at once.
            info.applicationInfo.metaData = new Bundle();
            info.applicationInfo.metaData.putString("com.pridalio.android.gamebase.ServerUrl", server.url());
            info.applicationInfo.metaData.putString("com.pridalio.android.logger.CollectorUrl", LogCollector.shared().url());

            // setup() drives create, start and resume, so onCreate has started the callback chain
            // by the time this returns.
            ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
            long deadline = System.currentTimeMillis() + 20_000;
            // Idling the paused main looper runs callbacks posted to the main thread, and the
            // short sleep lets background work go on. Nothing is asserted, so reaching the
            // 20-second deadline simply ends the run.
            while (!game.isFinished() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            server.shutdown();
        }
    }
}
