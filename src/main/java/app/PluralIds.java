package app;

/** plurals resources by the names the code reads them under; the values are those of the R that aapt generates. */
public final class PluralIds {
    public static final int time_duration_days = R.plurals.time_duration_days;
    public static final int time_duration_hours = R.plurals.time_duration_hours;
    public static final int time_duration_minutes = R.plurals.time_duration_minutes;
}
