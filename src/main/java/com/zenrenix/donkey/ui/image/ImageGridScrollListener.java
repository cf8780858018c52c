/*
 * Pauses the shared image loader during a fling and resumes it for any other scroll state.
 */
package com.zenrenix.donkey.ui.image;

import android.content.Context;
import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pauses image loading while the grid flings and resumes it when the grid settles.
 */
public class ImageGridScrollListener implements AbsListView.OnScrollListener {

    /**
     * The context is neither kept nor used.
     */
    public ImageGridScrollListener(Context context) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_FLING) {
            ImageLoader.getInstance().pause();
        } else {
            // Touch scrolling lands here too, so images keep loading while a finger drags the
            // grid.
            ImageLoader.getInstance().resume();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
