package com.braletix.mobile.crm.model;

/**
 * The parents a note can hang off. Each type has its own pass-through operations: the sync fetch
 * (updateSince), the "get more" fetch of older notes (startDate) and the submit of one note.
 * Company notes are keyed by the company's cim_intref, contact notes by the contact's ppc_seq.
 */
public enum NoteType {
    COMPANY("COMPANY", "mku028", "mku029", "mku030", "cim_intref"),
    CONTACT("CONTACT", "mku061", "mku062", "mku063", "ppc_seq");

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
        return olderNotesOperation;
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
