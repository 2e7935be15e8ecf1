package app.res;

/** xml resources by the names the code reads them under; the values are those of the R that aapt generates. */
public final class XmlRes {
    public static final int mcm_pref_about = R.xml.mcm_pref_about;
    public static final int mcm_pref_application = R.xml.mcm_pref_application;
    public static final int mcm_pref_connection = R.xml.mcm_pref_connection;
    public static final int mcm_pref_debug = R.xml.mcm_pref_debug;
    public static final int mcm_pref_empty = R.xml.mcm_pref_empty;
    public static final int mcm_pref_headers = R.xml.mcm_pref_headers;
}
