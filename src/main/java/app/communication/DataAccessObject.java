/*
 * Joins the sync client and database table contracts in one interface.
 */
package app.communication;

import e.j.b.sync.SyncClient;

public interface DataAccessObject extends SyncClient, DatabaseTable
{

}
