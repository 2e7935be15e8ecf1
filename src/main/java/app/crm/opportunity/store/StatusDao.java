package app.crm.opportunity.store;

/**
 * Data access contract for {@link app.activity.model.Status} entities.
 *
 * Implemented by {@link PriorityTable} which manages the Statuses table
 *
 */
public interface StatusDao {
}
