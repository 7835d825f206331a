package com.elvevan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collection;
import java.util.List;

/**
 * A common ListView implementation driven by a subclass of
 * {@link android.widget.BaseAdapter}.
 */
public class MyListView extends ListView {

    /**
     * The footerLayout
     */
    private LinearLayout footer;
    /**
     * The flag mark can we add footer progressbar Layout
     */
    private boolean addFooter = false;

    /**
     * The reference of the Adapter
     */
    private BaseAdapter adapter;

    /**
     * the collection of data
     */
    private List<Object> dataList;

    /**
     * the flag param is for prohibit the modify operation in adapter
     * when this param is false
     */
    private boolean ableOperateData = true;

    /**
     * the Content
     */
    private Context context;

    TextView headertextView;

    // Set addFooter boolean value
    public void setAddFooter(boolean addFooter) {
        this.addFooter = addFooter;
    }


    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyListView(Context context, AttributeSet attrs) {
        this(context,attrs, 0);
    }

    /**
     * Fold listView item progress bar init method.
     */
    public void init(Context context) {
        // Must run after setAddFooter(true) and before showFooter or hideFooter, because the
        // footer is only created here and those methods use it whenever addFooter is true.
        this.context = context;
        addFooterLayout();
    }

    /**
     * addView footer
     */
    private void addFooterLayout() {

        // With addFooter false no footer exists, and showFooter and hideFooter do nothing.
        if (addFooter) {
            footer = new LinearLayout(context);
            this.addFooterView(footer);
            // The footer stays attached to the list but hidden until showFooter.
            footer.setVisibility(View.GONE);
        }
    }


    /**
     * pass a View and show it
     *
     * @param view the view which needs to be shown
     */
    public void showFooter(View view) {
        if (addFooter) {
            // A view with no layout params gets WRAP_CONTENT in both directions before it goes
            // into the LinearLayout footer.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            footer.setVisibility(View.VISIBLE);
            // Only the first view is added; later calls just show whatever is already there until
            // hideFooter clears it.
            if (footer.getChildCount() <= 0) {
                footer.addView(view);
            }
            this.postInvalidate();
            this.postInvalidate();
        }
    }

    /**
     * pass a View(the view must has been shown in footerLayout) to hide
     *
     * @param view the view which needs to be hided
     */
    public void hideFooter(View view) {
        if (addFooter) {
            // Clears every footer child, so the next showFooter can add a new view.
            footer.removeAllViews();
            footer.setVisibility(View.GONE);
            this.postInvalidate();
        }
    }

    /**
     * pass the reference of Adapter object and the List object which to be used to storage the data.
     *
     * @param adapter the adapter which drives this ListView
     * @param list    the List which access to data with it
     */
    @SuppressWarnings("unchecked")
    public void setData(BaseAdapter adapter, List<?> list) {
        // The list is kept by reference; the add and delete methods change it and then notify the
        // adapter, so the adapter must read from this same list.
        this.adapter = adapter;
        this.dataList = (List<Object>) list;
        this.setAdapter(adapter);
    }

    /**
     * append the data to the end of ListView container
     *
     * @param c the data which to be appended
     */
    public void addData(Collection<?> c) {
        if (ableOperateData) {
            ableOperateData = false;// prohibit other data operations meanwhile
            // Fails before the list is touched when setData was not called or was given null.
            if (dataList == null || adapter == null)
                throw new NullPointerException("You do not call the setData() method");
            // Appends at the end; an empty collection still triggers a refresh.
            dataList.addAll(c);
            adapter.notifyDataSetChanged();
        }
        ableOperateData = true;// set flag true again
    }

    public void addData(int position, Collection<?> c) {
        if (ableOperateData) {
            ableOperateData = false;// prohibit other data operations meanwhile
            if (dataList == null || adapter == null) {
                throw new NullPointerException("You don not call the setData() " +
                        "method or the Adapter or List param in setData() is null");
            }
            // Position must lie between 0 and the list size inclusive, or List.addAll throws
            // IndexOutOfBoundsException.
            dataList.addAll(position, c);
            adapter.notifyDataSetChanged();
        }
        ableOperateData = true;// set flag true again
    }

    /**
     * delete one of data in the storage collection,and the data in ListView container
     *
     * @param position which item to be delete
     */
    public void deleteData(int position) {
        if (ableOperateData) {
            ableOperateData = false;// prohibit other data operations meanwhile
            // Removes by index; there is no setData check here, so calling this before setData
            // throws NullPointerException.
            dataList.remove(position);
            adapter.notifyDataSetChanged();
        }
        ableOperateData = true;// set flag true again
    }

    /**
     * delete all of the data
     */
    public void deleteAll() {
        if (ableOperateData) {
            ableOperateData = false;// prohibit other data operations meanwhile
            dataList.clear();
            adapter.notifyDataSetChanged();
        }
        ableOperateData = true;// set flag true again
    }


    /**
     * the interface for internal do the action when the head of the listItem is showing or hiding
     */
    public interface OnHeadShowOrHideAcion {
        /**
         * invoke this when the head of listItem is showing
         *
         * @param myListView the list view
         */
        void doActionOnShowHead(ListView myListView);

        /**
         * invoke this when the head of listItem is hiding
         *
         * @param myListView the list view
         */
        void doActionOnHideHead(ListView myListView);
    }
}
