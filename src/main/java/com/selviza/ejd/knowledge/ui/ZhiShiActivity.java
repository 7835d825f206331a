/*
 * Runs the knowledge search screen. Typing shows suggestion matches, and confirming or picking a
 * suggestion runs a full search; both result sets share one recycler view by swapping adapters.
 * The screen reads and writes BackMenuCompat so that, after the user leaves through the bottom
 * menu, a relaunch restores the search text and can reopen the detail screen on top. A static
 * instance lets other code close the current search screen through onFinsh. The back key or an
 * options-item selection clears the saved search text.
 */
package com.selviza.ejd.knowledge.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.selviza.ejd.knowledge.KnowledgeActivity;
import com.selviza.ejd.knowledge.R;
import com.selviza.ejd.knowledge.dao.NewKnowledge;
import com.selviza.ejd.knowledge.dao.lianxiangci;
import com.selviza.ejd.knowledge.daoutils.DaoUtils;
import com.selviza.ejd.knowledge.globle.BackMenuCompat;
import com.selviza.ejd.knowledge.ui.adapter.ZhiShiListAdapter;
import com.selviza.ejd.knowledge.ui.adapter.ZhiShiSeachAdapter;
import com.selviza.ejd.knowledge.utils.AnimUtils;
import com.selviza.ejd.knowledge.utils.DBUtils;
import com.selviza.ejd.knowledge.utils.EditViewUtils;
import com.umeng.analytics.MobclickAgent;
import com.wang.common.framework.recyclerviewadapter.DataEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZhiShiActivity extends KnowledgeActivity implements ZhiShiSeachAdapter.OnClickChooseListener, View.OnClickListener {
    private ZhiShiHolder zhiShiHolder;
    /**
     * Holds zero or one entry: after a search, the whole result list keyed by its size.
     */
    private List<DataEntity<String, NewKnowledge>> listData;
    private List<NewKnowledge> items;
    private List<lianxiangci> lianxiangs;
    private ZhiShiListAdapter listAdapter;
    private ZhiShiSeachAdapter lianxiangAdapter;
    private ConfirmMenuHolder menuHolder;
    /**
     * The latest created screen, used by onFinsh.
     */
    private static ZhiShiActivity instance;

    public static Intent newIntent(Context context) {
        return new Intent(context, ZhiShiActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int activityid = BackMenuCompat.activityid;
        Logger.d("-aaaaaa-" + activityid);

        // Replays pages left open before a bottom-menu switch. With activityid 2, set by the
        // detail screen, this decrements it to 1 and opens the detail screen, which then
        // decrements it to 0 and opens its own child page. The search screen still builds its own
        // UI below, so going back shows it restored.
        if (activityid > 0) {
            BackMenuCompat.activityid = activityid - 1;
            startActivity(ZhiShiDetailsActivity.newIntent(this, BackMenuCompat.newKnowledge, BackMenuCompat.search_content));
            AnimUtils.intent2Activity(this);
        }

        setContentView(R.layout.zs_search_activity);
        zhiShiHolder = new ZhiShiHolder(this);
        listData = new ArrayList<>();
        items = new ArrayList<>();
        lianxiangs = new ArrayList<>();
        instance = this;

        listAdapter = new ZhiShiListAdapter(this, listData);
        lianxiangAdapter = new ZhiShiSeachAdapter(getContext(), lianxiangs);
        lianxiangAdapter.setOnClickChooseListener(this);
        zhiShiHolder.recyclerView.setAdapter(listAdapter);

        DBUtils.updateDBdata(this);

        // Tapping the input swaps the list to suggestions; the cancel button reaches this same
        // path through performClick.
        zhiShiHolder.topHolder.et_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhiShiHolder.recyclerView.setAdapter(lianxiangAdapter);
            }
        });
        zhiShiHolder.topHolder.et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text leaves the current suggestions and adapter as they are. Non-empty
                // text is split on single spaces, so "a b" gives ["a","b"], and the suggestion
                // list is reloaded from DaoUtils.
                if (!TextUtils.isEmpty(s)) {
                    List<com.selviza.ejd.knowledge.dao.lianxiangci> knowledges = DaoUtils.getInstance(getContext()).getLianxiangcis(s.toString().split(" "));
                    Logger.d("-搜索的数据大小->" + knowledges.size());
                    zhiShiHolder.recyclerView.setAdapter(lianxiangAdapter);
                    lianxiangs.clear();
                    lianxiangs.addAll(knowledges);
                    lianxiangAdapter.notifyDataSetChanged();
                }
            }
        });
        initInputGo();


        zhiShiHolder.recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch down with no results and no suggestions hides the keyboard and closes
                // the screen; a drag only hides the keyboard. Returning false lets the recycler
                // view still receive the touch and scroll.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (listData.isEmpty() && lianxiangs.isEmpty()) {
                            EditViewUtils.setCloseInput(getContext(), zhiShiHolder.topHolder.et_content);
                            onFinsh();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        EditViewUtils.setCloseInput(getContext(), zhiShiHolder.topHolder.et_content);

                        break;
                    default:
                        break;

                }
                return false;
            }
        });

        // Restores the text saved by the bottom menu. setText fires the text watcher first, which
        // shows suggestions, and changedAdapter then swaps back to the result list.
        String backresult = BackMenuCompat.search_content;
        if (!TextUtils.isEmpty(backresult)) {
            zhiShiHolder.topHolder.et_content.setText(backresult);
            changedAdapter(backresult.split(" "));
        }
        zhiShiHolder.topHolder.bt_cancel.setOnClickListener(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The confirm item exists only after this inflate, so ConfirmMenuHolder has to be built
        // after it.
        zhiShiHolder.toolbar.inflateMenu(R.menu.zs_search_confirm);
        menuHolder = new ConfirmMenuHolder(zhiShiHolder.toolbar);
        zhiShiHolder.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item == menuHolder.confirm) {
                    // Searches only when the top holder's checks pass; otherwise those checks show
                    // a toast.
                    if (zhiShiHolder.topHolder.isConfirmInfo()) {
                        changedAdapter(zhiShiHolder.topHolder.getContents());
                    }
                }

                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Analytics parameters built by changedAdapter; null until the first search.
     */
    private Map<String, String> map;

    /**
     * Runs a full search for the terms and shows the result list. For terms ["a","b"] the
     * highlight string becomes "a b ", and the map keeps only "b" under keyword because each term
     * overwrites the same key.
     */
    private void changedAdapter(String... strings) {
        List<NewKnowledge> results = DaoUtils.getInstance(this).getNewKnowledge(strings);
        items.clear();
        items.addAll(results);
        // The key is the count as text, so five results give "5".
        DataEntity<String, NewKnowledge> dataEntity = new DataEntity<>(String.valueOf(items.size()), items);
        listData.clear();
        listData.add(dataEntity);
        zhiShiHolder.recyclerView.setAdapter(listAdapter);

        map = new HashMap<>();
        String result = "";
        for (String s2 : strings) {
            result = result + s2 + " ";
            map.put("keyword", s2);
        }
        Logger.d("-11->" + result);
        listAdapter.setChoose(result);
        listAdapter.notifyDataSetChanged();
        EditViewUtils.setCloseInput(this, zhiShiHolder.topHolder.et_content);

    }


    /**
     * Fills the input with the chosen suggestion and searches it as one term, spaces included.
     * setText fires the text watcher before changedAdapter runs, and changedAdapter then restores
     * the result adapter.
     */
    @Override
    public void onChoose(String content) {
        zhiShiHolder.topHolder.et_content.setText(content);
        zhiShiHolder.topHolder.et_content.setSelection(content.length());
        changedAdapter(content);
    }

    @Override
    protected void onResume() {
        // Sends the latest keyword map to analytics on each resume.
        MobclickAgent.onEvent(this, "knowledge", map);//友盟统计-知识
        super.onResume();

    }

    private void initInputGo() {//键盘上的搜索按钮
        zhiShiHolder.topHolder.et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        Logger.d("-点击搜索按钮-");
                        if (zhiShiHolder.topHolder.isConfirmInfo()) {
                            changedAdapter(zhiShiHolder.topHolder.getContents());
                        }

                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Any options item resets the shared index to 2 and clears the saved search, so the next
     * search screen starts empty.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        BackMenuCompat.index = 2;

        BackMenuCompat.search_content = null;
        EditViewUtils.setCloseInput(this, zhiShiHolder.topHolder.et_content);
        return super.onOptionsItemSelected(item);
    }

    public static void onFinsh() {
        if (instance != null)
            instance.finish();
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the static field, so only this instance
        // clears it.
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Does the same reset as an options-item selection before the normal back
                // handling.
                BackMenuCompat.index = 2;

                BackMenuCompat.search_content = null;
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Clears the input, shows the keyboard and empties the suggestions, then simulates a tap
        // on the input so its click listener switches to the suggestion adapter.
        if (v == zhiShiHolder.topHolder.bt_cancel) {
            zhiShiHolder.topHolder.et_content.setText(null);
            EditViewUtils.setOpenInput(this,zhiShiHolder.topHolder.et_content);//显示输入法
            lianxiangs.clear();
            zhiShiHolder.topHolder.et_content.performClick();
        }
    }
}
