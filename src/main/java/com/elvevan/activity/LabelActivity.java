/*
 * Lets the user choose which labels belong to one problem, and saves that choice as a comma-joined
 * id string. Labels live in a local table read through LabelDao. When that table is empty, two
 * POST requests fetch hot labels (type 1) and personal labels (type 0), and background threads
 * sync the table and each label's folder under filesDir/zip before posting to mHandler. The
 * handler rebuilds the in-memory lists and the hot and personal FlowLayouts on the main thread.
 * The chosen ids sit in problemSnippetRefIDs, kept in the same order as the chips of the problem
 * layout, and every click handler relies on that pairing.
 */
package com.elvevan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvevan.dao.AddUpdateLogDao;
import com.elvevan.dao.LabelDao;
import com.elvevan.dao.ProblemDao;
import com.elvevan.domain.AProblemLabel;
import com.elvevan.domain.AddProblemLabel;
import com.elvevan.domain.ErrorBean;
import com.elvevan.domain.Problem;
import com.elvevan.supervision.R;
import com.elvevan.utils.DateFormart;
import com.elvevan.utils.DensityUtil;
import com.elvevan.utils.ErrorCodeUtils;
import com.elvevan.utils.GlobalConsts;
import com.elvevan.utils.GsonUtils;
import com.elvevan.utils.LogUtil;
import com.elvevan.utils.NetWorkIsConnect;
import com.elvevan.utils.SplituUtils;
import com.elvevan.utils.ToastUtil;
import com.elvevan.utils.TokenUtils;
import com.elvevan.view.FlowLayout;
import com.elvevan.view.FlowLayout.OnViewCleckListener;
import com.elvevan.zip.DownLoaderTask;
import com.elvevan.zip.ZipExtractorTask;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.entity.StringEntity;

/**
 * Handles clicks on the back, OK and both refresh views through onClick. Chip taps and long
 * presses go through FlowLayout's own listener instead.
 */
public class LabelActivity extends Activity implements OnClickListener {
	/**
	 * Message code 1 for mHandler: re-read the table and rebuild the hot label list and its
	 * layout.
	 */
	private static final int HOT_USE_LABEL = 1;
	/**
	 * Private files folder of the app, set in onCreate. Each label's folder is built as
	 * filePath/zip/<snippetID>/.
	 */
	private String filePath;
	private Context context;
	private LabelDao labelDao;
	private ProblemDao problemDao;
	private AddUpdateLogDao updateLogDao;
	private FlowLayout label_problem_FlowLayout;
	private FlowLayout label_hot_use_FlowLayout;
	private FlowLayout label_my_FlowLayout;
	private EditText label_problem_hint_edit;
	/**
	 * Last full read of the label table, both types, replaced on every handler pass.
	 */
	private List<AProblemLabel> platformlabel;
	boolean isMove = false;
	/**
	 * Id of the problem being edited, from the "problemID" extra. The saved id string and the
	 * update log entry are both keyed by it.
	 */
	private String problemID;
	private TextView label_add_problem_label_ok;
	/**
	 * Shared by every chip created here. onCreate gives it 10px margins, and init swaps in a new
	 * one with 5px margins only when the problem already has labels, so later chips get whichever
	 * object is current.
	 */
	private LayoutParams layoutParams;
	private static final String TAG = "LabelActivity";
	/**
	 * Stored comma-joined id string of this problem, as read from the problem table in init.
	 */
	private String snippetRefIDs;
	/**
	 * Folder of the label last passed to doDownLoadWork. doZipExtractorWork reads it as its
	 * extraction target, so it must be set before that call.
	 */
	private String local;
	/**
	 * Path of the downloaded archive inside the label folder, built in doZipExtractorWork.
	 */
	private String urll;
	/**
	 * Problem passed as a serializable extra. On save it is inserted first when its _id is 0.
	 */
	private Problem problem;
	private TextView label_problem_hint_text;
	/**
	 * Caller's "TAG" extra, 3 when missing. Only 0 and 1 pick a screen in onClick; with any other
	 * value, back does nothing and OK only saves.
	 */
	private int intentTAG;
	private static final int INTENT_PROJECT_PPEOBLEM_TAG = 0x0000;
	private static final int INTENT_ADD_PROJECT_PPEOBLEM_TAG = 0x0001;
	private LinearLayout label_hint_text;
	private static final String tag = "LabelActivity";
	private LinearLayout label_hint_use_text;
	private ImageView label_hot_use_refresh;
	private ImageView label_use_refresh;
	/**
	 * Message code 0 for mHandler, the personal-label case. fillMyLabelToDatabase posts the
	 * literal 0, which lands here.
	 */
	private static final int MY_LABEL = 0x0000;
	/**
	 * Chosen label ids in the order their chips sit in label_problem_FlowLayout. Index j here and
	 * child j there go together, and every add, remove and rebuild below keeps them paired.
	 */
	private ArrayList<String> problemSnippetRefIDs = new ArrayList<String>();
	private ArrayList<String> detailurl = new ArrayList<String>();
	/**
	 * Hot labels (type 1) from the last table read. A hot chip's view id is its index here.
	 */
	private ArrayList<AProblemLabel> queryIdBebels = new ArrayList<AProblemLabel>();
	/**
	 * Personal labels (type 0) from the last table read. A personal chip's view id is its index
	 * here.
	 */
	private ArrayList<AProblemLabel> myLabels = new ArrayList<AProblemLabel>();
	boolean isWile = false;

	/**
	 * Text colour of chosen chips. Hot and personal chips get textNormalColor only when they are
	 * deselected.
	 */
	private int textSelectColor = Color.rgb(0x86, 0xC8, 0x14);
	private int textNormalColor = Color.rgb(120, 120, 120);

	/**
	 * Created in a field initializer while the Activity is built on the main thread, so both cases
	 * run there even when a sync thread posts. Each case re-reads the whole table and appends
	 * chips without clearing the layout, so a caller that wants a fresh layout must call
	 * removeAllViews first.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case HOT_USE_LABEL:
					platformlabel = labelDao.query();
					Log.i("TAG", "数据库查询成功");
					// A null or empty table leaves queryIdBebels and the layout as they were, but
					// the hints below are still hidden.
					if (platformlabel != null && platformlabel.size() > 0) {
						queryIdBebels.clear();
						for (int i = 0; i < platformlabel.size(); i++) {
							AProblemLabel aProblemLabel = platformlabel.get(i);
							// Only type 1 rows are hot labels. The list was cleared above so that
							// chip ids keep matching its indexes.
							if (aProblemLabel.getLabelType() == 1) {
								queryIdBebels.add(aProblemLabel);
							}
							detailurl.add(aProblemLabel.getSnippetContentURL());
						}
						if (queryIdBebels != null && queryIdBebels.size() > 0) {
							// setDataToFlowLayout reads problemSnippetRefIDs to colour chips
							// already chosen, so the selection must be filled before this message
							// runs.
							setDataToFlowLayout(label_hot_use_FlowLayout, queryIdBebels);
						}
					}
					// 消失掉提示的文本，显示标签流式布局
					label_hint_text.setVisibility(View.GONE);
					// Both hints are hidden on every pass, whichever list was read.
					label_hint_use_text.setVisibility(View.GONE);
					break;
				case MY_LABEL:
					// 从数据库中拿到自己的使用数据
					platformlabel = labelDao.query();
					Log.i("TAG", "数据库查询成功");
					if (platformlabel != null && platformlabel.size() > 0) {
						myLabels.clear();
						for (int i = 0; i < platformlabel.size(); i++) {
							AProblemLabel aProblemLabel = platformlabel.get(i);
							// Type 0 rows are the personal labels.
							if (aProblemLabel.getLabelType() == 0) {
								myLabels.add(aProblemLabel);
							}
						}
						if (myLabels != null && myLabels.size() > 0) {
							setDataToFlowLayout(label_my_FlowLayout, myLabels);
						}
					}
					// 消失掉提示的文本，显示标签流式布局
					label_hint_text.setVisibility(View.GONE);
					label_hint_use_text.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			} catch (Throwable e) {
				// Any error, such as a DAO failure, is only logged, and the layouts keep what they
				// had.
				LogUtil.i(TAG, e.getMessage());
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_label);
		context = LabelActivity.this;
		// filePath and layoutParams are set before init, which uses both.
		filePath = context.getFilesDir().getPath();
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(10, 10, 10, 10);
		init();
	}

	/**
	 * Reads the extras, wires the views and listeners, then shows labels from the table or, when
	 * the table is empty, starts both network fetches. The two sendEmptyMessage calls only queue
	 * work. The handler runs after init returns, and by then this problem's ids below are in
	 * problemSnippetRefIDs, so hot and personal chips already chosen get the selected look.
	 */
	private void init() {
		Intent intent = getIntent();
		problemID = intent.getStringExtra("problemID");
		problem = (Problem) intent.getSerializableExtra("problem");
		intentTAG = intent.getIntExtra("TAG", 3);
		problemDao = new ProblemDao(this);
		labelDao = new LabelDao(this);
		updateLogDao = new AddUpdateLogDao(this);
		label_hint_text = (LinearLayout) findViewById(R.id.label_hint_text);
		label_hint_use_text = (LinearLayout) findViewById(R.id.label_hint_use_text);
		TextView iv_add_problem_title_back = (TextView) findViewById(R.id.iv_add_problem_title_back);
		label_add_problem_label_ok = (TextView) findViewById(R.id.label_add_problem_label_ok);
		label_add_problem_label_ok.setOnClickListener(this);
		// 初始化流式布局
		label_problem_FlowLayout = (FlowLayout) findViewById(R.id.label_problem_FlowLayout);
		label_hot_use_FlowLayout = (FlowLayout) findViewById(R.id.label_hot_use_FlowLayout);
		label_my_FlowLayout = (FlowLayout) findViewById(R.id.label_my_FlowLayout);
		label_problem_hint_text = (TextView) findViewById(R.id.label_problem_hint_text);
		label_problem_hint_text.setLayoutParams(layoutParams);
		setFlowLayoutClieckListener();
		label_hot_use_refresh = (ImageView) findViewById(R.id.label_hot_use_refresh);
		label_use_refresh = (ImageView) findViewById(R.id.label_use_refresh);
		label_hot_use_refresh.setOnClickListener(this);
		label_use_refresh.setOnClickListener(this);
		platformlabel = labelDao.query();
		// With an empty table, the labels come from the server, and label_hint_text stays visible
		// until a handler pass hides it.
		if (platformlabel == null || platformlabel.size() == 0) {
			getHotUseLabelFromNet();
			getMyLabelFromNet();
			label_hint_text.setVisibility(View.VISIBLE);
		} else {
			mHandler.sendEmptyMessage(HOT_USE_LABEL);
			mHandler.sendEmptyMessage(MY_LABEL);
		}
		setAddListener(iv_add_problem_title_back);
		try {
			// Loads the stored id string for this problem, splits it back into ids with
			// SplituUtils, and builds one chip per id in that order.
			Problem queryByProblemId = problemDao.queryByProblemId(problemID);
			if (queryByProblemId != null) {
				snippetRefIDs = queryByProblemId.snippetRefIDs;
				if (snippetRefIDs != null && !TextUtils.isEmpty(snippetRefIDs)) {
					label_problem_hint_text.setVisibility(View.GONE);
					String[] splituUtil = SplituUtils.SplituUtil(snippetRefIDs);
					for (int i = 0; i < splituUtil.length; i++) {
						String stringlabel = splituUtil[i];
						Log.i("TAG", stringlabel);
						problemSnippetRefIDs.add(stringlabel);
					}
					// Replaces the shared params with 5px margins. Every chip made afterwards,
					// including those built by the queued messages, uses them.
					layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(5, 5, 5, 5);
					if (problemSnippetRefIDs != null && problemSnippetRefIDs.size() > 0) {
						for (int i = 0; i < problemSnippetRefIDs.size(); i++) {
							String problemLabelId = problemSnippetRefIDs.get(i);
							AProblemLabel Lebel = labelDao.queryIdBebel(problemLabelId);
							TextView textView = new TextView(LabelActivity.this);
							textView.setLayoutParams(layoutParams);
							// The chip's id equals its index, matching its position in
							// problemSnippetRefIDs.
							textView.setId(i);
							textView.setTextSize(12);
							textView.setTextColor(textSelectColor);
							// An id without a row, as before the labels are downloaded, still gets its
							// chip so that chip j keeps standing for problemSnippetRefIDs.get(j).
							textView.setText(Lebel != null ? Lebel.getSnippetName() : "");
							textView.setPadding(8, 8, 8, 8);
							textView.setBackgroundResource(R.drawable.tuoyuancheng);
							label_problem_FlowLayout.addView(textView);
						}
					}
				}
			}
		} catch (Throwable e) {
			LogUtil.i(TAG, e.getMessage());
		}
	}

	/** 将数据填充到流式布局中 */
	private void setDataToFlowLayout(FlowLayout flowLayout, ArrayList<AProblemLabel> data) {
		// Appends one chip per entry, with id i, the index the click listeners use to look the
		// label up again in the same list. A label whose id is in problemSnippetRefIDs gets the
		// tuoyuancheng background and the selected colour. The rest get tuoyuanhui and the default
		// text colour.
		for (int i = 0; i < data.size(); i++) {
			AProblemLabel aProblemLabel = data.get(i);
			TextView textView = new TextView(LabelActivity.this);
			textView.setLayoutParams(layoutParams);
			textView.setId(i);
			textView.setTextSize(12);
			textView.setPadding(8, 8, 8, 8);
			if (problemSnippetRefIDs.contains(aProblemLabel.getSnippetID())) {
				textView.setBackgroundResource(R.drawable.tuoyuancheng);
				textView.setTextColor(textSelectColor);
			} else {
				textView.setBackgroundResource(R.drawable.tuoyuanhui);
			}
			textView.setText(aProblemLabel.getSnippetName());
			flowLayout.addView(textView);
		}
	}

	/**
	 * Installs the handlers on the three layouts. A tap on a chosen chip offers removal in a
	 * popup. A tap on a hot or personal chip toggles its label in the selection. A long press on a
	 * hot or personal chip offers the detail screen.
	 */
	private void setFlowLayoutClieckListener() {
		try {
			// 为已使用的标签设置监听
			label_problem_FlowLayout.setOnViewCleckListener(new OnViewCleckListener() {
				@Override
				public void onViewLongClecklistener(View v) {
				}

				@Override
				public void onViewCleckListener(final View v) {
					View inflate = View.inflate(LabelActivity.this, R.layout.item_rome_pop, null);
					TextView tv_puowoin_delete = (TextView) inflate.findViewById(R.id.popu_title);
					final PopupWindow mPop = new PopupWindow(inflate, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					tv_puowoin_delete.setTextSize(12);
					tv_puowoin_delete.setTextColor(0xffffffff);
					mPop.setFocusable(true);
					mPop.setOutsideTouchable(true);
					mPop.setBackgroundDrawable(new BitmapDrawable());
					DensityUtil.px2dip(getApplicationContext(), 100.0F);
					LogUtil.i(TAG, "view.getHeight()" + v.getHeight());
					// The x offset is half the chip width. The y offset is -(2h - h/2) = -1.5h.
					// For h = 40 that is -(80 - 20) = -60, so the popup, which would start at the
					// chip's bottom edge, starts 20px above its top.
					mPop.showAsDropDown(v, v.getWidth() / 2, -(v.getHeight() * 2 - v.getHeight() / 2));
					tv_puowoin_delete.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							int index = label_problem_FlowLayout.indexOfChild(v);
							label_problem_FlowLayout.removeAllViews();
							label_problem_FlowLayout.invalidate();
							// Chip j of this layout stands for problemSnippetRefIDs.get(j), so the
							// chip's position, taken before the views are cleared, is its index. Its
							// id can be stale once a chip before it was removed from the hot or
							// personal list. An int argument selects ArrayList.remove(int), so this
							// removes by position. All chips are rebuilt below.
							problemSnippetRefIDs.remove(index);
							// The rebuilt chips take ids 0 to n-1 again, matching the list after
							// the removal.
							for (int i = 0; i < problemSnippetRefIDs.size(); i++) {
								AProblemLabel queryIdBebel = labelDao.queryIdBebel(problemSnippetRefIDs.get(i));
								TextView textView = new TextView(LabelActivity.this);
								textView.setLayoutParams(layoutParams);
								textView.setId(i);
								textView.setTextSize(12);
								textView.setPadding(8, 8, 8, 8);
								textView.setTextColor(textSelectColor);
								textView.setText(queryIdBebel != null ? queryIdBebel.getSnippetName() : "");
								textView.setBackgroundResource(R.drawable.tuoyuancheng);
								label_problem_FlowLayout.addView(textView);
							}
							// Both lists are rebuilt so the removed label's hot or personal chip
							// loses its selected look. The queued passes recolour from the updated
							// problemSnippetRefIDs.
							label_hot_use_FlowLayout.removeAllViews();
							label_my_FlowLayout.removeAllViews();
							mHandler.sendEmptyMessage(MY_LABEL);
							mHandler.sendEmptyMessage(HOT_USE_LABEL);
							// The hint shows only when no label is chosen.
							if (problemSnippetRefIDs.size() == 0) {
								label_problem_hint_text.setVisibility(View.VISIBLE);
							} else {
								label_problem_hint_text.setVisibility(View.GONE);
							}
							mPop.dismiss();
						}
					});
				}
			});
			// 为热门标签设置单击和长按监听
			label_hot_use_FlowLayout.setOnViewCleckListener(new OnViewCleckListener() {
				@Override
				public void onViewLongClecklistener(final View v) {
					LogUtil.i(TAG, "长按了热门标签---->" + v.getId());
					LogUtil.i(TAG, "queryIdBebels--->" + queryIdBebels.size());
					View inflate = View.inflate(LabelActivity.this, R.layout.item_rome_pop, null);
					TextView popu_title = (TextView) inflate.findViewById(R.id.popu_title);
					popu_title.setText("阅览");
					popu_title.setTextSize(12);
					popu_title.setTextColor(0xffffffff);
					final PopupWindow mPop = new PopupWindow(inflate, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					mPop.setFocusable(true);
					mPop.setOutsideTouchable(true);
					mPop.setBackgroundDrawable(new BitmapDrawable());
					LogUtil.i(TAG, "view.getHeight()" + v.getHeight());
					mPop.showAsDropDown(v, 0, -(v.getHeight() * 2 - v.getHeight() / 2));
					popu_title.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							// v's id is its index in queryIdBebels, as set by setDataToFlowLayout.
							AProblemLabel aProblemLabel = queryIdBebels.get(v.getId());
							FromProblemToLabelDetail(aProblemLabel);
							LogUtil.i(TAG, "长按了热门标签--->" + aProblemLabel.snippetName);
							mPop.dismiss();
						}
					});
				}

				@Override
				public void onViewCleckListener(View v) {
					// Toggle: if the label's id is already chosen at position j, chip j leaves the
					// problem layout and the id leaves the list. Otherwise a chip and the id are
					// appended together.
					final AProblemLabel problemLabel = queryIdBebels.get(v.getId());
					boolean isWild = true;
					for (int j = 0; j < problemSnippetRefIDs.size(); j++) {
						if (problemSnippetRefIDs.get(j).equals(problemLabel.getSnippetID())) {
							// removeViewAt(j) is correct only because chip j stands for id j.
							label_problem_FlowLayout.removeViewAt(j);
							label_problem_FlowLayout.invalidate();
							// remove(Object) drops the first equal id. That is the one at j, since
							// the scan stops at the first match.
							problemSnippetRefIDs.remove(problemLabel.getSnippetID());
							isWild = false;
							if (v instanceof TextView) {
								((TextView) v).setTextColor(textNormalColor);
								v.setBackgroundResource(R.drawable.tuoyuanhui);
							}
							if (problemSnippetRefIDs.size() == 0) {
								label_problem_hint_text.setVisibility(View.VISIBLE);
							} else {
								label_problem_hint_text.setVisibility(View.GONE);
							}
							return;
						}
					}
					if (isWild) {
						// 这里要刷新布局
						if (v instanceof TextView) {
							((TextView) v).setTextColor(textSelectColor);
							v.setBackgroundResource(R.drawable.tuoyuancheng);
						}
						TextView textView = new TextView(LabelActivity.this);
						textView.setLayoutParams(layoutParams);
						// The new chip's id equals its index once the id is appended below.
						textView.setId(problemSnippetRefIDs.size());
						textView.setTextColor(textSelectColor);
						textView.setTextSize(12);
						textView.setPadding(8, 8, 8, 8);
						textView.setText(problemLabel.getSnippetName());
						textView.setBackgroundResource(R.drawable.tuoyuancheng);
						label_problem_FlowLayout.addView(textView);
						LogUtil.i(TAG, "点击了标签" + problemLabel.getSnippetName());
						problemSnippetRefIDs.add(problemLabel.getSnippetID());
						if (problemSnippetRefIDs.size() == 0) {
							label_problem_hint_text.setVisibility(View.VISIBLE);
						} else {
							label_problem_hint_text.setVisibility(View.GONE);
						}
					}
				}
			});
			// 为个人使用标签设置单击和长按监听
			label_my_FlowLayout.setOnViewCleckListener(new OnViewCleckListener() {
				// Same as the hot long press, except that the chip id indexes myLabels.
				@Override
				public void onViewLongClecklistener(final View v) {
					LogUtil.i(TAG, "长按了热门标签---->" + v.getId());
					LogUtil.i(TAG, "queryIdBebels--->" + queryIdBebels.size());
					View inflate = View.inflate(LabelActivity.this, R.layout.item_rome_pop, null);
					TextView popu_title = (TextView) inflate.findViewById(R.id.popu_title);
					popu_title.setText("阅览");
					popu_title.setTextSize(12);
					popu_title.setTextColor(0xffffffff);
					final PopupWindow mPop = new PopupWindow(inflate, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					mPop.setFocusable(true);
					mPop.setOutsideTouchable(true);
					mPop.setBackgroundDrawable(new BitmapDrawable());
					LogUtil.i(TAG, "view.getHeight()" + v.getHeight());
					mPop.showAsDropDown(v, 0, -(v.getHeight() * 2 - v.getHeight() / 2));
					popu_title.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							AProblemLabel aProblemLabel = myLabels.get(v.getId());
							FromProblemToLabelDetail(aProblemLabel);
							mPop.dismiss();
						}
					});
				}

				@Override
				public void onViewCleckListener(View v) {
					// Same toggle as for hot labels, with the chip id indexing myLabels.
					final AProblemLabel problemLabel = myLabels.get(v.getId());
					boolean isWild = true;
					for (int j = 0; j < problemSnippetRefIDs.size(); j++) {
						if (problemSnippetRefIDs.get(j).equals(problemLabel.getSnippetID())) {
							label_problem_FlowLayout.removeViewAt(j);
							label_problem_FlowLayout.invalidate();
							problemSnippetRefIDs.remove(problemLabel.getSnippetID());
							isWild = false;
							if (v instanceof TextView) {
								((TextView) v).setTextColor(textNormalColor);
								v.setBackgroundResource(R.drawable.tuoyuanhui);
							}
							if (problemSnippetRefIDs.size() == 0) {
								label_problem_hint_text.setVisibility(View.VISIBLE);
							} else {
								label_problem_hint_text.setVisibility(View.GONE);
							}
							return;
						}
					}
					if (isWild) {
						// 这里要刷新布局
						if (v instanceof TextView) {
							((TextView) v).setTextColor(textSelectColor);
							v.setBackgroundResource(R.drawable.tuoyuancheng);
						}
						TextView textView = new TextView(LabelActivity.this);
						textView.setLayoutParams(layoutParams);
						// As for hot labels, the id equals the index the chip is about to take.
						textView.setId(problemSnippetRefIDs.size());
						textView.setTextColor(textSelectColor);
						textView.setTextSize(12);
						textView.setPadding(8, 8, 8, 8);
						textView.setText(problemLabel.getSnippetName());
						textView.setBackgroundResource(R.drawable.tuoyuancheng);
						label_problem_FlowLayout.addView(textView);
						LogUtil.i(TAG, "点击了标签" + problemLabel.getSnippetName());
						problemSnippetRefIDs.add(problemLabel.getSnippetID());
						if (problemSnippetRefIDs.size() == 0) {
							label_problem_hint_text.setVisibility(View.VISIBLE);
						} else {
							label_problem_hint_text.setVisibility(View.GONE);
						}
					}
				}
			});
		} catch (Throwable e) {
			LogUtil.i(TAG, e.getMessage());
		}
	}

	/** 从网络获取热门标签数据 */
	private void getHotUseLabelFromNet() {
		try {
			// The stored label update time is read but only appears in the log. The body sends
			// labelUpdateDate empty and labelType 1.
			String TimeString = TokenUtils.getLabelUpdateTime(this);
			Log.i("TAG", "TimeString" + TimeString);
			String Token = TokenUtils.getToken(this);
			// 联网发送请求，得到json字段
			HttpUtils mHttpUtils = new HttpUtils();
			RequestParams mParams = new RequestParams();
			try {
				// The body is built by string concatenation with single-quoted fields. If building
				// it throws, the error is printed and the request goes out without a body entity.
				mParams.setBodyEntity(new StringEntity("{'token':'" + Token + "','labelUpdateDate':'" + "" + "','labelType':'" + 1 + "'}", "UTF-8"));
				// The token is masked in the log line.
				LogUtil.i(TAG, "{'token':'***','labelUpdateDate':'" + TimeString + "','labelType':'" + 1 + "'}");
			} catch (Exception e) {
				e.printStackTrace();
			}
			mHttpUtils.send(HttpMethod.POST, GlobalConsts.URL_STANDARD_PROJECT, mParams, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					if (!NetWorkIsConnect.isNetworkAvailable(getApplicationContext())) {
						ToastUtil.show(LabelActivity.this, "哎呀.断网了!");
					} else {
						ToastUtil.show(LabelActivity.this, "连接服务器失败!");
					}
					Log.i("TAG", arg1 + "================arg0arg0arg0arg0arg0arg0arg0arg0arg0arg0");
					// Rebuilds the hot layout from whatever the table holds, so a refresh that
					// cleared it shows the local labels again.
					mHandler.sendEmptyMessage(HOT_USE_LABEL);
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					try {
						Log.i("LabelActivity", arg0.result + "======================================");
						AddProblemLabel addAProblemLabel = GsonUtils.jsonToBean(arg0.result, AddProblemLabel.class);
						// A null parse, or any Result other than "true", is treated as an error
						// response and re-read as ErrorBean. Only Result "false" shows a message.
						if (addAProblemLabel == null || !addAProblemLabel.Result.equals("true")) {
							try {
								ErrorBean errorBean = GsonUtils.jsonToBean(arg0.result, ErrorBean.class);
								if (errorBean.Result.equals("false")) {
									ErrorCodeUtils.showError(errorBean.Error, LabelActivity.this);
								}
							} catch (Throwable e) {
								LogUtil.i(TAG, e.getMessage());
							}
						} else {
							// 得到返回的标签数据，填充到流式布局和数据库中
							List<AProblemLabel> dataproble = addAProblemLabel.Data;
							label_hint_text.setVisibility(View.VISIBLE);
							fillLabelDatabase(dataproble);
							// The time is recorded as soon as the sync thread is started, not when
							// it finishes.
							TokenUtils.setLabelUpdateTime(LabelActivity.this);
						}
					} catch (Exception e) {
						// Exceptions, such as a null Result in the compare above, fall back to
						// reading the body as ErrorBean.
						try {
							ErrorBean errorBean = GsonUtils.jsonToBean(arg0.result, ErrorBean.class);
							if (errorBean.Result.equals("false")) {
								ErrorCodeUtils.showError(errorBean.Error, LabelActivity.this);
							}
						} catch (Throwable t) {
							LogUtil.i(TAG, t.getMessage());
						}
					}
				}
			});
		} catch (Throwable e) {
			LogUtil.i(TAG, e.getMessage());
		}
	}

	/** 将数据填充到数据库中 */
	protected synchronized void fillLabelDatabase(final List<AProblemLabel> dataproble) {
		// Syncs hot labels on a new thread against queryIdBebels, the list from the last table
		// read. synchronized covers only creating and starting the thread; run executes outside
		// the lock. The method ends by posting HOT_USE_LABEL so the main thread rebuilds the list
		// and layout from the updated table.
		new Thread() {
			public void run() {
				// An empty server list removes every local hot label and its folder. A null list
				// changes nothing and only rebuilds the layout from the table.
				if (dataproble == null) {
					mHandler.sendEmptyMessage(HOT_USE_LABEL);
					return;
				}
				if (dataproble != null && dataproble.size() == 0) {
					// 如果获取的服务器数据为空时，删除本地的热门标签
					if (queryIdBebels != null) {
						for (int i = 0; i < queryIdBebels.size(); i++) {
							AProblemLabel aProblemLabel = queryIdBebels.get(i);
							labelDao.deleteSnippetWithSnippetID(aProblemLabel.snippetID);
							if (isInsideZipDir(aProblemLabel.snippetID)) {
								deleteAllFiles(new File(filePath + "/zip/" + aProblemLabel.snippetID + "/"));
							}
						}
					}
				}
				// When the in-memory list is empty, as on a first start with an empty table, the
				// else branch downloads every server label.
				if (queryIdBebels != null && queryIdBebels.size() > 0) {
					LogUtil.i(TAG, "fillLabelDatabase --queryIdBebels->" + queryIdBebels.size());
					for (int i = 0; i < queryIdBebels.size(); i++) {
						// 得到本地的HotLabel的数据，查找是否有和服务器相同的
						AProblemLabel aProblemLabel = queryIdBebels.get(i);
						// Each local label is looked for among the server labels. One the server
						// still has is downloaded again only when its copy there is newer; one
						// the server no longer has loses its row and folder.
						boolean isOnServer = false;
						for (int j = 0; j < dataproble.size(); j++) {
							AProblemLabel platformlabel = dataproble.get(j);
							if (aProblemLabel.snippetID.equals(platformlabel.snippetID)) {
								isOnServer = true;
								// 这里IDIDID相同了，需要判断更新时间
								// 上面的PlatformLabel是从网上得到的
								if (DateFormart.compareDate(aProblemLabel.snippetUpdateDate, platformlabel.snippetUpdateDate)) {
									doDownLoadWork(platformlabel.snippetContentURL, platformlabel.snippetID);
								}
							}
						}
						if (!isOnServer) {
							// Id不相同，那么做删除工作，并且删除本地的zip文件
							if (isInsideZipDir(aProblemLabel.snippetID)) {
								deleteAllFiles(new File(filePath + "/zip/" + aProblemLabel.snippetID + "/"));
							}
							labelDao.deleteSnippetWithSnippetID(aProblemLabel.snippetID);
						}
					}
					// This runs before the inserts below, so a label with no row yet is exactly
					// one that is new on the server. After the inserts, every label would have a
					// row and none would be downloaded.
					downloadNewLabels(dataproble);
				} else {
					LogUtil.i(TAG, "fillLabelDatabase --queryIdBebels->queryIdBebels为空");
					// doDownLoadWork skips any id whose folder would fall outside filesDir/zip.
					for (int i = 0; i < dataproble.size(); i++) {
						AProblemLabel platformlabel = dataproble.get(i);
						doDownLoadWork(platformlabel.snippetContentURL, platformlabel.snippetID);
					}
				}
				// 更新数据库
				for (int i = 0; i < dataproble.size(); i++) {
					AProblemLabel platformlabel = dataproble.get(i);
					platformlabel.setLabelType(1);
					labelDao.insert(platformlabel);
				}
				mHandler.sendEmptyMessage(HOT_USE_LABEL);
			};
		}.start();
	}

	/** 从网络获取个人标签数据 */
	private void getMyLabelFromNet() {
		// Same request as for hot labels, but with labelType 0 and the date under
		// snippetUpdateDate.
		try {
			String Token = TokenUtils.getToken(this);
			// 联网发送请求，得到json字段
			HttpUtils mHttpUtils = new HttpUtils();
			RequestParams mParams = new RequestParams();
			try {
				mParams.setBodyEntity(new StringEntity("{'token':'" + Token + "','snippetUpdateDate':'" + "" + "','labelType':'" + 0 + "'}", "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			mHttpUtils.send(HttpMethod.POST, GlobalConsts.URL_STANDARD_PROJECT, mParams, new RequestCallBack<String>() {
				// Unlike the hot request, a failure here posts no message, so the personal layout
				// keeps its current chips.
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					if (!NetWorkIsConnect.isNetworkAvailable(getApplicationContext())) {
						ToastUtil.show(LabelActivity.this, "哎呀.断网了!");
					} else {
						ToastUtil.show(LabelActivity.this, "连接服务器失败!");
					}
					Log.i("TAG", arg1 + "================arg0arg0arg0arg0arg0arg0arg0arg0arg0arg0");
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.i("LabelActivity", arg0.result + "======================================");
					try {
						AddProblemLabel addAProblemLabel = GsonUtils.jsonToBean(arg0.result, AddProblemLabel.class);
						if (addAProblemLabel == null || !addAProblemLabel.Result.equals("true")) {
							ErrorBean errorBean = GsonUtils.jsonToBean(arg0.result, ErrorBean.class);
							if (errorBean.Result.equals("false")) {
								ErrorCodeUtils.showError(errorBean.Error, LabelActivity.this);
							}
						} else {
							// 得到返回的标签数据，填充到流式布局和数据库中
							List<AProblemLabel> dataproble = addAProblemLabel.Data;
							label_hint_use_text.setVisibility(View.VISIBLE);
							// getDetil runs first, on the lists from the last table read, before
							// the sync thread changes the table.
							getDetil();
							fillMyLabelToDatabase(dataproble);
						}
					} catch (Exception e) {
						try {
							ErrorBean errorBean = GsonUtils.jsonToBean(arg0.result, ErrorBean.class);
							if (errorBean.Result.equals("false")) {
								ErrorCodeUtils.showError(errorBean.Error, LabelActivity.this);
							}
						} catch (Throwable t) {
							LogUtil.i(TAG, t.getMessage());
						}
					}
				}
			});
		} catch (Throwable e) {
			LogUtil.i(TAG, e.getMessage());
		}
	}

	/** 将数据填充到数据库中 */
	protected synchronized void fillMyLabelToDatabase(final List<AProblemLabel> dataproble) {
		// Mirror of fillLabelDatabase for personal labels. It compares against myLabels, downloads
		// labels that are new or have a newer server copy, inserts every server label with type 0,
		// and posts 0, the MY_LABEL code.
		new Thread() {
			public void run() {
				// An empty server list removes every local personal label and its folder. A null
				// list changes nothing and only rebuilds the layout from the table.
				if (dataproble == null) {
					mHandler.sendEmptyMessage(MY_LABEL);
					return;
				}
				if (dataproble != null && dataproble.size() == 0) {
					// 如果获取的服务器数据为空时，删除本地的个人标签
					if (myLabels != null) {
						for (int i = 0; i < myLabels.size(); i++) {
							AProblemLabel aProblemLabel = myLabels.get(i);
							labelDao.deleteSnippetWithSnippetID(aProblemLabel.snippetID);
							if (isInsideZipDir(aProblemLabel.snippetID)) {
								deleteAllFiles(new File(filePath + "/zip/" + aProblemLabel.snippetID + "/"));
							}
						}
					}
				}
				if (myLabels != null && myLabels.size() > 0) {
					for (int i = 0; i < myLabels.size(); i++) {
						// 得到本地的个人标签数据，查找是否有和服务器相同的
						AProblemLabel aProblemLabel = myLabels.get(i);
						// As for the hot labels: only a local label the server no longer has loses
						// its row and folder.
						boolean isOnServer = false;
						for (int j = 0; j < dataproble.size(); j++) {
							AProblemLabel platformlabel = dataproble.get(j);
							if (aProblemLabel.snippetID.equals(platformlabel.snippetID)) {
								isOnServer = true;
								// 这里IDIDID相同了，需要判断更新时间
								// 上面的PlatformLabel是从网上得到的
								if (DateFormart.compareDate(aProblemLabel.snippetUpdateDate, platformlabel.snippetUpdateDate)) {
									doDownLoadWork(platformlabel.snippetContentURL, platformlabel.snippetID);
								}
							}
						}
						if (!isOnServer) {
							// Id不相同，那么做删除工作，并且删除本地的zip文件
							if (isInsideZipDir(aProblemLabel.snippetID)) {
								deleteAllFiles(new File(filePath + "/zip/" + aProblemLabel.snippetID + "/"));
							}
							labelDao.deleteSnippetWithSnippetID(aProblemLabel.snippetID);
						}
					}
					// As in the hot sync, new labels are found before the inserts below make every
					// label present.
					downloadNewLabels(dataproble);
				} else {
					for (int i = 0; i < dataproble.size(); i++) {
						AProblemLabel platformlabel = dataproble.get(i);
						doDownLoadWork(platformlabel.snippetContentURL, platformlabel.snippetID);
					}
				}
				// 更新数据库
				for (int i = 0; i < dataproble.size(); i++) {
					AProblemLabel platformlabel = dataproble.get(i);
					platformlabel.setLabelType(0);
					labelDao.insert(platformlabel);
				}
				mHandler.sendEmptyMessage(0);
			};
		}.start();
	}

	/** Downloads once each server label that has no row yet (the hot and personal syncs). */
	private void downloadNewLabels(List<AProblemLabel> dataproble) {
		for (int j = 0; j < dataproble.size(); j++) {
			AProblemLabel platformlabel = dataproble.get(j);
			if (labelDao.queryIdBebel(platformlabel.snippetID) == null) {
				doDownLoadWork(platformlabel.snippetContentURL, platformlabel.snippetID);
			}
		}
	}

	/**
	 * Routes the back view's clicks to onClick.
	 */
	private void setAddListener(TextView iv_add_problem_title_back) {
		iv_add_problem_title_back.setOnClickListener(this);
	}

	/**
	 * Opens LabelDetailActivity for one label, passing only its snippetID.
	 */
	private void FromProblemToLabelDetail(AProblemLabel aProblemLabel) {
		Intent intent = new Intent(this, LabelDetailActivity.class);
		intent.putExtra("snippetID", aProblemLabel.getSnippetID());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. Back and OK both navigate by intentTAG. OK saves first, so the
		// next screen reads the new ids.
		int id = v.getId();
		if (id == R.id.iv_add_problem_title_back) {
			switch (intentTAG) {
			case INTENT_PROJECT_PPEOBLEM_TAG:
				// 跳回到项目问题界面
				FromLabelToProjectProblem();
				break;
			case INTENT_ADD_PROJECT_PPEOBLEM_TAG:
				// 跳回到问题添加页面
				FromLabelToAddProjectProblem();
				break;
			}
		} else if (id == R.id.label_add_problem_label_ok) {
			addProblemLabelToSql();
			switch (intentTAG) {
			case INTENT_PROJECT_PPEOBLEM_TAG:
				// 跳回到项目问题界面
				FromLabelToProjectProblem();
				break;
			case INTENT_ADD_PROJECT_PPEOBLEM_TAG:
				// 跳回到问题添加页面
				FromLabelToAddProjectProblem();
				break;
			}
		} else if (id == R.id.label_hot_use_refresh) {
			// 刷新网络数据即可
			LogUtil.i(TAG, "点击了热门标签的刷新");
			label_hot_use_FlowLayout.removeAllViews();
			// The layout is cleared before the fetch, so the HOT_USE_LABEL pass that follows
			// success or failure rebuilds it without duplicate chips.
			getHotUseLabelFromNet();
			label_hint_text.setVisibility(View.VISIBLE);
		} else if (id == R.id.label_use_refresh) {
			LogUtil.i(TAG, "点击了个人标签的刷新");
			label_my_FlowLayout.removeAllViews();
			// Cleared first as well. Here only a successful fetch leads to a rebuild.
			getMyLabelFromNet();
			label_hint_use_text.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Joins the selection with commas: ids 7, 9 and 12 give "7,9,12", and an empty selection gives
	 * an empty string. The result is written to the problem row for problemID, and the update time
	 * is logged.
	 */
	private void addProblemLabelToSql() {
		// 将标签IDS列表转化成规定的字符串的格式
		String tempString = "";
		for (int i = 0; i < problemSnippetRefIDs.size(); i++) {
			String problemSnippetRefID = problemSnippetRefIDs.get(i);
			if (i == 0) {
				tempString = problemSnippetRefID;
			} else {
				tempString = tempString + "," + problemSnippetRefID;
			}
		}
		// The intent may carry no problem, in which case only the update below runs.
		if (problem != null) {
			int _id = problem._id;
			// A problem with _id 0 has no row yet, so it is inserted before the update that needs
			// that row.
			if (_id == 0) {
				problemDao.insert(problem);
			}
		}
		// 将snippetRefIDs字符串放入数据表中
		problemDao.upDateSnippetRefIDsWithProblemId(this.problemID, tempString);
		// 更新日志数据表，代表发生了更新
		updateLogDao.upProblem(problemID, DateFormart.getUpdateTimeString());
	}

	/**
	 * Opens the add-problem screen with the id under the key "problemId", then closes this one.
	 */
	private void FromLabelToAddProjectProblem() {
		Intent intent = new Intent(LabelActivity.this, AddProjectProblemActivity.class);
		intent.putExtra("problemId", problemID);
		startActivity(intent);
		finish();
	}

	/**
	 * Returning to the project problem list needs only closing this screen.
	 */
	private void FromLabelToProjectProblem() {
		finish();
	}

	/**
	 * Makes sure filesDir/zip exists, seeding it from the bundled snippet.zip asset, then
	 * re-downloads any hot or personal label whose row date differs from the date in the in-memory
	 * list. Both lists were built from that table, so a download fires here only for a row changed
	 * after the last handler pass. A personal label with no row is downloaded as well; a hot one
	 * is not.
	 */
	private void getDetil() {
		try {
			File destDir = new File(filePath + "/zip");
			// The asset is extracted only while the folder is missing, so it is not unpacked again
			// over existing label folders.
			if (!destDir.exists()) {
				try {
					unZip(LabelActivity.this, "snippet.zip", filePath + "/zip");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// 热门标签的更新
			if (queryIdBebels != null && queryIdBebels.size() > 0) {
				for (int i = 0; i < queryIdBebels.size(); i++) {
					String url = queryIdBebels.get(i).getSnippetContentURL();
					String id = queryIdBebels.get(i).getSnippetID();
					local = filePath + "/zip/" + id + "/";
					String date = queryIdBebels.get(i).getSnippetUpdateDate();
					AProblemLabel queryLabel = labelDao.queryIdBebel(id);
					if (queryLabel != null) {
						String updata = queryLabel.snippetUpdateDate;
						LogUtil.i(TAG, "getSnippetContentURL--->" + url);
						// A row whose date is unset or still the one the list was built from
						// needs no new download.
						if (updata == null || updata.equals(date)) {
						} else {
							doDownLoadWork(url, id);
						}
					}
				}
			}
			// 当前使用标签的更新
			if (myLabels != null && myLabels.size() > 0) {
				for (int i = 0; i < myLabels.size(); i++) {
					String url = myLabels.get(i).getSnippetContentURL();
					String id = myLabels.get(i).getSnippetID();
					local = filePath + "/zip/" + id + "/";
					String date = myLabels.get(i).getSnippetUpdateDate();
					AProblemLabel queryLabel = labelDao.queryIdBebel(id);
					if (queryLabel != null) {
						String updata = queryLabel.snippetUpdateDate;
						LogUtil.i(TAG, "getSnippetContentURL--->" + url);
						if (updata == null || updata.equals(date)) {
						} else {
							doDownLoadWork(url, id);
						}
					} else {
						doDownLoadWork(url, id);
					}
				}
			}
		} catch (Throwable e) {
			LogUtil.i(TAG, e.getMessage());
		}
	}

	/**
	 * Builds the archive path from the last segment of the URL's file part and starts extracting
	 * it into local. For a URL whose path is /files/s1.zip and id 42, urll becomes
	 * filePath/zip/42/s1.zip. URL.getFile keeps any query string, so that stays on the name. A
	 * malformed URL ends the call without an extraction.
	 */
	public void doZipExtractorWork(String user, String id) {
		// Ids whose folder would leave filesDir/zip are refused before any path is built.
		if (!isInsideZipDir(id)) {
			return;
		}
		try {
			URL mUrl;

			mUrl = new URL(user);

			String fileName = new File(mUrl.getFile()).getName();
			urll = filePath + "/zip/" + id + "/" + fileName;
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			return;
		}
		// The archive path and local must both point into this label's folder by now.
		ZipExtractorTask task = new ZipExtractorTask(urll, local, this, true);
		task.execute();
	}

	/**
	 * Any error is only logged, and the caller goes on with its next label.
	 */
	public synchronized void doDownLoadWork(String user, String id) {
		try {
			if (!isInsideZipDir(id)) {
				return;
			}
			// local is a field that doZipExtractorWork passes on, so it must be set before that
			// call; the hot and personal fetch threads both come here, hence synchronized. The
			// old contents of the folder are deleted before the download task starts.
			local = filePath + "/zip/" + id + "/";
			// Clears the old contents. The folder itself is kept when it exists.
			File file = new File(local);
			deleteAllFiles(file);
			DownLoaderTask task = new DownLoaderTask(user, local, this);
			task.execute();
			doZipExtractorWork(user, id);
		} catch (Throwable e) {
			LogUtil.i(TAG, e.getMessage());
		}
	}

	/**
	 * 解压assets的zip压缩文件到指定目录
	 * 
	 * @param context
	 *            上下文对象
	 * @param assetName
	 *            压缩文件名
	 * @param outputDirectory
	 *            输出目录
	 * @throws IOException
	 */
	public static void unZip(Context context, String assetName, String outputDirectory) throws IOException {
		// Extracts every entry of an asset archive under outputDirectory, creating the folder
		// first. Entry names are appended to the folder as they are. A file entry needs its folder
		// to exist already, from an earlier folder entry or the top level; otherwise createNewFile
		// throws and the catch ends the whole extraction. Every failure is logged here, so the
		// IOException in the signature is not passed on.
		try {
			// 创建解压目标目录
			File file = new File(outputDirectory);
			// 如果目标目录不存在，则创建
			if (!file.exists()) {
				file.mkdirs();
			}
			// 打开压缩文件
			InputStream inputStream = context.getAssets().open(assetName);
			ZipInputStream zipInputStream = new ZipInputStream(inputStream);
			// 读取一个进入点
			ZipEntry zipEntry = zipInputStream.getNextEntry();
			// 使用1Mbuffer
			byte[] buffer = new byte[1024 * 1024];
			// 如果进入点为空说明已经遍历完所有压缩包中文件和目录
			while (zipEntry != null) {
				// 如果是一个目录
				if (zipEntry.isDirectory()) {
					file = new File(outputDirectory + File.separator + zipEntry.getName());

					file.mkdir();

				} else {
					// 如果是文件
					file = new File(outputDirectory + File.separator + zipEntry.getName());
					file.createNewFile();
					// 将压缩文件内容写入到这个文件中
					FileOutputStream fileOutputStream = new FileOutputStream(file);
					int count;
					// 写入文件
					while ((count = zipInputStream.read(buffer)) > 0) {
						fileOutputStream.write(buffer, 0, count);
					}
					fileOutputStream.close();
				}
				// 定位到下一个文件入口
				zipEntry = zipInputStream.getNextEntry();
			}
			zipInputStream.close();
		} catch (Throwable e) {
			LogUtil.i(TAG, e.getMessage());
		}
	}

	/**
	 * Empties a folder recursively: files are deleted, and subfolders are emptied and then
	 * deleted, but the folder passed in is kept. A missing path or a plain file lists as null and
	 * is left alone.
	 */
	public void deleteAllFiles(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) { // 判断是否为文件夹
					deleteAllFiles(f);
					try {
						f.delete();
					} catch (Exception e) {
					}
				} else {
					if (f.exists()) { // 判断是否存在
						// For a plain file, this call lists null and returns at once; delete does
						// the work.
						deleteAllFiles(f);
						try {
							f.delete();
						} catch (Exception e) {
						}
					}
				}
			}
		}
	}

	/**
	 * Resolves both paths canonically and accepts id only when its folder lies strictly below
	 * filesDir/zip. Id "42" gives .../zip/42 and passes. "../x" resolves to .../files/x and "."
	 * resolves to the zip folder itself, and both fail. An IOException while resolving counts as
	 * outside.
	 */
	private boolean isInsideZipDir(String id) {
		try {
			String base = new File(filePath + "/zip").getCanonicalPath();
			String dir = new File(filePath + "/zip/" + id).getCanonicalPath();
			// The added separator makes a sibling such as .../zipx fail the prefix test, and it
			// makes the zip folder itself fail too.
			return dir.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void onResume() {
		// Reports page start and session resume to the Umeng analytics agent, paired with onPause.
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		// Closes the page and session that onResume opened.
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
