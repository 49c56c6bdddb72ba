package com.pridalio.android.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the game server's "gateway" product: the member server behind login, logout,
 * withdrawal, mapping and transfer accounts. It keeps users, Gamebase tokens, IdP mappings,
 * forcing-mapping keys and transfer accounts in memory. An IdP account is identified by the
 * verifier registered for its IdP code (guest: its access token is the account); without a
 * verifier an IdP login is refused. A ban is set only by a test's call to ban(), an expired token
 * only by its call to expireTokens().
 */
public final class GatewayProduct implements GameServer.Product {
    /** Turns an idPInfo sent by the SDK into the IdP's user id, or null when the token is refused. */
    public interface IdPVerifier {
        String idPUserId(JSONObject idPInfo);
    }

    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    private static final class User {
        final String userId = GameServer.newId();
        final long regDate = System.currentTimeMillis();
        long lastLoginDate;
        /** IdP code to the IdP's user id, in mapping order. */
        final Map<String, String> mappings = new LinkedHashMap<>();
        Long gracePeriodDate;
        JSONObject ban;
    }

    private static final class ForcingKey {
        String idPCode;
        String idPUserId;
        long expirationDate;
        boolean used;
    }

    private static final class TransferAccount {
        String id;
        String password;
        String userId;
        long expirationDate;
    }

    private final Map<String, IdPVerifier> verifiers = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    /** Gamebase access token to its user id. */
    private final Map<String, String> tokens = new HashMap<>();
    /** Gamebase access tokens that expired; the gateway no longer knows them. */
    private final Set<String> expiredTokens = new HashSet<>();
    private final Map<String, ForcingKey> forcingKeys = new HashMap<>();
    private final Map<String, TransferAccount> transferAccounts = new HashMap<>();

    public GatewayProduct() {
        verifiers.put("guest", idPInfo -> str(idPInfo, "accessToken"));
    }

    public synchronized void setIdPVerifier(String idPCode, IdPVerifier verifier) {
        verifiers.put(idPCode, verifier);
    }

    /** The user a Gamebase access token belongs to; null when the token is unknown. */
    public synchronized String userIdOfToken(String gamebaseAccessToken) {
        return gamebaseAccessToken == null ? null : tokens.get(gamebaseAccessToken);
    }

    /** From now on every login of the user fails as banned, carrying this ban data. */
    public synchronized void ban(String userId, JSONObject ban) {
        users.get(userId).ban = ban;
    }

    /** The ban set on a user the gateway knows; null when none (read by the presence stand-in). */
    public synchronized JSONObject banOf(String userId) {
        User user = users.get(userId);
        return user == null ? null : user.ban;
    }

    /** Every Gamebase token the user holds expires. */
    public synchronized void expireTokens(String userId) {
        tokens.forEach((token, owner) -> {
            if (owner.equals(userId)) {
                expiredTokens.add(token);
            }
        });
        tokens.keySet().removeAll(expiredTokens);
    }

    /** Whether the token expired through expireTokens (read by the presence stand-in). */
    public synchronized boolean isExpired(String gamebaseAccessToken) {
        return expiredTokens.contains(gamebaseAccessToken);
    }

    /** The server no longer knows the user: its mappings, tokens and transfer account go too. */
    public synchronized void forget(String userId) {
        users.remove(userId);
        tokens.values().removeIf(userId::equals);
        transferAccounts.values().removeIf(account -> account.userId.equals(userId));
    }

    @Override
    public synchronized JSONObject handle(GameServer server, GameServer.Frame frame) throws JSONException {
        switch (frame.apiId()) {
            case "idPLogin":
                return idPLogin(frame);
            case "tokenLogin":
                return tokenLogin(frame);
            case "logout":
                tokens.remove(authorised(frame));
                return new JSONObject();
            case "withdraw":
                forget(authorisedUser(frame).userId);
                return new JSONObject();
            case "temporaryWithdrawal":
                return temporaryWithdrawal(frame);
            case "cancelTemporaryWithdrawal":
                return cancelTemporaryWithdrawal(frame);
            case "addMapping":
                return addMapping(frame);
            case "removeMapping":
                return removeMapping(frame);
            case "issueTransferAccount":
                return issueTransferAccount(frame);
            case "getTransferAccount":
                return getTransferAccount(frame);
            case "renewTransferAccount":
                return renewTransferAccount(frame);
            case "transferAccountWithIdPLogin":
                return transferAccountWithIdPLogin(frame);
            default:
                throw new GameServer.Failure(-4040202, "Unknown api " + frame.apiId());
        }
    }

    private JSONObject idPLogin(GameServer.Frame frame) throws JSONException {
        JSONObject idPInfo = frame.payload.optJSONObject("idPInfo");
        String idPCode = str(idPInfo, "idPCode");
        String idPUserId = verify(idPInfo);
        User user = ownerOf(idPCode, idPUserId);
        if (user == null) {
            user = new User();
            user.mappings.put(idPCode, idPUserId);
            users.put(user.userId, user);
        }
        return login(user, frame);
    }

    /** The Gamebase token to log in with travels in tokenInfo; the header may carry none. */
    private JSONObject tokenLogin(GameServer.Frame frame) throws JSONException {
        JSONObject tokenInfo = frame.payload.optJSONObject("tokenInfo");
        String idPCode = str(tokenInfo, "idPCode");
        String userId = tokens.get(str(tokenInfo, "accessToken"));
        User user = userId == null ? null : users.get(userId);
        if (user == null || !user.mappings.containsKey(idPCode)) {
            throw new GameServer.Failure(-4010203, "Invalid Gamebase token");
        }
        return login(user, frame);
    }

    private JSONObject temporaryWithdrawal(GameServer.Frame frame) throws JSONException {
        User user = authorisedUser(frame);
        if (user.gracePeriodDate != null) {
            throw new GameServer.Failure(-4130404, "Already temporarily withdrawn");
        }
        user.gracePeriodDate = System.currentTimeMillis() + 7 * DAY;
        return new JSONObject().put("gracePeriodDate", user.gracePeriodDate);
    }

    private JSONObject cancelTemporaryWithdrawal(GameServer.Frame frame) {
        User user = authorisedUser(frame);
        if (user.gracePeriodDate == null) {
            throw new GameServer.Failure(-4130402, "Not temporarily withdrawn");
        }
        user.gracePeriodDate = null;
        return new JSONObject();
    }

    /**
     * Maps the IdP account onto the user. One that belongs to another user fails with 3302 and a
     * forcing-mapping ticket, unless forcing with that ticket's key, which moves the mapping.
     */
    private JSONObject addMapping(GameServer.Frame frame) throws JSONException {
        User user = authorisedUser(frame);
        JSONObject idPInfo = frame.payload.optJSONObject("idPInfo");
        String idPCode = str(idPInfo, "idPCode");
        if ("guest".equalsIgnoreCase(idPCode)) {
            throw new GameServer.Failure(-4120405, "A guest cannot be mapped");
        }
        if (user.mappings.containsKey(idPCode)) {
            throw new GameServer.Failure(-4120402, "The user already has " + idPCode);
        }
        String idPUserId = verify(idPInfo);
        User owner = ownerOf(idPCode, idPUserId);
        if (owner != null && frame.parameters.optBoolean("forcing")) {
            ForcingKey key = forcingKeys.get(str(frame.parameters, "forcingMappingKey"));
            if (key == null) {
                throw new GameServer.Failure(-4040404, "Unknown forcing mapping key");
            } else if (key.used) {
                throw new GameServer.Failure(-4100404, "Forcing mapping key already used");
            } else if (key.expirationDate < System.currentTimeMillis()) {
                throw new GameServer.Failure(-4100405, "Forcing mapping key expired");
            } else if (!key.idPCode.equals(idPCode)) {
                throw new GameServer.Failure(-4000410, "Forcing mapping key of another IdP");
            } else if (!key.idPUserId.equals(idPUserId)) {
                throw new GameServer.Failure(-4000411, "Forcing mapping key of another IdP account");
            }
            key.used = true;
            owner.mappings.remove(idPCode);
        } else if (owner != null) {
            ForcingKey key = new ForcingKey();
            key.idPCode = idPCode;
            key.idPUserId = idPUserId;
            key.expirationDate = System.currentTimeMillis() + DAY;
            String keyId = GameServer.newId();
            forcingKeys.put(keyId, key);
            JSONObject ticket = new JSONObject().put("accessToken", str(idPInfo, "accessToken"))
                    .put("expirationDate", key.expirationDate).put("forcingMappingKey", keyId)
                    .put("idPCode", idPCode).put("mappedUserId", owner.userId);
            throw new GameServer.Failure(-4120401, "Already mapped to another member",
                    new JSONObject().put("forcingMappingTicket", ticket));
        }
        user.mappings.put(idPCode, idPUserId);
        return authToken(user, frame.authToken(), frame);
    }

    private JSONObject removeMapping(GameServer.Frame frame) throws JSONException {
        User user = authorisedUser(frame);
        String idPCode = str(frame.parameters, "idPCode");
        if (!user.mappings.containsKey(idPCode)) {
            throw new GameServer.Failure(-4000404, idPCode + " is not mapped");
        } else if (user.mappings.size() == 1) {
            throw new GameServer.Failure(-4060401, "The last mapped IdP cannot be removed");
        }
        user.mappings.remove(idPCode);
        return authToken(user, frame.authToken(), frame);
    }

    /** Issues a new one-time transfer account, replacing any earlier one of the user. */
    private JSONObject issueTransferAccount(GameServer.Frame frame) throws JSONException {
        User user = authorisedUser(frame);
        transferAccounts.values().removeIf(account -> account.userId.equals(user.userId));
        TransferAccount account = new TransferAccount();
        account.userId = user.userId;
        account.id = GameServer.newId().substring(0, 8).toUpperCase();
        account.password = GameServer.newId().substring(0, 10);
        account.expirationDate = System.currentTimeMillis() + 30 * DAY;
        transferAccounts.put(account.id, account);
        return transferAccountInfo(account, true);
    }

    /** The query tells the id and its condition, never the password. */
    private JSONObject getTransferAccount(GameServer.Frame frame) throws JSONException {
        return transferAccountInfo(transferAccountOf(authorisedUser(frame)), false);
    }

    /** AUTO makes the new values here; MANUAL takes the ones sent. ID_PASSWORD replaces the id too. */
    private JSONObject renewTransferAccount(GameServer.Frame frame) throws JSONException {
        TransferAccount account = transferAccountOf(authorisedUser(frame));
        boolean auto = "AUTO".equals(str(frame.payload, "renewalModeType"));
        boolean renewId = "ID_PASSWORD".equals(str(frame.payload, "renewalTargetType"));
        JSONObject sent = frame.payload.optJSONObject("account");
        String password = auto ? GameServer.newId().substring(0, 10) : str(sent, "password");
        String id = !renewId ? account.id : auto ? GameServer.newId().substring(0, 8).toUpperCase() : str(sent, "id");
        if (password == null || id == null) {
            throw new GameServer.Failure(-4000001, "Missing id or password");
        }
        if (!id.equals(account.id) && transferAccounts.containsKey(id)) {
            throw new GameServer.Failure(-4000925, "Transfer account id already exists");
        }
        transferAccounts.remove(account.id);
        account.id = id;
        account.password = password;
        transferAccounts.put(id, account);
        return transferAccountInfo(account, true);
    }

    /**
     * Moves the account's user to the IdP account sent (a new device's guest): that IdP's mapping
     * of the user is replaced, and the transfer account is used up.
     */
    private JSONObject transferAccountWithIdPLogin(GameServer.Frame frame) throws JSONException {
        JSONObject sent = frame.payload.optJSONObject("account");
        TransferAccount account = transferAccounts.get(str(sent, "id"));
        if (account == null) {
            throw new GameServer.Failure(-4040920, "Unknown transfer account id");
        } else if (!account.password.equals(str(sent, "password"))) {
            throw new GameServer.Failure(-4000927, "Wrong transfer account password");
        } else if (account.expirationDate < System.currentTimeMillis()) {
            throw new GameServer.Failure(-4100403, "Transfer account expired");
        }
        JSONObject idPInfo = frame.payload.optJSONObject("idPInfo");
        String idPCode = str(idPInfo, "idPCode");
        String idPUserId = verify(idPInfo);
        User user = users.get(account.userId);
        User owner = ownerOf(idPCode, idPUserId);
        if (owner != null) {
            owner.mappings.remove(idPCode);
        }
        user.mappings.put(idPCode, idPUserId);
        transferAccounts.remove(account.id);
        return login(user, frame);
    }

    private JSONObject login(User user, GameServer.Frame frame) throws JSONException {
        if (user.ban != null) {
            JSONObject ban = new JSONObject(user.ban.toString());
            if (!ban.has("userId")) {
                ban.put("userId", user.userId);
            }
            throw new GameServer.Failure(-4010205, "Banned member", new JSONObject().put("ban", ban));
        }
        user.lastLoginDate = System.currentTimeMillis();
        String accessToken = GameServer.newId();
        tokens.put(accessToken, user.userId);
        return authToken(user, accessToken, frame);
    }

    private JSONObject authToken(User user, String accessToken, GameServer.Frame frame) throws JSONException {
        return new JSONObject().put("member", member(user, frame.appId())).put("token", new JSONObject().put("accessToken", accessToken));
    }

    private JSONObject member(User user, String appId) throws JSONException {
        JSONArray authList = new JSONArray();
        for (Map.Entry<String, String> mapping : user.mappings.entrySet()) {
            authList.put(new JSONObject().put("idPCode", mapping.getKey()).put("userId", mapping.getValue()));
        }
        JSONObject member = new JSONObject().put("appId", appId).put("userId", user.userId)
                .put("lastLoginDate", user.lastLoginDate).put("regDate", user.regDate).put("valid", "Y")
                .put("authList", authList);
        if (user.gracePeriodDate != null) {
            member.put("temporaryWithdrawal", new JSONObject().put("gracePeriodDate", user.gracePeriodDate));
        }
        return member;
    }

    private JSONObject transferAccountInfo(TransferAccount account, boolean withPassword) throws JSONException {
        JSONObject accountJson = new JSONObject().put("id", account.id);
        if (withPassword) {
            accountJson.put("password", account.password);
        }
        return new JSONObject().put("account", accountJson).put("condition", new JSONObject()
                .put("transferAccountType", "ONE_TIME").put("expirationType", "PERIOD")
                .put("expirationDate", account.expirationDate));
    }

    private TransferAccount transferAccountOf(User user) {
        for (TransferAccount account : transferAccounts.values()) {
            if (account.userId.equals(user.userId)) {
                return account;
            }
        }
        throw new GameServer.Failure(-4040403, "No transfer account");
    }

    /** The IdP's user id of idPInfo; refused (-4000404) without a verifier or when it refuses. */
    private String verify(JSONObject idPInfo) {
        IdPVerifier verifier = verifiers.get(str(idPInfo, "idPCode"));
        String idPUserId = verifier == null || idPInfo == null ? null : verifier.idPUserId(idPInfo);
        if (idPUserId == null) {
            throw new GameServer.Failure(-4000404, "IdP token refused");
        }
        return idPUserId;
    }

    private User ownerOf(String idPCode, String idPUserId) {
        for (User user : users.values()) {
            if (idPUserId.equals(user.mappings.get(idPCode))) {
                return user;
            }
        }
        return null;
    }

    /** The user id of the header's token, which must match the userId parameter when one is sent. */
    private String authorised(GameServer.Frame frame) {
        String owner = frame.authToken() == null ? null : tokens.get(frame.authToken());
        String userId = str(frame.parameters, "userId");
        if (owner == null || !users.containsKey(owner) || (userId != null && !userId.equals(owner))) {
            throw new GameServer.Failure(-4010203, "Invalid Gamebase token");
        }
        return frame.authToken();
    }

    private User authorisedUser(GameServer.Frame frame) {
        return users.get(tokens.get(authorised(frame)));
    }

    /** org.json's optString gives "null" for a JSON null; this gives null. */
    private static String str(JSONObject object, String key) {
        return object == null || object.isNull(key) ? null : object.optString(key);
    }
}
