package com.pridalio.android.stubs;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The game server's "launching" product: answers getLaunching with the launching data held for the
 * request's app id, and getLaunchingStatus with its status. An app id nobody registered is refused
 * as an unregistered app.
 */
public final class LaunchingProduct implements GameServer.Product {
    private final Map<String, JSONObject> apps = new ConcurrentHashMap<>();

    /**
     * Registers an app in service, with guest login, the SDK log policy and no stability; app(appId)
     * gives its launching data for the caller to change.
     */
    public void register(String appId) {
        try {
            JSONObject data = new JSONObject()
                    .put("launching", new JSONObject()
                            .put("status", new JSONObject().put("code", 200).put("message", "In service"))
                            .put("app", new JSONObject()
                                    .put("typeCode", "REAL")
                                    .put("appKeys", new JSONObject())
                                    .put("iap", new JSONObject())
                                    .put("idP", new JSONObject().put("guest", new JSONObject().put("clientId", appId + "-guest")))))
                    .put("tcgbClient", new JSONObject()
                            .put("forceRemoteSettings", new JSONObject()
                                    .put("log", new JSONObject().put("policy", "SDK").put("reason", "set by the game"))));
            apps.put(appId, data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public JSONObject app(String appId) {
        return apps.get(appId);
    }

    public void setStatus(String appId, int code, String message) throws JSONException {
        apps.get(appId).getJSONObject("launching").put("status", new JSONObject().put("code", code).put("message", message));
    }

    @Override
    public JSONObject handle(GameServer server, GameServer.Frame frame) throws JSONException {
        JSONObject data = apps.get(frame.appId());
        if (data == null) {
            throw new GameServer.Failure(-4040302, "Unregistered app " + frame.appId());
        }
        synchronized (data) {
            switch (frame.apiId()) {
                case "getLaunching":
                    return new JSONObject(data.toString());
                case "getLaunchingStatus":
                    return new JSONObject().put("launching", new JSONObject().put("status", data.getJSONObject("launching").get("status")));
                default:
                    throw new GameServer.Failure(-4000001, "Unknown api " + frame.apiId());
            }
        }
    }
}
