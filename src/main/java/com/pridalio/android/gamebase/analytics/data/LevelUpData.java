/*
 * An immutable value whose public final fields are set once by the constructor, which accepts any
 * level and time without checking them.
 */
package com.pridalio.android.gamebase.analytics.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * A level up sent to the analytics: the new level and when it was reached (epoch milliseconds).
 */
public final class LevelUpData extends ValueObject {
    public final int userLevel;
    public final long levelUpTime;

    public LevelUpData(int userLevel, long levelUpTime) {
        this.userLevel = userLevel;
        this.levelUpTime = levelUpTime;
    }
}
