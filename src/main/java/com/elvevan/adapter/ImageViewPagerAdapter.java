/*
 * Supplies a ViewPager with one zoomable TouchImageView for each path in the list. A page shows
 * the local file when it exists. Otherwise it loads the remote copy from the OSS path mapped from
 * that local path and writes the loaded bitmap to the local path, so later pages for that path
 * find the file. Pages are added to and removed from the container directly, and the page view
 * itself serves as the key object.
 */
package com.elvevan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvevan.utils.BitMapUtils;
import com.elvevan.utils.OSSUtils;
import com.elvevan.utils.SDCardDataUtils;
import com.elvevan.view.TouchImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.util.ArrayList;

public class ImageViewPagerAdapter extends PagerAdapter {
	private ArrayList<String> list;
	private Context context;
	private BitmapUtils bitmapUtils;

	public ImageViewPagerAdapter(ArrayList<String> list, Context context) {
		this.list = list;
		this.context = context;
		bitmapUtils = BitMapUtils.getBitMapUtil(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself, so an identity comparison is enough.
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewGroup) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final TouchImageView touchImageView = new TouchImageView(context);
		// The MATRIX scale type makes the ImageView draw through its image matrix instead of a
		// fixed fit.
		touchImageView.setScaleType(ImageView.ScaleType.MATRIX);
		File file = new File(list.get(position));
		if (file.exists()) {
			bitmapUtils.display(touchImageView, list.get(position));
		} else {
			// 本地不存在时从OSS加载并缓存到本地路径
			bitmapUtils.display(touchImageView,
					OSSUtils.LocalURLToOSSPath(context, list.get(position)),
					new BitmapLoadCallBack<TouchImageView>() {
						@Override
						public void onLoadCompleted(
								TouchImageView touchImageView, String s,
								Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig,
								BitmapLoadFrom bitmapLoadFrom) {
							// The bitmap is saved before it is shown, so on the next
							// instantiateItem file.exists() is true and the OSS load is skipped.
							SDCardDataUtils.saveBitmapToFile(bitmap,
									list.get(position));
							touchImageView.setImageBitmap(bitmap);
						}

						@Override
						public void onLoadFailed(TouchImageView touchImageView, String s,
								Drawable drawable) {
						}
					});
		}
		System.out.print("----->"+OSSUtils.LocalURLToOSSPath(context, list.get(position)));
		// Index 0 inserts the page as the container's first child; destroyItem removes it by
		// reference, so the index does not affect removal.
		container.addView(touchImageView, 0);
		return touchImageView;
	}
}
