package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The app's local SQLite store: drafts, finalized boxes, cached server sheets and prepared boxes,
 * offline stores and catalog items.
 */
public final class AppDatabase extends SQLiteOpenHelper {

    public AppDatabase(Context context) {
        super(context, "pcount.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE draft_boxes (request_key TEXT PRIMARY KEY, session_key TEXT NOT NULL, box_no INTEGER NOT NULL, count_round INTEGER NOT NULL, lines_json TEXT NOT NULL, photo_paths_json TEXT NOT NULL, updated_at INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE finalized_sheets (request_key TEXT PRIMARY KEY, session_key TEXT NOT NULL, box_no INTEGER NOT NULL, count_round INTEGER NOT NULL, lines_json TEXT NOT NULL, photo_paths_json TEXT NOT NULL, finalized_at INTEGER NOT NULL, uploaded INTEGER NOT NULL DEFAULT 0, server_sheet_id INTEGER NOT NULL DEFAULT 0, last_error TEXT)");
        db.execSQL("CREATE TABLE server_sheets (session_key TEXT NOT NULL, sheet_id INTEGER NOT NULL, box_no INTEGER NOT NULL, count_round INTEGER NOT NULL, piece_count INTEGER NOT NULL, state TEXT NOT NULL, lines_json TEXT NOT NULL, PRIMARY KEY (session_key, sheet_id))");
        db.execSQL("CREATE TABLE box_locations (session_key TEXT NOT NULL, box_no INTEGER NOT NULL, location_label TEXT NOT NULL, current_round INTEGER NOT NULL, status TEXT NOT NULL, PRIMARY KEY (session_key, box_no))");
        db.execSQL("CREATE TABLE blocked_boxes (session_key TEXT NOT NULL, box_no INTEGER NOT NULL, PRIMARY KEY (session_key, box_no))");
        db.execSQL("CREATE TABLE offline_stores (scope TEXT NOT NULL, department TEXT NOT NULL, store_id INTEGER NOT NULL, store_name TEXT NOT NULL, store_code TEXT NOT NULL, location_address TEXT NOT NULL, PRIMARY KEY (scope, department, store_id))");
        db.execSQL("CREATE TABLE catalog_items (department TEXT NOT NULL, product_id INTEGER NOT NULL, barcode TEXT NOT NULL, product_code TEXT NOT NULL, description TEXT NOT NULL, PRIMARY KEY (department, product_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Counting screen: drafts and finalize

    /** Saves the draft, replacing the stored row with the same request key. */
    public void upsertDraft(BoxDraft draft) {
        ContentValues values = new ContentValues();
        values.put("request_key", draft.requestKey);
        values.put("session_key", draft.sessionKey);
        values.put("box_no", draft.boxNo);
        values.put("count_round", draft.countRound);
        values.put("lines_json", linesToJson(draft.lines));
        values.put("photo_paths_json", photoPathsToJson(draft.photoPaths));
        values.put("updated_at", draft.updatedAt);
        getWritableDatabase().insertWithOnConflict("draft_boxes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Removes the draft with this request key (a discarded box). */
    public void deleteDraft(String requestKey) {
        getWritableDatabase().delete("draft_boxes", "request_key = ?", new String[]{requestKey});
    }

    /** The session's open draft, or null. */
    public BoxDraft getDraft(String sessionKey) {
        Cursor c = getReadableDatabase().rawQuery("SELECT request_key, session_key, box_no, count_round, lines_json, photo_paths_json, updated_at FROM draft_boxes WHERE session_key = ? ORDER BY updated_at DESC LIMIT 1", new String[]{sessionKey});
        try {
            if (!c.moveToFirst()) return null;
            return new BoxDraft(c.getString(0), c.getString(1), c.getInt(2), c.getInt(3), parseLines(c.getString(4)), parsePhotoPaths(c.getString(5)), c.getLong(6));
        } finally {
            c.close();
        }
    }

    /** Finalized boxes of the session not uploaded yet, oldest first. */
    public ArrayList<BoxRecord> getPendingBoxes(String sessionKey) {
        return queryBoxes("session_key = ? AND uploaded = 0", new String[]{sessionKey});
    }

    /** Finalized boxes matching the selection, by box number. */
    public ArrayList<BoxRecord> queryBoxes(String selection, String[] args) {
        ArrayList<BoxRecord> boxes = new ArrayList<>();
        Cursor c = getReadableDatabase().query("finalized_sheets", new String[]{"request_key", "session_key", "box_no", "count_round", "lines_json", "photo_paths_json", "finalized_at", "uploaded", "server_sheet_id", "last_error"}, selection, args, null, null, "box_no ASC, finalized_at ASC");
        try {
            while (c.moveToNext()) {
                boxes.add(new BoxRecord(c.getString(0), c.getString(1), c.getInt(2), c.getInt(3), parseLines(c.getString(4)), parsePhotoPaths(c.getString(5)), c.getLong(6), c.getInt(7) != 0, c.getInt(8), c.getString(9)));
            }
        } finally {
            c.close();
        }
        return boxes;
    }

    /** Number of catalog items held for the department. */
    public int countItems(String department) {
        Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM catalog_items WHERE department = ?", new String[]{department.toLowerCase(Locale.ROOT)});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** Departments synced for offline counting in the scope. */
    public ArrayList<String> getDepartments(EnvironmentType scope) {
        ArrayList<String> departments = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT DISTINCT department FROM offline_stores WHERE scope = ? ORDER BY department ASC", new String[]{scope.key});
        try {
            while (c.moveToNext()) departments.add(c.getString(0));
        } finally {
            c.close();
        }
        return departments;
    }

    /** Opens an empty draft box for the session under a new request key. */
    public void createDraft(String sessionKey, int boxNo, int countRound) {
        ContentValues values = new ContentValues();
        values.put("session_key", sessionKey);
        values.put("request_key", UUID.randomUUID().toString().toLowerCase(Locale.ROOT));
        values.put("box_no", boxNo);
        values.put("count_round", countRound);
        values.put("lines_json", "[]");
        values.put("photo_paths_json", "[]");
        values.put("updated_at", System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict("draft_boxes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static List<CountLine> parseLines(String json) {
        ArrayList<CountLine> lines = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json == null ? "[]" : json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                lines.add(new CountLine(o.optInt("product_id"), o.optString("barcode"), o.optString("product_code"), o.optString("description"), o.optInt("quantity")));
            }
        } catch (Exception e) {
            // A corrupt column reads as no lines.
        }
        return lines;
    }

    public static String linesToJson(List lines) {
        JSONArray array = new JSONArray();
        try {
            for (Object obj : lines) {
                CountLine line = (CountLine) obj;
                array.put(new JSONObject().put("product_id", line.productId).put("barcode", line.barcode).put("product_code", line.productCode).put("description", line.description).put("quantity", line.quantity));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return array.toString();
    }

    public static List<String> parsePhotoPaths(String json) {
        ArrayList<String> paths = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json == null ? "[]" : json);
            for (int i = 0; i < array.length(); i++) paths.add(array.getString(i));
        } catch (Exception e) {
            // A corrupt column reads as no photos.
        }
        return paths;
    }

    public static String photoPathsToJson(List paths) {
        JSONArray array = new JSONArray();
        for (Object path : paths) array.put(path);
        return array.toString();
    }

    // Sync and upload

    /** Replaces the session's cached server sheets, blocked (already submitted) boxes and prepared boxes. */
    public void replaceSheetCache(String sessionKey, OnlineSheetPayload payload) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            String[] key = new String[]{sessionKey};
            db.delete("server_sheets", "session_key = ?", key);
            db.delete("blocked_boxes", "session_key = ?", key);
            db.delete("box_locations", "session_key = ?", key);
            for (ServerSheet sheet : payload.sheets) {
                android.content.ContentValues v = new android.content.ContentValues();
                v.put("session_key", sessionKey);
                v.put("sheet_id", sheet.id);
                v.put("box_no", sheet.boxNo);
                v.put("count_round", sheet.countRound);
                v.put("piece_count", sheet.pieceCount);
                v.put("state", sheet.state);
                v.put("lines_json", linesToJson((List) sheet.lines));
                db.insertWithOnConflict("server_sheets", null, v, SQLiteDatabase.CONFLICT_REPLACE);
            }
            for (Integer boxNo : payload.blockedBoxes) {
                android.content.ContentValues v = new android.content.ContentValues();
                v.put("session_key", sessionKey);
                v.put("box_no", boxNo);
                db.insertWithOnConflict("blocked_boxes", null, v, SQLiteDatabase.CONFLICT_REPLACE);
            }
            for (BoxLocation location : payload.locations) {
                android.content.ContentValues v = new android.content.ContentValues();
                v.put("session_key", sessionKey);
                v.put("box_no", location.boxNo);
                v.put("location_label", location.locationLabel);
                v.put("current_round", location.countRound);
                v.put("status", location.status);
                db.insertWithOnConflict("box_locations", null, v, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Replaces the department's catalog (departments are stored lowercased). */
    public void saveCatalog(String department, List<CatalogItem> items) {
        String dept = department.toLowerCase(Locale.ROOT);
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("catalog_items", "department = ?", new String[]{dept});
            for (CatalogItem item : items) {
                android.content.ContentValues v = new android.content.ContentValues();
                v.put("department", dept);
                v.put("product_id", item.productId);
                v.put("barcode", item.barcode);
                v.put("product_code", item.productCode);
                v.put("description", item.description);
                db.insertWithOnConflict("catalog_items", null, v, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Replaces the offline pool stores of one department in the scope. */
    public void replaceOfflineStores(EnvironmentType scope, String department, List<OfflineStore> stores) {
        String dept = department.toLowerCase(Locale.ROOT);
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("offline_stores", "scope = ? AND department = ?", new String[]{scope.key, dept});
            for (OfflineStore store : stores) {
                android.content.ContentValues v = new android.content.ContentValues();
                v.put("scope", scope.key);
                v.put("department", dept);
                v.put("store_id", store.storeId);
                v.put("store_name", store.storeName);
                v.put("store_code", store.storeCode);
                v.put("location_address", store.locationAddress);
                db.insertWithOnConflict("offline_stores", null, v, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Marks a finalized box as uploaded under the server's sheet id and clears its last error. */
    public void markBoxUploaded(int sheetId, String requestKey) {
        android.content.ContentValues v = new android.content.ContentValues();
        v.put("uploaded", 1);
        v.put("server_sheet_id", sheetId);
        v.putNull("last_error");
        getWritableDatabase().update("finalized_sheets", v, "request_key = ?", new String[]{requestKey});
    }

    /** Records why a finalized box failed to upload; it stays pending. */
    public void markFailed(String requestKey, String message) {
        android.content.ContentValues v = new android.content.ContentValues();
        v.put("last_error", message);
        getWritableDatabase().update("finalized_sheets", v, "request_key = ?", new String[]{requestKey});
    }
}
