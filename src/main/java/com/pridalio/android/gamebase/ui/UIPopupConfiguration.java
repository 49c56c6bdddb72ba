package com.pridalio.android.gamebase.ui;

/**
 * Which popups the SDK may show. enablePopup is the master switch; the others choose among the
 * popups once it is on.
 */
public class UIPopupConfiguration {
    public boolean enablePopup = false;
    public boolean enableLaunchingStatusPopup = true;
    public boolean enableBanPopup = true;
}
