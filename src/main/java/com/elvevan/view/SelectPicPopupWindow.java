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

/**
 * Bottom sheet with take-photo, pick-photo and show-big-picture entries, which all go to the
 * caller's listener, and a cancel entry that closes it. A touch above the entries closes it too.
 */
public class SelectPicPopupWindow extends PopupWindow {

	private View mMenuView;
	public TextView btn_take_photo, btn_pick_photo, btn_show_big_picture;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.select_pic_popup_window, null);
		btn_take_photo = (TextView) mMenuView.findViewById(R.id.btn_take_photo);
		btn_pick_photo = (TextView) mMenuView.findViewById(R.id.btn_pick_photo);
		btn_show_big_picture = (TextView) mMenuView.findViewById(R.id.btn_show_big_picture);
		TextView btn_cancel = (TextView) mMenuView.findViewById(R.id.pop_btn_cancel);
		// 取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// The caller tells the entries apart by view id and dismisses the popup itself.
		btn_take_photo.setOnClickListener(itemsOnClick);
		btn_pick_photo.setOnClickListener(itemsOnClick);
		btn_show_big_picture.setOnClickListener(itemsOnClick);
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// 半透明背景
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				int top = mMenuView.findViewById(R.id.pop_select_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < top) {
					dismiss();
				}
				return true;
			}
		});
	}
}
