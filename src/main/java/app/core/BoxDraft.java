/*
 * Immutable snapshot of one in-progress box: keys, box number, count round, counted lines, photo
 * paths and last update time. The lists are stored as passed, without copies.
 */
package app.core;

import java.util.List;

/**
 * The box being counted (a draft_boxes row); a session has at most one.
 */
public final class BoxDraft {
    public final String requestKey;
    public final String sessionKey;
    public final int boxNo;
    public final int countRound;
    public final List<CountLine> lines;
    public final List<String> photoPaths;
    public final long updatedAt;

    public BoxDraft(String requestKey, String sessionKey, int boxNo, int countRound, List<CountLine> lines, List<String> photoPaths, long updatedAt) {
        this.requestKey = requestKey;
        this.sessionKey = sessionKey;
        this.boxNo = boxNo;
        this.countRound = countRound;
        this.lines = lines;
        this.photoPaths = photoPaths;
        this.updatedAt = updatedAt;
    }

    /**
     * Sums line quantities. An empty list gives 0, and lines of 2 and 3 give 5.
     */
    public int pieceCount() {
        int total = 0;
        for (CountLine line : lines) total += line.quantity;
        return total;
    }
}
