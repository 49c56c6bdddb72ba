/*
 * Drives one scripted session through the SDK's public facade: initialize, guest login, a second
 * initialize as if the game had restarted, login with the last provider, then logout. Each step
 * starts from the previous step's callback, so the order is fixed and a step runs only if every
 * earlier one succeeded. Results go to standard output. The shared finished flag is raised on the
 * first failure or after logout, and an outside poller waits for it.
 */
package com.pridalio.android.example;

import android.app.Activity;
import android.os.Bundle;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseConfiguration;
import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * A small game using the SDK: it initializes, logs in as guest, starts again and logs in with the
 * last provider, then logs out, printing each result.
 */
public class ExampleGameActivity extends Activity {
    /**
     * Public so the runner can register the same app ID with the launching server it starts.
     */
    public static final String APP_ID = "example-app";

    private GamebaseConfiguration configuration;
    /**
     * Volatile because callbacks set it while another thread polls isFinished; once true it never
     * goes back to false.
     */
    private volatile boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configuration = GamebaseConfiguration.newBuilder(APP_ID, "1.0.0", "GG").build();
        Gamebase.initialize(this, configuration, (launchingInfo, exception) -> {
            if (failed("initialize", exception)) {
                return;
            }
            print("launching status: " + launchingInfo.getStatus().getCode() + " " + launchingInfo.getStatus().getMessage());
            Gamebase.login(this, "guest", (authToken, loginException) -> {
                if (failed("guest login", loginException)) {
                    return;
                }
                print("user id: " + Gamebase.getUserID());
                print("access token: " + Gamebase.getAccessToken());
                // Reached only after the guest login succeeded; the second initialize starts from
                // inside this callback.
                restartAndLoginAgain();
            });
        });
    }

    /** As a game started again: initialize, then log in with the provider used last time. */
    private void restartAndLoginAgain() {
        Gamebase.initialize(this, configuration, (launchingInfo, exception) -> {
            if (failed("initialize again", exception)) {
                return;
            }
            Gamebase.loginWithLastLoggedInProvider(this, (authToken, loginException) -> {
                if (failed("last provider login", loginException)) {
                    return;
                }
                print("logged in again with " + Gamebase.getLastLoggedInProvider() + " as " + Gamebase.getUserID());
                Gamebase.logout(this, logoutException -> {
                    if (!failed("logout", logoutException)) {
                        print("logged out, user id now: " + Gamebase.getUserID());
                    }
                    // Set whether or not logout succeeded, so the run always ends here.
                    finished = true;
                });
            });
        });
    }

    /**
     * Returns true and ends the run when the SDK reports a failure; callers return at once, so no
     * later step runs.
     */
    private boolean failed(String step, GamebaseException exception) {
        if (Gamebase.isSuccess(exception)) {
            return false;
        }
        print(step + " failed: " + exception.getCode() + " " + exception.getMessage());
        finished = true;
        return true;
    }

    private static void print(String line) {
        System.out.println("[example] " + line);
    }

    public boolean isFinished() {
        return finished;
    }
}
