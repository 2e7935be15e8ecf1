package android.support.v4.app;

/**
 * Stand-in for the support library's FragmentActivity (com.android.support:support-fragment), which
 * Glide 3 names in its Glide.with and RequestManagerRetriever overloads. The app's screens are
 * androidx activities, so no instance of this class ever exists: Glide's instanceof check on it is
 * false and Glide takes its plain Activity path. Nothing else of the support library is used.
 */
public class FragmentActivity extends android.app.Activity {
}
