/*
 * Imports the knowledge CSV off the UI thread, then rebuilds the suggestion-word table from the
 * stored entries. doInBackground parses the stream and replaces the knowledge table when there are
 * rows. It then reads every entry back, splits its space-separated keyword, first-letter and
 * pinyin columns into words, drops repeated words and replaces the suggestion table. onPostExecute
 * then records VERSION_KNOWLEDGE under "knowledge" and dismisses the progress dialog.
 */
package com.selviza.ejd.knowledge.daoutils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.selviza.ejd.knowledge.dao.NewKnowledge;
import com.selviza.ejd.knowledge.dao.Version;
import com.selviza.ejd.knowledge.dao.lianxiangci;
import com.wang.common.utils.wayutils.ToastUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class UpdateCsvDBTaskImpl extends AsyncTask<Void, Integer, Void> {
    private Context context;
    private ProgressDialog dialog;
    private InputStream inputStream;
    private String csvname;

    public UpdateCsvDBTaskImpl(Context context, String csvname) {
        this.context = context;
        this.csvname = csvname;
    }

    public UpdateCsvDBTaskImpl(Context context, InputStream inputStream) {
        this.context = context;
        this.inputStream = inputStream;
    }

    /**
     * The only constructor that sets both the dialog and the stream, which onPreExecute and
     * doInBackground use.
     */
    public UpdateCsvDBTaskImpl(Context context, ProgressDialog dialog, InputStream inputStream) {
        this.context = context;
        this.dialog = dialog;
        this.inputStream = inputStream;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.setMessage("正在初始化数据。。。");

    }

    @Override
    protected Void doInBackground(Void... voids) {
        TestImportCsv testImportCsv = new TestImportCsv();

        // The stream is closed by this call.
        List<String[]> mValues = testImportCsv.readCSVFile(inputStream);
        Logger.d("-csv文件读取后的数据条数->" + mValues.size());
        // With no data rows, the knowledge table keeps its earlier contents, and suggestions are
        // rebuilt from those.
        if (!mValues.isEmpty()) {
            DaoUtils.getInstance(context).setNewKnowledge(testImportCsv.getNewKnowledges(mValues));
        }

        // Suggestions are built from the stored table rather than from the parsed list, so they
        // reflect whatever the table now holds.
        List<NewKnowledge> knowledges = DaoUtils.getInstance(context).getNewKnowledgeDao().queryBuilder().list();
        Logger.d("-查询数据库中的所有数据个数->" + knowledges.size());
        List<lianxiangci> data = new ArrayList<>();

        for (NewKnowledge knowledge : knowledges) {
            data.addAll(getLianxiangcis(knowledge.getKeywords(), knowledge.getKeywordsLetter(), knowledge.getKeywordsPingyin()));
        }
        Logger.d("-解析到的联想词数据个数->" + data.size());

        List<lianxiangci> _data = getNewList(data);

        Logger.d("-去掉重复数据后联想词的个数->" + _data.size());
        if (!_data.isEmpty()) {
            DaoUtils.getInstance(context).setLianxiangci(_data);
        }
        return null;
    }

    @Override

    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        dialog.setMessage("数据初始化成功！");
        // Runs on the main thread and writes the version even when the CSV had no rows. Because
        // setVersion replaces every version row, rows stored under other names are removed too.
        updateVersion(context);
        ToastUtils.customShow(context, "数据初始化成功");
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    private void updateVersion(Context context) {
        List<Version> versions = new ArrayList<>();
        Version version = new Version();
        version.setName("knowledge");
        version.setVersion(DaoKnowledge.VERSION_KNOWLEDGE);
        versions.add(version);
        DaoUtils.getInstance(context).setVersion(versions);
    }

    /*keywords,keywordsFirstletter,keypinyi*/
    private List<lianxiangci> getLianxiangcis(String keywords, String keywordsFirstletter, String keyw) {
        List<lianxiangci> data = new ArrayList<>();
        // An entry with any of the three columns empty yields no words.
        if (TextUtils.isEmpty(keywords) ||
                TextUtils.isEmpty(keywordsFirstletter) || TextUtils.isEmpty(keyw))

            return data;
        String[] k = keywords.split(" ");
        String[] kl = keywordsFirstletter.split(" ");
        String[] k2 = keyw.split(" ");
        // The three columns must split into equal counts. For example, "钢筋 混凝土", "gj hnt" and
        // "gangjin hunningtu" give two words, while a count mismatch drops all of the entry's
        // words.
        if (k.length != kl.length || k2.length != k.length) {
            return data;
        }
        for (int i = 0; i < k.length; i++) {
            lianxiangci lianxiangci = new lianxiangci();
            lianxiangci.setKeyWords(k[i]);
            lianxiangci.setKeywordsFirstletter(kl[i]);
            lianxiangci.setKeywordsPingyin(k2[i]);
            data.add(lianxiangci);
        }
        return data;
    }

    private List<lianxiangci> getLianciangcis(String keywords, String keywordsFirstletter) {
        List<lianxiangci> data = new ArrayList<>();

        String[] k = keywords.split(",");
        String[] kl = keywordsFirstletter.split(",");

        if (k.length != kl.length) {
            return data;
        }
        for (int i = 0; i < k.length; i++) {
            lianxiangci lianxiangci = new lianxiangci();
            lianxiangci.setKeyWords(k[i]);
            lianxiangci.setKeywordsFirstletter(kl[i]);
            data.add(lianxiangci);
        }

        return data;
    }

    /**
     * Keeps the first item for each KeyWords value and preserves input order, so [a, b, a] becomes
     * [a, b]. Each item is compared against every kept one.
     */
    public static List<lianxiangci> getNewList(List<lianxiangci> data) {
        List<lianxiangci> reults = new ArrayList<>();

        for (lianxiangci lianxiangci : data) {
            if (reults.isEmpty()) {
                reults.add(lianxiangci);
                continue;
            }
            if (isHave(reults, lianxiangci)) {
                reults.add(lianxiangci);
            }
        }
        return reults;
    }

    /**
     * Returns true when no item in results has the same KeyWords value, meaning the item should be
     * kept.
     */
    private static boolean isHave(List<lianxiangci> results, lianxiangci lianxiangci) {
        boolean results1 = true;
        String keyWords = lianxiangci.getKeyWords();
        for (lianxiangci lianxiangci1 : results) {
            String otherKeyWords = lianxiangci1.getKeyWords();
            // TextUtils.equals treats two nulls as equal, so only one item with null keywords
            // survives.
            if (TextUtils.equals(keyWords, otherKeyWords)) {
                results1 = false;
                break;
            }

        }
        return results1;
    }


    /**
     * 将汉字转成拼音
     *
     * @param chines 汉字
     * @return 拼音
     */
    public static String getChines2Pinyin(String chines) {
        String pinyinName = "";
        char[] nameChar = chines.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // For example, "a中" becomes "azhong".
        for (int i = 0; i < nameChar.length; i++) {
            // Han characters take pinyin4j's first reading, lowercase and without tone. All
            // other characters, such as full-width punctuation, are copied unchanged.
            if (nameChar[i] > 128) {
                try {
                    String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(
                            nameChar[i], defaultFormat);
                    pinyinName += pinyin == null || pinyin.length == 0 ? String.valueOf(nameChar[i]) : pinyin[0];
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pinyinName += nameChar[i];
            }
        }
        return pinyinName;
    }
}
