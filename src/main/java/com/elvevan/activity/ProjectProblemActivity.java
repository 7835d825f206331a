/*
 * Shows one project's problems as a chat-style list. Each problem row gathers text, voice and
 * image messages plus label chips, and the bottom bar appends new messages to the last row.
 * onCreate wires the views, then initData loads the DAOs and the stored problems; it appends an
 * unsaved placeholder problem (_id of 0) when there are none or the newest is not from today. The
 * send paths (onEditorAction, VoiceStop, onActivityResult) first insert that placeholder if it is
 * still unsaved, then insert a message, record the change through AddUpdateLogDao and show it
 * through addMessageToLastProblem. Those paths depend on lastProblemId, lastLinearLayout and
 * lastItemHinTextView, which MyLvAdapter.getView sets when it renders the final row. A
 * ContentObserver swaps the pending-sync icons kept in hashMapImageView once SyncDataUtils lists
 * messages as synced.
 */
package com.elvevan.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.elvevan.adapter.MyGridViewAdapter;
import com.elvevan.adapter.wheel.ArrayWheelAdapter;
import com.elvevan.audio.record.AudioPlayUtils;
import com.elvevan.audio.record.AudioPlayer;
import com.elvevan.base.impl.SupervisePager;
import com.elvevan.dao.AddUpdateLogDao;
import com.elvevan.dao.LabelDao;
import com.elvevan.dao.MessageDao;
import com.elvevan.dao.ObjectChangeSetDao;
import com.elvevan.dao.ProblemDao;
import com.elvevan.dao.ProjectDao;
import com.elvevan.dao.ProjectItemDao;
import com.elvevan.domain.AProblemLabel;
import com.elvevan.domain.AddLabeProblem;
import com.elvevan.domain.ProbleShare;
import com.elvevan.domain.Problem;
import com.elvevan.domain.ProblemMessage;
import com.elvevan.domain.Project;
import com.elvevan.domain.ProjectItem;
import com.elvevan.interfaces.OnShowAlertDialogListener;
import com.elvevan.supervision.R;
import com.elvevan.utils.BitMapUtils;
import com.elvevan.utils.DateFormart;
import com.elvevan.utils.DensityUtil;
import com.elvevan.utils.GlobalConsts;
import com.elvevan.utils.GsonUtils;
import com.elvevan.utils.ImageUtils;
import com.elvevan.utils.LogUtil;
import com.elvevan.utils.NetWorkIsConnect;
import com.elvevan.utils.OSSUtils;
import com.elvevan.utils.OperationSoftInput;
import com.elvevan.utils.RecordUtil;
import com.elvevan.utils.SDCardDataUtils;
import com.elvevan.utils.ShowAlertDialog;
import com.elvevan.utils.SplituUtils;
import com.elvevan.utils.SyncDataUtils;
import com.elvevan.utils.ToastUtil;
import com.elvevan.utils.TokenUtils;
import com.elvevan.view.FlowLayout;
import com.elvevan.view.FlowLayout.OnViewCleckListener;
import com.elvevan.view.MyGridView;
import com.elvevan.view.MyListViewShowAllItem;
import com.elvevan.view.RoundImageView;
import com.elvevan.view.SelectPicPopupWindow;
import com.elvevan.view.wheel.OnWheelScrollListener;
import com.elvevan.view.wheel.WheelView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.http.entity.StringEntity;

/**
 * Acts as its own click listener for the title and bottom-bar views (dispatched by view id in
 * onClick) and as the editor-action listener that turns the send key into a text message.
 */
public class ProjectProblemActivity extends Activity implements OnClickListener, OnEditorActionListener {

	/**
	 * Message type codes stored in ProblemMessage.type; getView, getMessageView and
	 * addMessageToLastProblem switch on them, and the ContentObserver compares against the literal
	 * 2, which matches MESSAGE_TYPE_IMAGE.
	 */
	private static final int MESSAGE_TYPE_IMAGE = 2;
	private static final int MESSAGE_TYPE_VOICE = 3;

	private static final String TAG = "ProjectProblemActivity";
	private ImageView project_problem_add_problem;
	private ImageView title_back;
	private ImageView title_project_problem_detail;
	private ListView project_problem_lv;
	private RelativeLayout project_problem_rl;
	private MyLvAdapter myAdapter;
	/**
	 * Chooses what the next tap on bottom_txt_iv does in IsShowKeyBorad: true switches to the text
	 * field and keyboard, false switches back to the hold-to-talk button. Many handlers set it to
	 * false after hiding the keyboard.
	 */
	private Boolean flag = false;
	private Boolean isAdd = false;
	public boolean showCancle = true;
	/**
	 * Problems in display order. The last element is the target of every new message and may be an
	 * unsaved placeholder whose _id is 0 until a first message, label or project-item choice
	 * stores it.
	 */
	private List<Problem> list = new ArrayList<Problem>();
	private ProjectDao projectDao;
	private Project project;
	private String problemProjctId;
	private AddUpdateLogDao updateLogDao;

	private Boolean isShowProblemDetail = false;
	private boolean showDeleteDailog = true;
	public LinearLayout lastLinearLayout;
	private Problem addproblem;
	private TextView lastItemHinTextView;
	/**
	 * Positions of rows opened with the detail toggle; entries are added on expand and removed on
	 * collapse in getView.
	 */
	private ArrayList<Integer> isOpenPositions = new ArrayList<Integer>();
	/**
	 * Bitmap cache sized in kilobytes (see sizeOf); the remote-image callback in getView stores
	 * each loaded bitmap under the project ID, so each load replaces the previous entry.
	 */
	private LruCache<String, Bitmap> mMemoryCache;
	private boolean isShowMore;
	/**
	 * Problem ID of the row last rendered at the bottom of the list; text, voice and gallery-image
	 * messages use it as their problem_id, so it must match the last problem when a message is
	 * sent.
	 */
	private String lastProblemId = "";
	public final int playRecord = 1;
	public final int StopRecord = 2;
	private ArrayList<ProjectItem> noDelProjectItems = new ArrayList<ProjectItem>();
	private ProjectItemDao projectItemDao;
	private WheelView year;
	private ArrayList<ProjectItem> projectItems;
	private int currentItem;
	private TextView mTextView;
	private String path;
	/**
	 * Static handle to the live activity; onDestroy clears it only while it still points at that
	 * instance.
	 */
	public static ProjectProblemActivity Instances;
	private TextView bottom_more_view_label;
	private ImageView bottom_take_phont_iv;
	private int textSelectColor = Color.rgb(255, 128, 0);
	private BitmapUtils bitmapUtils;
	private View project_problem_line;
	private View project_problem_root_view;

	private LinearLayout bottom_more_view;
	@SuppressWarnings("unused")
	private int item = 0;
	private SelectPicPopupWindow menuWindow;
	private int currentPosition;
	private ImageView bottom_more;
	private ImageView bottom_txt_iv;
	private EditText bottom_txt_et;
	private Button bottom_voice_btn;
	private Dialog dialog;
	/**
	 * Holds the shared audioPlayUtils while a clip plays, so stopAudio and the tap handlers can
	 * stop it; it is cleared whenever playback ends.
	 */
	private ArrayList<AudioPlayUtils> audioPlaying = new ArrayList<AudioPlayUtils>();
	/**
	 * Maps a message ID to the ImageView showing its not-yet-synced icon; getView and
	 * getMessageView register entries and the ContentObserver swaps the icon and removes the entry
	 * once the message syncs.
	 */
	private HashMap<String, ImageView> hashMapImageView = new HashMap<String, ImageView>();
	private ArrayList<android.graphics.drawable.AnimationDrawable> animationDrawables = new ArrayList<android.graphics.drawable.AnimationDrawable>();
	private MessageDao messageDao;
	private ProblemDao problemDao;
	private LabelDao labelDao;
	private AudioPlayUtils audioPlayUtils;
	private String problemId;
	private String problemDate;
	private String problemUUID;
	@SuppressWarnings("unused")
	private int screenWidth;
	private ImageUtils imageUtils;
	private boolean isAddProblem = false;
	/**
	 * Refreshes the list on the next pass of the main loop with transcript mode NORMAL, so
	 * expanding a row does not also force a scroll to the bottom.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (project_problem_lv != null) {
				MyLvAdapter sAdapter = (MyLvAdapter) project_problem_lv.getAdapter();
				if (sAdapter != null) {
					project_problem_lv.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
					sAdapter.notifyDataSetChanged();
				}
			}

		};
	};
	private RecordUtil recordUtil;
	private Context context;
	private IWXAPI wxApi;
	private boolean isLong = false;
	private boolean showDelete = false;
	private ObjectChangeSetDao objectChangeSetDao;

	/**
	 * The recording fields below are static, so their state is shared by every instance of this
	 * activity. RECODE_STATE moves from RECORD_NO to RECORD_ING in VoiceStart and to RECODE_ED in
	 * VoiceStop or VoiceCancel, and recodeTime is advanced only by the timing runnable.
	 */
	private static final int MESSAGE_TYPE_TEXT = 1;
	private static int MAX_TIME = 60; // 60秒,最长录制时间
	private static int MIX_TIME = 1; // 1秒,最短录制时间，小于此常量不保存文件
	private static int RECORD_NO = 0; // 不在录音
	private static int RECORD_ING = 1; // 正在录音
	private static int RECODE_ED = 2; // 完成录音
	private static int RECODE_STATE = 0; // 录音的状态
	private static float recodeTime = 0.0f; // 录音的时间
	private static boolean playState = false; // 是否正在播放

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before setContentView, because Android rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_project_problem);
		Instances = this;

		// The API object must be created and registered before wechatShare can hand it a share
		// request.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");

		context = this;
		title_project_problem_detail = (ImageView) findViewById(R.id.title_project_problem_detail);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_project_problem_detail.setOnClickListener(this);
		project_problem_rl = (RelativeLayout) findViewById(R.id.project_problem_rl);
		project_problem_add_problem = (ImageView) findViewById(R.id.project_problem_add_problem);
		project_problem_lv = (ListView) findViewById(R.id.project_problem_lv);
		project_problem_lv.setSelected(true);
		// ALWAYS_SCROLL keeps the list pinned to its bottom when data changes; handlers switch to
		// it before adding content and back to NORMAL afterwards so other refreshes keep the
		// scroll position.
		project_problem_lv.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		project_problem_line = findViewById(R.id.project_problem_line);
		project_problem_root_view = (LinearLayout) findViewById(R.id.project_problem_root_view);

		// Remembers the touch-down point and, once a move drifts more than 10 px vertically, hides
		// the keyboard and the more panel. For example, down at y=300 and move to y=312 gives 12 >
		// 10, so both close. Returning false leaves scrolling and item clicks to the ListView.
		project_problem_lv.setOnTouchListener(new OnTouchListener() {
			int x, y;
			int moveX;
			int moveY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x = (int) event.getX();
					y = (int) event.getY();
					LogUtil.i(TAG, "Math.abs( x)-->" + Math.abs(x));
					LogUtil.i(TAG, "Math.abs( y)-->" + Math.abs(y));
					break;
				case MotionEvent.ACTION_MOVE:
					moveX = (int) event.getX();
					moveY = (int) event.getY();
					int deltaX = moveX - x;
					int deltaY = moveY - y;
					if (Math.abs(moveY - y) > 10) {
						OperationSoftInput.hindeSoftInput(
								ProjectProblemActivity.this, bottom_txt_et);
						flag = false;
						bottom_more_view.setVisibility(View.GONE);
						isShowMore = false;
					}
				case MotionEvent.ACTION_UP:

					break;
				}
				return false;
			}
		});

		mTextView = (TextView) findViewById(R.id.tv_title_name);
		project_problem_add_problem.setOnClickListener(this);
		// Tapping any row only dismisses the keyboard and the more panel; row actions are wired to
		// child views in getView.
		project_problem_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				OperationSoftInput.hindeSoftInput(ProjectProblemActivity.this,
						bottom_txt_et);
				flag = false;
				bottom_more_view.setVisibility(View.GONE);
				isShowMore = false;
			}
		});

		// initBottom runs first so bottom_more_view and bottom_txt_et exist before initData and
		// the first render, whose handlers touch them.
		initBottom();
		initData();
	}

	private void initBottom() {
		bottom_txt_iv = (ImageView) findViewById(R.id.bottom_txt_iv);
		bottom_more = (ImageView) findViewById(R.id.bottom_more);
		bottom_take_phont_iv = (ImageView) findViewById(R.id.bottom_take_phont_iv);
		bottom_voice_btn = (Button) findViewById(R.id.bottom_voice_btn);
		bottom_txt_et = (EditText) findViewById(R.id.bottom_txt_et);
		bottom_more_view = (LinearLayout) findViewById(R.id.bottom_more_view);
		// The more panel takes 1.5/5 of the display height. The division is done in ints before
		// scaling: a 1920 px display gives 1920 / 5 = 384, then 384 * 1.5 = 576 px.
		bottom_more_view.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (DensityUtil
						.getDisplayHeight(this) / 5 * 1.5)));
		bottom_more_view_label = (TextView) findViewById(R.id.bottom_more_view_label);
		// The bar starts in voice mode: hold-to-talk button visible, text field hidden, and flag
		// true so the first tap on bottom_txt_iv opens the keyboard.
		bottom_txt_iv.setBackgroundResource(R.drawable.keyboard);
		bottom_voice_btn.setVisibility(View.VISIBLE);
		bottom_txt_et.setVisibility(View.GONE);
		flag = true;
		setBottomListener();
	}

	private void setBottomListener() {
		// Shows a send key on the soft keyboard; onEditorAction receives it and turns the text
		// into a message.
		bottom_txt_et.setImeOptions(EditorInfo.IME_ACTION_SEND);
		bottom_txt_et.setOnEditorActionListener(this);
		bottom_voice_btn.setOnClickListener(this);
		bottom_txt_iv.setOnClickListener(this);
		bottom_take_phont_iv.setOnClickListener(this);
		bottom_txt_et.setOnClickListener(this);
		bottom_more.setOnClickListener(this);
		bottom_txt_et.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the text field closes the more panel and pins the list to its bottom,
				// so the rows stay in view while the keyboard opens.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bottom_more_view.setVisibility(View.GONE);
					isShowMore = false;
					project_problem_lv.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				}
				return false;
			}
		});
		bottom_more_view_label.setOnClickListener(this);
		// Press-and-hold recording. DOWN starts recording, UP saves it through VoiceStop unless
		// the last move ended above the button (getY is relative to the button, so a negative
		// value means the finger left upward), and CANCEL always discards. moveY is reset on DOWN
		// so a press without movement saves.
		bottom_voice_btn.setOnTouchListener(new OnTouchListener() {
			private float moveY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					System.out.println("按下");
					moveY = 0;
					bottom_voice_btn.setBackgroundResource(R.drawable.trans_round_bg);
					bottom_voice_btn.setText("松开 结束");
					bottom_voice_btn.setTextColor(getResources().getColor(
							R.color.white));
					VoiceStart();
					break;
				case MotionEvent.ACTION_UP:
					bottom_voice_btn.setBackgroundResource(R.drawable.cycle);
					bottom_voice_btn.setText("按住说话");
					bottom_voice_btn.setTextColor(getResources().getColor(
							R.color.black));
					if (moveY < 0) {
						VoiceCancel();
					} else {
						VoiceStop();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					moveY = event.getY();
					System.out.println(event.getY());
					recordUtil.ShowRecordCancel(event);
					// recodeTime is checked only here, on MOVE events, so a recording reaching 60
					// s is stopped when the finger moves; VoiceStop then leaves RECORD_ING, and
					// the later UP finds nothing to stop.
					if (recodeTime >= 60.0f) {
						bottom_voice_btn.setBackgroundResource(R.drawable.cycle);
						bottom_voice_btn.setText("按住说话");
						bottom_voice_btn.setTextColor(getResources().getColor(R.color.black));
						VoiceStop();
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					bottom_voice_btn.setBackgroundResource(R.drawable.cycle);
					bottom_voice_btn.setText("按住说话");
					bottom_voice_btn.setTextColor(getResources().getColor(R.color.black));
					VoiceCancel();
					break;
				}
				// Returning false lets the Button's own touch handling run as well; being
				// clickable, it keeps receiving the rest of the gesture.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.title_project_problem_detail) {
			ToProblemDetail();
		} else if (i == R.id.title_back) {
			System.out.println("点击了titleback");
			ToSupervise();

		} else if (i == R.id.project_problem_add_problem) {
			addProblem();
			isAddProblem = true;
		} else if (i == R.id.bottom_txt_iv) {
			project_problem_lv.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			project_problem_lv.setSelection(project_problem_lv.getBottom());
			IsShowKeyBorad();
		} else if (i == R.id.bottom_more) {
			project_problem_lv.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			project_problem_lv.setSelection(project_problem_lv.getBottom());
			if (!isShowMore) {
				OperationSoftInput.hindeSoftInput(this, bottom_txt_et);
				isShowMore = true;
				bottom_more_view.setVisibility(View.VISIBLE);
				flag = true;
			} else {
				bottom_more_view.setVisibility(View.GONE);
				isShowMore = false;
			}
		} else if (i == R.id.bottom_more_view_label) {
			// Stops playback before leaving, then opens the label screen for the last problem,
			// passing both its ID and the object; list is never empty here because each path that
			// empties it adds a placeholder.
			stopAudio();
			Intent intent = new Intent(this, LabelActivity.class);
			intent.putExtra("TAG", 0);
			intent.putExtra("problemID", lastProblemId);
			intent.putExtra("problem", list.get(list.size() - 1));
			startActivity(intent);
			bottom_more_view.setVisibility(View.GONE);
			isShowMore = false;
		} else if (i == R.id.bottom_take_phont_iv) {
			project_problem_lv.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			takePhoto();
		}

	}

	/**
	 * Toggles between the text field with keyboard and the voice button according to flag, and
	 * always closes the more panel first.
	 */
	private void IsShowKeyBorad() {
		bottom_more_view.setVisibility(View.GONE);
		isShowMore = false;
		if (flag) {
			bottom_txt_iv.setBackgroundResource(R.drawable.botton_voice);
			bottom_txt_et.setVisibility(View.VISIBLE);
			bottom_txt_et.requestFocus();
			OperationSoftInput.showSoftInput(this, bottom_txt_et);
			bottom_voice_btn.setVisibility(View.GONE);
			flag = false;
		} else {
			bottom_txt_iv.setBackgroundResource(R.drawable.keyboard);
			bottom_voice_btn.setVisibility(View.VISIBLE);
			bottom_txt_et.setVisibility(View.GONE);
			OperationSoftInput.hindeSoftInput(this, bottom_txt_et);
			flag = true;
		}
	}

	/**
	 * Creates the DAOs and helpers, loads the project passed in the intent and its problems, and
	 * attaches the adapter; it runs once from onCreate, when list is still empty.
	 */
	public void initData() {
		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		messageDao = new MessageDao(this);
		problemDao = new ProblemDao(this);
		projectItemDao = new ProjectItemDao(this);
		updateLogDao = new AddUpdateLogDao(this);
		labelDao = new LabelDao(this);
		objectChangeSetDao = new ObjectChangeSetDao(context);
		// The observer (cob) is registered for the sync provider URI and its descendants and is
		// unregistered in onDestroy.
		getContentResolver().registerContentObserver(
				ObjectChangeSetDao.DataChangeProvider.CONTENT_URI, true, cob);
		audioPlayUtils = new AudioPlayUtils(this);
		imageUtils = new ImageUtils();
		recordUtil = new RecordUtil();
		bitmapUtils = BitMapUtils.getBitMapUtil(context);
		// The cache gets one eighth of the heap limit in kilobytes. For example, a 128 MB limit is
		// 131072 KB, giving 16384 KB, and sizeOf reports each bitmap in KB so the units match.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		final int cacheSize = maxMemory / 8;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

			// getByteCount needs API 12, hence the lint suppression and the TargetApi mark.
			@SuppressLint("NewApi")
			@TargetApi(12)
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}

		};
		// The caller must supply a Serializable Project under "project"; every later step reads
		// project.projectID.
		project = (Project) getIntent().getSerializableExtra("project");
		problemProjctId = project.projectID;
		path = GlobalConsts.FILE_PATH;
		// Per-project folder for recordings and photos. mkdir creates only the last level, so
		// GlobalConsts.FILE_PATH has to exist already.
		File file = new File(path + "/" + project.projectID);
		if (!file.exists()) {
			file.mkdir();
		}
		System.out.println(file.toString() + "-----------创建file------------");
		mTextView.setText(project.projectName);
		// Keeps project items whose isDel is not 1; getTempProblem uses the first of them as the
		// default item, and the item picker indexes this list.
		projectItems = projectItemDao.queryProjectItem(project.projectID);
		if (projectItems != null) {
			for (int i = 0; i < projectItems.size(); i++) {
				ProjectItem projectItem = projectItems.get(i);
				if (projectItem.isDel != 1) {
					noDelProjectItems.add(projectItem);
				}
			}
		}
		// Copies the stored problems; at the final index list.size() - 1 equals i, so the date
		// tested is the newest problem's. If it is not today a placeholder is appended: three
		// stored problems with the last from yesterday give four rows, the fourth unsaved.
		ArrayList<Problem> problems = problemDao.query(project.projectID);
		if (problems != null && problems.size() > 0) {
			for (int i = 0; i < problems.size(); i++) {
				list.add(problems.get(i));
				if (i == problems.size() - 1) {
					String ymd = DateFormart.getYMDString(problems
							.get(list.size() - 1).time);
					LogUtil.i(TAG, "ymd--->" + ymd);
					LogUtil.i(TAG, "DateFormart.getYMDString()--->"
							+ DateFormart.getYMDString());
					if (!ymd.equals(DateFormart.getYMDString())) {

						list.add(getTempProblem());

					}
				}
			}
			project_problem_lv.setSelection(problems.size() - 1);
		} else {
			// With no stored problems the list holds just a placeholder, so the bottom bar always
			// has a target.
			list.add(getTempProblem());
		}
		LogUtil.i(TAG, "初始数据中问题有-------->" + list.size());
		if (myAdapter == null) {
			myAdapter = new MyLvAdapter();
			project_problem_lv.setAdapter(myAdapter);
		} else {
			MyLvAdapter sAdapter = (MyLvAdapter) project_problem_lv
					.getAdapter();
			if (sAdapter != null) {
				sAdapter.notifyDataSetChanged();
			} else {
				myAdapter.notifyDataSetChanged();
			}

		}
		// Selecting one past the last index scrolls to the bottom; the mode then returns to NORMAL
		// so later refreshes keep the position.
		project_problem_lv.setSelection(list.size());
		project_problem_lv.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
	}

	/**
	 * 在问题列表里面添加一个空问题项
	 */
	private void addProblem() {
		// A new placeholder is added only when the last problem is stored and has messages or
		// label references. An unsaved last problem (queryproblem null) or a stored one with
		// neither leaves the list unchanged, so at most one empty problem sits at the bottom.
		project_problem_lv.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		project_problem_lv.setSelection(project_problem_lv.getBottom());
		LogUtil.i(TAG, "点击了问题添加按钮------------------->addProblem()");
		LogUtil.i(TAG, "点击了问题添加按钮--------问题的个数----------->" + list.size());
		Problem queryproblem = problemDao
				.queryproblem(getlastproblem().problemId);
		if (queryproblem == null) {
			LogUtil.i(TAG, "添加问题时最后有一个空问题-----------");
		} else {
			LogUtil.i(TAG, "最后一个问题ID-------->" + queryproblem._id);
			List<ProblemMessage> lastProblemMessages = messageDao
					.queryAll(getlastproblem().problemId);
			if ((lastProblemMessages == null || lastProblemMessages.size() == 0)
					&& queryproblem.snippetRefIDs == null) {
				return;
			} else {
				LogUtil.i(TAG, "lastProblemId--->" + getlastproblem().problemId);
				list.add(getTempProblem());
				// Records the new row's index in currentPosition, which onResume uses to copy back
				// project-item changes.
				currentPosition = list.size() - 1;
				LogUtil.i(TAG, "addProblem()----currentPosition-->"
						+ currentPosition);
				if (myAdapter == null) {
					myAdapter = new MyLvAdapter();
					project_problem_lv.setAdapter(myAdapter);
					LogUtil.i(TAG, "myAdapter == null");
				} else {
					LogUtil.i(TAG, "myAdapter != null");
					MyLvAdapter sAdapter = (MyLvAdapter) project_problem_lv
							.getAdapter();
					if (sAdapter != null) {
						sAdapter.notifyDataSetChanged();
					} else {
						myAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * return最后的一个问题，如果list里面的问题个数是0，创建一个空列表
	 * 
	 * @return
	 */
	private Problem getlastproblem() {
		// Guarantees a non-empty list by appending a placeholder when the list is null or empty,
		// then returns the element at the end.
		if (list != null) {
			if (list.size() == 0) {
				list.add(getTempProblem());
			}
		} else {
			list = new ArrayList<Problem>();
			list.add(getTempProblem());
		}
		return list.get(list.size() - 1);
	}

	/**
	 * 得到一个临时的空问题项
	 * 
	 * @return
	 */
	private Problem getTempProblem() {
		// Builds an in-memory problem with a random UUID, the current time, a fixed title,
		// sequence 1 and the first non-deleted project item. Nothing is stored; callers see _id 0
		// and insert it before attaching anything. With no items, projectItemID is "" and
		// projectItemName stays unset.
		String tempProblemUUID = UUID.randomUUID().toString();
		String problemDate = DateFormart.getTimeString();
		Problem Tempaddproblem = new Problem();
		Tempaddproblem.project_id = project.projectID;
		Tempaddproblem.time = problemDate;
		Tempaddproblem.title = "钢筋,混凝土";
		Tempaddproblem.sequence = 1;
		Tempaddproblem.problemId = tempProblemUUID;
		if (noDelProjectItems != null && noDelProjectItems.size() > 0) {
			Tempaddproblem.projectItemID = noDelProjectItems.get(0).id;
			Tempaddproblem.projectItemName = noDelProjectItems.get(0).projectItemShortName;
		} else {
			Tempaddproblem.projectItemID = "";
		}
		return Tempaddproblem;
	}

	/**
	 * Prefers the adapter currently attached to the ListView and falls back to the myAdapter field
	 * when none is attached.
	 */
	private void adapteNotfiy() {
		MyLvAdapter sAdapter = (MyLvAdapter) project_problem_lv.getAdapter();
		if (sAdapter != null) {
			sAdapter.notifyDataSetChanged();
		} else {
			myAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 显示删除问题
	 * 
	 * @param problemId
	 *            问题ID
	 * @param position
	 *            listview中item的位置
	 */
	private void showDeleteProblem(final String problemId, final int position) {
		// On confirmation, removes the row at the position captured when the row was rendered and
		// deletes the problem in the database; if the list becomes empty, lastProblemId is reset
		// and a placeholder added. It then logs a delete for each of the problem's messages and
		// for the problem.
		final View view = View.inflate(this,
				R.layout.add_problem_alertdialog_view, null);
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		view.findViewById(R.id.image_dialog_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		view.findViewById(R.id.image_dialog_ok).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						list.remove(position);
						problemDao.deleteProblem(problemId);
						if (list != null && list.size() > 0) {
							adapteNotfiy();
						} else {
							lastProblemId = "";
							list.add(getTempProblem());
							adapteNotfiy();
						}
						List<ProblemMessage> deleteProblemMessages = messageDao
								.queryAll(problemId);
						if (deleteProblemMessages != null
								&& deleteProblemMessages.size() > 0) {
							for (int i = 0; i < deleteProblemMessages.size(); i++) {
								updateLogDao.deMessage(
										deleteProblemMessages.get(i).messageId,
										DateFormart.getUpdateTimeString());
							}
						}
						updateLogDao.deProblem(problemId,
								DateFormart.getUpdateTimeString());
						dialog.dismiss();

					}
				});
		// setContentView comes after show() because an AlertDialog installs its own layout when
		// first shown, which would replace a view set earlier; the width is 80% of the display.
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);

		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setContentView(view);

	}

	/**
	 * 返回当前项目项目列表界面
	 */
	private void ToSupervise() {
		// Stops any playing clip before finishing, so audio does not continue after the screen
		// closes.
		stopAudio();
		finish();
	}

	/**
	 * 跳转到项目信息详细页面
	 */
	private void ToProblemDetail() {
		project_problem_lv.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		stopAudio();
		Intent intent = new Intent(this, ProjectActivity.class);
		intent.putExtra("projectID", project.projectID);
		startActivity(intent);
	}

	/**
	 * 跳转到标签详情页面
	 * 
	 * @param snippetID
	 *            标签ID
	 */
	private void FromProblemToLabelDetail(String snippetID) {
		stopAudio();
		Intent intent = new Intent(this, LabelDetailActivity.class);
		intent.putExtra("snippetID", snippetID);
		startActivity(intent);
	}

	/**
	 * 调整listview显示的位置
	 * 
	 * @param pos
	 */
	private void setListViewPos(int pos) {
		// smoothScrollToPosition needs API 8; older versions jump with setSelection.
		if (Build.VERSION.SDK_INT >= 8) {
			project_problem_lv.smoothScrollToPosition(pos);
		} else {
			project_problem_lv.setSelection(pos);
		}
	}

	/**
	 * Confirms deletion of one message by ID and type. On success the deletion is logged for sync,
	 * and the list is refreshed either way.
	 */
	private void showDeleteMessage(final String _id, final int type) {
		final View view = View.inflate(this,
				R.layout.add_problem_alertdialog_view, null);
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// The dialog cannot be cancelled by back or an outside tap, so one of its two buttons
		// always runs and resets showDeleteDailog; otherwise the guard below would block every
		// later delete dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		view.findViewById(R.id.image_dialog_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						showDeleteDailog = true;
					}
				});
		view.findViewById(R.id.image_dialog_ok).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean delete = messageDao.delete(_id, type);
						System.out.println(delete + "---------------delete");
						if (delete) {
							updateLogDao.deMessage(_id,
									DateFormart.getUpdateTimeString());
						}
						adapteNotfiy();
						dialog.dismiss();
						showDeleteDailog = true;
					}
				});
		// Only one delete dialog is shown at a time: a second long press while one is open builds
		// a dialog but does not show it.
		if (showDeleteDailog) {
			dialog.show();
			showDeleteDailog = false;
		}
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setContentView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After a sync marks project problems changed, the list is reloaded from the database and
		// the flag cleared so the reload happens once.
		if (SyncDataUtils.syncProjectProblem) {
			list = problemDao.query(project.projectID);
			SyncDataUtils.syncProjectProblem = false;
		}
		// LabelActivity stores a new problem itself; keep that row, or the next message's insert overwrites its labels.
		Problem last = list == null || list.isEmpty() ? null : list.get(list.size() - 1);
		Problem stored = last == null || last._id != 0 ? null : problemDao.queryByProblemId(last.problemId);
		if (stored != null) {
			list.set(list.size() - 1, stored);
		}
		// 编辑 (AddProjectProblemActivity) may have moved the problem of currentPosition to another item.
		Problem edited = list == null || currentPosition >= list.size() ? null : problemDao.queryByProblemId(list.get(currentPosition).problemId);
		if (edited != null) {
			list.get(currentPosition).projectItemID = edited.projectItemID;
			list.get(currentPosition).projectItemName = edited.projectItemName;
		}

		if (project_problem_lv != null) {
			project_problem_lv
					.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
			LogUtil.i(TAG, "listView的滚动模式------》"
					+ project_problem_lv.getTranscriptMode());
			if (list != null) {
				if (list.size() == 1) {
					if (myAdapter == null) {
						myAdapter = new MyLvAdapter();
						project_problem_lv.setAdapter(myAdapter);
					} else {
						adapteNotfiy();
					}
				} else {
					MyLvAdapter sAdapter = (MyLvAdapter) project_problem_lv
							.getAdapter();
					if (sAdapter != null) {
						sAdapter.notifyDataSetChanged();
					}
				}
			}
		} else {
			LogUtil.i(TAG, "project_problem_lv == null");
		}
		// Analytics page tracking; onPause closes the same page with the matching calls.
		MobclickAgent.onPageStart(TAG);
	     MobclickAgent.onResume(this);
		
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	    MobclickAgent.onPause(this);
	}

	/**
	 * 显示选择分项的对话框
	 * 
	 * @param problemIdRestProjectItem
	 *            要修改分项的问题ID
	 * @param textView
	 *            显示分项名称的控件
	 * @param projectItemName
	 *            当前的分项名称
	 */
	private void showAddressOptionsDialog(final String problemIdRestProjectItem,
			final TextView textView, String projectItemName) {
		// Closes the keyboard and the more panel, then builds a bottom wheel listing the
		// non-deleted project items.
		OperationSoftInput.hindeSoftInput(this, bottom_txt_et);
		flag = false;
		bottom_more_view.setVisibility(View.GONE);
		isShowMore = false;
		final ArrayList<String> projectItemNamelist = new ArrayList<String>();
		// noDelProjectItems already excludes isDel == 1, so every item is kept and index i in
		// projectItemNamelist matches index i in noDelProjectItems, which the OK handler depends
		// on. Names over 15 characters keep their last 15: a 20-character name becomes "..." plus
		// characters 5 to 19.
		for (int i = 0; i < noDelProjectItems.size(); i++) {
			ProjectItem projectItem = noDelProjectItems.get(i);
			if (projectItem.isDel != 1) {
				// 名称过长时只显示最后15个字
				if (projectItem.projectItemShortName.length() > 15) {
					projectItemNamelist.add("..."
							+ projectItem.projectItemShortName.subSequence(
									projectItem.projectItemShortName.length() - 15,
									projectItem.projectItemShortName.length()));
				} else {
					projectItemNamelist.add(projectItem.projectItemShortName);
				}
			}
		}
		LogUtil.i(TAG, "projectItemNamelist.size--->" + projectItemNamelist.size());
		LogUtil.i(TAG, "noDelProjectItems.size--->" + noDelProjectItems.size());
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this,
				R.layout.add_problem_alertdialog_show_project_item, null);
		LinearLayout add_problem_alertdialog_root_ll = (LinearLayout) view
				.findViewById(R.id.add_problem_alertdialog_root_ll);
		TextView dialog_back = (TextView) view
				.findViewById(R.id.image_dialog_back);
		TextView dialog_ok = (TextView) view.findViewById(R.id.image_dialog_ok);
		dialog_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no items there is nothing to pick, so OK just closes.
				if (projectItemNamelist.isEmpty()) {
					dialog.dismiss();
					return;
				}
				// The selected wheel index picks both the display name and the item ID, relying on
				// the parallel lists above.
				currentItem = year.getCurrentItem();
				Log.i("TAG", currentItem + "---------------------currentItem");
				boolean update = false;
				String selectedItemName = projectItemNamelist.get(currentItem);
				String projectItemId = noDelProjectItems.get(currentItem).id;
				// If the target is the unsaved last problem, the choice is written into it and the
				// problem inserted, then the list reloads from the database; update stays false,
				// so the label text is left for the refresh to redraw.
				if (problemIdRestProjectItem.equals(lastProblemId)) {
					if (getlastproblem()._id == 0) {
						// 最后一个问题还未保存，先插入数据库
						getlastproblem().projectItemID = projectItemId;
						getlastproblem().projectItemName = selectedItemName;
						Problem insertProblem = problemDao
								.insert(getlastproblem());
						updateLogDao.upProblem(insertProblem.problemId,
								DateFormart.getUpdateTimeString());
						list = problemDao.query(project.projectID);
						adapteNotfiy();
					} else {
						update = problemDao.Update(problemIdRestProjectItem,
								selectedItemName, projectItemId);
					}
				} else {
					update = problemDao.Update(problemIdRestProjectItem,
							selectedItemName, projectItemId);
				}
				// After a successful database update, every in-memory copy of the problem gets the
				// new item, the change is logged and the tapped label shows the new name.
				if (update) {
					for (int i = 0; i < list.size(); i++) {
						if (problemIdRestProjectItem.equals(list.get(i).problemId)) {
							list.get(i).projectItemID = projectItemId;
							list.get(i).projectItemName = selectedItemName;
						}
					}
					updateLogDao.upProblem(problemIdRestProjectItem,
							DateFormart.getUpdateTimeString());
					textView.setText(selectedItemName + "(点击修改)");
				}
				dialog.dismiss();
			}
		});
		View wheelView = View.inflate(this, R.layout.wheel_date_picker, null);
		year = (WheelView) wheelView.findViewById(R.id.year);
		year.setVisibleItems(3);
		year.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Tracks the wheel position after scrolling; the OK handler reads the wheel again,
				// so both sources agree.
				currentItem = wheel.getCurrentItem();
			}
		});
		ArrayWheelAdapter<String> arrayWheelAdapter = new ArrayWheelAdapter<String>(
				getApplicationContext(), projectItemNamelist);
		year.setViewAdapter(arrayWheelAdapter);
		// Pre-selects the wheel entry whose display name equals the problem's current item name;
		// with no match the wheel keeps its first entry.
		if (projectItemName != null) {
			for (int i = 0; i < projectItemNamelist.size(); i++) {
				if (projectItemNamelist.get(i).equals(projectItemName)) {
					year.setCurrentItem(i);
				}
			}
		}
		add_problem_alertdialog_root_ll.addView(wheelView);
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Shown as a full-width sheet at the bottom of the screen.
		params.gravity = Gravity.BOTTOM;
		params.width = getWindowManager().getDefaultDisplay().getWidth();
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setContentView(view);
	}

	/**
	 * 适配器
	 */
	class MyLvAdapter extends BaseAdapter {
		/**
		 * Shared layout params reused across rows: layoutParams for label chips and message
		 * spacing, layoutParamsRl for the collapsed body width, layoutParamsRlRoot for the
		 * expanded width.
		 */
		private LinearLayout.LayoutParams layoutParams;
		private LinearLayout.LayoutParams layoutParamsRl;
		private LinearLayout.LayoutParams layoutParamsRlRoot;
		private TextView texiview;
		/**
		 * Width of an open row's body: display width minus 100 dp.
		 */
		private int piwRoot = DensityUtil
				.getDisplayWidth(ProjectProblemActivity.this)
				- DensityUtil.dip2px(ProjectProblemActivity.this, 100);
		private AddLabeProblem addLabeProblem;
		int openPosition;

		@Override
		public int getCount() {
			// Returns 0 when list is null so the ListView can render before any data exists.
			return (list == null) ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Every call inflates a fresh row and ignores convertView, so per-row listeners and
			// added message or chip views never carry over from a recycled row. The whole body is
			// wrapped in a try: a failure is logged and the row returned as built so far.
			try {
				layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(5, 5, 5, 5);
				final ViewHolder holder = new ViewHolder();

				convertView = View.inflate(ProjectProblemActivity.this,
						R.layout.item_project_problem, null);
				holder.problem_play_voice_iv = (ImageView) convertView
						.findViewById(R.id.item_problem_play_voice_iv);
				holder.item_project_problem_delete = (ImageView) convertView
						.findViewById(R.id.item_project_problem_delete);
				holder.problem_time = (TextView) convertView
						.findViewById(R.id.item_problem_time);
				holder.problem_time_hms = (TextView) convertView
						.findViewById(R.id.item_problem_time_hms);
				holder.problem_title = (TextView) convertView
						.findViewById(R.id.item_problem_title);
				holder.project_problem_item_location_tv = (TextView) convertView
						.findViewById(R.id.project_problem_item_location_tv);

				holder.problem_description_text_hint = (TextView) convertView
						.findViewById(R.id.item_problem_description_text_hint);

				layoutParamsRl = new LinearLayout.LayoutParams(
						(int) (screenWidth * 0.8),
						LinearLayout.LayoutParams.WRAP_CONTENT);
				holder.problem_description_parent_ll = (LinearLayout) convertView
						.findViewById(R.id.item_problem_description_parent_ll);
				holder.item_content_ll = (LinearLayout) convertView
						.findViewById(R.id.item_content_ll);
				holder.problem_description_parent_ll
						.setLayoutParams(layoutParamsRl);
				holder.problem_description_text_hint = (TextView) convertView
						.findViewById(R.id.item_problem_description_text_hint);
				holder.itme_project_problem_share = (TextView) convertView
						.findViewById(R.id.itme_project_problem_share);
				holder.project_problem_edit = (TextView) convertView
						.findViewById(R.id.itme_project_problem_edit);

				holder.project_problem_detail = (TextView) convertView
						.findViewById(R.id.item_project_problem_detail);
				holder.problem_description_gv = (MyGridView) convertView
						.findViewById(R.id.item_problem_description_gv);
				holder.item_problem_label_FlowLayout = (FlowLayout) convertView
						.findViewById(R.id.item_problem_label_FlowLayout);
				holder.item_problem_MyListViewShowAllItem = (MyListViewShowAllItem) convertView
						.findViewById(R.id.item_problem_MyListViewShowAllItem);
				convertView.setTag(holder);

				final Problem problem = list.get(position);
				// The final row is always open and its container and hint are remembered for
				// addMessageToLastProblem, which appends new messages to it without re-inflating;
				// its detail and edit buttons are hidden.
				if (position == list.size() - 1) {
					lastProblemId = problem.problemId;
					problem.isOpen = true;
					lastLinearLayout = holder.problem_description_parent_ll;
					lastItemHinTextView = holder.problem_description_text_hint;
					holder.project_problem_detail.setVisibility(View.GONE);
					holder.project_problem_edit.setVisibility(View.GONE);
				}

				// Sharing is allowed only when the problem and all its messages are absent from
				// the change set, so the server already holds the full record; otherwise a toast
				// asks for a sync first.
				holder.itme_project_problem_share
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								LogUtil.i(TAG, "点击了分享----------");
								OperationSoftInput.hindeSoftInput(
										ProjectProblemActivity.this,
										bottom_txt_et);
								flag = false;
								bottom_more_view.setVisibility(View.GONE);
								isShowMore = false;
								boolean hasMeaageInObjectChangeSet = false;
								if (objectChangeSetDao
										.queryIsUped(problem.problemId) == null) {
									List<ProblemMessage> mesages = messageDao
											.queryAll(problem.problemId);
									if (mesages != null && mesages.size() > 0) {
										for (int i = 0; i < mesages.size(); i++) {
											ProblemMessage problemMessage = mesages
													.get(i);
											if (objectChangeSetDao
													.queryOne(problemMessage.messageId) != null) {
												hasMeaageInObjectChangeSet = true;
												break;
											}
										}
									}
									LogUtil.i(TAG,
											"hasMeaageInObjectChangeSet---------->"
													+ hasMeaageInObjectChangeSet);
									if (!hasMeaageInObjectChangeSet) {
										// HttpShare only starts the request, and problemDate is
										// assigned right after; wechatShare reads it when the
										// response arrives, to build the share description.
										HttpShare(problem.problemId);
										problemDate = DateFormart.format(null,
												problem.time);
									} else {
										ToastUtil
												.show(getApplicationContext(),
														"您分享的记录还未完全同步，请同步后重新尝试");
									}
								} else {
									ToastUtil.show(getApplicationContext(),
											"您分享的记录还未完全同步，请同步后重新尝试");
								}
							}
						});
				holder.project_problem_detail
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								System.out.println(position
										+ "========position============"
										+ problem._id);
								openPosition = position;
								OperationSoftInput.hindeSoftInput(
										ProjectProblemActivity.this,
										bottom_txt_et);
								flag = false;
								bottom_more_view.setVisibility(View.GONE);
								isShowMore = false;
							}
						});
				// Opens the delete confirmation for this problem, passing its ID and its index at
				// render time.
				holder.item_project_problem_delete
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								OperationSoftInput.hindeSoftInput(
										ProjectProblemActivity.this,
										bottom_txt_et);
								flag = false;
								bottom_more_view.setVisibility(View.GONE);
								isShowMore = false;
								showDeleteProblem(problem.problemId, position);
							}
						});
				// Opens the project-item picker for this row, passing the label so the dialog can
				// rewrite its text.
				holder.project_problem_item_location_tv
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								OperationSoftInput.hindeSoftInput(
										ProjectProblemActivity.this,
										bottom_txt_et);
								flag = false;
								bottom_more_view.setVisibility(View.GONE);
								isShowMore = false;
								showAddressOptionsDialog(problem.problemId,
										holder.project_problem_item_location_tv,
										problem.projectItemName);
							}
						});
				// Date header: "today" when the problem is from today and the previous row is from
				// another day, hidden when the previous row shares the date, otherwise month and
				// day. Rows dated 5/3, 5/3 and 5/4 (today) show month-day, nothing, then "today".
				// A previous row missing from the database gives an empty date, which counts as a
				// different day.
				String ymd = DateFormart.getYMDString(problem.time);
				String md = DateFormart.getMDString(problem.time);
				String Hms = DateFormart.getHMSString(problem.time);
				String beforeTime;
				String beforeYMD = "";

				if (position == 0) {
				} else {
					Problem Beforeproblem = list.get(position - 1);
					beforeTime = problemDao.queryTime(Beforeproblem.problemId);
					if (beforeTime != null) {
						beforeYMD = DateFormart.getYMDString(beforeTime);
					}
				}
				if (ymd.equals(DateFormart.getYMDString())
						&& !beforeYMD.equals(ymd)) {
					System.out.println("今天=============" + beforeYMD);
					System.out.println(problem._id);
					holder.problem_time.setText("今天");
					holder.problem_time.setTextSize(14);
					holder.problem_time_hms.setText(Hms);
				} else {
					if (beforeYMD.equals(ymd)) {
						holder.problem_time.setVisibility(View.INVISIBLE);
						holder.problem_time_hms.setText(Hms);
					} else {
						holder.problem_time.setText(md);
						holder.problem_time_hms.setText(Hms);
					}
				}
				// Opens the problem editor and remembers this row in currentPosition so onResume
				// can copy back an item change.
				holder.project_problem_edit
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								project_problem_lv
										.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
								OperationSoftInput.hindeSoftInput(
										ProjectProblemActivity.this,
										bottom_txt_et);
								flag = false;
								bottom_more_view.setVisibility(View.GONE);
								isShowMore = false;
								stopAudio();
								currentPosition = position;
								Intent intent = new Intent(
										ProjectProblemActivity.this,
										AddProjectProblemActivity.class);
								intent.putExtra("problemId", problem.problemId);
								startActivity(intent);
							}
						});

				// Expand or collapse toggle. Collapsing clears isOpen, refreshes at once and drops
				// the position from isOpenPositions; expanding sets isOpen, records the position
				// and refreshes through the handler. The last row is re-opened on every render
				// regardless.
				holder.project_problem_detail
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								OperationSoftInput.hindeSoftInput(
										ProjectProblemActivity.this,
										bottom_txt_et);
								flag = false;
								bottom_more_view.setVisibility(View.GONE);
								isShowMore = false;
								project_problem_lv
										.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
								currentPosition = position;
								setListViewPos(position);
								if (problem.isOpen) {
									problem.isOpen = false;
									adapteNotfiy();
									if (isOpenPositions.contains(position)) {
										for (int i = 0; i < isOpenPositions
												.size(); i++) {
											if (isOpenPositions.get(i) == position) {
												isOpenPositions.remove(i);
											}
										}
									}
								} else {
									problem.isOpen = true;
									holder.project_problem_detail.setText("展开");
									isOpenPositions.add(position);
									handler.sendEmptyMessage(0);
								}
							}
						});
				// Shows the item's short name from the database; if the item is not found the
				// label keeps its layout text.
				ProjectItem projectItem = projectItemDao
						.queryProjectItemOne(problem.projectItemID);
				if (projectItem != null) {
					holder.project_problem_item_location_tv.setText(projectItem.projectItemShortName
							+ "(点击修改)");
				}
				// An open row lists every message in stored order, using the full body width; text
				// and voice views come from getMessageView and images are built inline with a sync
				// overlay.
				if (problem.isOpen) {
					holder.project_problem_detail.setText("收起");
					layoutParamsRlRoot = new LinearLayout.LayoutParams(
							piwRoot, LayoutParams.WRAP_CONTENT);
					holder.problem_description_parent_ll
							.setLayoutParams(layoutParamsRlRoot);
					List<ProblemMessage> msgList = messageDao
							.queryAll(problem.problemId);
					if (msgList != null && msgList.size() > 0) {
						holder.problem_description_text_hint
								.setVisibility(View.GONE);
						DensityUtil
								.dip2px(ProjectProblemActivity.this, 200);
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						int topMargin = DensityUtil
								.dip2px(ProjectProblemActivity.this, 10);
						layoutParams.setMargins(0, topMargin, 0, 0);
						for (int i = 0; i < msgList.size(); i++) {
							final ProblemMessage message = msgList.get(i);
							switch (message.type) {
							case MESSAGE_TYPE_TEXT:
								View messageView = getMessageView(message,
										MESSAGE_TYPE_TEXT, true);
								if (messageView != null) {
									// Long-pressing a text message offers deletion; returning
									// false lets any click handling also run.
									messageView
											.setOnLongClickListener(new OnLongClickListener() {

												@Override
												public boolean onLongClick(
														View v) {
													OperationSoftInput.hindeSoftInput(
															ProjectProblemActivity.this,
															bottom_txt_et);
													flag = false;
													bottom_more_view
															.setVisibility(View.GONE);
													isShowMore = false;
													showDeleteMessage(
															message.messageId,
															message.type);
													return false;
												}
											});
									holder.problem_description_parent_ll
											.addView(messageView);
								}
								break;

							case MESSAGE_TYPE_VOICE:
								View view1 = getMessageView(message,
										MESSAGE_TYPE_VOICE, true);
								holder.problem_description_parent_ll
										.addView(view1);
								break;

							case MESSAGE_TYPE_IMAGE:
								View imageView = View
										.inflate(
												ProjectProblemActivity.this.context,
												R.layout.item_message_image,
												null);

								imageView.setTag(message.messageId);
								final ImageView message_image = (ImageView) imageView
										.findViewById(R.id.message_image);
								message_image.setTag(message.value);
								final ImageView message_image_touming = (ImageView) imageView
										.findViewById(R.id.message_image_touming);
								bitmapUtils.display(message_image,
										message.value);
								// A message still in the change set gets the not-synced overlay
								// and is registered in hashMapImageView so the observer can switch
								// it once synced.
								if (objectChangeSetDao
										.queryOne(message.messageId) != null) {
									message_image_touming
											.setBackgroundResource(R.drawable.round_image_no_ok);
									hashMapImageView.put(message.messageId,
											message_image_touming);
								} else {
									message_image_touming
											.setBackgroundResource(R.drawable.round_image);
								}
								// Returning true consumes the long press, so the click that opens
								// the image editor does not also fire.
								imageView
										.setOnLongClickListener(new OnLongClickListener() {

											@Override
											public boolean onLongClick(View v) {
												OperationSoftInput.hindeSoftInput(
														ProjectProblemActivity.this,
														bottom_txt_et);
												flag = false;
												bottom_more_view
														.setVisibility(View.GONE);
												isShowMore = false;
												showDeleteMessage(
														message.messageId,
														message.type);
												return true;
											}
										});
								// Opens the image editor for this file within the project folder,
								// after stopping playback.
								imageView
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												OperationSoftInput.hindeSoftInput(
														ProjectProblemActivity.this,
														bottom_txt_et);
												flag = false;
												bottom_more_view
														.setVisibility(View.GONE);
												isShowMore = false;
												stopAudio();
												Intent intent = new Intent(
														ProjectProblemActivity.this,
														ImageEditActivity.class);
												intent.putExtra("photoName",
														message.image_name);
												intent.putExtra("projectId",
														project.projectID);
												startActivity(intent);
												item = position;
											}
										});
								holder.problem_description_parent_ll
										.addView(imageView);
								break;
							}
						}
					} else {
						// Hides the share button (8 is View.GONE) when the problem has no
						// messages.
						holder.itme_project_problem_share.setVisibility(8);
					}
				} else {
					// A collapsed row previews one kind only: the first of the image, text and
					// voice queries that returns a non-null list is shown, in that order.
					List<ProblemMessage> messagePicList = messageDao.query(
							problem.problemId, MESSAGE_TYPE_IMAGE);
					List<ProblemMessage> messageTextList = messageDao.query(
							problem.problemId, MESSAGE_TYPE_TEXT);
					List<ProblemMessage> messageVoiceList = messageDao.query(
							problem.problemId, MESSAGE_TYPE_VOICE);
					final ArrayList<FrameLayout> picList = new ArrayList<FrameLayout>();
					final ArrayList<String> picNameList = new ArrayList<String>();
					// Thumbnail side in pixels: (display width - 90 dp - 3 * 5 dp) / 3. At 1080 px
					// and 3x density that is (1080 - 270 - 45) / 3 = 255 px.
					int piw = (DensityUtil
							.getDisplayWidth(ProjectProblemActivity.this)
							- DensityUtil.dip2px(ProjectProblemActivity.this,
									90) - DensityUtil.dip2px(
							ProjectProblemActivity.this, 5) * 3) / 3;
					if (messagePicList != null) {
						holder.project_problem_detail.setText("展开");
						holder.problem_description_text_hint
								.setVisibility(View.GONE);
						for (int i = 0; i < messagePicList.size(); i++) {
							final ProblemMessage problemMessage = messagePicList
									.get(i);
							holder.problem_description_gv
									.setVisibility(View.VISIBLE);

							holder.problem_description_gv.setNumColumns(3);
							holder.problem_description_gv.setColumnWidth(1);
							final FrameLayout imageView = (FrameLayout) View
									.inflate(ProjectProblemActivity.this.context,
											R.layout.round_view, null);
							imageView.setLayoutParams(new AbsListView.LayoutParams(
									piw, piw));
							final ImageView round_view_1 = (ImageView) imageView
									.findViewById(R.id.round_view_1);
							ImageView round_view_2 = (ImageView) imageView
									.findViewById(R.id.round_view_2);
							round_view_2.setImageResource(R.drawable.round1);
							// A local file is shown directly; otherwise the remote URL is built
							// from the stored path minus the GlobalConsts.FILE_PATH prefix, and
							// the downloaded bitmap is saved back to the local path so later
							// renders read the file.
							final File file = new File(problemMessage.value);
							if (file.exists()) {

								bitmapUtils.display(round_view_1,
										file.getPath());
							} else {
								String picUrl = problemMessage.value;
								String substring = picUrl
										.substring(GlobalConsts.FILE_PATH
												.length());
								String url = "http://oss-bucket.example/";
								url += substring;
								bitmapUtils.display(round_view_1, url,
										new BitmapLoadCallBack<View>() {

											@Override
											public void onLoadCompleted(
													View arg0, String arg1,
													Bitmap loadedBitmap,
													BitmapDisplayConfig arg3,
													BitmapLoadFrom arg4) {
												round_view_1.setImageBitmap(loadedBitmap);
												mMemoryCache.put(
														project.projectID,
														loadedBitmap);
												SDCardDataUtils
														.saveBitmapToFile(
																loadedBitmap,
																file.getPath());
											}

											@Override
											public void onLoadFailed(View arg0,
													String arg1,
													Drawable arg2) {
											}

										});
							}
							// picNameList is filled in step with picList, so a grid position maps
							// straight to its image name in the click handler.
							picNameList.add(problemMessage.image_name);

							picList.add(imageView);
						}
						final MyGridViewAdapter myGridViewAdapter = new MyGridViewAdapter(
								picList);
						holder.problem_description_gv
								.setAdapter(myGridViewAdapter);

						holder.problem_description_gv
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										OperationSoftInput.hindeSoftInput(
												ProjectProblemActivity.this,
												bottom_txt_et);
										flag = false;
										bottom_more_view
												.setVisibility(View.GONE);
										isShowMore = false;
										stopAudio();
										String imageName = picNameList
												.get(position);
										System.out
												.println("======================"
														+ imageName);
										Intent intent = new Intent(
												ProjectProblemActivity.this,
												ImageEditActivity.class);
										intent.putExtra("photoName", imageName);
										intent.putExtra("projectId",
												project.projectID);
										startActivity(intent);
										item = position;
									}
								});
					} else if (messageTextList != null) {
						holder.problem_description_text_hint
								.setVisibility(View.GONE);
						holder.problem_description_gv.setVisibility(View.GONE);
						layoutParamsRlRoot = new LinearLayout.LayoutParams(
								piwRoot, LayoutParams.WRAP_CONTENT);
						// Each text message is shown as a plain line without the sync icon.
						for (int i = 0; i < messageTextList.size(); i++) {
							ProblemMessage problemMessage = messageTextList
									.get(i);
							holder.textDescriptionView = View.inflate(
									ProjectProblemActivity.this.context,
									R.layout.item_message_text, null);
							TextView message_text = (TextView) holder.textDescriptionView
									.findViewById(R.id.message_text);
							ImageView meaasge_iv = (ImageView) holder.textDescriptionView
									.findViewById(R.id.meaasge_iv);
							meaasge_iv.setVisibility(View.GONE);
							message_text.setText(problemMessage.value);

							holder.problem_description_parent_ll
									.addView(holder.textDescriptionView);
						}
					} else if (messageVoiceList != null) {
						holder.problem_description_text_hint
								.setVisibility(View.GONE);
						holder.problem_description_gv.setVisibility(View.GONE);
						for (int i = 0; i < messageVoiceList.size(); i++) {
							ProblemMessage problemMessage = messageVoiceList
									.get(i);
							// Voice previews are built closed (isOpen false), so their sync icons
							// are hidden.
							holder.view = getMessageView(problemMessage,
									MESSAGE_TYPE_VOICE, false);
							holder.problem_description_parent_ll
									.addView(holder.view);
						}
					} else {
						holder.itme_project_problem_share.setVisibility(8);
					}
				}
				LogUtil.i("TAG", "problem.snippetRefIDs---->"
						+ problem.snippetRefIDs);
				ArrayList<String> problemLabeList = new ArrayList<String>();
				// Label chips come from the stored problem's snippetRefIDs, so labels added
				// elsewhere appear after a refresh. Each chip's view ID is its index in the split
				// array, even when a missing label is skipped, and the click handlers use that ID
				// to index a freshly split list.
				if (problem.problemId != null) {
					Problem queryProblem = problemDao
							.queryByProblemId(problem.problemId);
					if (queryProblem != null) {
						String[] splituUtil = SplituUtils
								.SplituUtil(queryProblem.snippetRefIDs);
						if (splituUtil != null && splituUtil.length > 0) {
							holder.problem_description_text_hint
									.setVisibility(View.GONE);
							for (int i = 0; i < splituUtil.length; i++) {
								String string = splituUtil[i];
								problemLabeList.add(string);
								AProblemLabel queryIdBebel = labelDao
										.queryIdBebel(string);
								if (queryIdBebel != null) {
									texiview = new TextView(
											ProjectProblemActivity.this);
									texiview.setLayoutParams(layoutParams);

									texiview.setId(i);
									texiview.setTextSize(12);
									texiview.setPadding(8, 8, 8, 8);
									texiview.setTextColor(textSelectColor);
									texiview.setText(queryIdBebel
											.getSnippetName());
									texiview.setBackgroundResource(R.drawable.tuoyuancheng);
									holder.item_problem_label_FlowLayout
											.addView(texiview);
								}
							}
						}
					}
					holder.item_problem_label_FlowLayout
							.setOnViewCleckListener(new OnViewCleckListener() {

								// Re-reads the label IDs from the database and opens the detail
								// screen for the ID at the chip's index.
								@Override
								public void onViewCleckListener(View v) {
									OperationSoftInput.hindeSoftInput(
											ProjectProblemActivity.this,
											bottom_txt_et);
									flag = false;
									bottom_more_view.setVisibility(View.GONE);
									isShowMore = false;
									LogUtil.i(TAG, "problem.snippetRefIDs---->"
											+ problem.snippetRefIDs);
									LogUtil.i(TAG, "v----->" + v.getId());
									final ArrayList<String> allProblemLabeList = new ArrayList<String>();
									if (allProblemLabeList.size() > 0) {
										allProblemLabeList.clear();
									}
									Problem queryProblem = problemDao
											.queryByProblemId(problem.problemId);
									String snippetRefIDs = queryProblem.snippetRefIDs;
									String[] splituUtil = SplituUtils
											.SplituUtil(snippetRefIDs);
									if (splituUtil != null
											&& splituUtil.length > 0) {
										for (int i = 0; i < splituUtil.length; i++) {
											String string = splituUtil[i];
											allProblemLabeList.add(string);
										}
									}
									FromProblemToLabelDetail(allProblemLabeList
											.get(v.getId()));

								}

								// Long press shows a delete popup over the chip. The vertical
								// offset is -(2h - h/2): a 40 px chip gives -(80 - 20) = -60,
								// about one and a half chips above its bottom edge.
								@Override
								public void onViewLongClecklistener(
										final View view) {

									OperationSoftInput.hindeSoftInput(
											ProjectProblemActivity.this,
											bottom_txt_et);
									flag = false;
									bottom_more_view.setVisibility(View.GONE);
									isShowMore = false;
									LogUtil.i(TAG, "problem.snippetRefIDs---->"
											+ problem.snippetRefIDs);
									LogUtil.i(TAG, "v----->" + view.getId());
									final ArrayList<String> deleteProblemLabeList = new ArrayList<String>();
									if (deleteProblemLabeList.size() > 0) {
										deleteProblemLabeList.clear();
									}
									Problem queryProblem = problemDao
											.queryByProblemId(problem.problemId);
									String snippetRefIDs = queryProblem.snippetRefIDs;
									String[] splituUtil = SplituUtils
											.SplituUtil(snippetRefIDs);
									if (splituUtil != null
											&& splituUtil.length > 0) {
										for (int i = 0; i < splituUtil.length; i++) {
											String string = splituUtil[i];
											deleteProblemLabeList.add(string);
										}
										LogUtil.i(
												TAG,
												"deleteProblemLabeList.size()---->"
														+ deleteProblemLabeList
																.size());
									}
									final View inflate = View.inflate(
											ProjectProblemActivity.this,
											R.layout.item_rome_pop, null);
									TextView tv_puowoin_delete = (TextView) inflate
											.findViewById(R.id.popu_title);
									final PopupWindow mPop = new PopupWindow(
											inflate, LayoutParams.WRAP_CONTENT,
											LayoutParams.WRAP_CONTENT);

									mPop.setFocusable(true);
									mPop.setOutsideTouchable(true);
									mPop.setBackgroundDrawable(new BitmapDrawable());

									mPop.showAsDropDown(view, 0, -(view
											.getHeight() * 2 - view.getHeight() / 2));

									tv_puowoin_delete
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													// remove(int) drops the entry at the chip's index
													// rather than a matching string. The chips are
													// rebuilt with new index IDs and the shortened list
													// is saved, so later taps still map each ID to the
													// right entry.
													holder.item_problem_label_FlowLayout
															.removeAllViews();
													deleteProblemLabeList
															.remove(view
																	.getId());
													for (int i = 0; i < deleteProblemLabeList
															.size(); i++) {
														AProblemLabel queryIdBebel = labelDao
																.queryIdBebel(deleteProblemLabeList
																		.get(i));
														if (queryIdBebel == null) {
															continue;
														}
														texiview = new TextView(
																ProjectProblemActivity.this);
														texiview.setLayoutParams(layoutParams);
														texiview.setId(i);
														texiview.setTextSize(12);
														texiview.setTextColor(textSelectColor);
														texiview.setText(queryIdBebel
																.getSnippetName());
														texiview.setBackgroundResource(R.drawable.tuoyuancheng);
														holder.item_problem_label_FlowLayout
																.addView(texiview);
													}
													addProblemLabelToSql(
															deleteProblemLabeList,
															problem.problemId);
													mPop.dismiss();
												}
											});
								}
							});
				}
			} catch (Exception e) {
				LogUtil.i(TAG, e.getMessage());
			}
			return convertView;
		}

		/**
		 * Joins the label IDs with commas and saves them on the problem, then logs the problem for
		 * sync. ["a", "b"] becomes "a,b" and an empty list stores "".
		 */
		private void addProblemLabelToSql(
				ArrayList<String> addProblemLabeList, String problemid) {
			LogUtil.i("TAG", "labeList---->" + addProblemLabeList.size());
			String tempString = "";
			for (int i = 0; i < addProblemLabeList.size(); i++) {
				String problemSnippetRefID = addProblemLabeList.get(i);
				if (i == 0) {
					tempString = problemSnippetRefID;
				} else {
					tempString = tempString + "," + problemSnippetRefID;
				}
			}
			problemDao.upDateSnippetRefIDsWithProblemId(problemid, tempString);
			updateLogDao.upProblem(problemid,
					DateFormart.getUpdateTimeString());
		}

		/**
		 * Posts the token and problem ID to the share endpoint as a single-quoted JSON-like body
		 * built by concatenation; the response callback decides between sharing, a failure toast
		 * and the re-login prompt.
		 */
		protected void HttpShare(final String problemId) {
			try {
				String token = TokenUtils
						.getToken(ProjectProblemActivity.this);
				HttpUtils mHttpUtils = new HttpUtils();
				RequestParams mParams = new RequestParams();
				try {
					mParams.setBodyEntity(new StringEntity(
							"{" + "'token':" + "'" + token + "'," +
									"'problemID':" + "'" + problemId + "'}",
							"UTF-8"));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				mHttpUtils.send(HttpRequest.HttpMethod.POST,
						GlobalConsts.URL_ShARE_ADD, mParams,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								System.out.println("login---error--" + arg1
										+ "-------" + arg0);
								// The failure toast tells a missing network apart from a server
								// error by checking connectivity at that moment.
								if (!NetWorkIsConnect
										.isNetworkAvailable(getApplicationContext())) {
									// 网络不可用
									ToastUtil.show(
											ProjectProblemActivity.this,
											"哎呀.断网了!");
								} else {
									// 网络可用
									ToastUtil.show(
											ProjectProblemActivity.this,
											"连接服务器失败!");
								}
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								try {
									Log.i("TAG", "arg0" + arg0.result);
									ProbleShare shareResult = GsonUtils
											.jsonToBean(arg0.result,
													ProbleShare.class);
									// Result "true" carries the page address in Data, which
									// becomes the shared web page. Result "false" shows a failure
									// toast, and the token error text also opens a dialog: OK
									// clears the token and opens login, Back kills the process.
									if (shareResult.Result.equals("true")) {
										String data = shareResult.Data;
										Log.i(
												"ProjectProblemActivity",
												"data-----share---->" + data);
										wechatShare(0, data);
									} else if (shareResult.Result
											.equals("false")) {
										ToastUtil.show(
												ProjectProblemActivity.this,
												"分享失败");
										if ("token无效，请重新登录！"
												.equals(shareResult.Error)) {
											new ShowAlertDialog(
													ProjectProblemActivity.this,
													"账号被迫下线，是否重新登录？",
													1)
													.setOnShowAlertDialogListener(new OnShowAlertDialogListener() {
														public void dialogOK() {
															TokenUtils
																	.removeToken(ProjectProblemActivity.this);
															LoginActiviy.startLoginActivity(ProjectProblemActivity.this);
														}

														public void dialogBack() {
															android.os.Process
																	.killProcess(android.os.Process
																			.myPid());
															System.exit(0);
														}
													});
										}
									}
								} catch (Throwable e) {
									LogUtil.i(TAG, e.getMessage());
									ToastUtil.show(
											ProjectProblemActivity.this,
											"分享失败");
								}
							}
						});
			} catch (Throwable e) {
				LogUtil.i(TAG, e.getMessage());
			}
		}

		/**
		 * Builds a web-page share with the project name as title and the problem time as
		 * description. The thumbnail is the project picture, if its local copy decodes, cut to an
		 * 80 dp square; otherwise the launcher icon. The current time in milliseconds serves as
		 * the transaction ID.
		 */
		private void wechatShare(int flag, String data) {
			Log.i("TAG", data + "data");
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = data;
			WXMediaMessage msg = new WXMediaMessage(webpage);

			msg.title = project.projectName;
			msg.description = "创建于:  " + problemDate;
			Bitmap thumb = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher);
			Bitmap bitmap = BitmapFactory.decodeFile(path
					+ "/"
					+ OSSUtils.urlToOSSPath(ProjectProblemActivity.this.project.pictureURL));
			if (bitmap != null) {
				int piw = DensityUtil.dip2px(ProjectProblemActivity.this, 80);
				Bitmap zoomBitmap = ImageUtils.getRectBitmap(
						ProjectProblemActivity.this, bitmap, piw);
				if (bitmap != null) {
					msg.setThumbImage(zoomBitmap);
				} else {
					msg.setThumbImage(thumb);
				}
			} else {
				msg.setThumbImage(thumb);
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			wxApi.sendReq(req);

		}

	}

	/**
	 * Request codes that onActivityResult switches on: gallery pick and camera capture.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;

	/**
	 * 为弹出窗口实现监听类
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {

		// Dismisses the menu and stops audio first. The camera writes to a fixed external-storage
		// file that onActivityResult reads back; the gallery path returns a list of file paths
		// under "intent_selected_picture".
		public void onClick(View v) {
			menuWindow.dismiss();
			stopAudio();
			int i = v.getId();
			if (i == R.id.btn_take_photo) {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				Uri imageUri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), "workupload.png"));
				// 指定照片保存路径（SD卡），workupload.png为一个临时文件，每次拍照后这个图片都会被替换
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(intent, CAMERA_REQUEST_CODE);
			} else if (i == R.id.btn_pick_photo) {
				Intent intent = new Intent(context,
						SelectPictureActivity.class);
				startActivityForResult(intent, IMAGE_REQUEST_CODE);
			}

		}
	};

	private void takePhoto() {
		showOptionsDialog();
	}

	/**
	 * 显示弹出窗口
	 */
	private void showOptionsDialog() {
		// Closes the keyboard and the more panel, then shows the photo menu at the bottom of the
		// root view with its big-picture button hidden.
		OperationSoftInput.hindeSoftInput(ProjectProblemActivity.this,
				bottom_txt_et);
		flag = false;
		bottom_more_view.setVisibility(View.GONE);
		isShowMore = false;
		// 实例化SelectPicPopupWindow
		menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
		menuWindow.btn_show_big_picture.setVisibility(View.GONE);
		menuWindow.btn_pick_photo
				.setBackgroundResource(R.drawable.select_takephoto_bottom);
		// 显示窗口
		menuWindow.showAtLocation((View) findViewById(R.id.project_problem_root_view),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	private ArrayList<String> selectedPicture;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			LogUtil.e(TAG, "onActivityResult----->走了");
			super.onActivityResult(requestCode, resultCode, data);
			// A cancelled pick or capture restores NORMAL transcript mode and leaves the data
			// untouched.
			if (resultCode == RESULT_CANCELED) {
				project_problem_lv.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
				return;
			}
			ProblemMessage message = new ProblemMessage();
			LogUtil.e(TAG, "isAddProblem----->走了" + isAddProblem);
			// The image must hang off a stored problem, so an unsaved last problem is inserted and
			// logged and the list reloaded before the message is built.
			if (getlastproblem() != null) {
				if (getlastproblem()._id == 0) {
					LogUtil.i(TAG, "上传图片消息之前上传问题");
					Problem insertProblem = problemDao
							.insert(getlastproblem());
					updateLogDao.upProblem(insertProblem.problemId,
							DateFormart.getUpdateTimeString());
					list = problemDao.query(project.projectID);
					adapteNotfiy();
				}
			} else {
				Problem insertProblem = problemDao.insert(getTempProblem());
				lastProblemId = insertProblem.problemId;
				updateLogDao.upProblem(insertProblem.problemId,
						DateFormart.getUpdateTimeString());
				list = problemDao.query(project.projectID);
				adapteNotfiy();
			}
			String messgaeUUID = UUID.randomUUID().toString();
			if (resultCode != RESULT_CANCELED) {
				switch (requestCode) {
				// Uses only the first selected picture. It is scaled with ImageUtils.ratio(360,
				// 600), rotated by its orientation angle and saved into the project folder, and
				// the message points at that saved copy.
				case IMAGE_REQUEST_CODE:
					String ImageName = DateFormart.getPhotoName() + ".png";
					if (data == null) {
						return;
					}
					selectedPicture = (ArrayList<String>) data
							.getSerializableExtra("intent_selected_picture");
					String imagePath = selectedPicture.get(0);
					if (imagePath != null) {
						File f = new File(imagePath);
						if (f.exists()) {
							Bitmap bitmap = ImageUtils.ratio(imagePath, 360f,
									600f);
							if (bitmap != null) {
								System.out
										.println(imagePath + "------bitmap");
								int readPictureDegree = ImageUtils
										.readPictureDegree(imagePath);
								System.out.println(readPictureDegree
										+ "---------readPictureDegree");
								Bitmap rotaingBitmap = ImageUtils
										.rotaingImageView(readPictureDegree,
												bitmap);
								SDCardDataUtils.saveBitmap(this, rotaingBitmap,
										ImageName, problemProjctId);
							} else {
								// When decoding fails, break skips the message insert and goes
								// straight to restoring transcript mode.
								ToastUtil.show(context, "图片保存失败!");
								break;
							}
							message.type = MESSAGE_TYPE_IMAGE;
							message.value = path + "/" + problemProjctId + "/"
									+ ImageName;
							message.image_name = ImageName;
							message.problem_id = lastProblemId;
							message.messageId = messgaeUUID;
							message.sequence = 2;
							message.creatTime = DateFormart.getTimeString();
							ProblemMessage problemMessage = messageDao
									.insert(message);
							addMessageToLastProblem(problemMessage);
							updateLogDao.addFile(
									DateFormart.getUpdateTimeString(),
									problemProjctId + "/" + ImageName, path
											+ "/" + problemProjctId + "/"
											+ ImageName);
							updateLogDao.upMessage(problemMessage.messageId,
									DateFormart.getUpdateTimeString());
							// When this is the problem's first image and the project has no
							// picture yet, the user is asked whether to use it as the project
							// picture.
							List<ProblemMessage> messagePics = messageDao
									.query(message.problem_id, MESSAGE_TYPE_IMAGE);
							if ((messagePics != null) && (messagePics.size() < 2)
									&& project != null
									&& project.pictureURL == null) {
								showIsSetProjectPicture(project.projectID,
										ImageName);
							}
						}
					}
					break;

				case CAMERA_REQUEST_CODE:
					// Reads back the fixed capture file; it is rotated only when a non-zero
					// orientation angle is found, then saved under a timestamped name in the
					// project folder.
					String photoName = DateFormart.getPhotoName() + ".png";
					String cameraPath = Environment.getExternalStorageDirectory()
							+ "/workupload.png";
					Bitmap bitmap = ImageUtils.ratio(cameraPath, 360f, 600f);
					if (bitmap != null) {
						System.out.println(cameraPath + "------bitmap");
						System.out.println(android.os.Build.MODEL
								+ "------android.os.Build.MODEL");
						int readPictureDegree = ImageUtils
								.readPictureDegree(cameraPath);
						if (readPictureDegree != 0) {
							System.out.println(readPictureDegree
									+ "---------readPictureDegree");
							Bitmap rotaingBitmap = ImageUtils.rotaingImageView(
									readPictureDegree, bitmap);
							SDCardDataUtils.saveBitmap(this, rotaingBitmap,
									photoName, problemProjctId);
						} else {
							SDCardDataUtils.saveBitmap(this, bitmap, photoName,
									problemProjctId);
						}
					} else {
						ToastUtil.show(context, "图片保存失败!");
						break;
					}
					message.type = MESSAGE_TYPE_IMAGE;
					message.value = path + "/" + problemProjctId + "/" + photoName;
					message.image_name = photoName;
					message.problem_id = getlastproblem().problemId;
					message.messageId = messgaeUUID;
					message.creatTime = DateFormart.getTimeString();
					ProblemMessage problemMessage2 = messageDao.insert(message);
					// An _id of 0 after insert means the row was not written, which a toast
					// reports.
					if (problemMessage2._id == 0) {
						ToastUtil.show(context, "图片消息插入数据库失败!");
					}
					updateLogDao.addFile(DateFormart.getUpdateTimeString(),
							problemProjctId + "/" + photoName, path + "/"
									+ problemProjctId + "/" + photoName);
					updateLogDao.upMessage(problemMessage2.messageId,
							DateFormart.getUpdateTimeString());
					addMessageToLastProblem(problemMessage2);
					List<ProblemMessage> messagePics2 = messageDao.query(message.problem_id,
							MESSAGE_TYPE_IMAGE);
					if ((messagePics2 != null) && (messagePics2.size() < 2)
							&& project != null
							&& project.pictureURL == null) {
						showIsSetProjectPicture(project.projectID, photoName);
					}
					break;
				}
			}
			project_problem_lv.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		} catch (Throwable e) {
			LogUtil.i(TAG, "拍照返回结果错误");
		}

	}

	public ProjectDao getProjectDao() {
		// Creates the project DAO on first use; only the picture and location dialogs need it.
		if (projectDao == null) {
			projectDao = new ProjectDao(this);
		}
		return projectDao;
	}

	private void showIsSetProjectPicture(final String projectId,
			final String imageName) {
		if (projectId != null && imageName != null) {
			ShowAlertDialog showAlertDialog = new ShowAlertDialog(this,
					"是否使用当前图片作为项目头像？",
					0);
			showAlertDialog
					.setOnShowAlertDialogListener(new OnShowAlertDialogListener() {

						@Override
						public void dialogOK() {
							String ossPathToUrl = OSSUtils
									.ossPathToUrl(projectId + "/" + imageName);
							boolean update = getProjectDao().Update(projectId,
									ossPathToUrl);
							if (update) {
								updateLogDao.upProject(projectId,
										DateFormart.getUpdateTimeString());
								if (SupervisePager.la.latitude != 0
										&& SupervisePager.la.longitude != 0) {
									showSelectLocation(projectId, ossPathToUrl);
								}
							}
						}

						@Override
						public void dialogBack() {
						}
					});
		}

	}

	private void showSelectLocation(final String projectId, String picPath) {
		final View view = View.inflate(this, R.layout.imagre_alertdialog_view,
				null);
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		TextView alert_dialog_title = (TextView) view
				.findViewById(R.id.alert_dialog_title);
		alert_dialog_title.setText("是否使用当前位置?");
		view.findViewById(R.id.image_dialog_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		view.findViewById(R.id.image_dialog_ok).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Saves the coordinates (converted to Float through a string) and
						// SupervisePager.thisLocation with empty address fields, then logs the
						// project for sync.
						getProjectDao().UpdateAddressWitehProjectId(projectId,
								Float.valueOf("" + SupervisePager.la.longitude),
								Float.valueOf("" + SupervisePager.la.latitude),
								"", "", "", SupervisePager.thisLocation);
						updateLogDao.upProject(projectId,
								DateFormart.getUpdateTimeString());
						dialog.dismiss();
					}
				});
		dialog.show();
		dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setContentView(view);
	}

	public class MessageImageHolder {
		RelativeLayout messageView;
		ImageView imageView;
		RoundImageView roundImageView;
	}

	/**
	 * 封装数据类
	 */
	class ViewHolder {
		/**
		 * References to one row's views, filled afresh in each getView call since rows are never
		 * recycled.
		 */
		LinearLayout problem_description_parent_ll;
		TextView problem_description_tv;
		TextView problem_description_text;
		TextView problem_title;
		TextView problem_time;
		public TextView problem_time_hms;
		ImageView problem_play_voice_iv;
		public TextView project_problem_detail;
		TextView problem_record_time_tv;
		RelativeLayout problem_voice_iv;
		public ImageView item_project_problem_delete;
		public TextView itme_project_problem_share;
		public TextView project_problem_edit;
		MyGridView problem_description_gv;
		public FlowLayout item_problem_label_FlowLayout;
		public MyListViewShowAllItem item_problem_MyListViewShowAllItem;
		View textDescriptionView;
		public LinearLayout item_content_ll;
		TextView problem_description_text_hint;
		public TextView project_problem_item_location_tv;
		View view;
	}

	/**
	 * 开始录音操作
	 */
	private void VoiceStart() {
		// Ignored while a recording is running. The recorder runs on its own thread and writes
		// voiceName (a timestamp) into the project folder; the dialog and timing thread start
		// right after.
		if (RECODE_STATE != RECORD_ING) {
			RECODE_STATE = RECORD_ING;
			new Thread() {
				@Override
				public void run() {
					voiceName = DateFormart.getPhotoName();
					recordUtil.record(path + "/" + problemProjctId, voiceName);
				}
			}.start();
			recordUtil.showVoiceDialog(ProjectProblemActivity.this);
			myThread();
		}
	}

	/**
	 * 定时线程
	 */
	private Thread timeThread;

	@SuppressWarnings("unused")
	private TextView timeText;
	private String voiceName;

	/**
	 * Timing loop for the running recording: it resets recodeTime, then every 200 ms adds 0.2 s
	 * while RECODE_STATE stays RECORD_ING, so five ticks make about 1 s. The state change in
	 * VoiceStop or VoiceCancel ends the loop.
	 */
	private Runnable ImageThread = new Runnable() {
		// Created when the activity is built, so its messages are handled on the main thread; the
		// loop sends what 17 on each tick.
		private Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 16:
					if (RECODE_STATE == RECORD_ING) {
						RECODE_STATE = RECODE_ED;
						recordUtil.dialogDismiss();
						RecordUtil.setRecording(false);
						if (recodeTime < MIX_TIME) {
							showWarnToast();
							recordUtil.dialogDismiss();
							RecordUtil.setRecording(false);
							RECODE_STATE = RECORD_NO;
						}
					}
					break;
				case 17:
					@SuppressWarnings("unused")
					float f = MAX_TIME - recodeTime;
					break;
				default:
					break;
				}
			};
		};

		@Override
		public void run() {
			recodeTime = 0.0f;
			while (RECODE_STATE == RECORD_ING) {
				if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
				} else {
					try {
						Thread.sleep(200);
						recodeTime += 0.2;
						if (RECODE_STATE == RECORD_ING) {
							handler.sendEmptyMessage(17);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * 开始录音计时线程
	 */
	private void myThread() {
		timeThread = new Thread(ImageThread);
		timeThread.start();
	}

	/**
	 * 开始发送
	 */
	private void VoiceStop() {
		// Leaves RECORD_ING at once so the timing loop ends and later UP or MOVE events do
		// nothing. After a saved recording the state stays RECODE_ED, which VoiceStart accepts
		// because it checks only for RECORD_ING.
		if (RECODE_STATE == RECORD_ING) {
			RECODE_STATE = RECODE_ED;
			recordUtil.dialogDismiss();
			RecordUtil.setRecording(false);
			// Recordings under MIX_TIME (1 s), or whose file the recorder deleted on a failure, get
			// a warning and no message row. The state drops back to RECORD_NO.
			if (recodeTime < MIX_TIME || !new File(path + "/" + problemProjctId + "/" + voiceName + ".pcm").exists()) {
				showWarnToast();
				RECODE_STATE = RECORD_NO;
			} else {
				// As with images and text, an unsaved last problem is inserted and the list
				// reloaded before the message row is written.
				if (getlastproblem()._id == 0) {
					Problem insertProblem = problemDao
							.insert(getlastproblem());
					updateLogDao.upProblem(insertProblem.problemId,
							DateFormart.getUpdateTimeString());
					list = problemDao.query(project.projectID);
					adapteNotfiy();
				}
				ProblemMessage voiceMessage = new ProblemMessage();
				String voiceMessageUUID = UUID.randomUUID().toString();
				voiceMessage.problem_id = lastProblemId;
				voiceMessage.messageId = voiceMessageUUID;
				voiceMessage.creatTime = DateFormart.getTimeString();
				voiceMessage.sequence = 2;
				voiceMessage.type = MESSAGE_TYPE_VOICE;
				voiceMessage.voice_name = voiceName + ".pcm";
				voiceMessage.value = path + "/" + problemProjctId + "/"
						+ voiceName + ".pcm";
				// Duration rounded to whole seconds: 3.4 s stores 3 and 3.6 s stores 4;
				// getMessageView uses it for the bar width and playback length.
				voiceMessage.value_time = (int) (recodeTime + 0.5);
				System.out.println(voiceMessage.value);
				ProblemMessage problemMessage = messageDao.insert(voiceMessage);
				updateLogDao.addFile(DateFormart.getUpdateTimeString(),
						problemProjctId + "/" + voiceName + ".pcm",
						voiceMessage.value);
				updateLogDao.upMessage(problemMessage.messageId,
						DateFormart.getUpdateTimeString());
				addMessageToLastProblem(voiceMessage);
			}
		}
	}

	/**
	 * 显示时间过短的toast
	 */
	private void showWarnToast() {
		// Toast with a custom icon-and-text view, shown centred when a recording is too short or
		// was not saved.
		Toast toast = new Toast(this);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(20, 20, 20, 20);

		// 定义一个ImageView
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.icon_chat_talk_no);
		// 定义一个TextView
		TextView mTv = new TextView(this);
		mTv.setText("时间太短   录音失败");
		mTv.setTextSize(14);
		mTv.setTextColor(Color.WHITE);
		// 将ImageView和ToastView合并到Layout中
		linearLayout.addView(imageView);
		linearLayout.addView(mTv);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setBackgroundResource(R.drawable.trans_round_bg);

		toast.setView(linearLayout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 取消发送
	 */
	private void VoiceCancel() {
		// Stops recording without writing a message row.
		if (RECODE_STATE == RECORD_ING) {
			RECODE_STATE = RECODE_ED;
			recordUtil.dialogDismiss();
			RecordUtil.setRecording(false);
		}
	}

	/**
	 * Refreshes the list, then appends the view straight into the last row's container so it
	 * appears at once. Text and voice messages get views here; image messages appear through the
	 * refresh.
	 */
	private void addMessageToLastProblem(final ProblemMessage message) {
		adapteNotfiy();
		lastItemHinTextView.setVisibility(View.GONE);
		DensityUtil.dip2px(ProjectProblemActivity.this, 200);
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int topMargin = DensityUtil.dip2px(ProjectProblemActivity.this, 10);
		layoutParams.setMargins(0, topMargin, 0, 0);
		View view;

		switch (message.type) {
		case MESSAGE_TYPE_TEXT:
			view = getMessageView(message, MESSAGE_TYPE_TEXT, true);
			if (view != null) {
				view.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						OperationSoftInput.hindeSoftInput(
								ProjectProblemActivity.this, bottom_txt_et);
						flag = false;
						bottom_more_view.setVisibility(View.GONE);
						isShowMore = false;
						showDeleteMessage(message.messageId, message.type);
						return false;
					}
				});
				lastLinearLayout.addView(view);
			}
			break;

		case MESSAGE_TYPE_VOICE:
			View view1 = getMessageView(message, MESSAGE_TYPE_VOICE, true);
			lastLinearLayout.addView(view1);
			break;

		default:
			break;
		}
	}

	/**
	 * 根据消息类型生成响应的消息View
	 * 
	 * @param message
	 *            消息param
	 * @param type
	 *            消息类型
	 * @param isOpen
	 *            ProblemList的item是否处于打开状态
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public View getMessageView(final ProblemMessage message, int type,
			boolean isOpen) {
		View messageView = null;
		switch (type) {
		// Text bubble; when the row is open it shows a synced or pending icon, and pending ones
		// are registered for the observer.
		case MESSAGE_TYPE_TEXT:
			messageView = View.inflate(context, R.layout.item_message_text,
					null);
			final TextView message_text = (TextView) messageView
					.findViewById(R.id.message_text);
			message_text.setText(message.value);
			final ImageView meaasge_iv = (ImageView) messageView
					.findViewById(R.id.meaasge_iv);
			if (isOpen) {
				if (objectChangeSetDao.queryOne(message.messageId) != null) {
					meaasge_iv.setImageResource(R.drawable.sync_no_ok);
					hashMapImageView.put(message.messageId, meaasge_iv);
				} else {
					meaasge_iv.setImageResource(R.drawable.sync_ok);
				}
			} else {
				meaasge_iv.setVisibility(View.GONE);
			}
			break;

		case MESSAGE_TYPE_VOICE:
			messageView = View.inflate(context, R.layout.vice_view, null);
			final ImageView meaasge_iv_voice = (ImageView) messageView
					.findViewById(R.id.message_voice_sync);
			meaasge_iv_voice.setTag(message.messageId);
			// 按语音时长决定语音条的宽度
			long value_time = message.value_time;
			int piw;
			if (value_time > 0 && value_time < 3) {
				piw = 70;
			} else if (value_time >= 3 && value_time < 6) {
				piw = 100;
			} else if (value_time >= 6 && value_time < 9) {
				piw = 130;
			} else if (value_time >= 9 && value_time < 12) {
				piw = 160;
			} else {
				piw = 190;
			}

			piw = DensityUtil.dip2px(ProjectProblemActivity.this, piw);
			RelativeLayout.LayoutParams layoutParamsRl = new RelativeLayout.LayoutParams(
					piw, LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams layoutParamsll = new LinearLayout.LayoutParams(
					piw, LayoutParams.WRAP_CONTENT);
			int topMargin2 = DensityUtil.dip2px(ProjectProblemActivity.this,
					10);
			layoutParamsRl.setMargins(0, topMargin2, 0, 0);
			layoutParamsll.setMargins(0, topMargin2, 0, 0);
			final RelativeLayout problem_voice_rl = (RelativeLayout) messageView
					.findViewById(R.id.item_problem_voice_rl);
			problem_voice_rl.setLayoutParams(layoutParamsRl);
			RelativeLayout item_problem_voice_root_rl = (RelativeLayout) messageView
					.findViewById(R.id.item_problem_voice_root_rl);
			item_problem_voice_root_rl.setLayoutParams(layoutParamsll);
			final ImageView problem_play_voice_iv = (ImageView) messageView
					.findViewById(R.id.item_problem_play_voice_iv);
			TextView problem_record_time_tv = (TextView) messageView
					.findViewById(R.id.item_problem_record_time_tv);
			problem_record_time_tv
					.setText(message.value_time + "'");
			if (isOpen) {
				if (objectChangeSetDao.queryOne(message.messageId) != null) {
					meaasge_iv_voice.setImageResource(R.drawable.sync_no_ok);
					hashMapImageView.put(message.messageId, meaasge_iv_voice);
				} else {
					meaasge_iv_voice.setImageResource(R.drawable.sync_ok);
				}
			} else {
				meaasge_iv_voice.setVisibility(View.GONE);
			}
			// A long press sets showDelete, so the UP that ends the same press skips playback and
			// just resets the flag; deletion goes through the shared confirm dialog.
			problem_voice_rl.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					System.out.println("长按了播放按钮");
					OperationSoftInput.hindeSoftInput(
							ProjectProblemActivity.this, bottom_txt_et);
					flag = false;
					bottom_more_view.setVisibility(View.GONE);
					isShowMore = false;
					isLong = true;
					if (isLong) {
						showDelete = true;
						isLong = false;
						showDeleteMessage(message.messageId, message.type);
					}
					return false;
				}
			});
			problem_voice_rl.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					OperationSoftInput.hindeSoftInput(
							ProjectProblemActivity.this, bottom_txt_et);
					flag = false;
					bottom_more_view.setVisibility(View.GONE);
					isShowMore = false;
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						LogUtil.i(TAG, "语音文件地址------>" + message.value);
						break;
					case MotionEvent.ACTION_UP:
						// Plays only when neither this screen nor AudioPlayer reports playback
						// (mPlayState 2 means playing, per the existing note). A handler stops the
						// clip and resets the animation after value_time seconds; a tap during
						// playback stops the current clip instead. Playback always uses the single
						// shared audioPlayUtils.
						if (!showDelete) {
							final android.graphics.drawable.AnimationDrawable animation = new android.graphics.drawable.AnimationDrawable();
							System.out.println("更换语音背景");
							animation.addFrame(getResources().getDrawable(
									R.drawable.voice_play1), 100);
							animation.addFrame(getResources().getDrawable(
									R.drawable.voice_play2), 300);
							animation.addFrame(getResources().getDrawable(
									R.drawable.voice_play3), 200);
							// Loops three frames; stopping selects frame index 2 so the icon rests
							// on the last frame.
							animation.setOneShot(false);
							problem_play_voice_iv
									.setBackgroundDrawable(animation);
							// 2 表示播放器正在播放
							if (!playState
									&& AudioPlayer.mPlayState != 2) {
								System.out.println("点击播放语音");
								problem_play_voice_iv.setFocusable(true);
								System.out.println("更换语音背景");
								animation.start();
								animationDrawables.add(animation);
								playState = true;
								System.out.println(message.value
										+ "播放语音的========message.value");
								audioPlayUtils.setData(message.value);
								audioPlayUtils.play();
								audioPlaying.add(audioPlayUtils);
								Handler handler = new Handler() {
									public void handleMessage(
											android.os.Message msg) {
										animation.stop();
										animation.selectDrawable(2);
										audioPlayUtils.stop();
										if (animationDrawables.size() >= 0) {
											animationDrawables.clear();
										}
										audioPlaying.clear();
										playState = false;
									};
								};
								handler.sendEmptyMessageDelayed(0,
										(long) message.value_time * 1000);
							} else {
								if (playState) {
									System.out.println("点击了else---Stop");
									recordUtil.stop();
									if (audioPlaying.size() != 0) {
										AudioPlayUtils playUtils = audioPlaying
												.get(0);
										if (playUtils != null) {
											playUtils.stop();
											audioPlaying.clear();
										}
									}
									if (animationDrawables.size() != 0) {
										android.graphics.drawable.AnimationDrawable ad = animationDrawables
												.get(0);
										ad.stop();
										ad.selectDrawable(2);
										animationDrawables.clear();
									}
									animation.selectDrawable(2);
									playState = false;
								} else {
									System.out.println("点击了Stop");
									audioPlayUtils.stop();
									audioPlaying.clear();
									if (animationDrawables.size() != 0) {
										android.graphics.drawable.AnimationDrawable ad = animationDrawables
												.get(0);
										ad.stop();
										ad.selectDrawable(2);
										animationDrawables.clear();
									}
									playState = false;
								}
							}
						} else {
							showDelete = false;
						}
						break;
					case MotionEvent.ACTION_CANCEL:
						System.out.println("执行了cancel");
						break;
					default:
						break;
					}
					return false;
				}
			});

			break;
		// Image bubble: displays the stored path and, for an open row, a synced or pending overlay
		// registered like the others.
		case MESSAGE_TYPE_IMAGE:
			messageView = View.inflate(context, R.layout.item_message_image,
					null);
			messageView.setTag(message.messageId);
			final ImageView message_image2 = (ImageView) messageView
					.findViewById(R.id.message_image);
			message_image2.setTag(message.value);
			final ImageView meaasge_iv_image = (ImageView) messageView
					.findViewById(R.id.meaasge_iv);
			meaasge_iv_image.setTag(message.messageId);
			if (message_image2.getTag() != null
					&& message_image2.getTag().equals(message.value)
					&& messageView.getTag() != null
					&& messageView.getTag().equals(message.messageId)) {
				bitmapUtils.display(message_image2,
						message_image2.getTag().toString());
			}
			if (isOpen) {
				if (objectChangeSetDao.queryOne(message.messageId) != null) {
					meaasge_iv_image
							.setImageResource(R.drawable.round_image_no_ok);
					hashMapImageView.put(message.messageId, meaasge_iv_image);
				} else {
					meaasge_iv_image.setImageResource(R.drawable.round_image);
				}
			} else {
				meaasge_iv_image.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
		return messageView;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Fires on the send or done action and on an Enter key-down, so a hardware Enter sends
		// once rather than on both down and up.
		if (actionId == EditorInfo.IME_ACTION_SEND
				|| actionId == EditorInfo.IME_ACTION_DONE
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event
						.getAction() == KeyEvent.ACTION_DOWN)) {
			String text = bottom_txt_et.getText().toString();
			// Trims and removes every space, so "a b " is sent as "ab"; all-space input becomes
			// empty and only shows a toast.
			text = text.trim().replaceAll(" ", "");
			if (text != null && !text.equals("")) {
				System.out.println(text + "-----------------------");
				if (getlastproblem()._id == 0) {
					Problem insertProblem = problemDao
							.insert(getlastproblem());
					updateLogDao.upProblem(insertProblem.problemId,
							DateFormart.getUpdateTimeString());
					list = problemDao.query(project.projectID);
					adapteNotfiy();
				}
				// Text messages get sequence 1; the row is logged for sync, the field cleared and
				// the view appended to the last row.
				ProblemMessage textMessage = new ProblemMessage();
				String msgUUID = UUID.randomUUID().toString();
				textMessage.type = MESSAGE_TYPE_TEXT;
				textMessage.value = text;
				textMessage.problem_id = lastProblemId;
				textMessage.messageId = msgUUID;
				textMessage.sequence = 1;
				textMessage.creatTime = DateFormart.getTimeString();
				messageDao.insert(textMessage);
				updateLogDao.upMessage(textMessage.messageId,
						DateFormart.getUpdateTimeString());
				bottom_txt_et.setText("");
				addMessageToLastProblem(textMessage);
			} else {
				ToastUtil.show(context, "不能发送空消息");
			}
			// Returns true only for the send triggers, so other editor actions keep their default
			// handling.
			handled = true;
		}
		return handled;
	}

	/**
	 * Adapter over prebuilt TextViews; getView returns the stored view itself, so each TextView
	 * must belong to only one parent.
	 */
	private class LableGridView extends BaseAdapter {

		ArrayList<TextView> picUrlList;

		public LableGridView(ArrayList<TextView> picUrlList) {
			super();
			this.picUrlList = picUrlList;

		}

		@Override
		public int getCount() {
			return picUrlList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View itemView = picUrlList.get(position);
			return itemView;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press finishes the screen; repeats from a held key are ignored. onDestroy
		// still stops audio.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created while the activity is being built, so onChange runs on the main thread and can touch
	 * views.
	 */
	private ContentObserver cob = new ContentObserver(new Handler()) {
		@Override
		public boolean deliverSelfNotifications() {
			return super.deliverSelfNotifications();
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			super.onChange(selfChange);
			LogUtil.i(TAG, "数据发生了变化---------");
			LogUtil.i(TAG, "messageid--->" + SyncDataUtils.dataList.get(0));
			if (project_problem_lv != null) {
				// For each synced message ID with a registered pending icon, sets the synced image
				// (the round overlay for type 2, the check icon otherwise) and forgets the entry,
				// so each icon switches once.
				for (int i = 0; i < SyncDataUtils.dataList.size(); i++) {
					String messageid = SyncDataUtils.dataList.get(i);
					ProblemMessage problemMessage = messageDao
							.queryOneWithMessageId(messageid);
					ImageView imageView = hashMapImageView
							.get(SyncDataUtils.dataList.get(i));
					if (imageView != null) {
						if (problemMessage.type == 2) {
							imageView.setImageResource(R.drawable.round_image);
						} else {
							imageView.setImageResource(R.drawable.sync_ok);
						}
						hashMapImageView.remove(messageid);
					}
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops playback and unregisters the observer so neither outlives the screen.
		stopAudio();
		getContentResolver().unregisterContentObserver(cob);
		// A newer instance may already have replaced the static handle; it is cleared only while
		// it still points here.
		if (Instances == this) {
			Instances = null;
		}
		System.gc();
	}

	/**
	 * Stops the first tracked player and clears the list; it is called before every screen change
	 * so audio does not keep playing.
	 */
	private void stopAudio() {
		if (audioPlaying.size() != 0) {
			AudioPlayUtils playUtils = audioPlaying.get(0);
			if (playUtils != null) {
				playUtils.stop();
				audioPlaying.clear();
			}
		}
	}
}
