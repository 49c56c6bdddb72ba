package com.pridalio.android.stubs;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the game server's "presence" product: answers "heartbeat" for the user and Gamebase
 * token that the gateway stand-in issued. A token the gateway no longer knows, or one of another
 * user, is an invalid member (-4010204); a token expired by a test's call to the gateway is no
 * longer valid (-4010003); a user banned by a test's call to the gateway gets -4010205 with the ban.
 * It counts each user's accepted beats.
 */
public final class PresenceProduct implements GameServer.Product {
    private final GatewayProduct gateway;
    private final Map<String, Integer> beats = new ConcurrentHashMap<>();

    public PresenceProduct(GatewayProduct gateway) {
        this.gateway = gateway;
    }

    /** How many heartbeats of the user were accepted. */
    public int beatsOf(String userId) {
        return beats.getOrDefault(userId, 0);
    }

    @Override
    public JSONObject handle(GameServer server, GameServer.Frame frame) throws JSONException {
        if (!"heartbeat".equals(frame.apiId())) {
            throw new GameServer.Failure(-4040202, "Unknown api " + frame.apiId());
        }
        if (gateway.isExpired(frame.authToken())) {
            throw new GameServer.Failure(-4010003, "Expired Gamebase token");
        }
        String userId = gateway.userIdOfToken(frame.authToken());
        if (userId == null || !userId.equals(frame.parameters.optString("userId"))) {
            throw new GameServer.Failure(-4010204, "Invalid member");
        }
        JSONObject ban = gateway.banOf(userId);
        if (ban != null) {
            throw new GameServer.Failure(-4010205, "Banned member", new JSONObject().put("ban", ban));
        }
        beats.merge(userId, 1, Integer::sum);
        return new JSONObject();
    }
}
