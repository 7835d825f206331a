/*
 * Fills a grid of square thumbnails, three per row, from a list of picture paths. A cell shows the
 * local file when it exists. Otherwise it builds a network URL by dropping the local
 * base-directory prefix from the path, and saves the downloaded bitmap back to the local path once
 * it has loaded. Cells are reused through a ViewHolder, and the cell side is computed once in the
 * constructor from the screen width.
 */
package com.elvevan.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvevan.supervision.R;
import com.elvevan.utils.BitMapUtils;
import com.elvevan.utils.DensityUtil;
import com.elvevan.utils.GlobalConsts;
import com.elvevan.utils.LogUtil;
import com.elvevan.utils.SDCardDataUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.util.ArrayList;

public class MyGVImageAdapter extends BaseAdapter {
	private final static String TAG = "MyGVImageAdapter";
	ArrayList<String> picUrlArrayList;
	private Context context;
	private BitmapUtils bitmapUtils;
	private final BitmapDisplayConfig displayConfig;
	/**
	 * Cell side in pixels: the screen width minus 10 dp and three 5 dp gaps, divided by three. If
	 * those come to 30 and 15 px on a 1080 px screen, piw = (1080 - 30 - 45) / 3 = 335. The
	 * constructor casts the context to Activity to read the width, so it must be given an
	 * Activity.
	 */
	private int piw;

	public MyGVImageAdapter(ArrayList<String> picUrlArrayList, Context context) {
		this.picUrlArrayList = picUrlArrayList;
		this.context = context;
		// 每行3张图片的边长
		piw = (DensityUtil.getDisplayWidth((Activity)context) - DensityUtil.dip2px(context, 10) - DensityUtil.dip2px(context, 5)*3)/3;
		bitmapUtils = BitMapUtils.getBitMapUtil(context);

		// With the memory cache on, cells scrolled back into view can reuse bitmaps that are
		// already loaded.
		bitmapUtils.configMemoryCacheEnabled(true);
		displayConfig = new BitmapDisplayConfig();
	}

	@Override
	public int getCount() {
		return picUrlArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return picUrlArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.round_view, null);

			// A piw by piw size keeps each cell square at one third of the usable width.
			AbsListView.LayoutParams lyp = new AbsListView.LayoutParams(piw, piw);
			convertView.setLayoutParams(lyp);
			viewHolder.round_view_1 = (ImageView) convertView
					.findViewById(R.id.round_view_1);
			viewHolder.round_view_2 = (ImageView) convertView
					.findViewById(R.id.round_view_2);
			// The round1 overlay is the same for every item, so it is set only once when the cell
			// is built.
			viewHolder.round_view_2.setImageResource(R.drawable.round1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String picUrl = picUrlArrayList.get(position);
		File file = new File(picUrl);
		if (file.exists()) {
			bitmapUtils.display(viewHolder.round_view_1, file.getPath());
		} else {
			// The path is assumed to start with GlobalConsts.FILE_PATH: that many leading
			// characters are cut and the rest is appended to the image host. A path shorter than
			// the prefix throws StringIndexOutOfBoundsException.
			String url = "http://image-bucket.example/" + picUrl.substring(GlobalConsts.FILE_PATH.length());
			LogUtil.i(TAG, "getView--net---->" + url);
			bitmapUtils.display(viewHolder.round_view_1, url, new BitmapLoadCallBack<ImageView>() {
				@Override
				public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
					// The path is read again by position once the load finishes. The file is
					// written only if it is still absent, so a copy saved in the meantime is not
					// overwritten.
					String picUrl = picUrlArrayList.get(position);
					File file = new File(picUrl);
					if (!file.exists()) {
						SDCardDataUtils.saveBitmapToFile(bitmap, file.getPath());
					}
					imageView.setImageBitmap(bitmap);
				}

				@Override
				public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		ImageView round_view_1;
		ImageView round_view_2;
	}
}
