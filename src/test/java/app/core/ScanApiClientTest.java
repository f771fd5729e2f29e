/*
 * Exercises ScanApiClient against a stub hub that every test starts fresh and stops afterwards.
 * Each flow first pairs a device, and the ApiClient credentials it returns are passed to every
 * later call, so pairing always comes first. Calls take a callback, and Host.await turns each one
 * into a blocking result that throws the call's ApiException on failure, which is why assertThrows
 * can wrap it. Results feed later calls: the chosen session record drives the join, the returned
 * participant id builds the BoxSession, and that session drives the catalog, box and sheet calls.
 * The last tests check the update lookup and how HTTP errors and JSON text are read.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import host.Host;
import hub.HubServer;

/** ScanApiClient against the running stub hub: one call of each endpoint family, and its error rules. */
@RunWith(RobolectricTestRunner.class)
public class ScanApiClientTest {
    /**
     * Started in startHub and stopped in stopHub, so no two tests share one running hub.
     */
    private HubServer hub;
    /**
     * Built on the Robolectric application's preferences; candidateBaseUrls at the end shows it
     * resolves to this hub's base URL alone.
     */
    private ScanApiClient api;

    @Before
    public void startHub() {
        // The hub runs before the client is built, so the client's first call already has a server
        // to reach.
        hub = Host.start();
        PCountPreferences prefs = new PCountPreferences(RuntimeEnvironment.getApplication());
        api = new ScanApiClient(RuntimeEnvironment.getApplication(), prefs);
    }

    @After
    public void stopHub() {
        hub.stop();
    }

    /**
     * The uuid comes from the code exactly as given, only lowercased: "LIVE000003" pairs as
     * "uuid-live000003", and spaces around a code stay in the uuid.
     */
    private ApiClient pair(String code, EnvironmentType scope) {
        return Host.await(c -> api.pairDevice(code, "uuid-" + code.toLowerCase(), scope, c));
    }

    @Test
    public void onlineSessionCalls() {
        // A padded, lowercase code still pairs to the named scanner, so the code is normalized
        // before it is matched.
        ApiClient creds = pair(" live000001 ", EnvironmentType.LIVE);
        assertEquals("Sales Floor Scanner 1", creds.name);
        assertEquals(EnvironmentType.LIVE, creds.scope);
        assertTrue(Host.<Boolean>await(c -> api.checkDeviceActive(creds, c)));

        List<AlertRecord> sessions = Host.await(c -> api.loadSessions(creds, c));
        AlertRecord boys = null;
        // Keeps the last record with id 501; the assertNotNull below covers a hub that lists no
        // such session.
        for (AlertRecord record : sessions) if (record.id == 501) boys = record;
        assertNotNull(boys);
        // A lambda can capture only an effectively final local, and boys is reassigned in the
        // loop, so it is copied here.
        AlertRecord record = boys;
        int participant = Host.<Integer>await(c -> api.joinSession(creds, record, new UploadSettings("Ana", "data:image/jpeg;base64,AA==", ""), c));
        // Built by hand because joinSession returns only the participant id; later catalog, box
        // and sheet calls identify the session through this object.
        BoxSession session = new BoxSession(EnvironmentType.LIVE, 501, "boys", "box", participant, record.countNo, record.storeName, record.storeCode, "Ana", false, 0, 0L);

        CatalogPage page = Host.await(c -> api.loadOnlineProducts(creds, session, 0, c));
        // Page 0 holds the whole catalog: the reported total equals the number of products
        // returned.
        assertEquals(Integer.valueOf(page.products.size()), page.total);
        CatalogItem item = page.products.get(0);

        Host.await(c -> api.startBox(creds, session, 1, c));
        // The second line has quantity 0 and a product id outside the catalog; the piece count of
        // 3 checked below is 3 + 0.
        BoxRecord box = new BoxRecord("req-1", session.sessionKey(), 1, 1,
                Arrays.asList(new CountLine(item.productId, item.barcode, item.productCode, item.description, 3), new CountLine(item.productId + 1, "x", "y", "z", 0)),
                Collections.emptyList(), 0L, false, 0, null);
        int sheetId = Host.<Integer>await(c -> api.submitOnlineCount(creds, session, box, 0, c));
        // The same BoxRecord keeps request key "req-1", so resubmitting returns the first sheet id
        // and loadSheets still finds one sheet.
        assertEquals("same request_key, same sheet", sheetId, (int) Host.<Integer>await(c -> api.submitOnlineCount(creds, session, box, 0, c)));

        OnlineSheetPayload sheets = Host.await(c -> api.loadSheets(creds, session, c));
        assertEquals(1, sheets.sheets.size());
        assertEquals(3, sheets.sheets.get(0).pieceCount);
        // Once its sheet is submitted, box 1 is listed as blocked.
        assertEquals(Arrays.asList(1), sheets.blockedBoxes);
        assertFalse(sheets.locations.isEmpty());

        // The sheet is removed by the id the submit returned; the reload then finds no sheets.
        Host.await(c -> api.removeSheet(creds, session, sheetId, c));
        assertTrue(Host.<OnlineSheetPayload>await(c -> api.loadSheets(creds, session, c)).sheets.isEmpty());

        // The device sync returns this device's sessions and announcements in one response.
        SyncResponse state = Host.await(c -> api.loadDeviceState(creds, c));
        assertFalse(state.sessions.isEmpty());
        assertFalse(state.announcements.isEmpty());
    }

    @Test
    public void offlinePoolCalls() {
        ApiClient creds = pair("LIVE000003", EnvironmentType.LIVE);
        List<String> departments = Host.await(c -> api.loadDepartments(creds, c));
        assertTrue(departments.contains("mens"));
        // Departments come back lowercase, yet "MENS" still finds stores, so this lookup ignores
        // case.
        List<OfflineStore> stores = Host.await(c -> api.loadStores(creds, "MENS", c));
        assertFalse(stores.isEmpty());
        List<CatalogItem> products = Host.await(c -> api.loadOfflineProducts(creds, "mens", 0, c));
        CatalogItem last = products.get(products.size() - 1);
        // The product id works as a paging cursor: asking after the last id returns an empty list,
        // so the first page held the whole department.
        assertTrue(Host.<List<CatalogItem>>await(c -> api.loadOfflineProducts(creds, "mens", last.productId, c)).isEmpty());

        OfflineSessionInfo pool = new OfflineSessionInfo(EnvironmentType.LIVE, "mens", stores.get(0).storeId, stores.get(0).storeName, stores.get(0).storeCode, "", "Ana");
        BoxRecord box = new BoxRecord("pool-1", pool.sessionKey(), 5, 1, Arrays.asList(new CountLine(last.productId, last.barcode, last.productCode, last.description, 2)), Collections.emptyList(), 0L, false, 0, null);
        UploadSettings profile = new UploadSettings("Ana", "data:image/jpeg;base64,AA==", "");
        int sheet = Host.<Integer>await(c -> api.uploadOfflineCount(creds, pool, profile, box, c));
        assertTrue(sheet > 0);
        // Re-uploading with request key "pool-1" returns the same sheet id rather than a second
        // sheet.
        assertEquals(sheet, (int) Host.<Integer>await(c -> api.uploadOfflineCount(creds, pool, profile, box, c)));
    }

    @Test
    public void updateCheckFindsTheNewerBuild() {
        // The update is read through AppContextHolder, which builds on its own preferences instead
        // of using the api field.
        UpdateInfo update = new AppContextHolder(RuntimeEnvironment.getApplication(), new PCountPreferences(RuntimeEnvironment.getApplication())).fetchUpdate().update;
        assertEquals(260, update.versionCode);
        // The download URL points at the same hub that answered the check.
        assertTrue(update.url.startsWith(hub.baseUrl()));
        assertEquals(64, update.checksum.length());
    }

    @Test
    public void serverErrorsBecomeApiExceptions() {
        ApiException badCode = assertThrows(ApiException.class, () -> pair("NOSUCHCODE", EnvironmentType.LIVE));
        // An unknown pairing code gives 422 with a message from the hub, and is not treated as a
        // rejected device.
        assertEquals(422, badCode.statusCode);
        assertFalse(badCode.isDeviceRejected());
        assertFalse(badCode.getMessage().isEmpty());

        // A token the hub never issued: the 401 marks the device rejected and forces a logout.
        ApiClient stranger = new ApiClient("uuid-x", "bad-token", "X", "mobile", "", EnvironmentType.LIVE);
        ApiException unknown = assertThrows(ApiException.class, () -> Host.await(c -> api.loadSessions(stranger, c)));
        assertEquals(401, unknown.statusCode);
        assertTrue(unknown.isDeviceRejected());
        assertTrue(unknown.forceLogout);

        ApiClient disabled = pair("DISABLED01", EnvironmentType.LIVE);
        // This device pairs normally; the rejection shows up only on the later active check,
        // carried in the error code.
        ApiException off = assertThrows(ApiException.class, () -> Host.await(c -> api.checkDeviceActive(disabled, c)));
        assertEquals("DEVICE_DISABLED", off.code);
        assertTrue(off.isDeviceRejected());
    }

    @Test
    public void apiExceptionAndJsonRules() {
        // Status 0, 404 and 405 with a null or empty code are not permanent, while 422 with
        // VALIDATION_ERROR is.
        assertFalse(new ApiException("x", null, 0, false).isPermanent());
        assertFalse(new ApiException("x", null, 404, false).isPermanent());
        assertFalse(new ApiException("x", "", 405, false).isPermanent());
        assertTrue(new ApiException("x", "VALIDATION_ERROR", 422, false).isPermanent());
        // The code alone marks a rejection here, with status 0.
        assertTrue(new ApiException("x", "DEVICE_NOT_PAIRED", 0, false).isDeviceRejected());
        // Blank text and HTML both give null rather than throwing, so callers test the result for
        // null.
        assertNull(ApiSupportKt.toJsonObjectOrNull(" "));
        assertNull(ApiSupportKt.toJsonObjectOrNull("<html>"));
        assertEquals(1, ApiSupportKt.toJsonObjectOrNull("{\"a\":1}").optInt("a"));
        assertEquals(Collections.singletonList(hub.baseUrl()), ApiSupportKt.candidateBaseUrls(api, null));
    }
}
