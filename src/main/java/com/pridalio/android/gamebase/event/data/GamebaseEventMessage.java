/*
 * Holds one SDK event as an immutable pair of a category and its data, left as unparsed text.
 */
package com.pridalio.android.gamebase.event.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * One event for the game: its category and the JSON text of its data.
 */
public final class GamebaseEventMessage extends ValueObject {
    public final String category;
    /**
     * Kept as raw JSON text, and may be null, so the receiver decodes it according to category.
     */
    public final String data;

    public GamebaseEventMessage(@NonNull String category, @Nullable String data) {
        this.category = category;
        this.data = data;
    }
}
