package e.j.b.sync;

/**
 * The contract under which the location updates table is bound.
 */
public interface LocationFeature {
}
