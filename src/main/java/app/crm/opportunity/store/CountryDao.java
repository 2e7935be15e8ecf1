package app.crm.opportunity.store;

/**
 * Data access contract for {@link app.activity.model.Country} entities.
 *
 * Implemented by {@link ActivityNoteTable} which manages
 * the Country table
 *
 */
public interface CountryDao {
}
