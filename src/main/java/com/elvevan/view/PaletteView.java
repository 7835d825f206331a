/*
 * Drawing surface that layers user-drawn shapes over a background bitmap scaled to bgBitmapWidth
 * by bgBitmapHeight. Touches build curAction in board-relative coordinates: down creates it, move
 * and up set its stop point, and up appends it to actionList and advances currentPaintIndex. A
 * background thread pauses 50 ms per pass while mLoop is true, then paints the scaled background,
 * every action up to currentPaintIndex and the shape in progress. actionList and curAction are
 * read by the drawing thread while touch handling changes them.
 */
package com.elvevan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elvevan.supervision.R;
import com.elvevan.utils.LogUtil;

import java.util.ArrayList;

public class PaletteView extends SurfaceView implements Runnable,SurfaceHolder.Callback {

	private static final String TAG = "PaletteView";

	private Paint mPaint = null;

	public int bgBitmapX = 0;
	public int bgBitmapY = 0;
	/**
	 * The board size also sizes the drawing layer and the scaled background.
	 */
	public int bgBitmapHeight = 500;
	public int bgBitmapWidth = 800;
	/**
	 * The shape being dragged; null between gestures and drawn above the committed shapes.
	 */
	public Action curAction;

	private Bitmap newb;

	/* 绘图模式 */
	public int currentPaintTool = 0; // 0:rect; 1:circle
	/* 默认笔的颜色 */
	private int currentColor = Color.RED;
	/* 默认笔的宽度 */
	private int currentSize = 5;
	/* 当前索引位 */
	public int currentPaintIndex = -1; // 当前绘制索引
	// the currentPaintIndex++ when ArrayList add a element by the index of
	// currentPaintIndex+1

	/* 该集合用来存储所有绘图对象 */
	public ArrayList<Action> actionList = null;
	/* 是否循环画图 */
	boolean mLoop = true;
	/* 画图句柄 */
	SurfaceHolder mSurfaceHolder = null;

	Bitmap bgBitmap = null;
	
	 /**
	  * Transparent layer that all shapes are drawn on, offset to the board origin when shown.
	  */
	 Bitmap newbit=null;
	 private Bitmap rotateBitmap;
	/**
	 * 构造方法
	 * 
	 * @param c
	 */
	
	public PaletteView(Context c, AttributeSet arr) {
		super(c, arr);
		mPaint = new Paint();

		actionList = new ArrayList<Action>();

		mSurfaceHolder = this.getHolder(); // 获得SurfaceHolder对象
		// 添加回调函数，实现SurfaceHolder.Callback接口的所有函数
		mSurfaceHolder.addCallback(this);
		this.setFocusable(true);

		mLoop = true;
		bgBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_launcher))
				.getBitmap();
		newbit= Bitmap.createBitmap(bgBitmapWidth,bgBitmapHeight, Bitmap.Config.ARGB_4444);
		
		 new Thread(this).start();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int antion = event.getAction();
		if (antion == event.ACTION_CANCEL) {
			return false;
		}
		float touchX = event.getX();
		float touchY = event.getY();

		if (antion == event.ACTION_DOWN) {
			// Only touches more than 2 px inside the board start a shape; outside touches leave
			// curAction null, so the move and up that follow do nothing. Entries past
			// currentPaintIndex are then discarded.
			if (testTouchMainPallent(touchX, touchY)) {
				setCurAction( getRealX(touchX), getRealY(touchY));
				// set the start position

				// 如果点击新建，则清除没有保存的Action
				clearSpareAction();
			}
		}
		if (antion == event.ACTION_MOVE) {
			if (curAction != null) {
				curAction.move(getRealX(touchX), getRealY(touchY));
				// set the stop position
			}
		}
		if (antion == event.ACTION_UP) {
			if (curAction != null) {
				curAction.move(getRealX(touchX), getRealY(touchY));
				// set the stop position
				actionList.add(curAction);
				currentPaintIndex++;
				curAction = null;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 组织绘图纸
	 */
	protected void Draw() {
		Canvas canvas = mSurfaceHolder.lockCanvas();

		if ((mSurfaceHolder == null) || (canvas == null)) {
			return;
		}

		// Each frame starts by filling the whole canvas with a dark grey.
		Color c = new Color();
		// 清除画布
		canvas.drawColor(c.rgb(41, 41, 41));

		// 绘制基本绘图对象
		drawMainPallent(canvas);
		
		// 绘制完毕，释放资源
		mSurfaceHolder.unlockCanvasAndPost(canvas);
	}

	/**
	 * flag_lockcanvas counts finished passes and is logged once the loop ends.
	 */
	public void run() {
		while (mLoop) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// Draw runs while holding the holder's monitor.
			synchronized (mSurfaceHolder) {

				Draw();
				   System.gc();

			}
			flag_lockcanvas++;
		}
		LogUtil.i(TAG, "flag_lockcanvas--->"+flag_lockcanvas);
	}
	private int flag_lockcanvas=0;
	/**
	 * 覆写surfaceCreated函数,这是surfaceview创建时触发的函数
	 */

	public void surfaceCreated(SurfaceHolder holder) {
		mLoop = true;
		new Thread(this).start(); // 这里创建启动了一个线程
	}

	/**
	 * 覆写的surfaceChanged函数
	 */

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * 覆写surfaceDestroyed函数,结束画图
	 */
	public void surfaceDestroyed(SurfaceHolder holder) // 在这里结束了画图
	{
		// The loop notices this only at the top of its next pass.
		mLoop = false; // 线程运行标志位
	}

	/**
	 * 测试点击位置在主画板内
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean testTouchMainPallent(float x, float y) {
		// With the defaults a touch qualifies when 2 < x < 798 and 2 < y < 498.
		if (x > bgBitmapX + 2 && y > bgBitmapY + 2
				&& x < bgBitmapX + bgBitmapWidth - 2
				&& y < bgBitmapY + bgBitmapHeight - 2) {
			return true;
		}
		return false;
	}

	public void setCurAction(float x, float y) {
		// Tool 0 makes a rectangle and tool 1 a MyCircle; any other value leaves curAction as it
		// was.
		switch (currentPaintTool) {
		case 0:
			curAction = new MyRect(x, y, currentSize, currentColor);
			break;
		case 1:
			curAction = new MyCircle( x, y, currentSize, currentColor);
			break;
		default:
			break;
		}
	}

	/**
	 * 绘制主画板
	 * 
	 * @param canvas
	 */
	 private void drawMainPallent(Canvas canvas){
	      mPaint.setAntiAlias(true); 
	      mPaint.setStyle(Paint.Style.STROKE); //采用描边
	      //设置背景
	      rotateBitmap = getZoomRotateBitmap(bgBitmap);
	      // The background is rescaled on every frame, so a bitmap set through setBgBitmap shows
	      // on the next pass.
	      canvas.drawBitmap(rotateBitmap,bgBitmapX,bgBitmapY,null); 
	      
	      // A fresh layer each frame keeps removed or moved shapes from leaving marks.
	      newbit= Bitmap.createBitmap(bgBitmapWidth,bgBitmapHeight, Bitmap.Config.ARGB_4444);

	      Canvas canvasTemp=new Canvas(newbit);
			/* 清除画布 */
	      canvasTemp.drawColor(Color.TRANSPARENT);
					/* 重绘绘图纸上的所有绘图对象*/
	      for(int i=0;i<= currentPaintIndex;i++){
	    	  actionList.get(i).draw(canvasTemp);
	      }
	     
	      // Reading curAction once means the touch thread clearing it after the check cannot
	      // affect this draw.
	      Action dragging = curAction;
	      if(dragging != null){
	    	  dragging.draw(canvasTemp);
	      }
	      canvas.drawBitmap(newbit,bgBitmapX,bgBitmapY,null); 
	 }
	/**
	 * 返回X坐标
	 * 
	 * @param x
	 * @return
	 */
	public float getRealX(float x) {
		// Converts view coordinates to board coordinates; with bgBitmapX at 0, x is unchanged.
		return x - bgBitmapX;
	}

	/**
	 * 返回Y坐标
	 * 
	 * @param y
	 * @return
	 */
	public float getRealY(float y) {
		return y - bgBitmapY;
	}

	public void setBgBitmap(Bitmap bgbitmap) {
		this.bgBitmap = bgbitmap;
	}

	/*
	 * 该函数删除撤销操作后被保留的绘图对象,把绘图对象都去除掉可以保证绘图对象的独立性
	 */
	public void clearSpareAction() {
		// Removing from the end keeps lower indexes valid; size 5 with index 2 removes entries 4
		// then 3.
		for (int i = actionList.size() - 1; i > currentPaintIndex; i--) {
			actionList.remove(i);
		}
	}

	/**
	 * Returns null only before the first frame has made a layer. The background and shape layer
	 * are merged only once a scaled background exists.
	 */
	public Bitmap createBitmap() {
		if(newbit !=null)
		{
			newb= Bitmap.createBitmap(bgBitmapWidth,bgBitmapHeight, Bitmap.Config.ARGB_8888);
			Canvas cv = new Canvas(newb);
			//将背景图作为bitmap绘入bg后面（左上角）
			if(rotateBitmap !=null)
			{
				cv.drawBitmap(rotateBitmap,0,0, null);
				//将bmp绘入bg
				cv.drawBitmap(newbit, 0, 0, null);
			}

			//保存已经绘入的值
			cv.save(Canvas.ALL_SAVE_FLAG);
			//store
			cv.restore();
			return newb;
		}
		else
		{
			return null;
		}
	}
	 /**
	  * Width and height scale separately, so aspect ratio is not kept; a 200 by 100 source gets
	  * factors 4 and 5 for an 800 by 500 board.
	  */
	 private Bitmap getZoomRotateBitmap(Bitmap bmpOrg){
			int width = bmpOrg.getWidth();
			int height = bmpOrg.getHeight();
			int newWidth =bgBitmapWidth;
			int newheight= bgBitmapHeight;
			
			float sw =  ((float) newWidth / width);
			float sh = ((float) newheight / height);
			
			Matrix matrix = new Matrix();
			matrix.postScale(sw, sh);
			
			Bitmap  resizeBitmap = Bitmap.createBitmap(bmpOrg, 0, 0, width,height, matrix,true);
			return resizeBitmap;
	 }
}
