/*
 * Runs one of three actions on a MainActivity, chosen by the state code fixed at construction.
 * State 0 turns a BoxRecord into the active session's draft box and opens counting. State 1 shows
 * a BoxRecord's lines in a dialog, and any other state shows a ServerSheet's lines the same way.
 * The payload is cast to the type its state expects without a check. The draft branch reads the
 * activity's prefs and database fields directly and throws if either is not yet set.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.lannono.pcount.ui.MainActivity;

import java.util.Collection;
import java.util.List;

public final class DraftBoxTask implements Task {

    /**
     * Selects the branch in execute: 0 drafts, 1 shows a local record, and any other value shows a
     * server sheet.
     */
    public final int state;
    public final MainActivity activity;
    /**
     * Holds a BoxRecord for states 0 and 1 and a ServerSheet otherwise; execute casts it, so a
     * mismatched type throws ClassCastException.
     */
    public final Object payload;

    /**
     * Shortcut for the draft action, so the state is always 0.
     */
    public DraftBoxTask(MainActivity activity, BoxRecord sheet) {
        this.state = 0;
        this.activity = activity;
        this.payload = sheet;
    }

    /**
     * The caller must pair the state with a payload of the matching type.
     */
    public DraftBoxTask(Object payload, MainActivity activity, int state) {
        this.state = state;
        this.payload = payload;
        this.activity = activity;
    }

    @Override
    public final Object execute() {
        int state = this.state;
        Unit unit = Unit.INSTANCE;
        MainActivity activity = this.activity;
        Object payload = this.payload;
        switch (state) {
            case 0: {
                BoxRecord sheet = (BoxRecord) payload;
                PCountPreferences prefs = activity.prefs;
                String activeSessionKey;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // In OFFLINE mode the session key comes from the offline joined session, otherwise
                // from the online joined session, both looked up for the active scope.
                if (prefs.getPcountMode() == SyncMode.OFFLINE) {
                    prefs = activity.prefs;
                    if (prefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    OfflineSessionInfo offlineSession = prefs.getOfflineJoinedSession(prefs.getActiveScope());
                    activeSessionKey = offlineSession != null ? offlineSession.sessionKey() : null;
                } else {
                    prefs = activity.prefs;
                    if (prefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    BoxSession joinedSession = prefs.getJoinedSession(prefs.getActiveScope());
                    activeSessionKey = joinedSession != null ? joinedSession.sessionKey() : null;
                }
                // With no joined session the action does nothing and just returns.
                if (activeSessionKey != null) {
                    AppDatabase database = activity.database;
                    if (database == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("db");
                        throw null;
                    }
                    // Only one draft is allowed per session, so an existing draft blocks this one
                    // and shows an error banner instead.
                    if (database.getDraft(activeSessionKey) != null) {
                        activity.showBanner("Finish or cancel your active draft box first.", true);
                    } else {
                        database = activity.database;
                        if (database == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("db");
                            throw null;
                        }
                        Intrinsics.checkNotNullParameter(sheet, "sheet");
                        String requestKey = sheet.requestKey;
                        SQLiteDatabase writableDatabase = database.getWritableDatabase();
                        // The delete and the insert share one transaction, so the finalized copy
                        // is removed only if the draft row is written; if either step throws,
                        // endTransaction rolls both back.
                        writableDatabase.beginTransaction();
                        try {
                            // Only a finalized sheet that is not yet uploaded is taken back into
                            // drafting; uploaded rows with the same request key stay.
                            writableDatabase.delete("finalized_sheets", "request_key = ? AND uploaded = 0", new String[]{requestKey});
                            String sessionKey = sheet.sessionKey;
                            int boxNo = sheet.boxNo;
                            int countRound = sheet.countRound;
                            Object lines = sheet.lines;
                            Object photoPaths = sheet.photoPaths;
                            long currentTimeMillis = System.currentTimeMillis();
                            Intrinsics.checkNotNullParameter(sessionKey, "sessionKey");
                            ContentValues values = new ContentValues();
                            values.put("session_key", sessionKey);
                            values.put("request_key", requestKey);
                            values.put("box_no", Integer.valueOf(boxNo));
                            values.put("count_round", Integer.valueOf(countRound));
                            values.put("lines_json", AppDatabase.linesToJson((List) lines));
                            values.put("photo_paths_json", AppDatabase.photoPathsToJson((List) photoPaths));
                            values.put("updated_at", Long.valueOf(currentTimeMillis));
                            // Flag 5 is SQLiteDatabase.CONFLICT_REPLACE, so a row clashing on a
                            // unique key is replaced instead of failing the insert.
                            database.getWritableDatabase().insertWithOnConflict("draft_boxes", null, values, 5);
                            writableDatabase.setTransactionSuccessful();
                        } finally {
                            writableDatabase.endTransaction();
                        }
                        prefs = activity.prefs;
                        if (prefs == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        // Counting opens only after the transaction has ended, using the current
                        // sync mode.
                        activity.openCounting(prefs.getPcountMode());
                    }
                }
                return unit;
            }
            case 1: {
                BoxRecord sheet = (BoxRecord) payload;
                int defaultFlag = MainActivity.DEFAULT_INDEX;
                Object lines = sheet.lines;
                ValueFormatter formatter = new ValueFormatter(3);
                // The lines are joined one per row with limit -1, meaning no limit, so the "..."
                // marker is never added.
                String text = CollectionsKt.joinToString((Iterable) lines, "\n", "", "", -1, "...", formatter);
                AlertBuilder builder = new AlertBuilder(activity);
                // The title reads like "Box #12 • 40 pcs", with the count taken from
                // totalPieces().
                String title = "Box #" + sheet.boxNo + " \u2022 " + sheet.totalPieces() + " pcs";
                AlertParams params = (AlertParams) builder.params;
                params.title = title;
                // A blank joined text, including the empty string produced by an empty line list,
                // falls back to a placeholder.
                params.message = StringsKt.isBlank(text) ? "No items." : text;
                // The dialog has only a dismiss button and no positive action.
                builder.setNegativeButton("Close", null);
                builder.show();
                return unit;
            }
            default: {
                ServerSheet serverSheet = (ServerSheet) payload;
                int defaultFlag = MainActivity.DEFAULT_INDEX;
                Object lines = serverSheet.lines;
                String text;
                // Unlike the local branch, this tests the list itself for emptiness, so lines that
                // format to blank text still show as blank.
                if (((List) lines).isEmpty()) {
                    text = "No line details available.";
                } else {
                    ValueFormatter formatter = new ValueFormatter(4);
                    text = CollectionsKt.joinToString((Iterable) lines, "\n", "", "", -1, "...", formatter);
                }
                AlertBuilder builder = new AlertBuilder(activity);
                // Uses the piece count stored on the server sheet rather than adding up its lines.
                String title = "Box #" + serverSheet.boxNo + " \u2022 " + serverSheet.pieceCount + " pcs";
                AlertParams params = (AlertParams) builder.params;
                params.title = title;
                params.message = text;
                builder.setNegativeButton("Close", null);
                builder.show();
                return unit;
            }
        }
    }
}
