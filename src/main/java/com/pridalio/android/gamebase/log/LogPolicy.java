/*
 * Names the three launching log policies: forced on, forced off, or SDK's own flag.
 */
package com.pridalio.android.gamebase.log;

/**
 * The launching log policy: debug logging forced on, forced off, or left to the SDK's flag.
 */
public enum LogPolicy {
    ON,
    OFF,
    SDK
}
