/*
 * Immutable description of one joined online session, tagged with its scope. sessionKey derives
 * the string under which its boxes are stored, and withCatalog yields an updated copy once a
 * catalog is synced. Nothing here changes an existing instance.
 */
package app.core;

/**
 * The online count session this device joined, saved per scope.
 */
public final class BoxSession {
    public final EnvironmentType scope;
    public final int sessionId;
    public final String department;
    public final String source;
    public final int participantId;
    public final String countNo;
    public final String storeName;
    public final String storeCode;
    public final String operatorName;
    public final boolean catalogReady;
    public final int catalogCount;
    public final long syncedAt;

    public BoxSession(EnvironmentType scope, int sessionId, String department, String source, int participantId, String countNo, String storeName, String storeCode, String operatorName, boolean catalogReady, int catalogCount, long syncedAt) {
        this.scope = scope;
        this.sessionId = sessionId;
        this.department = department;
        this.source = source;
        this.participantId = participantId;
        this.countNo = countNo;
        this.storeName = storeName;
        this.storeCode = storeCode;
        this.operatorName = operatorName;
        this.catalogReady = catalogReady;
        this.catalogCount = catalogCount;
        this.syncedAt = syncedAt;
    }

    /** Key of this session's boxes in the database. */
    public String sessionKey() {
        // Joins "online", the scope key, the session id and the participant id with colons. Scope
        // key k, session 12 and participant 7 give online:k:12:7, so two participants of one
        // session get different keys.
        return "online:" + scope.key + ":" + sessionId + ":" + participantId;
    }

    /**
     * Copies every other field and sets catalogReady to true; the receiver keeps its old values.
     */
    public BoxSession withCatalog(int count, long syncedAt) {
        return new BoxSession(scope, sessionId, department, source, participantId, countNo, storeName, storeCode, operatorName, true, count, syncedAt);
    }
}
