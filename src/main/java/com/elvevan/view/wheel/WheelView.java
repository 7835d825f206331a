/*
 * Builds a picker column inside a vertical LinearLayout: buildItems fills it with the adapter's
 * views, padded by visibleItems / 2 blank rows at each end, and a scroll offset of currentItem *
 * itemHeight puts the current item in the middle row. onMeasure reads itemHeight from the first
 * child. onLayout reapplies the offset, and dispatchDraw draws the two lines over the middle row.
 * onTouchEvent turns drags and taps into a new index through finishScrolling, and markCurrent dims
 * the other rows. Call setViewAdapter before setCurrentItem, because with no items the index is
 * ignored.
 */
package com.elvevan.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.elvevan.adapter.wheel.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: a vertical column of the adapter's item views, visibleItems rows high, with the
 * current item in the middle row between two lines. Empty items above and below let the first
 * and last items reach the middle. Dragging scrolls the column and, on release, the item nearest
 * the middle becomes current; a tap makes the tapped item current. Both report to the scrolling
 * listeners.
 */
public class WheelView extends LinearLayout {

	private int visibleItems = 5;
	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	/**
	 * Height of one row in pixels, set in onMeasure. It is 0 until the first measure, so offsets
	 * computed earlier are 0 until onLayout redoes them.
	 */
	private int itemHeight;
	private float downY;
	private float lastY;
	private boolean isScrollingPerformed;
	private int touchSlop;
	private Paint linePaint;
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	private void initData(Context context) {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		linePaint = new Paint();
		linePaint.setColor(0xff999999);
		linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		buildItems();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		buildItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		currentItem = Math.max(0, Math.min(count - 1, index));
		markCurrent(currentItem);
		// With visibleItems 5 and itemHeight 40, item 3 gives scrollY 120. Its row is child 5,
		// which starts at 200, and 200 is the top of the middle row (120 + 2 * 40).
		scrollTo(0, currentItem * itemHeight);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void buildItems() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		// Half the visible rows, rounded down: 5 gives 2 blank rows at each end, so item 0 reaches
		// the middle row at offset 0.
		int empty = visibleItems / 2;
		for (int i = 0; i < empty; i++) {
			addView(viewAdapter.getEmptyItem(null, this));
		}
		for (int i = 0; i < viewAdapter.getItemsCount(); i++) {
			addView(viewAdapter.getItem(i, null, this));
		}
		for (int i = 0; i < empty; i++) {
			addView(viewAdapter.getEmptyItem(null, this));
		}
		currentItem = Math.max(0, Math.min(getItemsCount() - 1, currentItem));
		markCurrent(currentItem);
	}

	/** Shows the item at index fully and dims the others. */
	private void markCurrent(int index) {
		int empty = visibleItems / 2;
		for (int i = 0; i < getChildCount(); i++) {
			// Child i shows item i - empty, so blank rows map to indexes outside the item range
			// and stay dimmed.
			getChildAt(i).setAlpha(i - empty == index ? 1f : 0.4f);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// All items get their natural height; the wheel shows visibleItems of them.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// Every row is taken to be as tall as the first; the scroll limits and tap hit-testing
		// depend on this.
		itemHeight = getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0;
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getMeasuredWidth(), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!isScrollingPerformed) {
			// setCurrentItem may have run while itemHeight was still 0, so the offset is
			// recomputed with the measured height.
			scrollTo(0, currentItem * itemHeight);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (itemHeight > 0) {
			// Canvas coordinates include the scroll offset, so adding getScrollY keeps the lines
			// fixed over the middle row while the items move under them.
			float top = getScrollY() + getPaddingTop() + itemHeight * (visibleItems / 2);
			canvas.drawLine(0, top, getWidth(), top, linePaint);
			canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0 || itemHeight == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			lastY = downY;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isScrollingPerformed && Math.abs(event.getY() - downY) > touchSlop) {
				isScrollingPerformed = true;
				notifyScrollingStarted();
			}
			if (isScrollingPerformed) {
				int maxScroll = (getItemsCount() - 1) * itemHeight;
				// Moving the finger up makes lastY - y positive, which raises scrollY and brings
				// later items toward the middle.
				int y = getScrollY() + (int) (lastY - event.getY());
				y = Math.max(0, Math.min(maxScroll, y));
				lastY = event.getY();
				scrollTo(0, y);
				markCurrent(Math.round((float) y / itemHeight));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isScrollingPerformed) {
				finishScrolling(Math.round((float) getScrollY() / itemHeight));
			} else {
				// Turns the tap into a child row, then removes the blank rows: scrollY 120, tap y
				// 50, no padding and height 40 give 170 / 40 = 4, minus 2 = item 2.
				int index = (int) ((getScrollY() + event.getY() - getPaddingTop()) / itemHeight)
						- visibleItems / 2;
				if (index >= 0 && index < getItemsCount() && index != currentItem) {
					// No drag came before a tap, so the started event is sent here to pair with
					// the finished one.
					notifyScrollingStarted();
					finishScrolling(index);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (isScrollingPerformed) {
				finishScrolling(Math.round((float) getScrollY() / itemHeight));
			}
			break;
		}
		// Returning true, including for DOWN, keeps the MOVE and UP events coming to this view.
		return true;
	}

	private void finishScrolling(int index) {
		isScrollingPerformed = false;
		setCurrentItem(index);
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}

	private void notifyScrollingStarted() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingStarted(this);
		}
	}
}
