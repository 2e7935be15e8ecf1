package app.navigation.adapter;

/**
 * A row of the navigation list: title and icon resources, and a counter shown beside the title.
 */
public class NavigationItem {

    public final int title;
    public final int icon;
    public boolean checked;
    public int counter;

    public NavigationItem(int title, int icon, boolean checked) {
        this.title = title;
        this.icon = icon;
        this.checked = checked;
    }
}
