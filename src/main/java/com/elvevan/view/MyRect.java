/*
 * Rectangle shape for the drawing board. It starts as a point at the touch, grows as move sets its
 * stop corner, and draws as a stroked outline. isClickBorder and the first zoom call reorder the
 * corners so start is top-left and stop is bottom-right.
 */
package com.elvevan.view;

import android.graphics.Canvas;
import android.graphics.Paint;

class MyRect extends Action{
	public boolean isFirstZoom=true;
	public float widthDivideCf=-1;
	public float heightDivideCf=-1;
	MyRect(){
		super();
		startX=0;
		startY=0;
		stopX=0;
		stopY=0;
	}
	MyRect(float x,float y,int size,int color){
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
		  canvas.drawRect(startX, startY, stopX, stopY, paint);
		  
	}
	@Override
	public void move(float mx,float my){
		stopX=mx;
		stopY=my;
	}
	@Override
	public boolean isClickBorder(float x,float y){

		// Half the stroke width widens the hit band on both sides of the drawn line.
		int relSize=size/2;
		float tempX;
		float tempY;
		// The three checks cover the orientations other than top-left to bottom-right; for example
		// start (200,50) and stop (100,150) become start (100,50) and stop (200,150).
		if(startX>=stopX && startY<=stopY)
		{
		    tempX=startX;
		    startX=stopX;
		    stopX=tempX;
		}
		if(startX>=stopX && startY>=stopY)
		{
			tempX=startX;
			tempY=startY;
		    startX=stopX;
		    startY=stopY;
		    stopX=tempX;
		    stopY=tempY;
		}
		if(startX<=stopX && startY>=stopY)
		{
			tempY=startY;
			startY=stopY;
			stopY=tempY;
		}
		// Outer test: the point lies within the rectangle grown by offset plus half the stroke on
		// every side.
		if(startX- offset -relSize<=x &&  x<=stopX+ offset +relSize 
				&& startY-relSize- offset<=y && y<=stopY+ offset+relSize)
		{
			
			// Inner test: the point must be near an edge; with start 100, stop 200, size 4 and
			// offset 20, x hits when x <= 122 or x >= 178, so x = 150 at mid-height misses.
			if(x<=startX+relSize+ offset  || x>=stopX-relSize- offset 
					|| y<=startY+relSize+ offset || y>=stopY-relSize- offset)
			{	
				
				return true;	
			}
			else
				return false;
		}
		else
			return false;
	}
	@Override
	public void zoom(float mCurrentRate){
		if(isFirstZoom)
		{
			float tempX;
			float tempY;
			if(startX>=stopX && startY<=stopY)
			{
			    tempX=startX;
			    startX=stopX;
			    stopX=tempX;
			}
			if(startX>=stopX && startY>=stopY)
			{
				tempX=startX;
				tempY=startY;
			    startX=stopX;
			    startY=stopY;
			    stopX=tempX;
			    stopY=tempY;
			}
			if(startX<=stopX && startY>=stopY)
			{
				tempY=startY;
				startY=stopY;
				stopY=tempY;
			}
		
			// The center is fixed on the first zoom only, so later calls all scale about the same
			// point.
			centerX=startX+(stopX-startX)/2;
			centerY=startY+(stopY-startY)/2;
			isFirstZoom=false;
		}
		// A rectangle narrower or shorter than stroke plus 10 is reset to a 60 by 60 square around
		// the center.
		if(stopX-startX<(size +10) || stopY-startY<(size +10))
		{
			startX=centerX-30;
			stopX=centerX+30;
			startY=centerY-30;
			stopY=centerY+30;
		}
		else
		{
			// Each call multiplies the current half-extents, so rates compound; width 100 centered
			// at 150 with rate 1.1 gives startX 95 and stopX 205.
			startX=centerX- Math.abs(centerX-startX) * mCurrentRate;
			stopX=centerX+ Math.abs(stopX-centerX) * mCurrentRate;
			startY=centerY- Math.abs(centerY-startY) * mCurrentRate;
			stopY=centerY+ Math.abs(stopY-centerY) * mCurrentRate;
		}
	}
	
}
