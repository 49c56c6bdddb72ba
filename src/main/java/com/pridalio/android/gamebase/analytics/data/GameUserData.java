/*
 * An immutable value whose public final fields are set once by the constructor. No field is
 * checked, so channelId and characterId may be null.
 */
package com.pridalio.android.gamebase.analytics.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The game user data sent to the analytics: the user's level and where the user plays.
 */
public final class GameUserData extends ValueObject {
    public final int userLevel;
    public final String channelId;
    public final String characterId;

    public GameUserData(int userLevel, String channelId, String characterId) {
        this.userLevel = userLevel;
        this.channelId = channelId;
        this.characterId = characterId;
    }
}
