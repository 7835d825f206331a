/*
 * Shows every image attached to a project's problem messages in a swipeable pager, lets the user
 * mark up the picture in view with rectangles or ovals on a PaletteView, and writes the result
 * back over the same file. onCreate builds the views, then initData collects the image paths
 * through getAllProjectImages and opens the pager on the photo named in the intent. onPageSelected
 * keeps currenItem in step, so editing, exporting to the gallery and saving the drawing all act on
 * the page being shown. Editing scales the picture to fit the free screen area and hands its
 * offset and size to the palette. Saving the drawing logs the file and its message in the update
 * log and closes the screen, and a wake lock is held from onResume to onPause.
 */
package com.elvevan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvevan.adapter.ImageViewPagerAdapter;
import com.elvevan.dao.AddUpdateLogDao;
import com.elvevan.dao.MessageDao;
import com.elvevan.dao.ProblemDao;
import com.elvevan.domain.Problem;
import com.elvevan.domain.ProblemMessage;
import com.elvevan.supervision.R;
import com.elvevan.utils.BitMapUtils;
import com.elvevan.utils.DateFormart;
import com.elvevan.utils.DensityUtil;
import com.elvevan.utils.GlobalConsts;
import com.elvevan.utils.ImageUtils;
import com.elvevan.utils.LogUtil;
import com.elvevan.utils.SDCardDataUtils;
import com.elvevan.utils.ToastUtil;
import com.elvevan.view.PaletteView;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 *  项目的图片的编辑画面
 */
public class ImageEditActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private static final String TAG = "ImageEditActivity" ;

    /**
     * Bare file name from the intent; joined to imageDir it is matched against the full paths to
     * pick the opening page.
     */
    private String photoName;

    //展示所有项目里面的图片
    private ViewPager image_edit_show_big_image_view_pager;
    //编辑画面
    private LinearLayout image_edit_picture_ll;
    //图像
    private PaletteView paletteView;
    //画矩形
    private RadioButton image_rect;
    //画圆形
    private RadioButton image_oval;
    //清除
    private ImageView image_del;
    //画圆选择
    private RelativeLayout image_edit_rl,image_edit_hind_rl;
    private LinearLayout image_edit_root_ll;
    //取消
    private TextView image_cancel;
    //保存
    private TextView image_ok;
    private TextView image_edit_text_tv,image_edit_text_tv_cancel;
    //可用的宽和高
    private int width,height;
    private LinearLayout image_edit_show_picture_ll;
    private TextView image_edit_save_tv;
    private String projectId;
    private String problemID;
    private AddUpdateLogDao updateLogDao;
    /**
     * Root storage directory from GlobalConsts; imageDir is built from it as picPath + "/" +
     * projectId + "/".
     */
    private String picPath;
    private ProblemDao problemDao;
    private MessageDao messageDao;
    private BitmapUtils bitmapUtils;
    /**
     * Full paths of the project's images, ordered by problem and then by message, and indexed by
     * currenItem; null when the database lookup threw.
     */
    private ArrayList<String> allProjectImageName;
    //当前显示的图片位置
    private int currenItem;
    private Bitmap bitmap;
    /**
     * Prefix that is cut from each full path to get the bare file name that SDCardDataUtils and
     * MessageDao use.
     */
    private String imageDir;
    private PowerManager powerManager;
    /**
     * Created in onCreate, acquired in onResume and released in onPause, so each acquire is paired
     * with one release.
     */
    private PowerManager.WakeLock wakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //除去标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title feature above has to be requested before setContentView, because the platform
        // rejects window features requested after the content is set.
        setContentView(R.layout.activity_image_edit);
        //屏幕常亮
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock is only created here; it is held from onResume onward.
        wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        // initView runs first because initData uses the pager field it fills.
        initView();
        initData();

    }

    /**
     * 初始化view
     */
    private void initView() {
    // These are the bounds that editImage fits the picture into: the full display width, and the
    // display height less 70dp converted to pixels by DensityUtil.
    width = getWindowManager().getDefaultDisplay().getWidth();
    //减去70dp导航栏高度
    height = getWindowManager().getDefaultDisplay().getHeight() - DensityUtil.dip2px(this, 70) ;
        /*************************imageEdit********************************/
        //展示所有项目的图片
        image_edit_show_picture_ll = (LinearLayout) this.findViewById(R.id.image_edit_show_picture_ll);
        //展示所有图片
        image_edit_show_big_image_view_pager = (ViewPager) this.findViewById(R.id.image_edit_show_big_image_view_pager);
        //编辑
        image_edit_text_tv = (TextView) this.findViewById(R.id.image_edit_text_tv);
        //保存
        image_edit_save_tv = (TextView) this.findViewById(R.id.image_edit_save_tv);
        //返回
        image_edit_text_tv_cancel = (TextView) this.findViewById(R.id.image_edit_text_tv_cancel);
        // The three top-bar buttons all go to onClick, which chooses an action by view id.
        image_edit_text_tv.setOnClickListener(this);
        image_edit_save_tv.setOnClickListener(this);
        image_edit_text_tv_cancel.setOnClickListener(this);
        /*************************paintview********************************/
        image_edit_picture_ll = (LinearLayout) this.findViewById(R.id.image_edit_picture_ll);
        paletteView = (PaletteView) this.findViewById(R.id.image_edit_iv);
        image_edit_rl = (RelativeLayout) this.findViewById(R.id.image_edit_rl);
        image_edit_hind_rl = (RelativeLayout) this.findViewById(R.id.image_edit_hind_rl);
        image_edit_root_ll = (LinearLayout) this.findViewById(R.id.image_edit_root_ll);
        image_rect = (RadioButton) this.findViewById(R.id.image_rect);
        image_oval = (RadioButton) this.findViewById(R.id.image_oval);
        image_del = (ImageView) this.findViewById(R.id.image_del);
        image_cancel = (TextView) this.findViewById(R.id.image_cancel);
        image_ok = (TextView) this.findViewById(R.id.image_ok);
        // The drawing toolbar buttons share the same onClick dispatch.
        image_rect.setOnClickListener(this);
        image_oval.setOnClickListener(this);
        image_del.setOnClickListener(this);
        image_cancel.setOnClickListener(this);
        image_ok.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {

       // Any Throwable during setup is logged by its message only, and the pager is then left
       // without an adapter.
       try {
            updateLogDao = new AddUpdateLogDao(this);
           problemDao = new ProblemDao(this);
           messageDao = new MessageDao(this);
           bitmapUtils = BitMapUtils.getBitMapUtil(this);
           // Memory caching is turned off on the shared utility returned by BitMapUtils.
           bitmapUtils.configMemoryCacheEnabled(false);
            //得到文件所在的路径地址
            picPath = GlobalConsts.FILE_PATH;
            /**得到发送过来的图片名字*/
            Intent intent = getIntent();
            photoName = intent.getStringExtra("photoName");
            projectId = intent.getStringExtra("projectId");
            problemID = intent.getStringExtra("problemID");

            // Example: picPath "/data" and projectId "p1" give "/data/p1/".
            imageDir = picPath+"/"+projectId+"/" ;

           // This reads problemDao and messageDao, so both DAOs must be created above it.
           allProjectImageName = getAllProjectImages(projectId);
            if (allProjectImageName != null){
                //循环查询图片在所有图片的哪个地方
                for (int j = 0; j < allProjectImageName.size(); j++) {

                    String IfExistImage = allProjectImageName.get(j);
                    // The loop does not break, so if the name occurs twice the last match wins.
                    // With no match, currenItem keeps its default of 0. Example: paths [a, b, c]
                    // with the photo at b give 1.
                    if (IfExistImage.equals(imageDir+photoName)){
                        currenItem = j ;
                    }
                }
                //图片的展示
                ImageViewPagerAdapter imageViewPagerAdapter = new ImageViewPagerAdapter(allProjectImageName,ImageEditActivity.this);
                image_edit_show_big_image_view_pager.setAdapter(imageViewPagerAdapter);
                // The adapter is set first so the pager knows its page count when the start page
                // is chosen.
                image_edit_show_big_image_view_pager.setCurrentItem(currenItem);
                // From here on, swiping updates currenItem through onPageSelected.
                image_edit_show_big_image_view_pager.setOnPageChangeListener(this);
            }

       }catch (Throwable e){
           LogUtil.i(TAG, e.getMessage());
       }

    }

    /**
     * 得到这个项目所有图片
     */
    private ArrayList<String> getAllProjectImages(String projectId) {
        // Returns null only when an exception was caught, and an empty list when projectId is null
        // or nothing matches.
        ArrayList<String> allAllProjectImages  = null;
        try {
            allAllProjectImages = new ArrayList<String>();
            if (projectId != null){
                //查询一个项目里面的问题
                ArrayList<Problem> allProblem = problemDao.query(projectId);
               if (allProblem != null){
                   for (int i = 0; i < allProblem.size(); i++) {
                       //查询一个问题里面的信息
                       List<ProblemMessage> allMessages = messageDao.queryAll(allProblem.get(i).problemId);
                       if (allMessages != null){
                           for (int j = 0; j < allMessages.size(); j++) {
                               if (allMessages.get(j).type == 2){
                                   allAllProjectImages.add(allMessages.get(j).value);
                               }
                           }
                       }
                   }
               }
            }
        }catch (Throwable e){
            LogUtil.i(TAG, e.getMessage());
            // null tells initData to skip building the pager.
            allAllProjectImages = null;
        }
        return allAllProjectImages;

    }

    @Override
    public void onClick(View v) {
        // Button ids map to drawing tools, undo, saving the drawing (image_ok), entering edit
        // mode, exporting to the gallery, or closing.
        int id = v.getId();
        if (id == R.id.image_rect) {// 画矩形
            drawRect();
        } else if (id == R.id.image_oval) {// 画圆
            drawCicle();
        } else if (id == R.id.image_del) {// 删除
            drawDel();
        } else if (id == R.id.image_cancel) {// 撤销
            drawCancel();
        } else if (id == R.id.image_ok) {// 保存
            saveBbitMapToLoac();
        } else if (id == R.id.image_edit_text_tv) {//编辑
            editProjectImage();
        } else if (id == R.id.image_edit_save_tv) {//保存
            saveBitmapToSd();
        } else if (id == R.id.image_edit_text_tv_cancel) {//返回
            finish();
        }
    }

    /**
     * 保存到sd卡
     */
    private void saveBitmapToSd() {
        // Uses the page in view; this needs allProjectImageName to be non-null and to hold an
        // entry at currenItem.
        String bitmapPath = allProjectImageName.get(currenItem);
        if (bitmapPath != null) {
            // The timestamp name from DateFormart plus ".png" becomes the title of the gallery
            // entry.
            final String fName = DateFormart.getPhotoName() + ".png";
            //得到文件
            Bitmap bitmap = SDCardDataUtils.getBitmap(ImageEditActivity.this, bitmapPath);
            if (bitmap != null) {
                 /*sd卡存在的时候*/
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    try {
                        /*保存到相册，并发送广播通知系统刷新媒体库*/
                        String url = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, fName, "photo");
                        LogUtil.i("TAG", "url--->" + url);
                        if (url != null) {
                            ToastUtil.show(ImageEditActivity.this , "保存成功!");
                            try {
                                // Asks the system to rescan external storage. The platform may
                                // refuse this broadcast with a SecurityException; that is only
                                // logged, and the success toast above stands.
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                            } catch (SecurityException e) {
                                LogUtil.i(TAG, "MEDIA_MOUNTED broadcast not allowed");
                            }
                        } else {
                            ToastUtil.show(ImageEditActivity.this , "保存图片失败!");
                        }
                    } catch (Throwable e) {
                        LogUtil.i(TAG, "保存图片失败!");
                        ToastUtil.show(ImageEditActivity.this , "保存图片失败!");
                    }
                } else {
                    ToastUtil.show(ImageEditActivity.this , "保存失败!未检测的Sd卡");
                }
            }else {
                ToastUtil.show(ImageEditActivity.this , "图片不存在!");
            }
        }
    }

    /**
     * 编辑图片
     */
    private void editProjectImage() {
        // Swaps the pager for the drawing panel before loading; editImage swaps them back if
        // loading fails.
        image_edit_show_picture_ll.setVisibility(View.GONE);
        image_edit_picture_ll.setVisibility(View.VISIBLE);
        String bitmapPath = allProjectImageName.get(currenItem);
        if (bitmapPath != null){
            // Only paths longer than imageDir are edited. Example: "/data/p1/img.png" minus
            // "/data/p1/" gives "img.png". A shorter path leaves the panel open with no picture.
            if (bitmapPath.length() > imageDir.length()){
                String editImageName = bitmapPath.substring(imageDir.length());
                editImage(editImageName);
            }
        }
    }

    /**
     * 编写图片
     */
    private void editImage(String editImageName) {
       try {
           //读取图片
           bitmap = SDCardDataUtils.getBitmap(this, editImageName,projectId);
           LogUtil.i(TAG, "图片的缩放前w--------->" + bitmap.getWidth());
           LogUtil.i(TAG, "图片的缩放前h--------->" + bitmap.getHeight());

           Bitmap zoomBitmap;
                  //宽大于高
           if (bitmap.getWidth() >= bitmap.getHeight()) {
               Bitmap zoomBitmapWithWidth = ImageUtils.zoomBitmapWithWidth(bitmap,
                       width);
               paletteView.bgBitmapY = (height - zoomBitmapWithWidth.getHeight()) / 2;
               zoomBitmap = zoomBitmapWithWidth;
           } else {
               // A portrait picture gets the width that makes its height fill the free height,
               // capped at the screen width, and is centred horizontally. Example: 1500x4000 with
               // height 1710 gives 1500*1710/4000 = 641, and bgBitmapX = (1080 - 641) / 2 = 219.
               Bitmap zoomBitmapWithHeight = ImageUtils.zoomBitmapWithWidth(bitmap,
                       Math.min(width, bitmap.getWidth() * height / bitmap.getHeight()));
               paletteView.bgBitmapX = (width - zoomBitmapWithHeight.getWidth()) / 2;
               zoomBitmap = zoomBitmapWithHeight;
           }

           // The size is set together with the offset before setBgBitmap hands the palette its
           // background.
           paletteView.bgBitmapHeight = zoomBitmap.getHeight();
           paletteView.bgBitmapWidth = zoomBitmap.getWidth();
           LogUtil.i(TAG, "图片的坐标x-------->" + paletteView.bgBitmapX);
           LogUtil.i(TAG, "图片的坐标y-------->" + paletteView.bgBitmapY);
           LogUtil.i(TAG, "图片的缩放后w--------->" + zoomBitmap.getWidth());
           LogUtil.i(TAG, "图片的缩放后h--------->" + zoomBitmap.getHeight());
           paletteView.setBgBitmap(zoomBitmap);
       }catch (Throwable e){
           LogUtil.i(TAG, e.getMessage());
           // Restores the pager view so the user is not left on an empty editor.
           image_edit_picture_ll.setVisibility(View.GONE);
           image_edit_show_picture_ll.setVisibility(View.VISIBLE);
           ToastUtil.show(ImageEditActivity.this , "图片不存在!");
       }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {}

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Keeps the shared index on the page in view, for editing, exporting and saving.
        currenItem = arg0;

    }

    /**
     * 删除最后一个画的图
     */
    private void drawDel() {
        // The index stops at -1. Example: from 0 one click gives -1, and further clicks change
        // nothing.
        if (paletteView.currentPaintIndex >= 0)
            paletteView.currentPaintIndex--;

    }

    /**
     * 画圆
     */
    private void drawCicle() {
        // Tool code 1 matches the oval button; drawRect sets 0 for rectangles.
        paletteView.currentPaintTool = 1;

    }

    /**
     * 画矩形
     */
    private void drawRect() {
        paletteView.currentPaintTool = 0;

    }

    /**
     * 撤销
     */
    private void drawCancel() {
        //设置一个对话框
        final View inflate = View.inflate(this,
                R.layout.imagre_alertdialog_view, null);
        // The dialog's back button only dismisses it, while its ok button closes the activity
        // without saving the drawing.
        final AlertDialog ad = new AlertDialog.Builder(this).create();
        inflate.findViewById(R.id.image_dialog_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ad.dismiss();
                    }
                });
        inflate.findViewById(R.id.image_dialog_ok).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // The layout is applied after show(), because AlertDialog installs its own content when
        // first shown and would otherwise replace it.
        ad.show();
        WindowManager.LayoutParams attributes = ad.getWindow()
                .getAttributes();
        //设置位置
        attributes.gravity = Gravity.CENTER;
        //设置宽
        attributes.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        // Width is 80% of the display, e.g. 1080 px gives 864.
        ad.getWindow().setAttributes(attributes);
        ad.getWindow().setContentView(inflate);


    }

    /**
     * 保存bitmap
     */
    private void saveBbitMapToLoac() {
        // Makes image_edit_hind_rl visible before the save work runs.
        image_edit_hind_rl.setVisibility(View.VISIBLE);
        //保存画出来的图
        Bitmap getbitMap = paletteView.createBitmap();
        System.out.println("getbitMap--w---->" + getbitMap.getWidth());
        System.out.println("getbitMap--h---->" + getbitMap.getHeight());
        //得到bitmap
        final Bitmap bitMap = ImageUtils.zoomBitmap(getbitMap, 400);
        //保存图片
        SDCardDataUtils.saveBitmap(this, bitMap, allProjectImageName.get(currenItem).substring(imageDir.length()),projectId);
                //更新日志记录
        updateLogDao.addFile(DateFormart.getUpdateTimeString(), projectId + "/" + allProjectImageName.get(currenItem).substring(imageDir.length()), picPath + "/" + projectId + "/" + allProjectImageName.get(currenItem).substring(imageDir.length()));
        LogUtil.i(TAG, projectId + "/" + allProjectImageName.get(currenItem)+"-----------------");
       //found messageiD
        String messageId = messageDao.getMessageIdWithImageName(allProjectImageName.get(currenItem).substring(imageDir.length()));
                if (messageId != null) {
                    LogUtil.i(TAG, "messageId----->" + messageId);
                    updateLogDao.upMessage(messageId, DateFormart.getUpdateTimeString());

                }
                /**结束activity*/
                finish();

    }

    /**
     * 把view绘制成bitmap
     */
    public Bitmap createViewBitmap(View v){
        // The view must already be laid out, since Bitmap.createBitmap throws for a width or
        // height of 0. ARGB_8888 uses 4 bytes per pixel.
        Bitmap bmp=Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canv=new Canvas(bmp);
        v.draw(canv);
        return bmp;
    }

    /**
     * 手势触摸
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity only receives touches that no child view consumed; these are passed to the
        // palette.
        return paletteView.onTouchEvent(event);

    }

    /**
     * 返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back event closes the screen; repeats from a held key go to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /*清理缓存*/
        System.gc();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause, so each visit is counted as one start and
        // one end.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        //应用运行时，保持不锁屏
        wakeLock.acquire();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        //设置可以锁屏
        wakeLock.release();
    }
}
