/*
 * A ListView with no behaviour of its own, whose constructors pass through so it works from code
 * or layout XML.
 */
package com.elvevan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyParentListView extends ListView {
    public MyParentListView(Context context) {
        super(context);
    }

    public MyParentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyParentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
