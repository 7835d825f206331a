package com.elvevan.adapter.wheel;

import android.content.Context;

import java.util.ArrayList;

/**
 * The simple Array wheel adapter
 *
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    // items
    private ArrayList<T> items;

    /**
     * Constructor
     *
     * @param context the current context
     * @param items   the collection of items
     */
    public ArrayWheelAdapter(Context context, ArrayList<T> items) {
        super(context);

        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // An out-of-range index returns null instead of throwing. CharSequence items are returned
        // unchanged so styling is kept, and others use toString.
        if (index >= 0 && index < items.size()) {
            T item = items.get(index);
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

}
