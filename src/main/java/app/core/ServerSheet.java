/*
 * Value holder for one sheet as the server reports it: id, box number, count round, piece count,
 * state text and lines. All fields are final, and equality, hashing and text form are based on
 * their values.
 */
package app.core;

import java.util.List;

public final class ServerSheet {
    public final int boxNo;
    public final int countRound;
    public final int id;
    /**
     * Declared as Object but always set from a List; equals and hashCode call methods on it, so a
     * null list throws.
     */
    public final Object lines;
    public final int pieceCount;
    public final String state;

    public ServerSheet(int i, int i2, int i3, int i4, String str, List list) {
        this.id = i;
        this.boxNo = i2;
        this.countRound = i3;
        this.pieceCount = i4;
        this.state = str;
        this.lines = list;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof ServerSheet) {
            ServerSheet serverSheet = (ServerSheet) obj;
            // state and lines are compared with equals, so a null state on this object throws.
            return this.id == serverSheet.id && this.boxNo == serverSheet.boxNo && this.countRound == serverSheet.countRound && this.pieceCount == serverSheet.pieceCount && this.state.equals(serverSheet.state) && this.lines.equals(serverSheet.lines);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds id, boxNo, countRound, pieceCount and state through the 31-based helpers, then
        // adds the hash of lines, covering the same fields that equals compares.
        return this.lines.hashCode() + Exceptions.hashString(this.state, Exceptions.hashInt(this.pieceCount, Exceptions.hashInt(this.countRound, Exceptions.hashInt(this.boxNo, Integer.hashCode(this.id) * 31, 31), 31), 31), 31);
    }

    @Override
    public final String toString() {
        return "ServerSheet(id=" + this.id + ", boxNo=" + this.boxNo + ", countRound=" + this.countRound + ", pieceCount=" + this.pieceCount + ", state=" + this.state + ", lines=" + this.lines + ")";
    }
}
