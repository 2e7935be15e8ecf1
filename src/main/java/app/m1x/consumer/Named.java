/*
 * Declares a single method that returns the implementer's name as a string.
 */
package app.m1x.consumer;

public interface Named {

    String getName();

}
