/*
 * Tags named types as endpoints without adding any methods to Named.
 */
package app.m1x.consumer;

public interface NamedEndpoint extends Named {}
