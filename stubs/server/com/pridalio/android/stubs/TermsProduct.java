/*
 * Holds one terms document and every user's agreement flags in memory; queryTerms copies the
 * document and marks a content agreed only where that user last sent true, so an unknown user or
 * content reads false.
 */
package com.pridalio.android.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game server's terms product "tos". queryTerms answers the terms a test gave it
 * ({termsSeq, termsVersion, termsCountryType, contents:[{termsContentSeq, name, required, ...}]})
 * with each content's "agreed" as the request's user last sent it; updateTerms keeps the payload's
 * contents ({termsContentSeq, agreed}) for that user. No terms, or a termsSeq other than theirs, is
 * refused with the server's code.
 */
public final class TermsProduct implements GameServer.Product {
    private volatile JSONObject terms;
    /** userId -> termsContentSeq -> agreed. */
    private final Map<String, Map<Integer, Boolean>> agreements = new ConcurrentHashMap<>();

    public void setTerms(JSONObject terms) {
        this.terms = terms;
    }

    @Override
    public JSONObject handle(GameServer server, GameServer.Frame frame) throws JSONException {
        JSONObject current = terms;
        if (current == null) {
            throw new GameServer.Failure(-4001108, "No terms in the console");
        }
        String userId = frame.parameters.optString("userId", null);
        switch (frame.apiId()) {
            case "queryTerms": {
                JSONObject answer = new JSONObject(current.toString());
                Map<Integer, Boolean> agreed = userId != null ? agreements.get(userId) : null;
                JSONArray contents = answer.getJSONArray("contents");
                for (int i = 0; i < contents.length(); i++) {
                    JSONObject content = contents.getJSONObject(i);
                    Boolean value = agreed != null ? agreed.get(content.getInt("termsContentSeq")) : null;
                    content.put("agreed", value != null && value);
                }
                return answer;
            }
            case "updateTerms": {
                if (frame.parameters.optInt("termsSeq") != current.getInt("termsSeq")) {
                    throw new GameServer.Failure(-4001106, "Unregistered termsSeq " + frame.parameters.opt("termsSeq"));
                }
                Map<Integer, Boolean> agreed = agreements.computeIfAbsent(userId, k -> new ConcurrentHashMap<>());
                JSONArray contents = frame.payload.getJSONArray("contents");
                for (int i = 0; i < contents.length(); i++) {
                    agreed.put(contents.getJSONObject(i).getInt("termsContentSeq"), contents.getJSONObject(i).getBoolean("agreed"));
                }
                return new JSONObject();
            }
            default:
                throw new GameServer.Failure(-4000001, "Unknown api " + frame.apiId());
        }
    }
}
