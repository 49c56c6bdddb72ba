package com.pridalio.android.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game server's in-app purchase backend "iap-backend". A test gives it products
 * (each a JSON object with at least gamebaseProductId and storeCode); getGamebaseProducts answers
 * {"products":[...]} of the request's storeCode, getProductWithGamebaseProductId {"product":{...}}
 * or, for an id it does not hold, the server's not-exist code.
 */
public final class IapProduct implements GameServer.Product {
    private final List<JSONObject> products = new CopyOnWriteArrayList<>();

    public void addProduct(JSONObject product) {
        products.add(product);
    }

    @Override
    public JSONObject handle(GameServer server, GameServer.Frame frame) throws JSONException {
        String storeCode = frame.parameters.optString("storeCode");
        switch (frame.apiId()) {
            case "getGamebaseProducts": {
                JSONArray list = new JSONArray();
                for (JSONObject product : products) {
                    if (storeCode.equals(product.optString("storeCode"))) {
                        list.put(product);
                    }
                }
                return new JSONObject().put("products", list);
            }
            case "getProductWithGamebaseProductId": {
                String id = frame.parameters.optString("gamebaseProductId");
                for (JSONObject product : products) {
                    if (id.equals(product.optString("gamebaseProductId")) && storeCode.equals(product.optString("storeCode"))) {
                        return new JSONObject().put("product", product);
                    }
                }
                throw new GameServer.Failure(-4041001, "Not exist gamebaseProductId " + id);
            }
            default:
                throw new GameServer.Failure(-4000001, "Unknown api " + frame.apiId());
        }
    }
}
