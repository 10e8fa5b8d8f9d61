// Stand-in for support-v4's FragmentActivity, served by no registry here: Glide 3.7's RequestManagerRetriever names it
// and passes it on as a Context, so it is an Activity; the project never uses it.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
