/*
 * Immutable snapshot of a finalized box: keys, box and round numbers, lines and photos as passed,
 * finalization time, upload flag, pool sheet number and last error text.
 */
package app.core;

import java.util.List;

/**
 * A finalized box (a finalized_sheets row), waiting for upload or uploaded.
 */
public final class BoxRecord {
    public final String requestKey;
    public final String sessionKey;
    public final int boxNo;
    public final int countRound;
    public final List<CountLine> lines;
    public final List<String> photoPaths;
    public final long finalizedAt;
    public final boolean uploaded;
    public final int poolSheetNo;
    public final String lastError;

    public BoxRecord(String requestKey, String sessionKey, int boxNo, int countRound, List<CountLine> lines, List<String> photoPaths, long finalizedAt, boolean uploaded, int poolSheetNo, String lastError) {
        this.requestKey = requestKey;
        this.sessionKey = sessionKey;
        this.boxNo = boxNo;
        this.countRound = countRound;
        this.lines = lines;
        this.photoPaths = photoPaths;
        this.finalizedAt = finalizedAt;
        this.uploaded = uploaded;
        this.poolSheetNo = poolSheetNo;
        this.lastError = lastError;
    }

    /**
     * Adds up line quantities the same way BoxDraft.pieceCount does. Empty lines give 0, and
     * quantities 4 and 6 give 10.
     */
    public int totalPieces() {
        int total = 0;
        for (CountLine line : lines) total += line.quantity;
        return total;
    }
}
