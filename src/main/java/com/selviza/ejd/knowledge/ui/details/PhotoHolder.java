package com.selviza.ejd.knowledge.ui.details;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.selviza.ejd.knowledge.R;
import com.wang.common.framework.BaseViewFinder;
import com.wang.common.utils.wayutils.ImageViewUtil;

import java.io.IOException;
import java.io.InputStream;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoHolder extends BaseViewFinder {

    private PhotoView photoView;
    private View view;

    protected PhotoHolder(Activity activity) {
        super(activity);
        photoView = (PhotoView) activity.findViewById(R.id.zs_details_iv_bigimg);
        view = activity.findViewById(R.id.zs_details_big_bg);
    }

    public void initView(Context context, String imgpath) {
        Logger.d("-图片路径-" + imgpath);

        ImageViewUtil.setImageview(context,imgpath,photoView);

        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // activity is the Activity given to the constructor, so the tap closes the hosting
                // viewer screen.
                activity.finish();
            }
        });
    }

    private String getImgname(String imgpath) {
        String prefix = "file:///android_asset/";
        String name = imgpath.substring(prefix.length());
        Logger.d("name->" + name);
        return name;
    }

    private Bitmap getBitmap(Context context, String imgname) {
        // Null is returned when the asset can't be opened, and also when decodeStream can't decode
        // it. The stream is closed in finally on both paths.
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open(imgname);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
}
