/*
 * Measures and places children in rows, starting a new row when the next child plus its margins
 * would pass the available width. onMeasure and onLayout apply the same wrapping rule, so the rows
 * found while measuring match the rows placed, and GONE children are skipped in both. The
 * layout-params overrides give every child MarginLayoutParams, which both passes cast to. Each
 * added child's click and long click are routed to the listener set with setOnViewCleckListener.
 */
package com.elvevan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, wrapping to a new line when the next child would not fit.
 * Child margins are kept. Clicks and long clicks on any child go to the OnViewCleckListener.
 */
public class FlowLayout extends ViewGroup {

	private OnViewCleckListener onViewCleckListener;

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnViewCleckListener(OnViewCleckListener onViewCleckListener) {
		this.onViewCleckListener = onViewCleckListener;
	}

	/** All addView variants end here, so every child gets the click forwarding. */
	@Override
	public void addView(View child, int index, LayoutParams params) {
		super.addView(child, index, params);
		// The listener field is read at click time, so a listener set after children are added
		// still works. These handlers replace any listener the child already had.
		child.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onViewCleckListener != null) {
					onViewCleckListener.onViewCleckListener(v);
				}
			}
		});
		child.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (onViewCleckListener != null) {
					onViewCleckListener.onViewLongClecklistener(v);
					return true;
				}
				// With no listener set, the long click is not consumed.
				return false;
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// An unspecified width means no wrapping, so all children go in one row.
		int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// A child wider than the row still gets a row of its own, because wrapping needs
			// lineWidth > 0. For example, with max width 100 and child widths 60 and 50, 110 >
			// 100, so the 50 starts a second row and the first row's height is added.
			if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
				// 换行
				height += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
			usedWidth = Math.max(usedWidth, lineWidth);
		}
		// The last row is added here, because a row's height is otherwise added only when the next
		// child wraps.
		height += lineHeight;
		setMeasuredDimension(
				resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// x runs in the view's own coordinates, so a child fits while its right edge stays within
		// the width minus the right padding.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// Same rule as onMeasure: the first child of a row is placed even if it is too wide.
			if (x > getPaddingLeft() && x + childWidth > maxRight) {
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			int left = x + lp.leftMargin;
			int top = y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		if (p instanceof MarginLayoutParams) {
			return new MarginLayoutParams((MarginLayoutParams) p);
		}
		return new MarginLayoutParams(p);
	}

	/**
	 * Click and long click on a child of the FlowLayout; the child is passed in.
	 */
	public interface OnViewCleckListener {
		void onViewCleckListener(View view);

		void onViewLongClecklistener(View view);
	}
}
