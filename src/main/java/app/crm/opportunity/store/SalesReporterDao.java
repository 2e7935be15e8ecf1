package app.crm.opportunity.store;

/**
 * Data access contract for sales reporter entities.
 *
 * Implemented by {@link ProjectStatusTable} which manages
 * the SalesReporters table.
 *
 */
public interface SalesReporterDao {
}
