// Stand-in for the support library's StaggeredGridLayoutManager (recyclerview-v7 is served by no registry here):
// the framework's own grid layout manager, which lays out the equal-sized stickers the same way.
package android.support.v7.widget;

import com.android.internal.widget.GridLayoutManager;

public class StaggeredGridLayoutManager extends GridLayoutManager {

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        // Aligned rows, unlike staggered layout.
        super(null, spanCount, orientation, false);
    }
}
