/*
 * Hosts a five-page tab screen. initData builds the pager list and adapter. The radio group then
 * picks which page the view pager shows and calls that pager's initData each time. A local
 * broadcast carrying an "index" extra is turned into a Handler message. Handling it rebuilds the
 * pages, shows that index and checks the matching radio button. The receiver is registered in
 * onActivityCreated and unregistered in onDestroy, and base-class lifecycle hooks refresh pages 0
 * and 4 or stop location work on page 0.
 */
package com.elvevan.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elvevan.base.BaseFragment;
import com.elvevan.base.BasePager;
import com.elvevan.base.impl.KnowledgePager;
import com.elvevan.base.impl.MyPager;
import com.elvevan.base.impl.ProjectBookPager;
import com.elvevan.base.impl.SupervisePager;
import com.elvevan.base.impl.WorkCircle;
import com.elvevan.dao.ProjectDao;
import com.elvevan.domain.Project;
import com.elvevan.supervision.R;
import com.elvevan.utils.LogUtil;
import com.elvevan.view.NoScrollViewPager;
import com.orhanobut.logger.Logger;
import com.selviza.ejd.knowledge.globle.BackMenuCompat;
import com.selviza.ejd.knowledge.ui.ZhiShiActivity;

import java.util.ArrayList;

public class ContentFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private static final String TAG = "ContentFragment";
    private RadioGroup rgGroup;
    private RadioButton rbsupervis;
    /**
     * Holds either a checked radio button id (written by the tab listener) or a page position
     * (written by onPageSelected and the handler), depending on which wrote it last.
     */
    private int radioCheckedId;
    private NoScrollViewPager mViewPager;
    /**
     * Page order is set by initData, and indexes 0 to 4 are hard-coded in the tab listener, the
     * handler, initChangeData and baseOnPause, so reordering the list means changing all of them.
     */
    private ArrayList<BasePager> mPagers;
    private ContentAdapter mAdapter;
    private ProjectDao projectDao;
    SharedPreferences setting;
    private ArrayList<Project> projects;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        // Local broadcast that asks this fragment to switch to a given page.
        filter.addAction(getContext().getPackageName() + ":finsh");

        // Only broadcasts sent in-process through LocalBroadcastManager reach this receiver, and
        // the matching unregister in onDestroy keeps the manager from holding the fragment after
        // it is gone.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(activityManager, filter);
    }

    @Override
    public View initView() {
        // Inflated with a null parent; initData depends on mViewPager and rgGroup being found
        // here.
        View view = View.inflate(mActivity,R.layout.fragment_content, null);
        mViewPager = (NoScrollViewPager) view.findViewById(
                R.id.vp_content);

        rgGroup = (RadioGroup) view.findViewById(R.id.rg_group);
        rbsupervis = (RadioButton) view.findViewById(R.id.rb_supervis);

        return view;
    }

    @Override
    public void initData() {
        LogUtil.i(TAG, "------------------>initData()");
        // A new list is built on every call, so when the handler calls initData every pager object
        // and the adapter are replaced.
        mPagers = new ArrayList<BasePager>();
        mPagers.add(new SupervisePager(mActivity));

        mPagers.add(new ProjectBookPager(mActivity));

        mPagers.add(new WorkCircle(mActivity));
        mPagers.add(new KnowledgePager(mActivity));
        mPagers.add(new MyPager(mActivity));

        mAdapter = new ContentAdapter();


        mViewPager.setAdapter(mAdapter);
        // On a fresh fragment radioCheckedId is 0 by default, so page 0 is shown first.
        mViewPager.setCurrentItem(radioCheckedId);
        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                radioCheckedId = checkedId;
                // Each branch selects its page index and calls that pager's initData, so a page
                // reloads every time its tab is chosen.
                if (radioCheckedId == R.id.rb_supervis) {

                    mViewPager.setCurrentItem(0);
                    mPagers.get(0).initData();
                } else if (radioCheckedId == R.id.rb_contacts) {
                    mViewPager.setCurrentItem(1);
                    mPagers.get(1).initData();
                } else if (radioCheckedId == R.id.rb_work_circle) {
                    mViewPager.setCurrentItem(2);
                    mPagers.get(2).initData();
                } else if (radioCheckedId == R.id.rb_knowledge) {
                    // While BackMenuCompat.activityid is positive, the knowledge tab decrements it
                    // and opens ZhiShiActivity instead of showing page 3. With a value of 2 and
                    // nothing else changing it, the next two selections open the activity and the
                    // third shows page 3.
                    if (BackMenuCompat.activityid > 0) {
                        BackMenuCompat.activityid = BackMenuCompat.activityid - 1;
                        ContentFragment.this.mActivity.startActivity(ZhiShiActivity.newIntent(ContentFragment.this.mActivity));
                    } else {
                        mViewPager.setCurrentItem(3);
                        mPagers.get(3).initData();
                    }
                } else if (radioCheckedId == R.id.rb_my) {
                    mViewPager.setCurrentItem(4);
                    mPagers.get(4).initData();
                }
            }
        });
        // Checking the first tab after the listener is attached lets the listener select page 0
        // and load its data, provided the button was not already checked.
        rbsupervis.setChecked(true);
        mViewPager.setOnPageChangeListener(this);
    }


    @Override
    public void initChangeData() {
        super.initChangeData();
        Logger.i(TAG, "---------------->initChangeData");
        // Only pages 0 and 4 are refreshed, and each only while it is the page on screen.
        if (mViewPager.getCurrentItem() == 0) {
            mPagers.get(0).initChangData();
        }
        if (mViewPager.getCurrentItem() == 4) {
            mPagers.get(4).initChangData();
        }
        if (rgGroup != null) {

            rgGroup.requestFocus();
        }
    }

    @Override
    public void baseOnPause() {
        super.baseOnPause();

       // The cast depends on initData putting a SupervisePager at index 0.
       SupervisePager supervisePager=(SupervisePager)mPagers.get(0);

        supervisePager.stopLocation();


    }

    /**
     * Built with the no-argument constructor, so messages run on the Looper of the thread that
     * constructs the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages from activityManager carry obj "index" and the target page position in
            // arg1.
            if (msg.obj.equals("index")) {
                // Rebuilds the pagers and adapter first, then loads and shows the target page
                // directly.
                ContentFragment.this.initData();
                radioCheckedId = msg.arg1;
                mPagers.get(msg.arg1).initData();
                mViewPager.setCurrentItem(msg.arg1);
                LogUtil.i(TAG, "handler---->" + msg.arg1);
                LogUtil.i(TAG, "handler-----radioCheckedId--->" + radioCheckedId);
                // When a check changes the group's state, the tab listener also runs, setting the
                // page and calling initData again. An arg1 of 3 checks no button.
                if (msg.arg1 == 0) {
                    rgGroup.check(R.id.rb_supervis);
                } else if (msg.arg1 == 1) {
                    rgGroup.check(R.id.rb_contacts);
                } else if (msg.arg1 == 2) {
                    rgGroup.check(R.id.rb_work_circle);
                } else if (msg.arg1 == 4) {
                    rgGroup.check(R.id.rb_my);
                }

            } else if (msg.what == 123) {

            }
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps radioCheckedId equal to the page position that is now visible.
        radioCheckedId = position;
        System.out.println(position + "--------------position");
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Serves each pager's prebuilt root view, so the view itself serves as the page key.
     */
    class ContentAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPagers.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the very view it added.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BasePager pager = mPagers.get(position);
            View view = pager.mRootView;
            // mPagers keeps every pager alive, so the same root view is added again after
            // destroyItem removes it.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
            System.out.println("zoule 首页removeView" + position);
        }
    }

    /**
     * Forwards the "index" extra (0 when absent) as arg1 of a new message to the handler passed
     * in, but only for the package-scoped ":finsh" action.
     */
    class MyPagerReceiver extends BroadcastReceiver {
        private Handler handler;

        private MyPagerReceiver(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(context.getPackageName() + ":finsh")){
                int index = intent.getIntExtra("index", 0);
                Message message = new Message();
                message.arg1 = index;
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onActivityCreated.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(activityManager);
        super.onDestroy();
    }

    private BroadcastReceiver activityManager = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("-广播接收到的action->" + intent.getAction());
            // A missing extra defaults to page 0.
            int index = intent.getIntExtra("index", 0);
            Logger.d("-广播接收的参数-" + index);
            Message message = new Message();
            // Setting obj to "index" routes the message to the handler's page-switch branch.
            // sendMessage queues the work instead of changing pages inside onReceive.
            message.obj = "index";
            message.arg1 = index;
            handler.sendMessage(message);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }


}
