/*
 * Sets the logger level from two inputs: the log policy in the launching info and the SDK's
 * enableLog flag. onLaunchingInfoUpdate reads the policy and reason and falls back to SDK on bad
 * data. onEnableLogChanged stores the flag. Both then call updateLogPolicy. ON gives VERBOSE, OFF
 * gives WARN, and SDK follows enableLog. For example, policy SDK with enableLog true gives
 * VERBOSE.
 */
package com.pridalio.android.gamebase;

import android.util.Log;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.debugmode.EnableLogListener;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launchinglistener.LaunchingInfoListener;
import com.pridalio.android.gamebase.log.LogPolicy;

final class LogController extends LaunchingInfoListener implements EnableLogListener {
    public static final String PREFIX = "TCGB";
    public static final boolean DEBUG_DEFAULT = false;
    public static final String DEFAULT_REASON = "SDK";
    public static final LogPolicy DEFAULT_POLICY = LogPolicy.SDK;

    /**
     * False until onEnableLogChanged reports otherwise, so the SDK policy starts at WARN.
     */
    private boolean enableLog = false;
    private LogPolicy policy = DEFAULT_POLICY;
    private String reason = DEFAULT_REASON;

    private boolean debugLogEnabled = false;

    private void applyLogLevel(boolean enableDebugLog) {
        // true maps to VERBOSE and false maps to WARN; there are no other levels.
        debugLogEnabled = enableDebugLog;

        if (debugLogEnabled) {
            Logger.setLogLevel(Log.VERBOSE);
        } else {
            Logger.setLogLevel(Log.WARN);
        }
    }

    public static void setLogPrefix() {
        Logger.setMessagePrefix("LogCat", LogController.PREFIX);
    }

    private void updateLogPolicy() {
        String logPolicyMessageFormat = "%s LogPolicy(%s), and It is because %s. %s";
        boolean showDebugLog = false;
        // Raised to VERBOSE first so the debug lines explaining the decision are printed whatever
        // the previous level was. applyLogLevel then sets the final level.
        Logger.setLogLevel(Log.VERBOSE);

        switch (policy) {
            case ON:
                Logger.d("GamebaseLogger", "Showing DebugLog is enabled by Launching LogPolicy(" + policy.name() + "), and It is because " + reason);
                showDebugLog = true;
                break;
            case OFF:
                Logger.d("GamebaseLogger", "Showing DebugLog is disabled by Launching LogPolicy(" + policy.name() + "), and It is because " + reason);
                showDebugLog = false;
                break;
            case SDK:
                String enableLogText = (enableLog) ? "ON by SDK" : "OFF by SDK";
                String enableLogMessage = String.format("EnableLog would be %s", enableLogText);

                Logger.d("GamebaseLogger", String.format(logPolicyMessageFormat, "Showing DebugLog would be set by Launching", policy.name(), reason, enableLogMessage));
                showDebugLog = enableLog;
                break;
        }

        applyLogLevel(showDebugLog);
    }

    public LogController() {
    }

    @Override
    public void onEnableLogChanged(boolean enableLog) {
        this.enableLog = enableLog;

        updateLogPolicy();
    }

    @Override
    public void onLaunchingInfoUpdate(@NonNull LaunchingInfo launchingInfo) {
        try {
            String launchingLogPolicy = launchingInfo.getTcgbClient().getForceRemoteSettings().getLog().getPolicy();
            // The reason is stored before valueOf runs. If the policy name fails to parse, the new
            // reason stays while the policy falls back.
            reason = launchingInfo.getTcgbClient().getForceRemoteSettings().getLog().getReason();
            // valueOf is case-sensitive, so "on" fails and drops to the IllegalArgumentException
            // branch, which sets the SDK policy. A null name throws NullPointerException.
            policy = LogPolicy.valueOf(launchingLogPolicy);
        } catch(AssertionError e) {
            Logger.d("GamebaseLogger", "Failed to read policy: " + launchingInfo.getTcgbClient().getForceRemoteSettings().getLog().getPolicy());
            policy = DEFAULT_POLICY;
        } catch(IllegalArgumentException e) {
            Logger.d("GamebaseLogger", "There doesn't exist the following policy: " + launchingInfo.getTcgbClient().getForceRemoteSettings().getLog().getPolicy());
            policy = DEFAULT_POLICY;
        } catch(NullPointerException e) {
            // Reached when any link in the getter chain is null, or when the policy string itself
            // is null.
            Logger.d("GamebaseLogger", "Launching Information doesn't have the log policy field.");
            policy = DEFAULT_POLICY;
        }

        updateLogPolicy();
    }
}
