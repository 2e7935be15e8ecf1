package e.j.b.sync;

/**
 * The contract under which the entity associated data table is bound.
 */
public interface EntityMapFeature {
}
