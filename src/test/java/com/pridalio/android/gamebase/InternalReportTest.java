/*
 * Checks the entries SDK actions leave at the shared LogCollector. setUp starts the server, clears
 * the collector, then initializes, so each test sees its own initialize and later entries. Tests
 * log in, fail a login, run account jobs, call reportError or the purchase hook, or build their
 * own GamebaseInternalReport. awaitEntry then polls for the newest entry with a given field and
 * checks its fields. The collector is shared by the whole process, so entries are found by
 * distinctive codes or values.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStability;
import com.pridalio.android.stubs.LogCollector;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InternalReportTest {
    private final GamebaseTestSupport support = new GamebaseTestSupport();
    /**
     * The same collector whose URL GamebaseTestSupport writes into the meta-data.
     */
    private final LogCollector collector = LogCollector.shared();

    @Before
    public void setUp() throws Exception {
        support.start();
        // Cleared after start but before initialize, so earlier tests' entries cannot match here.
        collector.clear();
        support.initialize();
    }

    @After
    public void tearDown() throws Exception {
        support.shutdown();
    }

    @Test
    public void aGuestLoginLeavesALoginSuccessEntryWithTheUsersFields() {
        AuthToken token = support.loginAsGuest();

        JSONObject entry = awaitEntry("stabilityCode", "GB_AUTH_LOGIN_SUCCESS");
        assertEquals("INFO", entry.optString("level"));
        assertEquals("guest", entry.optString("GBLoginIDP"));
        // The entry names the user the returned token belongs to.
        assertEquals(token.getUserId(), entry.optString("GBLastLoggedInUserID"));
        assertEquals("guest", entry.optString("GBLastLoggedInIDP"));
        assertEquals(GamebaseTestSupport.APP_ID, entry.optString("GBProjectAppID"));
        GamebaseTestSupport.Result<Void> loggedOut = new GamebaseTestSupport.Result<>();
        // Logging out ends the session this test opened before the next test starts.
        Gamebase.logout(support.activity, loggedOut);
        loggedOut.await();
    }

    @Test
    public void aFailedLoginLeavesAnErrorEntryWithTheErrorCode() {
        // With a verifier that answers null, the guest login fails, as the exception awaited below
        // shows.
        support.gateway.setIdPVerifier("guest", idPInfo -> null);
        GamebaseTestSupport.Result<AuthToken> result = new GamebaseTestSupport.Result<>();

        Gamebase.login(support.activity, "guest", result);

        int code = result.await().exception.getCode();
        JSONObject entry = awaitEntry("stabilityCode", "GB_AUTH_LOGIN_FAILED");
        assertEquals("ERROR", entry.optString("level"));
        // The error code is stored as a string, so it is compared against String.valueOf of the
        // exception's code.
        assertEquals(String.valueOf(code), entry.optString("GBErrorCode"));
    }

    @Test
    public void accountJobsAndRepeatedInitFailuresLeaveTheirEntries() throws Exception {
        // Adds a test-idp entry to the app's idP map, which only the initialize below puts into
        // effect.
        support.launching.app(GamebaseTestSupport.APP_ID).getJSONObject("launching").getJSONObject("app")
                .getJSONObject("idP").put("test-idp", new JSONObject().put("clientId", "test-idp-client"));
        // This verifier accepts the credential's accessToken as the identity, here "alice".
        support.gateway.setIdPVerifier("test-idp", idPInfo -> idPInfo.optString("accessToken"));
        support.initialize();
        support.loginAsGuest();
        GamebaseTestSupport.Result<TransferAccountInfo> issued = new GamebaseTestSupport.Result<>();
        // Issued after the guest login, under that session.
        Gamebase.issueTransferAccount(issued);
        issued.await();
        Map<String, Object> credential = new HashMap<>();
        credential.put("provider_name", "test-idp");
        credential.put("access_token", "alice");
        GamebaseTestSupport.Result<AuthToken> mapped = new GamebaseTestSupport.Result<>();
        Gamebase.addMappingWithCredential(support.activity, credential, mapped);
        mapped.await();
        GamebaseTestSupport.Result<Void> loggedOut = new GamebaseTestSupport.Result<>();
        Gamebase.logout(support.activity, loggedOut);
        loggedOut.await();

        // Each awaitEntry polls again, so the three success entries may arrive in any order.
        assertEquals("INFO", awaitEntry("stabilityCode", "GB_AUTH_ISSUE_TRANSFER_SUCCESS").optString("level"));
        assertEquals("test-idp", awaitEntry("stabilityCode", "GB_AUTH_MAPPING_SUCCESS").optString("GBMappingIDP"));
        awaitEntry("stabilityCode", "GB_AUTH_LOGOUT_SUCCESS");

        // The bundled stability reports the third failure in a row.
        support.shutdown();
        for (int i = 0; i < 3; i++) {
            // Each attempt waits for its failed callback, so the three failures are counted one
            // after another.
            GamebaseTestSupport.Result<LaunchingInfo> failed = new GamebaseTestSupport.Result<>();
            Gamebase.initialize(support.activity, GamebaseTestSupport.configuration(), failed);
            failed.await();
        }
        assertEquals("WARN", awaitEntry("stabilityCode", "GB_INIT_FAILED_MULTIPLE_TIMES").optString("level"));
    }

    @Test
    public void reportErrorLeavesAWrongUsageEntry() {
        // Calls the top-level reportError, which the SDK's report records as wrong usage under the
        // given function name.
        GamebaseInternalReportKt.reportError("InternalReportTest.reportError", "called too early", null, null);

        JSONObject entry = awaitEntry("GBFunctionName", "InternalReportTest.reportError");
        assertEquals("GB_COMMON_WRONG_USAGE", entry.optString("stabilityCode"));
        assertEquals("ERROR", entry.optString("level"));
        assertEquals("called too early", entry.optString("GBErrorLog"));
    }

    @Test
    public void aPurchaseModulesPurchaseLeavesItsIapEntry() {
        // Calls the purchase hook directly, as a purchase module would; the item sequence 7L comes
        // back as the string "7".
        GamebaseCore.getInstance().getGamebaseInternalReport()
                .onPurchase("iap-app-key", "GG", 7L, "gold-100", "payload-1", null, 3, null);

        JSONObject entry = awaitEntry("GBGamebaseProductId", "gold-100");
        assertEquals("GB_IAP_PURCHASE_SUCCESS", entry.optString("stabilityCode"));
        assertEquals("INFO", entry.optString("level"));
        assertEquals("7", entry.optString("GBItemSeq"));
        assertEquals("iap-app-key", entry.optString("GBTCIapAppKey"));
    }

    @Test
    public void aStabilityWithTheUseFlagOffSendsNothingAndOneSendsNothingBelowItsLevel() {
        // Both reports use appKey "report-test", so their entries can be counted apart from the
        // SDK's own report.
        GamebaseInternalReport off = new GamebaseInternalReport(support.activity, stability(false, "INFO"), "real");
        GamebaseInternalReport errorsOnly = new GamebaseInternalReport(support.activity, stability(true, "ERROR"), "real");

        off.logWrongUsage("flag off", "not sent", null, null);
        // An INFO purchase against an ERROR-level stability, which must not be sent.
        errorsOnly.onPurchase("iap-app-key", "GG", 8L, "below-level", null, null, null, null);
        errorsOnly.logWrongUsage("flag on", "sent", null, null);

        // Once the sent entry has arrived, a count of one under report-test shows neither the
        // flag-off entry nor the below-level purchase was sent.
        awaitEntry("GBFunctionName", "flag on");
        assertEquals(1, collector.entries("appKey", "report-test").size());
    }

    private static LaunchingStability stability(boolean useFlag, String logLevel) {
        // Builds the stability from JSON with initFailCount 1; for example stability(true,
        // "ERROR") yields a report that sends only ERROR entries.
        return ValueObject.fromJson("{\"appKey\":\"report-test\",\"appKeyVersion\":1,\"initFailCount\":1,"
                + "\"isUseFlag\":" + useFlag + ",\"isUseFlagSpecificUser\":false,\"logLevel\":\"" + logLevel + "\"}",
                LaunchingStability.class);
    }

    private JSONObject awaitEntry(String key, String value) {
        GamebaseTestSupport.waitUntil(() -> !collector.entries(key, value).isEmpty());
        List<JSONObject> found = collector.entries(key, value);
        // The newest match is returned, since the collector can hold several matching entries.
        return found.get(found.size() - 1);
    }
}
