/*
 * Calls hide() once enough downward scrolling builds up while controls are visible, and show()
 * once enough upward scrolling builds up while they are hidden. Subclasses supply both actions.
 */
package app.recordings.list;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ScrollVisibilityListener extends RecyclerView.OnScrollListener {

    private static final float SCROLL_HIDE_THRESHOLD = 100;
    private static final float SCROLL_SHOW_THRESHOLD = -50;

    public boolean mControlsVisible = true;

    public int mScrollDistance = 0;

    public ScrollVisibilityListener() {

    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The check runs before this call's dy is added, so the change fires on the call after the
        // threshold is passed.
        if (mControlsVisible && mScrollDistance > SCROLL_HIDE_THRESHOLD) {
            hide();

            mScrollDistance = 0;
            mControlsVisible = false;
        } else if (!mControlsVisible && mScrollDistance < SCROLL_SHOW_THRESHOLD) {
            show();

            mScrollDistance = 0;
            mControlsVisible = true;
        }

        // Only movement toward a change is summed, and opposite movement is ignored. For example,
        // while visible, dy 60 then 50 gives 110, and the next call hides.
        if (mControlsVisible && dy > 0 || !mControlsVisible && dy < 0) {
            mScrollDistance += dy;
        }
    }

    /**
     * Показать
     */
    public abstract void show();

    /**
     * Скрыть
     */
    public abstract void hide();
}
