/*
 * Shows a bottom popup built from the label_dialog layout, with two option buttons whose clicks go
 * to the caller's listener and a cancel button that dismisses it. The popup spans the full width,
 * takes focus, slides in with the AnimBottom style and sits on a dimmed background, and lifting a
 * finger above the pop_layout panel also closes it.
 */
package com.elvevan.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvevan.supervision.R;

public class LabelPicPopupWindow extends PopupWindow {

	private View mMenuView;
	public TextView btn_pick_photo, btn_take_photo, btn_cancel;

	@SuppressWarnings("deprecation")
	public LabelPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.label_dialog, null);
		btn_take_photo = (TextView) mMenuView
				.findViewById(R.id.btn_take_photo1);
		btn_pick_photo = (TextView) mMenuView
				.findViewById(R.id.btn_pick_photo1);
		btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_cancel1);
		// 取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		// 设置按钮监听
		btn_pick_photo.setOnClickListener(itemsOnClick);
		btn_take_photo.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// getTop gives the panel's offset inside the inflated root, which is the same
				// coordinate space as event.getY on mMenuView, so y < height means the finger left
				// the screen in the area above the panel.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Every touch that reaches the root's listener is reported as handled, whatever
				// its action.
				return true;
			}
		});

	}
}
