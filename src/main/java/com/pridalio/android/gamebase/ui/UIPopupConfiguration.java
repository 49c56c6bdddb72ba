/*
 * Three public mutable flags read directly by callers: the launching status and ban popups start
 * enabled, and enablePopup starts false.
 */
package com.pridalio.android.gamebase.ui;

/**
 * Which popups the SDK may show: the launching status popup and the ban popup each follow their
 * own flag. enablePopup is kept as the game set it; nothing reads it.
 */
public class UIPopupConfiguration {
    public boolean enablePopup = false;
    public boolean enableLaunchingStatusPopup = true;
    public boolean enableBanPopup = true;
}
