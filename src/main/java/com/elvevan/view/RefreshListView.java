/*
 * Adds a header built in code as list row 0, hides it with a negative top padding, and moves it
 * through three states (pull, release and refreshing) from touch events. A downward drag that
 * starts with the list at its top grows the header by half the finger travel. Releasing once the
 * header is fully shown switches to refreshing and calls the listener; otherwise the header hides
 * again. mCurrentState and mListener are shared with subclasses, and scroll reports update
 * mFirstVisibleItem.
 */
package com.elvevan.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView with a pull-down refresh header as its row 0. Pulling the top of the list down past the
 * header's height and releasing calls OnRefreshListener.pullDownRefresh; the caller closes the
 * header with onRefreshFinish or onRefreshFailedFinish.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	protected static final int STATE_PULL_REFRESH = 0;// 下拉刷新
	protected static final int STATE_RELEASE_REFRESH = 1;// 松开刷新
	protected static final int STATE_REFRESHING = 2;// 正在刷新

	protected int mCurrentState = STATE_PULL_REFRESH;
	protected OnRefreshListener mListener;
	/** First visible row as last reported by the list, or -1 before the first scroll report. */
	public int mFirstVisibleItem = -1;

	private LinearLayout mHeaderView;
	private int mHeaderViewHeight;
	private ProgressBar pbProgress;
	private TextView tvTitle;
	private TextView tvTime;
	/**
	 * -1 means no drag origin yet; it is reset on up and cancel.
	 */
	private float startY = -1;
	private boolean isPulling;

	public RefreshListView(Context context) {
		super(context);
		initHeaderView();
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeaderView();
	}

	private void initHeaderView() {
		Context context = getContext();
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.HORIZONTAL);
		mHeaderView.setGravity(Gravity.CENTER);
		pbProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		pbProgress.setVisibility(View.INVISIBLE);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding(padding, padding, padding, padding);
		tvTitle = new TextView(context);
		tvTitle.setTextColor(Color.GRAY);
		tvTitle.setTextSize(16);
		tvTime = new TextView(context);
		tvTime.setTextColor(Color.GRAY);
		tvTime.setTextSize(12);
		texts.addView(tvTitle);
		texts.addView(tvTime);
		mHeaderView.addView(pbProgress);
		mHeaderView.addView(texts);
		refreshState();
		setLastTime();
		// Measured with unspecified specs to get its natural height, which is used both to hide it
		// and as the release threshold.
		mHeaderView.measure(0, 0);
		mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		// A top padding of minus its height hides the header.
		mHeaderView.setPadding(0, -mHeaderViewHeight, 0, 0);
		addHeaderView(mHeaderView);
		// The list listens to its own scrolling, so a subclass that overrides onScrollStateChanged
		// receives these calls.
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves during a refresh are left to the list, so the header stays fully shown.
			if (mCurrentState == STATE_REFRESHING) {
				break;
			}
			// The pull is measured from where the list reached its top.
			if (startY == -1 || !isPulling && !isAtTop()) {
				startY = ev.getY();
				break;
			}
			float dy = ev.getY() - startY;
			if (dy > 0) {
				isPulling = true;
				// Half the drag grows the header: with a header 60 high, a drag of 100 gives
				// padding -10 (pull) and a drag of 120 gives 0 (release).
				int padding = (int) (dy / 2) - mHeaderViewHeight;
				mHeaderView.setPadding(0, padding, 0, 0);
				int state = padding >= 0 ? STATE_RELEASE_REFRESH : STATE_PULL_REFRESH;
				if (state != mCurrentState) {
					mCurrentState = state;
					refreshState();
				}
				// Returning true keeps the list from scrolling while the header is being pulled.
				return true;
			}
			// Dragging back above the start point hides the header and lets the list scroll again.
			if (isPulling) {
				isPulling = false;
				closeHeader();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			if (isPulling) {
				isPulling = false;
				// A cancel never starts a refresh, even when the header is past the threshold.
				if (ev.getAction() == MotionEvent.ACTION_UP
						&& mCurrentState == STATE_RELEASE_REFRESH) {
					mCurrentState = STATE_REFRESHING;
					mHeaderView.setPadding(0, 0, 0, 0);
					refreshState();
					if (mListener != null) {
						mListener.pullDownRefresh();
					}
				} else {
					closeHeader();
				}
				// The list saw no moves, so a plain up would click the row under the finger.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isAtTop() {
		View first = getChildAt(0);
		// The list counts as at its top only when row 0 is first and its top is not above the list
		// padding; an empty list also counts as at its top.
		return getFirstVisiblePosition() == 0
				&& (first == null || first.getTop() >= getListPaddingTop());
	}

	private void refreshState() {
		switch (mCurrentState) {
		case STATE_PULL_REFRESH:
			tvTitle.setText("下拉刷新");
			pbProgress.setVisibility(View.INVISIBLE);
			break;
		case STATE_RELEASE_REFRESH:
			tvTitle.setText("松开刷新");
			pbProgress.setVisibility(View.INVISIBLE);
			break;
		case STATE_REFRESHING:
			tvTitle.setText("正在刷新...");
			pbProgress.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void setLastTime() {
		tvTime.setText("最后刷新时间:"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
	}

	/** 刷新成功: hides the header and records the time. */
	public void onRefreshFinish() {
		closeHeader();
		setLastTime();
	}

	/** 刷新失败: hides the header and keeps the last successful time. */
	public void onRefreshFailedFinish() {
		closeHeader();
	}

	private void closeHeader() {
		// Closing always resets to the pull state, so the next pull starts from it.
		mCurrentState = STATE_PULL_REFRESH;
		refreshState();
		mHeaderView.setPadding(0, -mHeaderViewHeight, 0, 0);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Recorded for callers; the refresh logic uses isAtTop instead.
		mFirstVisibleItem = firstVisibleItem;
	}

	/** 下拉刷新和上拉加载更多的回调 */
	public interface OnRefreshListener {
		void pullDownRefresh();

		void pullUpLoadMore();
	}
}
