package com.pridalio.android.gamebase.base.push;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The user's push agreement, registered with the token and read back from the push server.
 */
public class PushConfiguration extends ValueObject {
    private final boolean pushEnabled;
    private final boolean adAgreement;
    private final boolean adAgreementNight;

    /**
     * @param pushEnabled      whether the user receives pushes at all
     * @param adAgreement      whether the user receives advertising pushes
     * @param adAgreementNight whether the user receives advertising pushes at night
     */
    public PushConfiguration(boolean pushEnabled, boolean adAgreement, boolean adAgreementNight) {
        this.pushEnabled = pushEnabled;
        this.adAgreement = adAgreement;
        this.adAgreementNight = adAgreementNight;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public boolean isAdAgreement() {
        return adAgreement;
    }

    public boolean isAdAgreementNight() {
        return adAgreementNight;
    }
}
