package com.elvevan.view.wheel;

/**
 * Source of a wheel's items: their count, each item's text, and a maximum length used to size the
 * wheel.
 */
public interface WheelAdapter {
    /**
     * Gets items count
     *
     * @return the count of whell items
     */
    int getItemsCount();
    
    /**
     * Gets a whell item by index.
     *
     * @param index the item index
     * @return the wheel item text or null
     */
    String getItem(int index);
    
    /**
     * Gets maximum item length. It is used to determine the wheel width.
     * If -1 is returned there will be used the default wheel width.
     *
     * @return the maximum item length or -1
     */
    int getMaximumLength();
}
