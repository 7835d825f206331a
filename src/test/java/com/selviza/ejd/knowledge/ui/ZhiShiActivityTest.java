/*
 * Robolectric tests for the knowledge search screen, reached either through the main screen's
 * knowledge tab or built on its own. They cover the data import, keyword search, suggestions, the
 * details screen with its clause text, appendix link and image, leaving and returning through the
 * bottom bar, and input checks. Every test drives real views through a few helpers: search fills
 * the field and fires the keyboard search action, rows lays out the result list so its child views
 * exist, and rowText reads a row. The tests hand each screen to TestSupport.next, along with the
 * class they expect to follow it.
 */
package com.selviza.ejd.knowledge.ui;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvevan.activity.MainActivity;
import com.selviza.ejd.knowledge.R;
import com.selviza.ejd.knowledge.daoutils.DaoUtils;
import com.selviza.ejd.knowledge.globle.BackMenuCompat;
import com.selviza.ejd.knowledge.ui.details.FuLuActivity;
import com.selviza.ejd.knowledge.ui.details.PhotoViewActivity;
import com.selviza.ejd.knowledge.ui.details.TiaoWenActivity;
import com.selviza.ejd.knowledge.utils.WebViewOnClickUtils;

import org.jsoup.Jsoup;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.elvevan.TestSupport.idle;
import static com.elvevan.TestSupport.next;
import static com.elvevan.TestSupport.server;
import static com.elvevan.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZhiShiActivityTest {

    /**
     * Static fields outlive a single test, so each test clears them here to start as a fresh
     * install.
     */
    @Before
    public void freshInstall() throws Exception {
        // DaoUtils keeps dbDataUtils in a static field, so it is reached by reflection and set to
        // null. A value left by an earlier test would otherwise be reused.
        Field dao = DaoUtils.class.getDeclaredField("dbDataUtils");
        dao.setAccessible(true);
        dao.set(null, null);
        // BackMenuCompat holds the screen id and the search text that bottomBarLeavesAndReturns
        // restores. Resetting them keeps one test's search from showing up in another.
        BackMenuCompat.activityid = 0;
        BackMenuCompat.search_content = null;
    }

    /** Main screen, knowledge tab, its title opens the search; the import runs, 钢筋 finds 2 clauses, one opens. */
    @Test
    public void importSearchAndOpenDetails() throws Exception {
        server();
        signIn("13900001101", "secret1");
        // setup() runs create, start and resume, so the main screen and its ViewPager pages are
        // built before the tab is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_knowledge).performClick();
        ZhiShiActivity zs = openFromTab(main);
        // The import is given two seconds to finish. Its success toast is the proof that it ran.
        idle(2000);
        assertEquals("数据初始化成功", ShadowToast.getTextOfLatestToast());
        search(zs, "钢筋");
        // Row 0 is a plain TextView header with the hit count. Clause rows start at index 1.
        assertEquals("找到2条条文", rowText(zs, 0));
        assertTrue(rowText(zs, 1).startsWith("强条 GB 50204-2015"));
        // Row 1 is the GB 50204-2015 clause asserted above. Its details page loads HTML that
        // contains 5.5.2.
        rows(zs).getChildAt(1).performClick();
        ZhiShiDetailsActivity details = next(zs, ZhiShiDetailsActivity.class);
        assertEquals("混凝土结构工程施工质量验收规范", text(details, R.id.zs_details_tv_title));
        assertEquals("编号：GB 50204-2015", text(details, R.id.zs_details_tv_number));
        assertTrue(shadowOf((WebView) details.findViewById(R.id.zs_details_wv_content))
                .getLastLoadDataWithBaseURL().data.contains("5.5.2"));
    }

    /** 查看 opens the clause text, a link the appendix, an image the photo view. */
    @Test
    public void detailsOpenTextAppendixAndPhoto() throws Exception {
        ZhiShiActivity zs = imported();
        search(zs, "钢筋");
        rows(zs).getChildAt(1).performClick();
        ZhiShiDetailsActivity linked = next(zs, ZhiShiDetailsActivity.class);
        linked.findViewById(R.id.zs_details_bt_look).performClick();
        TiaoWenActivity tiaoWen = next(linked, TiaoWenActivity.class);
        assertTrue(shadowOf((WebView) tiaoWen.findViewById(R.id.zs_details_wv_content))
                .getLastLoadDataWithBaseURL().data.contains("保护层厚度关系到结构的耐久性"));
        WebView wv = (WebView) linked.findViewById(R.id.zs_details_wv_content);
        // The loaded HTML is parsed, and attr takes the href of the first matching link, or an
        // empty string if there is none.
        String href = Jsoup.parse(shadowOf(wv).getLastLoadDataWithBaseURL().data).select("a").attr("href");
        // The Robolectric WebView does not follow links, so the href is handed to the
        // WebViewClient directly, as a tap on the link would.
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, href);
        FuLuActivity fuLu = next(linked, FuLuActivity.class);
        String page = shadowOf((WebView) fuLu.findViewById(R.id.zs_wv)).getLastLoadedUrl();
        assertEquals("file:///android_asset/knowledge/fulu/gb50204_A.html", page);
        assertNotNull(fuLu.getAssets().open(page.substring("file:///android_asset/".length())));

        // The result list is still laid out on zs, so row 2, the second clause, opens its own
        // details screen.
        rows(zs).getChildAt(2).performClick();
        ZhiShiDetailsActivity pictured = next(zs, ZhiShiDetailsActivity.class);
        wv = (WebView) pictured.findViewById(R.id.zs_details_wv_content);
        String src = Jsoup.parse(shadowOf(wv).getLastLoadDataWithBaseURL().data).select("img").attr("src");
        ((WebViewOnClickUtils.ImageListener) shadowOf(wv).getJavascriptInterface(WebViewOnClickUtils.JS_NAME)).openImage(src);
        idle(100);
        PhotoViewActivity photo = next(pictured, PhotoViewActivity.class);
        ImageView big = (ImageView) photo.findViewById(R.id.zs_details_iv_bigimg);
        // Polls at most 40 times. Each round sleeps 50 ms of real time for any background work and
        // advances the main looper 250 ms, until the big image has a drawable.
        for (int i = 0; i < 40 && big.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertEquals(60, ((BitmapDrawable) big.getDrawable()).getBitmap().getWidth());
    }

    /** Letters, pinyin or part of a keyword suggest words; tapping one searches it. */
    @Test
    public void suggestions() throws Exception {
        ZhiShiActivity zs = imported();
        EditText et = (EditText) zs.findViewById(R.id.zs_search_et_content);
        // Only the text changes, with no editor action, so the row shown here is a suggestion for
        // the pinyin, not a search result.
        et.setText("gangjin");
        assertEquals("钢筋", rowText(zs, 0));
        et.setText("j");
        List<String> words = new ArrayList<>();
        for (int i = 0; i < rows(zs).getChildCount(); i++) {
            words.add(rowText(zs, i));
        }
        // The word list is the assertion message, so a failure shows what was suggested. Exactly
        // three words must come back for "j".
        assertTrue(words.toString(), words.containsAll(Arrays.asList("支架", "钢筋", "检验批")) && words.size() == 3);
        // Tapping a suggestion both fills the field and runs the search, which the next two
        // asserts check.
        rows(zs).getChildAt(words.indexOf("钢筋")).performClick();
        assertEquals("钢筋", et.getText().toString());
        assertEquals("找到2条条文", rowText(zs, 0));
    }

    /** Another tab closes the knowledge screens and turns the main screen's tab; 知识 brings the chain back. */
    @Test
    public void bottomBarLeavesAndReturns() throws Exception {
        server();
        signIn("13900001102", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_knowledge).performClick();
        ZhiShiActivity zs = openFromTab(main);
        idle(2000);
        search(zs, "钢筋");
        rows(zs).getChildAt(2).performClick();
        ZhiShiDetailsActivity details = next(zs, ZhiShiDetailsActivity.class);
        // The bottom bar is tapped on the details screen, not on the main screen.
        details.findViewById(R.id.rb_my).performClick();
        idle(300);
        assertTrue(zs.isFinishing() && details.isFinishing());
        // rb_my turns the main ViewPager to page index 4.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.vp_content)).getCurrentItem());
        main.findViewById(R.id.rb_knowledge).performClick();
        ZhiShiActivity back = next(main, ZhiShiActivity.class);
        // The restored field holds the keyword followed by a trailing space.
        assertEquals("钢筋 ", text(back, R.id.zs_search_et_content));
        assertEquals("找到2条条文", rowText(back, 0));
        // The details screen comes back without a row click. It is the row-2 clause, whose page
        // contains 5.3.1 and not row 1's 5.5.2.
        ZhiShiDetailsActivity again = next(back, ZhiShiDetailsActivity.class);
        assertTrue(shadowOf((WebView) again.findViewById(R.id.zs_details_wv_content))
                .getLastLoadDataWithBaseURL().data.contains("5.3.1"));
    }

    /** Empty, over-long and blank input only toast. */
    @Test
    public void inputChecks() throws Exception {
        ZhiShiActivity zs = imported();
        search(zs, "");
        assertEquals("请输入要搜索的内容", ShadowToast.getTextOfLatestToast());
        ((EditText) zs.findViewById(R.id.zs_search_et_content)).setText("12345678901234567");
        zs.findViewById(R.id.zs_menu_confirm).performClick();
        assertEquals("最多支持16个字符", ShadowToast.getTextOfLatestToast());
        // Blanks pass the empty check but get their own toast. Nothing is listed afterwards.
        search(zs, "   ");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(zs).getChildCount());
    }

    /**
     * Builds the search screen directly, without the main screen or a sign-in, and waits two
     * seconds for the import.
     */
    private static ZhiShiActivity imported() throws InterruptedException {
        ZhiShiActivity zs = Robolectric.buildActivity(ZhiShiActivity.class).setup().get();
        idle(2000);
        return zs;
    }

    /**
     * Clicks the knowledge title on every ViewPager page that has a click listener on it, then
     * takes the search screen that follows.
     */
    private static ZhiShiActivity openFromTab(MainActivity main) {
        ViewGroup pages = (ViewGroup) main.findViewById(R.id.vp_content);
        for (int i = 0; i < pages.getChildCount(); i++) {
            View title = pages.getChildAt(i).findViewById(R.id.title_knowledge_title_tv);
            if (title.hasOnClickListeners()) {
                title.performClick();
            }
        }
        return next(main, ZhiShiActivity.class);
    }

    private static void search(Activity zs, String words) {
        EditText et = (EditText) zs.findViewById(R.id.zs_search_et_content);
        et.setText(words);
        // Fires the search key of the soft keyboard, which is how the screen starts a search.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static RecyclerView rows(Activity a) {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recyclerView);
        // measure(0, 0) passes UNSPECIFIED for both sides. The fixed 480 by 1600 layout then
        // creates the row views, without which getChildAt returns null; rows beyond that height
        // are not created.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 1600);
        return rv;
    }

    private static String rowText(Activity a, int row) {
        View v = rows(a).getChildAt(row);
        // The header is a bare TextView. Other rows keep their text in
        // zs_search_list_item_tv_others.
        return v instanceof TextView ? ((TextView) v).getText().toString()
                : ((TextView) v.findViewById(R.id.zs_search_list_item_tv_others)).getText().toString();
    }

    private static String text(Activity a, int view) {
        return ((TextView) a.findViewById(view)).getText().toString();
    }
}
