package com.elvevan.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * the base class for action
 */
public class Action implements Parcelable {
	float startX;
	float startY;

	int size; // the line width
	float stopX;
	float stopY;
	float centerX; // the center X of circle or rectangle
	float centerY; // the center Y of circle or rectangle
	float zoom; // the zoom rate of circle or rectangle
	public int color;
	public int offset;

	/**
	 * Defaults shared by all shapes: centre -1 means not yet computed, zoom 1 means unscaled, and
	 * offset is the extra pixel margin that border hit tests allow.
	 */
	Action() {
		centerX = -1;
		centerY = -1;
		zoom = 1;
		color = Color.BLACK; // black is default if color didn't be initialized in subclass
		offset = 20;
	}

	/**
	 * Runs the default constructor first, so only the colour differs from the defaults.
	 */
	Action(int color) {
		this();
		this.color = color;
	}


	/*
	 * 绘制函数
	 */
	public void draw(Canvas canvas) {

	}

	/*
	 * 移动
	 */
	public void move(float mx, float my) {

	}

	/*
	 * 检测是否是单击了边框
	 */
	public boolean isClickBorder(float x, float y) {

		return false;
	}

	/*
	 * 缩放
	 */
	public void zoom(float mCurrentRate) {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
