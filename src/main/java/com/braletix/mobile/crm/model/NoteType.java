package com.braletix.mobile.crm.model;

/**
 * The parents a note can hang off. The code names one notes fetch, mku028, for the sync
 * (updateSince) and the "get more" of older notes (startDate); the parent key in its body tells
 * company notes (cim_intref) from contact notes (ppc_seq). Each type submits under its own operation.
 */
public enum NoteType {
    COMPANY("COMPANY", "mku028", "mku028", "mku030", "cim_intref"),
    CONTACT("CONTACT", "mku028", "mku028", "mku063", "ppc_seq");

    /** Stored in Notes.noteType. */
    public final String code;
    private final String syncOperation;
    private final String olderNotesOperation;
    private final String submitOperation;
    private final String parentKey;

    NoteType(String code, String syncOperation, String olderNotesOperation, String submitOperation, String parentKey) {
        this.code = code;
        this.syncOperation = syncOperation;
        this.olderNotesOperation = olderNotesOperation;
        this.submitOperation = submitOperation;
        this.parentKey = parentKey;
    }

    public boolean isCompany() {
        return this == COMPANY;
    }

    /** Company references are numbers (cim_intref); contact seqs are read as strings. */
    public boolean hasNumericIds() {
        return this == COMPANY;
    }

    /** The sync fetch of all notes changed since the stored date. */
    public String fetchOperation() {
        return syncOperation;
    }

    /** The key of the parents' id list in a sync fetch. */
    public String requestKey() {
        return parentKey;
    }

    /** The "get more" fetch of one parent's older notes. */
    public String getTypeName() {
        return olderNotesOperation;
    }

    /** The key of the parent id list in a "get more" fetch. */
    public String getIdsKey() {
        return parentKey;
    }

    /**
     * The sync-date name under which the endDate of a notes reply is kept; the "get more" fetch
     * reads its start date under the same name.
     */
    public String getTableName() {
        return code;
    }

    /** The submit of one note. */
    public String getServiceName() {
        return submitOperation;
    }

    public String getOperation() {
        return submitOperation;
    }

    /** The key of the parent reference in a note received from the server. */
    public String getIdKey() {
        return parentKey;
    }

    /** The key of the parent reference in a note sent to the server. */
    public String getReferenceKey() {
        return parentKey;
    }
}
