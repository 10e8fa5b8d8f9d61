// Stand-in for support-v4's FragmentManager, served by no registry here: Glide 3.7's RequestManagerRetriever names it; the project never uses it.
package android.support.v4.app;

public class FragmentManager {
}
