/*
 * Holds integer identifiers for menu resources as constants.
 */
package app.res;

public final class MenuIds {

    public static final int example_menu = 2131558400;
    public static final int example_menu2 = 2131558401;

    /**
     * These four are assigned in the static block, not inline, so they are not compile-time
     * constants and callers read them at run time.
     */
    public static final int mcm_base;
    public static final int mcm_dialog = 2131558403;
    public static final int mcm_info;
    public static final int mcm_login;
    public static final int mcm_search;

    static {
        mcm_base = 2131558402;
        mcm_info = 2131558406;
        mcm_login = 2131558407;
        mcm_search = 2131558408;
    }
}
