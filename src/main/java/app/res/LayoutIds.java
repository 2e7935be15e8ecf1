/*
 * Lists, in alphabetical order, the layouts of the shared screens and dialogs, each under the same
 * name it has in R. These include the alert, edit, date-time, list and exception dialogs, the
 * login, start and drawer activities, the search parts and the loading rows.
 */
package app.res;

/** layout resources by the names the code reads them under; the values are those of the R that aapt generates. */
public final class LayoutIds {
    /**
     * Each entry must keep the exact name of its R field; if a layout is removed from the
     * resources, compilation fails here.
     */
    public static final int mcm_alert_dialog = R.layout.mcm_alert_dialog;
    public static final int mcm_application_info_activity = R.layout.mcm_application_info_activity;
    public static final int mcm_base_activity_with_toolbar = R.layout.mcm_base_activity_with_toolbar;
    public static final int mcm_base_dialog_with_toolbar = R.layout.mcm_base_dialog_with_toolbar;
    public static final int mcm_date_time_dialog = R.layout.mcm_date_time_dialog;
    public static final int mcm_drawer_activity = R.layout.mcm_drawer_activity;
    public static final int mcm_edit_dialog = R.layout.mcm_edit_dialog;
    public static final int mcm_exception_dialog = R.layout.mcm_exception_dialog;
    public static final int mcm_info = R.layout.mcm_info;
    public static final int mcm_info_config_item = R.layout.mcm_info_config_item;
    public static final int mcm_list_dialog = R.layout.mcm_list_dialog;
    public static final int mcm_list_dialog_item = R.layout.mcm_list_dialog_item;
    public static final int mcm_loading_item = R.layout.mcm_loading_item;
    public static final int mcm_loading_progress = R.layout.mcm_loading_progress;
    public static final int mcm_login_activity = R.layout.mcm_login_activity;
    public static final int mcm_multi_selection_dialog_item = R.layout.mcm_multi_selection_dialog_item;
    public static final int mcm_search_fragment_layout = R.layout.mcm_search_fragment_layout;
    public static final int mcm_search_group_by_item = R.layout.mcm_search_group_by_item;
    public static final int mcm_search_multi_filter_item = R.layout.mcm_search_multi_filter_item;
    public static final int mcm_search_sort_by_item = R.layout.mcm_search_sort_by_item;
    public static final int mcm_start_activity = R.layout.mcm_start_activity;
}
