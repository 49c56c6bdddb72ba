/*
 * An immutable pair of a push's type and its raw JSON text, both set once in the constructor; as a
 * ValueObject it takes part in that base class's JSON conversion like other value types.
 */
package com.pridalio.android.gamebase.serverpush;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * One server push: its type (for example "transferKickout") and the JSON text of what the push
 * frame carries besides its header, null when it carries nothing.
 */
public final class ServerPushData extends ValueObject {
    private final String type;
    private final String data;

    public ServerPushData(@NonNull String type, @Nullable String data) {
        this.type = type;
        this.data = data;
    }

    @NonNull
    public String getType() {
        return type;
    }
}
