package com.elvevan.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Oval drawn inside the rectangle spanned by the start point and the dragged stop point.
 */
class MyCircle extends Action{
	/**
	 * Starts as a zero-size oval at the touch point; move() then drags the opposite corner.
	 */
	MyCircle(float x,float y,int size,int color){
		super(color);
		startX=x;
		startY=y;
		stopX=x;
		stopY=y;
		this.size=size;
	}
	@Override
	public void draw(Canvas canvas){
		  Paint  paint = new Paint(); 
	      paint.setAntiAlias(true); 
	      paint.setStyle(Paint.Style.STROKE); 
	      paint.setColor(color); 
	      paint.setStrokeWidth(size);
		  canvas.drawOval(new RectF(Math.min(startX, stopX), Math.min(startY, stopY),
				  Math.max(startX, stopX), Math.max(startY, stopY)), paint);
	}
	@Override
	public void move(float mx,float my){
		stopX=mx;
		stopY=my;
	}
}
