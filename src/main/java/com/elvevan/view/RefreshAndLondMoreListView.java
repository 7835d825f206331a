package com.elvevan.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * RefreshListView that also loads more: when the list comes to rest with its last data row
 * shown, a loading footer appears and OnRefreshListener.pullUpLoadMore is called.
 * onRefreshFinish closes both the header and the footer.
 */
public class RefreshAndLondMoreListView extends RefreshListView {

	private TextView mFooterView;
	private int mFooterViewHeight;
	private int mFooterPadding;
	private boolean isLoadingMore;

	public RefreshAndLondMoreListView(Context context) {
		super(context);
		initFooterView();
	}

	public RefreshAndLondMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFooterView();
	}

	private void initFooterView() {
		mFooterPadding = (int) (10 * getResources().getDisplayMetrics().density);
		mFooterView = new TextView(getContext());
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setTextColor(Color.GRAY);
		mFooterView.setTextSize(14);
		mFooterView.setPadding(0, mFooterPadding, 0, mFooterPadding);
		mFooterView.setText("正在加载...");
		mFooterView.measure(0, 0);
		mFooterViewHeight = mFooterView.getMeasuredHeight();
		addFooterView(mFooterView);
		closeFooter();
	}

	/** Returns the caller's adapter, not the wrapper that holds the header and footer. */
	@Override
	public ListAdapter getAdapter() {
		ListAdapter adapter = super.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			return ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter;
	}

	/** Looks up positions as the list counts them, header and footer rows included. */
	@Override
	public Object getItemAtPosition(int position) {
		ListAdapter adapter = super.getAdapter();
		return (adapter == null || position < 0) ? null : adapter.getItem(position);
	}

	@Override
	public long getItemIdAtPosition(int position) {
		ListAdapter adapter = super.getAdapter();
		return (adapter == null || position < 0) ? INVALID_ROW_ID : adapter.getItemId(position);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && !isLoadingMore && mListener != null
				&& mCurrentState != STATE_REFRESHING
				&& getAdapter() != null && !getAdapter().isEmpty()
				&& getLastVisiblePosition() >= getCount() - 1 - getFooterViewsCount()) {
			isLoadingMore = true;
			mFooterView.setPadding(0, mFooterPadding, 0, mFooterPadding);
			setSelection(getCount() - 1);
			mListener.pullUpLoadMore();
		}
	}

	@Override
	public void onRefreshFinish() {
		super.onRefreshFinish();
		closeFooter();
	}

	@Override
	public void onRefreshFailedFinish() {
		super.onRefreshFailedFinish();
		closeFooter();
	}

	private void closeFooter() {
		isLoadingMore = false;
		mFooterView.setPadding(0, -mFooterViewHeight, 0, 0);
	}
}
