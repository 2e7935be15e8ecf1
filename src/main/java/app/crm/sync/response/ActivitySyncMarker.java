/*
 * Empty interface that declares no members.
 */
package app.crm.sync.response;

public interface ActivitySyncMarker {
}
