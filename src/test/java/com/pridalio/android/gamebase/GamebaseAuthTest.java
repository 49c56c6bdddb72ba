package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.pridalio.android.gamebase.GamebaseTestSupport.Result;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo;
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/** Account operations through Gamebase against the gateway stand-in; "test-idp" is an IdP with no adapter. */
@RunWith(RobolectricTestRunner.class)
public class GamebaseAuthTest {
    private final GamebaseTestSupport support = new GamebaseTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start();
        JSONObject idP = support.launching.app(GamebaseTestSupport.APP_ID)
                .getJSONObject("launching").getJSONObject("app").getJSONObject("idP");
        for (String idPCode : Arrays.asList("test-idp", "alt-idp")) {
            idP.put(idPCode, new JSONObject().put("clientId", idPCode + "-client"));
            support.gateway.setIdPVerifier(idPCode, info -> info.optString("accessToken").startsWith("ok-")
                    ? info.optString("accessToken").substring(3) : null);
        }
        idP.put("facebook", new JSONObject().put("clientId", "fb-app"));
        support.gateway.setIdPVerifier("facebook", info -> {
            AccessToken token = AccessToken.debugToken(info.optString("accessToken"));
            return token == null ? null : token.getUserId();
        });
        support.initialize();
    }

    @After
    public void tearDown() throws Exception {
        Result<Void> logout = new Result<>();
        Gamebase.logout(support.activity, logout);
        logout.await();
        support.shutdown();
    }

    @Test
    public void guestLoginReturnsTheServersUserWhileAnotherLoginIsRefused() {
        CountDownLatch serverHolds = new CountDownLatch(1);
        support.gateway.setIdPVerifier("guest", info -> {
            try {
                serverHolds.await();
            } catch (InterruptedException e) {
                return null;
            }
            return info.optString("accessToken");
        });
        Result<AuthToken> first = new Result<>();
        Result<AuthToken> second = new Result<>();
        Result<AuthToken> third = new Result<>();
        Gamebase.login(support.activity, "guest", first);
        Gamebase.login(support.activity, "guest", second);
        Gamebase.login(support.activity, "guest", third);

        assertEquals(GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR, second.await().exception.getCode());
        assertEquals(GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR, third.await().exception.getCode());
        serverHolds.countDown();
        AuthToken token = first.await().data;
        assertEquals(token.getUserId(), support.gateway.userIdOfToken(token.getAccessToken()));
        assertEquals(token.getUserId(), Gamebase.getUserID());
        assertEquals("guest", Gamebase.getLastLoggedInProvider());

        Result<AuthToken> again = new Result<>();
        Gamebase.login(support.activity, "guest", again);
        assertEquals(GamebaseError.AUTH_IDP_LOGIN_FAILED, again.await().exception.getCode());
    }

    @Test
    public void credentialLoginAndTokenCredentialLoginAfterALogoutThatKeepsTheToken() {
        AuthToken token = loginWithCredential(credential("test-idp", "ok-alice")).data;
        assertEquals(Arrays.asList("test-idp"), Gamebase.getAuthMappingList());

        Map<String, Object> skip = new HashMap<>();
        skip.put("skip_expire_gamebase_token", true);
        Result<Void> logout = new Result<>();
        Gamebase.logout(support.activity, skip, logout);
        assertNull(logout.await().exception);
        assertNull(Gamebase.getUserID());
        assertEquals(0, support.server.requestCount("gateway", "logout"));

        Map<String, Object> withToken = new HashMap<>();
        withToken.put("provider_name", "test-idp");
        withToken.put("gamebase_access_token", token.getAccessToken());
        assertEquals(token.getUserId(), loginWithCredential(withToken).data.getUserId());

        assertEquals(GamebaseError.AUTH_IDP_LOGIN_FAILED, loginWithCredential(credential("test-idp", "refused")).exception.getCode());
    }

    @Test
    public void lastLoggedInProviderLogsInWithTheStoredTokenUntilTheServerForgetsTheUser() {
        String userId = support.loginAsGuest().getUserId();
        support.initialize();

        assertEquals(userId, loginWithLastLoggedInProvider().data.getUserId());

        support.initialize();
        support.gateway.forget(userId);
        assertEquals(GamebaseError.AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO, loginWithLastLoggedInProvider().exception.getCode());
        assertEquals(GamebaseError.AUTH_TOKEN_LOGIN_INVALID_LAST_LOGGED_IN_IDP, loginWithLastLoggedInProvider().exception.getCode());
    }

    @Test
    public void logoutExpiresTheTokenSoNoLastProviderLoginIsLeft() {
        AuthToken token = support.loginAsGuest();

        Result<Void> logout = new Result<>();
        Gamebase.logout(support.activity, logout);

        assertNull(logout.await().exception);
        assertNull(support.gateway.userIdOfToken(token.getAccessToken()));
        assertEquals("guest", Gamebase.getLastLoggedInProvider());
        assertEquals(GamebaseError.AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO, loginWithLastLoggedInProvider().exception.getCode());
    }

    @Test
    public void withdrawnGuestComesBackAsANewUser() {
        AuthToken token = support.loginAsGuest();

        Result<Void> withdraw = new Result<>();
        Gamebase.withdraw(support.activity, withdraw);

        assertNull(withdraw.await().exception);
        assertNull(Gamebase.getUserID());
        assertNull(support.gateway.userIdOfToken(token.getAccessToken()));
        assertNotEquals(token.getUserId(), support.loginAsGuest().getUserId());
    }

    @Test
    public void temporaryWithdrawalIsRequestedShownAtLoginAndCanceledOnce() {
        support.loginAsGuest();

        Result<TemporaryWithdrawalInfo> request = new Result<>();
        Gamebase.TemporaryWithdrawal.requestWithdrawal(request);
        long gracePeriodDate = request.await().data.getGracePeriodDate();
        assertTrue(gracePeriodDate > System.currentTimeMillis());

        support.initialize();
        assertEquals(gracePeriodDate, loginWithLastLoggedInProvider().data.getTemporaryWithdrawalInfo().getGracePeriodDate());

        Result<Void> cancel = new Result<>();
        Gamebase.TemporaryWithdrawal.cancelWithdrawal(cancel);
        assertNull(cancel.await().exception);
        Result<Void> again = new Result<>();
        Gamebase.TemporaryWithdrawal.cancelWithdrawal(again);
        assertEquals(GamebaseError.AUTH_WITHDRAW_NOT_TEMPORARY_WITHDRAW, again.await().exception.getCode());
    }

    @Test
    public void guestThatMapsACredentialBecomesThatProviderAndCanRemoveTheGuestMapping() {
        String userId = support.loginAsGuest().getUserId();

        AuthToken mapped = addMappingWithCredential(credential("test-idp", "ok-alice")).data;

        assertEquals(userId, mapped.getUserId());
        assertEquals(Arrays.asList("guest", "test-idp"), Gamebase.getAuthMappingList());
        assertEquals("test-idp", Gamebase.getLastLoggedInProvider());

        Result<Void> remove = new Result<>();
        Gamebase.removeMapping(support.activity, "guest", remove);
        assertNull(remove.await().exception);
        assertEquals(Arrays.asList("test-idp"), Gamebase.getAuthMappingList());
    }

    @Test
    public void anIdPAccountOfAnotherUserIsMappedOnlyForciblyWithTheTicketsKey() {
        String alice = userOf(credential("test-idp", "ok-alice"));
        String bob = userOf(credential("alt-idp", "ok-bob"));
        String userId = support.loginAsGuest().getUserId();

        GamebaseException refused = addMappingWithCredential(credential("test-idp", "ok-alice")).exception;
        assertEquals(GamebaseError.AUTH_ADD_MAPPING_ALREADY_MAPPED_TO_OTHER_MEMBER, refused.getCode());
        ForcingMappingTicket ticket = ForcingMappingTicket.from(refused);
        assertEquals(alice, ticket.mappedUserId);

        Result<AuthToken> forced = new Result<>();
        Gamebase.addMappingForcibly(support.activity, credential("test-idp", "ok-alice"), ticket.forcingMappingKey, forced);
        assertEquals(userId, forced.await().data.getUserId());
        assertEquals("test-idp", Gamebase.getLastLoggedInProvider());

        ForcingMappingTicket second = ForcingMappingTicket.from(addMappingWithCredential(credential("alt-idp", "ok-bob")).exception);
        assertEquals(bob, second.mappedUserId);
        Result<AuthToken> withTicket = new Result<>();
        Gamebase.addMappingForcibly(support.activity, second, withTicket);
        assertEquals(Arrays.asList("guest", "test-idp", "alt-idp"), withTicket.await().data.getAuthMappingInfoKeyList());
    }

    @Test
    public void mappingAnIdPThatIsNotConfiguredFailsAndLeavesTheNextMappingFree() throws Exception {
        support.loginAsGuest();

        assertEquals(GamebaseError.AUTH_ADD_MAPPING_INVALID_IDP_INFO,
                addMappingWithCredential(credential("no-idp", "ok-carol")).exception.getCode());
        Result<AuthToken> withTicket = new Result<>();
        Gamebase.addMappingForcibly(support.activity, ValueObject.fromJson(new JSONObject().put("idPCode", "no-idp")
                .put("forcingMappingKey", "key").toString(), ForcingMappingTicket.class), withTicket);
        assertEquals(GamebaseError.AUTH_ADD_MAPPING_INVALID_IDP_INFO, withTicket.await().exception.getCode());
        assertNull(addMappingWithCredential(credential("test-idp", "ok-alice")).exception);
    }

    @Test
    public void forcedMappingWithAProviderLogsInToItAgainAndMovesTheMapping() {
        Result<AuthToken> facebook = new Result<>();
        Gamebase.login(support.activity, "facebook", facebook);
        answerFacebookDialog();
        String facebookUser = facebook.await().data.getUserId();
        logout();
        String userId = support.loginAsGuest().getUserId();
        Result<AuthToken> refused = new Result<>();
        Gamebase.addMapping(support.activity, "facebook", null, refused);
        answerFacebookDialog();
        String key = ForcingMappingTicket.from(refused.await().exception).forcingMappingKey;

        Result<AuthToken> forced = new Result<>();
        Gamebase.addMappingForcibly(support.activity, "facebook", key, null, forced);
        answerFacebookDialog();

        assertEquals(userId, forced.await().data.getUserId());
        assertEquals(Arrays.asList("guest", "facebook"), Gamebase.getAuthMappingList());
        assertNotEquals(facebookUser, userId);
    }

    @Test
    public void transferAccountIsIssuedQueriedRenewedAndTakesTheUserToAGuestLogin() {
        String userId = support.loginAsGuest().getUserId();

        Result<TransferAccountInfo> issued = new Result<>();
        Gamebase.issueTransferAccount(issued);
        String id = issued.await().data.getAccountId();
        Result<TransferAccountInfo> queried = new Result<>();
        Gamebase.queryTransferAccount(queried);
        assertEquals(id, queried.await().data.getAccountId());
        Result<TransferAccountInfo> renewed = new Result<>();
        Gamebase.renewTransferAccount(TransferAccountRenewConfiguration.newManualRenewConfiguration("secret-2"), renewed);
        assertEquals("secret-2", renewed.await().data.getAccountPassword());

        logout();
        assertEquals(GamebaseError.AUTH_TRANSFERACCOUNT_INVALID_PASSWORD, transfer(id, "wrong").exception.getCode());
        assertEquals(userId, transfer(id, "secret-2").data.getUserId());
        assertEquals("guest", Gamebase.getLastLoggedInProvider());
    }

    @Test
    public void transferIsRefusedWhenLoggedInWithAnotherProviderThanGuest() {
        loginWithCredential(credential("test-idp", "ok-alice"));

        assertEquals(GamebaseError.NOT_GUEST_OR_HAS_OTHERS, transfer("any", "any").exception.getCode());
        assertEquals(0, support.server.requestCount("gateway", "transferAccountWithIdPLogin"));
    }

    @Test
    public void sessionQueriesAnswerForTheLoggedInUserAndABannedLoginShowsItsBan() throws Exception {
        AuthToken token = support.loginAsGuest();
        assertEquals(token.getAccessToken(), Gamebase.getAccessToken());
        assertEquals(Arrays.asList("guest"), Gamebase.getAuthMappingList());
        assertEquals(token.getAuthMappingUserId("guest"), Gamebase.getAuthProviderUserID("guest"));
        assertNotNull(Gamebase.getAuthProviderProfile("guest"));
        assertNull(Gamebase.getBanInfo());

        support.gateway.ban(token.getUserId(), new JSONObject().put("banType", "TEMPORARY").put("message", "Cheating"));
        support.initialize();
        Result<AuthToken> banned = new Result<>();
        Gamebase.login(support.activity, "guest", banned);

        GamebaseTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cheating", shadowOf(popup).getMessage().toString());
        assertNull(banned.exception);
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(GamebaseError.BANNED_MEMBER, banned.await().exception.getCode());
        assertEquals(token.getUserId(), Gamebase.getBanInfo().getUserId());
        assertNull(Gamebase.getUserID());
    }

    private static Map<String, Object> credential(String idPCode, String accessToken) {
        Map<String, Object> credential = new HashMap<>();
        credential.put("provider_name", idPCode);
        credential.put("access_token", accessToken);
        return credential;
    }

    private Result<AuthToken> loginWithCredential(Map<String, Object> credential) {
        Result<AuthToken> result = new Result<>();
        Gamebase.loginWithCredential(support.activity, credential, result);
        return result.await();
    }

    private Result<AuthToken> loginWithLastLoggedInProvider() {
        Result<AuthToken> result = new Result<>();
        Gamebase.loginWithLastLoggedInProvider(support.activity, result);
        return result.await();
    }

    private Result<AuthToken> addMappingWithCredential(Map<String, Object> credential) {
        Result<AuthToken> result = new Result<>();
        Gamebase.addMappingWithCredential(support.activity, credential, result);
        return result.await();
    }

    private Result<AuthToken> transfer(String id, String password) {
        Result<AuthToken> result = new Result<>();
        Gamebase.transferAccountWithIdPLogin(id, password, result);
        return result.await();
    }

    /** The user the server makes for the credential's IdP account, left logged out. */
    private String userOf(Map<String, Object> credential) {
        String userId = loginWithCredential(credential).data.getUserId();
        logout();
        return userId;
    }

    private void logout() {
        Result<Void> logout = new Result<>();
        Gamebase.logout(support.activity, logout);
        assertNull(logout.await().exception);
    }

    private static void answerFacebookDialog() {
        GamebaseTestSupport.waitUntil(LoginManager.getInstance()::hasPendingLogin);
        Instrumentation.ActivityResult dialogResult = LoginManager.getInstance().approvePendingLogin();
        Gamebase.onActivityResult(LoginManager.getLoginRequestCode(), dialogResult.getResultCode(), dialogResult.getResultData());
    }
}
