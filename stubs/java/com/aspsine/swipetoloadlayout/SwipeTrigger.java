// Stand-in for the SwipeToLoadLayout library: a header or footer view that follows the pull.
package com.aspsine.swipetoloadlayout;

public interface SwipeTrigger {
    /** A pull starts. */
    void onPrepare();

    /**
     * The content is pulled y pixels, down positive and up negative; isComplete is true while it
     * goes back after the work ended.
     */
    void onSwipe(int y, boolean isComplete);

    /** The finger is lifted. */
    void onRelease();

    /** The refresh or load ended. */
    void complete();

    /** The view is hidden again. */
    void onReset();
}
