package app;

/** color resources by the names the code reads them under; the values are those of the R that aapt generates. */
public final class ColorIds {
    public static final int coins_flat_orange = R.color.coins_flat_orange;
    public static final int coins_white = R.color.coins_white;
}
