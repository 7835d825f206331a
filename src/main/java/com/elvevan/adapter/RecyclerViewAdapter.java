/*
 * Binds a list of picture path strings to round_view rows, loading each one into the first image
 * view. A path that exists on local storage is shown directly. Otherwise a remote address is built
 * from the part of the path after GlobalConsts.FILE_PATH, and the downloaded bitmap is written
 * back to the original path so that later binds take the local branch.
 */
package com.elvevan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvevan.supervision.R;
import com.elvevan.utils.GlobalConsts;
import com.elvevan.utils.LogUtil;
import com.elvevan.utils.SDCardDataUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.wang.common.framework.recyclerviewadapter.SimpleRecycleViewAdapter;

import java.io.File;
import java.util.List;

public class RecyclerViewAdapter extends SimpleRecycleViewAdapter<String,RecyclerViewAdapter.ReViewHolder> {


    private static final String TAG = "RecyclerViewAdapter";
    public RecyclerViewAdapter(Context context, List<String> listData) {
        super(context, listData);
        LogUtil.i(TAG,"RecyclerViewAdapter----->"+listData.size());
    }

    @Override
    protected ReViewHolder onCreateItemViewHolder(ViewGroup parent) {
        // The row is inflated against the parent without attaching it, as RecyclerView requires of
        // item views.
        View view = inflater.inflate(R.layout.round_view, parent, false);
        ImageView imageView = new ImageView(context);
        return new ReViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(ReViewHolder reViewHolder, int position) {
        LogUtil.i(TAG,"onBindItemViewHolder--->"+listData.get(position));
        reViewHolder.initView(listData.get(position));
    }

    class ReViewHolder extends RecyclerView.ViewHolder {
        ImageView round_view_1;
        ImageView round_view_2;
        public ReViewHolder(View itemView) {
            super(itemView);
            round_view_1 = (ImageView) itemView.findViewById(R.id.round_view_1);
            // round_view_2 is looked up here, but initView only loads round_view_1.
            round_view_2 = (ImageView) itemView.findViewById(R.id.round_view_2);
        }
        public void initView(final String picUrl){
            LogUtil.i(TAG, picUrl);
                BitmapUtils bitmapUtils = new BitmapUtils(context);
                File file = new File(picUrl);
                if (file.exists()) {
                    bitmapUtils.display(round_view_1, file.getPath());
                } else {
                    // 本地没有时从远程图片地址下载，并保存到本地路径
                    String url = "http://image-bucket.example/"+picUrl.substring(GlobalConsts.FILE_PATH.length());
                    bitmapUtils.display(round_view_1,url, new BitmapLoadCallBack<ImageView>() {
                        @Override
                        public void onLoadCompleted(ImageView imageView, String assetPath, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                            File file = new File(picUrl);
                            // The file is checked again because another bind of the same path may
                            // already have saved it; saving only when it is missing avoids
                            // rewriting it.
                            if (!file.exists()) {
                                SDCardDataUtils.saveBitmapToFile(bitmap, file.getPath());
                            }
                            imageView.setImageBitmap(bitmap);
                        }

                        // On failure nothing is drawn, so the view keeps whatever image it already
                        // showed.
                        @Override
                        public void onLoadFailed(ImageView imageView, String assetPath, Drawable drawable) {

                        }
                    });
                }
            }
    }

}
