/*
 * Holds integer identifiers for theme resources, declared in a single multi-name field statement.
 */
package app.res;

public final class ThemeIds {

    public static final int
        abc_action_bar_embed_tabs = 2131034112,
        abc_allow_stacked_button_bar = 2131034113,
        abc_config_actionMenuItemAllCaps = 2131034114,

        default_circle_indicator_centered = 2131034115,
        default_circle_indicator_snap = 2131034116,
        default_line_indicator_centered = 2131034117,
        default_title_indicator_selected_bold = 2131034118,
        default_underline_indicator_fades = 2131034119,

        isPhone,

        mtrl_btn_textappearance_all_caps = 2131034121
        ;

    static {
        // isPhone gets its value here rather than inline, so unlike the other fields it is not a
        // compile-time constant, and callers read it at run time instead of copying its value.
        isPhone = 2131034120;
    }
}
