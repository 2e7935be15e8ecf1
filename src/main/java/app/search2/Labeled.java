/*
 * Contract for items that expose a title and a subtitle.
 */
package app.search2;

public interface Labeled {
    String getTitle();

    String getSubtitle();
}
