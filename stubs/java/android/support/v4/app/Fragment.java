package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment (com.android.support:support-fragment), which Glide 3
 * names in its Glide.with(Fragment) overload and as the base of its SupportRequestManagerFragment.
 * The app's fragments are androidx fragments, so no instance of this class ever exists.
 */
public class Fragment {
}
