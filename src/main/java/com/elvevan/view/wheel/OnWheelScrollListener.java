package com.elvevan.view.wheel;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted () method is called when a wheel starts scrolling
 * <li> The onScrollingFinished() method is called when a wheel changed its position.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
