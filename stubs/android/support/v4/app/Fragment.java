// Stand-in for support-v4's Fragment, served by no registry here: Glide 3.7's signatures name it; the project never uses it.
package android.support.v4.app;

public class Fragment {
}
