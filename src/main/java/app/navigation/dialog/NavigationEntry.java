/*
 * Navigation dialog entry that carries a subtype and an item type code.
 */
package app.navigation.dialog;

public interface NavigationEntry extends SubTypeHolder {
    int getItemType();
}
