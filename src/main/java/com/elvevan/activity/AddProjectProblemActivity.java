/*
 * Shows one problem record, chosen by the "problemId" intent extra, as a vertical feed of text,
 * image and voice messages, and lets the user add to it by typing, taking or picking a photo, or
 * holding a button to record speech. Each new message is written through MessageDao and logged
 * through AddUpdateLogDao (upMessage, plus addFile for media) for later sync. A ContentObserver on
 * ObjectChangeSetDao's provider later turns a message's "not synced" icon into the synced one. The
 * feed, the label chips in the FlowLayout and the project-item picker all read and write the same
 * problemId and projectTureId, which initData sets before anything else uses them. Voice recording
 * state lives in static fields shared by the hold-to-talk touch handler, a timer thread and
 * VoiceStop.
 */
package com.elvevan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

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
import com.elvevan.utils.ImageUtils;
import com.elvevan.utils.LogUtil;
import com.elvevan.utils.OSSUtils;
import com.elvevan.utils.OperationSoftInput;
import com.elvevan.utils.RecordUtil;
import com.elvevan.utils.SDCardDataUtils;
import com.elvevan.utils.ShowAlertDialog;
import com.elvevan.utils.SplituUtils;
import com.elvevan.utils.SyncDataUtils;
import com.elvevan.utils.ToastUtil;
import com.elvevan.view.FlowLayout;
import com.elvevan.view.MyScrollView;
import com.elvevan.view.SelectPicPopupWindow;
import com.elvevan.view.wheel.OnWheelScrollListener;
import com.elvevan.view.wheel.WheelView;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Acts as the click listener for the title bar, the bottom input bar and the more panel, and as
 * the editor listener that sends the typed text when the keyboard's send or done action fires or
 * Enter is pressed.
 */
public class AddProjectProblemActivity extends Activity implements
		OnClickListener, OnEditorActionListener {
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP  = 2;
    /**
     * Request code for SelectPictureActivity; onActivityResult handles it only when the result
     * code is not 0 (RESULT_CANCELED).
     */
    private static final int IMAGE_REQUEST_CODE = 0;
	public static final int REQUEST_CODE_COPY_AND_PASTE = 11;
    /**
     * Request code for the system camera, which writes its full-size picture to the fixed file
     * workupload.png on external storage.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    public static final String COPY_IMAGE = "EASEMOBIMG";
    private static final int RESULT_REQUEST_CODE = 2;  
    private static final String tag = "AddProjectProblemActivity";
    private ImageView title_back;
    private ImageView  bottom_txt_iv;
    private ImageView bottom_more;
    private ImageView  bottom_take_phont_iv;
    private Button bottom_voice_btn;
    private EditText bottom_txt_et;
    private TextView add_problem_time_hms;
    private AudioPlayUtils audioPlayUtils;
    private TextView  add_project_problem_project_name;
    /**
     * Decides which way IsShowKeyBorad toggles the bottom bar: true means the next tap shows the
     * text field and keyboard, false means it shows the hold-to-talk button. Opening the more
     * panel sets it to true; scrolling or tapping the text field sets it to false.
     */
    private Boolean flag=false;
    private TextView           add_project_problem_single_project;
    private SelectPicPopupWindow menuWindow;
    private LinearLayout       add_project_problem_ll;
    private TextView bottom_more_view_video,bottom_more_view_label;
    private LinearLayout bottom_more_view;
    /**
     * Index of the selected row in the project-item wheel, updated when scrolling stops and read
     * again when OK is pressed.
     */
    private   int currentItem = 0;
    private LinearLayout add_project_problem_single_address;
    private BitmapUtils bitmapUtils;
	/**
	 * Ensures only one delete dialog at a time: showDeleteMessage shows a dialog only while this
	 * is true and sets it to false, and either dialog button sets it back to true.
	 */
	private boolean showDeleteDailog=true;
	/**
	 * Tracks whether bottom_more_view is visible, so the more button can toggle it and other
	 * actions can close it.
	 */
	private boolean isShowMore=false;
	private FlowLayout add_project_problem_label_FlowLayout;
    private MyScrollView add_project_problem_sl;
    /**
     * Recording limits in seconds: the timer stops counting at MAX_TIME (60), and a take shorter
     * than MIX_TIME (1) is rejected.
     */
    private static int MAX_TIME = 60;
    private static int MIX_TIME = 1;
    /**
     * Recording states held in RECODE_STATE: RECORD_NO (idle), RECORD_ING (recording) and
     * RECODE_ED (just stopped or cancelled).
     */
    private static int RECORD_NO = 0;
    private static int RECORD_ING = 1;
    private static int RECODE_ED = 2;
    /**
     * Static, so the touch handler, the timer thread and VoiceStop all read and write the same
     * recording state.
     */
    private static int RECODE_STATE = 0;
    /**
     * Seconds recorded so far, advanced by the timer thread in 0.2 s steps and read by VoiceStop
     * to store the message length.
     */
    private static float recodeTime = 0.0f;
    private static double voiceValue = 0.0;
    private Thread barThread;
    private Thread timeThread;
    private TextView dialog_hint_txt;
    private TextView cancle_hint_txt;
    private TextView hint_txt;
    private ImageView cancel_record_animate;
    private Dialog dialog;
    private RelativeLayout dialog_rl;
    private ImageView dialog_image;
    private ListView add_project_problem_list_view;
    private String projectTureId;
    private ProjectDao projectDao;
    private MessageDao messageDao;
    private ProblemDao problemDao;
    private ProjectItemDao projectItemDao;
    private List<ProblemMessage> msgList;
    private String problemId;
    private String voiceName;
    private String picPath;
    private SharedPreferences preferences;
    private static String SAVE_AVATORNAME;
    private RecordUtil recordUtil;
    private String projectItemId;
    private String  projectItemName;
    private TextView tv_project_name;
    private ArrayList<ProjectItem> queryProjectItem;
    private LinearLayout add_problem_alertdialog_root_ll,add_problem_root_ll;
    private WheelView year;
    private ArrayList<String> projectItemNamelist;
    private LabelDao labelDao;
    private AddUpdateLogDao updateLogDao;
    private ObjectChangeSetDao objectChangeSetDao;
    private Problem queryByProblemId;
    private LinearLayout.LayoutParams layoutParams;
    public final int playRecord=0x1;
    public final int StopRecord=0x2;
    private Context context;
    /**
     * Orange text colour for every label chip the activity creates.
     */
    private int textSelectColor = Color.rgb(255,128,0);
    /**
     * Labels shown as chips; each chip's view id is its index in this list, which is how clicks
     * and deletes find the matching label.
     */
    private ArrayList<AProblemLabel> problemLabels=new ArrayList<AProblemLabel>();
    private ArrayList<String> problemLabelsID=new ArrayList<String>();
    private ArrayList<String> selectedPicture;
	/**
	 * Animations of voice bubbles that are currently playing, so starting a new playback can stop
	 * the old bubble's animation.
	 */
	private ArrayList<AnimationDrawable> animationDrawables=new ArrayList<AnimationDrawable>();
    /**
     * Holds the player while a voice message plays; stopAudio and the stop branch of the bubble
     * touch handler stop its first element.
     */
    private ArrayList<AudioPlayUtils> audioPlayingUtils=new ArrayList<AudioPlayUtils>();
	/**
	 * Static flag that is true from the start of a voice playback until it is stopped or its timed
	 * handler fires.
	 */
	private static boolean playState=false;
	/**
	 * Maps the id of each shown message that still has a pending change-set entry to its sync
	 * icon, so the ContentObserver can swap that icon once the id is reported as synced.
	 */
	private HashMap<String, ImageView> hashMap=new HashMap<String, ImageView>();
	Boolean isLong=false;
	/**
	 * Set by a long press on a voice bubble so that the ACTION_UP that ends the same press opens
	 * only the delete dialog and does not start playback; that ACTION_UP resets it.
	 */
	boolean showDelete=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.activity_add_project_problem);
        context = this;
		Log.i("TAG", "AddProjectProblemActivity界面创建------");
        bottom_txt_iv = (ImageView) findViewById(R.id.bottom_txt_iv);
        bottom_more = (ImageView) findViewById(R.id.bottom_more);
        bottom_take_phont_iv = (ImageView) findViewById(R.id.bottom_take_phont_iv);
        bottom_voice_btn = (Button) findViewById(R.id.bottom_voice_btn);
        bottom_txt_et = (EditText) findViewById(R.id.bottom_txt_et);
        tv_project_name = (TextView) findViewById(R.id.tv_project_name);
        bottom_more_view = (LinearLayout) findViewById(R.id.bottom_more_view);
        // Sets the more panel to 1.5/5 of the display height, e.g. 1920 px / 5 = 384, times 1.5 =
        // 576 px.
        bottom_more_view .setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(DensityUtil.getDisplayHeight(this)/5*1.5)));
        bottom_more_view_label = (TextView) findViewById(R.id.bottom_more_view_label);
        bottom_more_view_video = (TextView) findViewById(R.id.bottom_more_view_video);
        // Gives the keyboard a send key; pressing it reaches onEditorAction, which stores the text
        // as a message.
        bottom_txt_et.setImeOptions(EditorInfo.IME_ACTION_SEND);
        bottom_txt_et.setOnEditorActionListener(this);
        bottom_voice_btn.setOnClickListener(this);
        bottom_txt_iv.setOnClickListener(this);
        bottom_take_phont_iv.setOnClickListener(this);
        bottom_txt_et.setOnClickListener(this);
        bottom_more.setOnClickListener(this);
        // Touching the text field closes the more panel; returning false lets the EditText still
        // take focus and open the keyboard.
        bottom_txt_et.setOnTouchListener( new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 if(event.getAction() == MotionEvent.ACTION_DOWN){
					 bottom_more_view .setVisibility(View.GONE);
					 isShowMore=false;
					 }
				return false;
			}
		});
        bottom_more_view_label.setOnClickListener(this);
        bottom_more_view_video.setOnClickListener(this);
        // Hold-to-talk: a press starts recording, and lifting the finger saves or discards the
        // take depending on where the finger last moved. Returning false leaves the button's other
        // listeners in place.
        bottom_voice_btn.setOnTouchListener(new OnTouchListener() {
		private float moveY;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					System.out.println("按下");
				bottom_voice_btn.setBackgroundResource(R.drawable.trans_round_bg);
				bottom_voice_btn.setText("松开 结束");
				bottom_voice_btn.setTextColor(getResources().getColor(R.color.white));
				// Resets the last move position so a press with no movement counts as a save on
				// release.
				moveY = 0;
VoiceStart();
break;

    
				case MotionEvent.ACTION_UP:
					bottom_voice_btn.setBackgroundResource(R.drawable.cycle);
					bottom_voice_btn.setText("按住说话");
					bottom_voice_btn.setTextColor(getResources().getColor(R.color.black));
					// moveY is the last ACTION_MOVE y in the button's coordinates, so a negative
					// value means the finger was dragged above the button's top edge; e.g.
					// dragging 40 px up gives -40 and discards the take.
					if (moveY < 0) {
						        VoiceCancel();
						     
					} else {
						     
						       VoiceStop();
							  
							   
					}
					break;
				case MotionEvent.ACTION_MOVE:
					moveY = (float) event.getY();
					System.out.println(event.getY());
					recordUtil.ShowRecordCancel(event);
					// Ends the take once 60 s have been counted. This is checked only while the
					// finger moves. VoiceStop leaves the state at RECODE_ED (or RECORD_NO for a
					// rejected take), so the VoiceStop on the later release finds no recording and
					// does nothing.
					if (recodeTime >= MAX_TIME) {
					    
					    bottom_voice_btn.setBackgroundResource(R.drawable.cycle);
						bottom_voice_btn.setText("按住说话");
						bottom_voice_btn.setTextColor(getResources().getColor(R.color.black));
						VoiceStop();
						
					}
					break;

				// A cancelled gesture, e.g. when a parent takes over the touch, discards the take
				// the same way as dragging up.
				case MotionEvent.ACTION_CANCEL:
					bottom_voice_btn.setBackgroundResource(R.drawable.cycle);
					bottom_voice_btn.setText("按住说话");
					bottom_voice_btn.setTextColor(getResources().getColor(R.color.black));
					VoiceCancel();
					break;

				default:
					break;
				}
				return false;
			}
		});
        
       
        
        title_back = (ImageView) findViewById(R.id.iv_add_problem_title_back);
        title_back.setOnClickListener(this);
        add_project_problem_ll = (LinearLayout) findViewById(R.id.add_project_problem_ll);
        add_problem_root_ll = (LinearLayout) findViewById(R.id.add_problem_root_ll);
        add_project_problem_single_address = (LinearLayout) findViewById(R.id.add_project_problem_single_address);
        add_project_problem_single_address.setOnClickListener(this);
        add_problem_time_hms = (TextView) findViewById(R.id.add_problem_time_hms);
        
        add_project_problem_project_name = (TextView) findViewById(R.id.add_project_problem_project_name);
       
        add_project_problem_single_project = (TextView) findViewById(R.id.add_project_problem_single_project);
        add_project_problem_single_project.setMaxWidth(DensityUtil.getDisplayWidth(this)-DensityUtil.dip2px(this, 100));
        add_project_problem_sl = (MyScrollView) findViewById(R.id.add_project_problem_sl);
        // Hides the keyboard and the more panel once a drag in the feed moves more than 10 px
        // vertically from where it began. It returns false so the scroll view still scrolls.
        add_project_problem_sl.setOnTouchListener(new OnTouchListener() {
			private int y;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
	            int x;
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					x = (int) event.getX();
					int moveY = (int) event.getY();
					// y is stored on ACTION_DOWN; e.g. down at 300 and move to 315 gives 15 > 10,
					// which closes the inputs.
					if( Math.abs(moveY-y)>10 ){
						OperationSoftInput.hindeSoftInput(AddProjectProblemActivity.this,bottom_txt_et);
						flag=false;
						bottom_more_view .setVisibility(View.GONE);
						isShowMore=false;
					}
					break;
				case MotionEvent.ACTION_DOWN:
					x = (int) event.getX();
					y = (int) event.getY();

					break;
					
				}
				return false;
			}
		});
        add_project_problem_label_FlowLayout = (FlowLayout) findViewById(R.id.add_project_problem_label_FlowLayout);
        // Long-pressing a label chip shows a delete popup; tapping a chip opens that label's
        // detail screen.
        add_project_problem_label_FlowLayout.setOnViewCleckListener(new FlowLayout.OnViewCleckListener() {
			@Override
			public void onViewLongClecklistener(final View view) {
				 View inflate = View.inflate(AddProjectProblemActivity.this, R.layout.item_rome_pop, null);
				 TextView tv_puowoin_delete = (TextView) inflate.findViewById(R.id.popu_title);
				 final PopupWindow mPop = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				 mPop.setFocusable(true);
				 mPop.setOutsideTouchable(true);
				 mPop.setBackgroundDrawable(new BitmapDrawable());
				 // The y offset is -(2h - h/2). For a 40 px chip that is -60, which puts the
				 // popup's top 20 px above the chip's top instead of below it.
				 mPop.showAsDropDown(view, 0, -(view.getHeight()*2-view.getHeight()/2));
				 tv_puowoin_delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deletes by rebuilding: all chips are removed, the label is dropped, and
						// chips are recreated with ids 0..n-1 so view ids again match list
						// indices.
						add_project_problem_label_FlowLayout.removeAllViews();
						// getId() returns an int, so ArrayList.remove(int) removes by index. E.g.
						// with chips [A, B, C], long-pressing B (id 1) leaves [A, C], which get
						// ids 0 and 1.
						problemLabels.remove(view.getId());
						problemLabelsID.clear();
						for(int i = 0 ;i<problemLabels.size();i++){
							String ladelId = problemLabels.get(i).getSnippetID();
							AProblemLabel  queryIdBebel= labelDao.queryIdBebel(ladelId);
							 TextView textView = new TextView(AddProjectProblemActivity.this);
							 textView.setLayoutParams(layoutParams);
							 textView.setId(i);
							 textView.setTextSize(12);
							 textView.setPadding(8, 8, 8, 8);
							 textView.setTextColor(textSelectColor);
							 textView.setText(queryIdBebel.getSnippetName());
							 textView.setBackgroundResource(R.drawable.tuoyuancheng);
							 add_project_problem_label_FlowLayout.addView(textView);
							 problemLabelsID.add(ladelId);
						}
						// Writes the remaining label ids back to the problem so the stored list
						// matches the chips shown.
						addProblemLabelToSql(problemLabelsID, problemId);
						
						mPop.dismiss();
					}
				});
			}
			
			@Override
			public void onViewCleckListener(View v) {
				// The chip's id is its index in problemLabels.
				FromProblemToLabelDetail(problemLabels.get(v.getId()));
				
			}
		});
        add_project_problem_list_view = (ListView) findViewById(R.id.add_project_problem_list_view);
        scrollBottom();
        // Must run after the views above are looked up, because initData fills the header, the
        // labels and the message feed.
        initData();
        listenerSoftInput();
    }
    
	/**
	 * Joins the ids with commas and stores the result as the problem's snippet references, then
	 * records the problem's update time. Errors are only logged.
	 */
	private void addProblemLabelToSql(ArrayList<String> labeList,String problemId){
		try {
			String tempString = "";
		    for (int i = 0; i < labeList.size(); i++) {
		    	String problemSnippetRefID = labeList.get(i);
		    	// The first id is not prefixed, e.g. ["a", "b", "c"] gives "a,b,c"; an empty list
		    	// stores "".
		    	if (i == 0) {
		    		tempString = problemSnippetRefID;
				}else {
					tempString = tempString+"," + problemSnippetRefID; 
				}
			}
		    problemDao.upDateSnippetRefIDsWithProblemId(problemId, tempString);
		    updateLogDao.upProblem(problemId, DateFormart.getUpdateTimeString());
		} catch (Throwable e) {
			LogUtil.i(tag, e.getMessage());
		}
	}
	/**
	 * Stops any voice playback before opening the label detail screen for the given label's
	 * snippet id.
	 */
	private void FromProblemToLabelDetail(AProblemLabel aProblemLabel){
		stopAudio();
		Intent intent = new Intent(this,LabelDetailActivity.class);
		intent.putExtra("snippetID", aProblemLabel.getSnippetID());
		startActivity(intent);
	}
    private void scrollBottom() {
		// Posting delays the scroll until pending layout has run, so a child just added at the
		// bottom has been measured and the scroll reaches it.
		add_project_problem_sl.post(new Runnable() {
				@Override
				public void run() {
					add_project_problem_sl.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
	}

	/**
	 * Sends each click to its action by view id.
	 */
	@Override
    public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.iv_add_problem_title_back) {
			ToProjectProblem();
			System.out.println("点击了Back");
		} else if (i == R.id.bottom_txt_iv) {
			IsShowKeyBorad();
		} else if (i == R.id.bottom_take_phont_iv) {
			takePhoto();
		} else if (i == R.id.bottom_txt_et) {
			Log.i("TAG", "底部输入框被点击了----------");
			System.out.println("底部输入框被点击了----------");
			flag=false;
		} 
		else if (i == R.id.add_project_problem_single_address) {
			showAddressOptionsDialog();
		} else if(i == R.id.bottom_more){
			if (!isShowMore) {
				OperationSoftInput.hindeSoftInput(this, bottom_txt_et);
				isShowMore = true;
				bottom_more_view .setVisibility(View.VISIBLE);
				flag=true;
			}else {
				bottom_more_view .setVisibility(View.GONE);
				isShowMore=false;
			}
		}else if(i == R.id.bottom_more_view_label){
			stopAudio();
			Intent intent = new Intent(this,LabelActivity.class);
			intent.putExtra("TAG", 1);
			intent.putExtra("problemID", problemId);
			startActivity(intent);
			finish();
		}else if(i == R.id.bottom_more_view_video){
			stopAudio();
		}
		
		
        
    }
    /**
     * Shows a bottom dialog with a wheel of the project's items. OK stores the chosen item's name
     * and id on the problem, records the update time and updates the header. Errors while building
     * the dialog are only logged.
     */
    private void showAddressOptionsDialog() {
    	try {
    		OperationSoftInput.hindeSoftInput(this, bottom_txt_et);
    		flag=false;
    		bottom_more_view .setVisibility(View.GONE);
    		isShowMore=false;
    		final AlertDialog dialog = new AlertDialog.Builder(this).create();
    		View view = View.inflate(this, R.layout.add_problem_alertdialog_show_project_item, null);
    		add_problem_alertdialog_root_ll = (LinearLayout) view.findViewById(R.id.add_problem_alertdialog_root_ll);
    		TextView dialog_back = (TextView) view.findViewById(R.id.image_dialog_back);
    		TextView   dialog_ok = (TextView) view.findViewById(R.id.image_dialog_ok);

    		dialog_back.setOnClickListener(new OnClickListener() {
    	        @Override
    	        public void onClick(View view) {
    	        	dialog.dismiss();
    	        }
    	    });

    	    dialog_ok.setOnClickListener(new OnClickListener() {
    	        @Override
    	        public void onClick(View view) {
    	        	// With no rows in the wheel there is nothing to pick, so OK just closes the
    	        	// dialog.
    	        	if (projectItemNamelist.isEmpty()) {
    	        		dialog.dismiss();
    	        		return;
    	        	}
    	        	// Takes the name from projectItemNamelist and the id from queryProjectItem,
    	        	// both at the wheel's index.
    	        	currentItem = year.getCurrentItem();
    	        	Log.i("TAG", currentItem+"---------------------currentItem");
    	        	projectItemName = projectItemNamelist.get(currentItem);
    	        	projectItemId = queryProjectItem.get(currentItem).id;
    	        	problemDao.queryproblem(problemId);
    	 			// The update time is logged and the header text changed only when the DAO
    	 			// reports a successful update.
    	 			if(problemDao.Update(problemId, projectItemName, projectItemId)){
    	 				updateLogDao.upProblem(problemId, DateFormart.getUpdateTimeString());
    	 				add_project_problem_single_project.setText(projectItemName);
   	 			}
    	            dialog.dismiss();
    	        }
    	    });
    		
    		
            View wheelview = View.inflate(this, R.layout.wheel_date_picker, null);
			year = (WheelView) wheelview.findViewById(R.id.year);
			year.setVisibleItems(3);
			year.addScrollingListener(new OnWheelScrollListener() {
				@Override
				public void onScrollingStarted(WheelView wheel) {
				}

				@Override
				public void onScrollingFinished(WheelView wheel) {
					currentItem = wheel.getCurrentItem();
				}
			});
			 // Reloaded each time the dialog opens, so items added since the last time appear.
			 queryProjectItem = projectItemDao.queryProjectItem(projectTureId);

			projectItemNamelist = new ArrayList<String>();
			for (int i = 0; i < queryProjectItem.size(); i++) {
				ProjectItem projectItem = queryProjectItem.get(i);
				// Items marked isDel == 1 get no wheel row.
				if (projectItem.isDel != 1) {
					TextView te = new TextView(this);
					te.setText(projectItem.projectItemShortName);
					// Names over 15 characters keep only their last 15 after "...", e.g. a
					// 20-character name shows "..." plus characters 5 to 19.
					if (projectItem.projectItemShortName.length() > 15) {
						projectItemNamelist
								.add("..."+projectItem.projectItemShortName.subSequence(projectItem.projectItemShortName.length()-15, projectItem.projectItemShortName.length()));
					} else {
						projectItemNamelist.add(projectItem.projectItemShortName);
					}
				}
				
			}
			
			ArrayWheelAdapter<String> arrayWheelAdapter = new ArrayWheelAdapter<String>(
					getApplicationContext(), projectItemNamelist);
			year.setViewAdapter(arrayWheelAdapter);
			// Preselects the row whose text equals the current item name; if several match, the
			// last one wins. Long names are compared in their shortened form.
			if (projectItemName != null) {
				for (int i = 0; i < projectItemNamelist.size(); i++) {
					if (projectItemNamelist.get(i).equals(projectItemName)) {
					year.setCurrentItem(i);
					}
				}
			}
            
    		add_problem_alertdialog_root_ll.addView(wheelview);
    		// The window is set up after show(), once the dialog has created its window.
    		dialog.show();

    		// Pins the dialog to the bottom at full screen width.
    		Window window = dialog.getWindow();
    		WindowManager.LayoutParams params = window.getAttributes();
    		params.gravity = Gravity.BOTTOM;
    		params.width = getWindowManager().getDefaultDisplay().getWidth();
    		dialog.getWindow().setAttributes(params);
    		// Puts the custom layout into the dialog's window in place of the default content.
    		dialog.getWindow().setContentView(view);
		} catch (Throwable e1) {
		LogUtil.i(tag, e1.getMessage());
		}
	    	
    	
    }
  
    private void ToProjectProblem() {
        finish();
    }
    public void ToProjectProblemIntent() {
    	finish();
    }
    
    /**
     * Creates the DAOs and helpers, registers the sync observer, loads the problem's project,
     * report time, project item and labels, and builds the feed. Any error is only logged, so
     * fields after the failing step stay unset.
     */
    private void initData() {
    	try {

            messageDao = new MessageDao(this);
            problemDao = new ProblemDao(this);
            projectDao = new ProjectDao(this);
            projectItemDao = new ProjectItemDao(this);
            updateLogDao =  new AddUpdateLogDao(this);
            objectChangeSetDao=new ObjectChangeSetDao(this);
            labelDao = new LabelDao(this);
            
            recordUtil = new RecordUtil();
            
            bitmapUtils = BitMapUtils.getBitMapUtil(context);
            
            audioPlayUtils = new AudioPlayUtils(this);
            
            // Registered with notifyForDescendants true so changes under child URIs also reach
            // cob; onDestroy unregisters it.
            getContentResolver().registerContentObserver(ObjectChangeSetDao.DataChangeProvider.CONTENT_URI, true, cob);

            picPath = GlobalConsts.FILE_PATH;

            Intent intent = getIntent();

            // Every later DAO call keys on this id, so the screen shows nothing useful without it.
            problemId = intent.getStringExtra("problemId");
           
            System.out.println(problemId+"================================problemId");
           
            preferences = getSharedPreferences("setting", MODE_PRIVATE);
            // The project id decides both the header name and the folder (picPath/projectId) where
            // new photos and voice files are saved.
            projectTureId = problemDao.queryProjectId(problemId);

            queryByProblemId = problemDao.queryByProblemId(problemId);
            
            // With no project id the header keeps its layout text.
            if(projectTureId!=null){
               Project project= projectDao.queryProject(projectTureId); 
               add_project_problem_project_name.setText(project.projectName);
               tv_project_name.setText(project.projectName);
                System.out.println(projectTureId+"=======================");
            }
           String  queryTime = problemDao.queryTime(problemId);		
            String ProjectItemName = problemDao.queryProjectItemName(problemId);
            // The report time label combines the date form and the time form of the stored time
            // string.
            String ymdChineString = DateFormart.getYMDChineString(queryTime);
             String HMSString = DateFormart.getHMSString(queryTime);
            add_problem_time_hms.setText("报告时间:"+ymdChineString+" "+HMSString);
			// A problem without a project item is given the project's first item, which is also
			// written back so the choice persists.
			if (ProjectItemName != null) {
				add_project_problem_single_project.setText(ProjectItemName);
			} else {
				queryProjectItem = projectItemDao.queryProjectItem(projectTureId);
				if (queryProjectItem != null && queryProjectItem.size() > 0) {
					ProjectItem projectItem = queryProjectItem.get(0);
					projectItemId = projectItem.id;
					projectItemName = projectItem.projectItemShortName;
					
					// The header text changes only when the write succeeds.
					boolean update = problemDao.Update(problemId, projectItemName, projectItemId);
					if (update) {
						add_project_problem_single_project.setText(projectItemName);
					}
				}
			}
            
			// Shared layout params for every label chip, with a 5 px margin on each side.
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(5,5,5,5);
              // Rebuilds label chips from the comma-separated snippetRefIDs. Ids with no matching
              // label are skipped, and each view id is its index in problemLabels.
              if (queryByProblemId!=null&&queryByProblemId.snippetRefIDs != null) {
				String[] splituUtil = SplituUtils.SplituUtil(queryByProblemId.snippetRefIDs);
			       LogUtil.i("TAG", "splituUtil----->"+splituUtil.length);
			     if (splituUtil.length > 0) {
                     for(int i=0;i<splituUtil.length;i++){
                        String string = splituUtil[i];
                        LabelDao labelDao = new LabelDao(this);
                        AProblemLabel queryIdBebel =  labelDao.queryIdBebel(string);
                        if (queryIdBebel!=null) {
                    	   
						
                        problemLabels.add(queryIdBebel);
      				    TextView textView = new TextView(this);
      				    textView.setLayoutParams(layoutParams);
      				    textView.setId(problemLabels.size() - 1);
      				    textView.setTextSize(12);
      				    textView.setPadding(8, 8, 8, 8);
      				    textView.setTextColor(textSelectColor);
      				    textView.setText(queryIdBebel.getSnippetName());
      				    textView.setBackgroundResource(R.drawable.tuoyuancheng); 
     				    add_project_problem_label_FlowLayout.addView(textView);
					}
					}
				} 
				}
			 // fillContent loads the messages itself; this query only decides whether to call it.
			 msgList = messageDao.queryAll(problemId);
            if (msgList != null) {
                fillContent();
            }
		} catch (Throwable e) {
			LogUtil.i(tag, e.getMessage());
			
		}
        
      
    }

	@Override
	protected void onStart() {
		super.onStart();
	}
	/**
	 * Rebuilds the feed whenever the screen returns to the front, so edits and deletions made on
	 * other screens such as ImageEditActivity are shown.
	 */
	@Override
    protected void onResume() {
    	super.onResume();
    	// Only the null check uses this list; fillContent queries again.
    	List<ProblemMessage> msgList = messageDao.queryAll(problemId);
    	if (msgList != null) {
    		fillContent();
    	}
        MobclickAgent.onPageStart(tag);
        MobclickAgent.onResume(this);
    }
	@Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(this);
    }
    /**
     * Clears the feed and adds a view for every stored message of this problem, in the order the
     * DAO returns them.
     */
    private void fillContent() {
        if (add_project_problem_ll.getChildCount() != 0) {
            add_project_problem_ll.removeAllViews();
        }
		// Queried again so the feed always reflects the database after inserts or deletes.
		List<ProblemMessage> msgList = messageDao.queryAll(problemId);
		if (msgList != null) {
			for (int i = 0; i < msgList.size(); i++) {
				ProblemMessage message = msgList.get(i);
				System.out.println("message.type" + message.type);
				addMessageToProblem(message);
			}
		}
    }
    /**
     * Builds one feed view for a message and attaches it to add_project_problem_ll; messages of
     * any other type are skipped. Errors are only logged.
     */
    private void addMessageToProblem(final ProblemMessage message) {
    	try {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            int dip2px = DensityUtil.dip2px(this, 10);
            layoutParams.setMargins(0, dip2px, 0, 0);

            // 1: text, 2: image, 3: voice
            switch (message.type) {
                case 1:
                    View messageView = View.inflate(context, R.layout.item_message_text, null);
                    TextView message_text = (TextView) messageView.findViewById(R.id.message_text);
                    ImageView meaasge_iv = (ImageView) messageView.findViewById(R.id.meaasge_iv);
                    message_text.setText(message.value);
                    // A message that still has a change-set entry gets the pending icon and is
                    // registered in hashMap so the observer can mark it synced later.
                    if (objectChangeSetDao.queryOne(message.messageId)!=null) {
                		meaasge_iv.setImageResource(R.drawable.sync_no_ok);
                		hashMap.put(message.messageId, meaasge_iv);
					}else{
						meaasge_iv.setImageResource(R.drawable.sync_ok);
						}
                    // Long press asks whether to delete this message.
                    messageView.setOnLongClickListener(new OnLongClickListener() {
    					@Override
    					public boolean onLongClick(View v) {
    						showDeleteMessage(message.messageId,message.type);
    						return false;
    					}
    				});
                    add_project_problem_ll.addView(messageView);
                    break;
                case 2:
                	 // Image messages use a fixed 250 x 250 dp tile with a 10 dp top margin.
                	 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(context,250), DensityUtil.dip2px(context,250));
                	 params.setMargins(0, DensityUtil.dip2px(context, 10), 0, 0);
                	 View imageRoundView = View.inflate(context, R.layout.round_view, null);
                	 imageRoundView.setLayoutParams(params);
                	 ImageView round_view_1 = (ImageView) imageRoundView.findViewById(R.id.round_view_1);
                	 ImageView round_view_2 = (ImageView) imageRoundView.findViewById(R.id.round_view_2);
                	 if (objectChangeSetDao.queryOne(message.messageId)!=null) {
                		 round_view_2.setImageResource(R.drawable.round_image_no_ok);
                		 hashMap.put(message.messageId, round_view_2);
					}else {
						round_view_2.setImageResource(R.drawable.round_image);
						}
                	 // message.value is the local file path where the picture was saved.
                	 bitmapUtils.display(round_view_1, message.value);
                	 add_project_problem_ll.addView(imageRoundView);
                	 // Returns true so the long press consumes the gesture and the click that
                	 // opens the editor does not also fire.
                	 imageRoundView.setOnLongClickListener(new OnLongClickListener() {
     					@Override
     					public boolean onLongClick(View v) {
     						showDeleteMessage(message.messageId,message.type);
     						return true;
     					}
     				});
                	 // Opens the image editor with the picture's name, the project and the
                	 // problem; any voice playback is stopped first.
                	 imageRoundView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							stopAudio();
							Intent intent = new Intent(AddProjectProblemActivity.this, ImageEditActivity.class);
							intent.putExtra("photoName", message.image_name);
							intent.putExtra("projectId", projectTureId);
							intent.putExtra("problemID", problemId);
							startActivity(intent);
						}});
                    break;
                case 3:
                	 LinearLayout view = (LinearLayout) View.inflate(this, R.layout.vice_view,null);
                	 // Bubble width grows with the length in seconds: under 3 s gives 70 dp, 3 to
                	 // 5 gives 100, 6 to 8 gives 130, 9 to 11 gives 160, and 12 or more (and also
                	 // 0 or less) gives 190. E.g. 7 s gives 130 dp.
                	 int w = 70;
                    		if (message.value_time > 0 && message.value_time < 3) {
                    			w = 70;      
							}else if (message.value_time >= 3 && message.value_time < 6) {
								w = 100;
								}else if(message.value_time >= 6 && message.value_time < 9){
									w = 130;
								}else if(message.value_time >= 9 && message.value_time < 12){
									w = 160;									
								}else{
									w = 190;	
								}
                	  // The dp width is converted to pixels and applied to both the bubble and its
                	  // root so they stay the same width.
                	  int pxW = DensityUtil.dip2px(this,w);
                	  RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(pxW, RelativeLayout.LayoutParams.WRAP_CONTENT);
                	  LinearLayout.LayoutParams layoutParamsll = new LinearLayout.LayoutParams(pxW, LinearLayout.LayoutParams.WRAP_CONTENT);
                	  RelativeLayout problem_voice_rl = (RelativeLayout) view.findViewById(R.id.item_problem_voice_rl);
                	  int top = DensityUtil.dip2px(this, 10);
                	  layoutParams2.setMargins(0, top, 0, 0);
                	  layoutParamsll.setMargins(0, top, 0, 0);
                	  problem_voice_rl.setLayoutParams(layoutParams2);
                	  ((RelativeLayout) view.findViewById(R.id.item_problem_voice_root_rl)).setLayoutParams(layoutParamsll);
                	  ImageView message_voice_sync = (ImageView) view.findViewById(R.id.message_voice_sync);
                	if (objectChangeSetDao.queryOne(message.messageId)!=null) {
                		message_voice_sync.setImageResource(R.drawable.sync_no_ok);
                		hashMap.put(message.messageId, message_voice_sync);
					}else{
						message_voice_sync.setImageResource(R.drawable.sync_ok);
						}
                  final ImageView problem_play_voice_iv = (ImageView) view.findViewById(R.id.item_problem_play_voice_iv);
                  TextView problem_record_time_tv = (TextView) view.findViewById(R.id.item_problem_record_time_tv);
                  problem_record_time_tv.setText(message.value_time+"'");
                  // Opens the delete dialog and sets showDelete so the ACTION_UP that ends this
                  // long press skips playback.
                  problem_voice_rl.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						System.out.println("长按了播放按钮");
						isLong=true;
	    					if (isLong) {
	    						showDelete=true;
	    						isLong=false;
	    						showDeleteMessage(message.messageId,message.type);
							}
						return false;
					}
				});
                  // On release this toggles playback of the bubble's recording and its speaker
                  // animation. Returning false lets the long-press listener still see the gesture.
                  problem_voice_rl.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {	
			 			case MotionEvent.ACTION_UP:
			 				if (!showDelete) {
			 					
							
							// A new three-frame looping animation (100, 300 and 200 ms per frame)
							// becomes the bubble's background on every release.
							final AnimationDrawable animation= new AnimationDrawable();
							animation.addFrame(getResources().getDrawable(R.drawable.voice_play1), 100);
							animation.addFrame(getResources().getDrawable(R.drawable.voice_play2), 300);
							animation.addFrame(getResources().getDrawable(R.drawable.voice_play3), 200);
							animation.setOneShot(false);
							problem_play_voice_iv.setBackgroundDrawable(animation);
						// Playback starts only when this screen has nothing playing and
						// AudioPlayer.mPlayState is not 2; otherwise the release acts as stop.
						if (playState == false&&AudioPlayer.mPlayState!=2) {
							playState = true;
							// Stops the animations of any other bubbles so only one speaker
							// animates.
							if (animationDrawables.size()!=0) {
								for (int i = 0; i < animationDrawables.size(); i++) {
									animationDrawables.get(i).stop();
								}
								
							}
						
							animation.start();
							problem_play_voice_iv.setFocusable(true);
							animationDrawables.add(animation);
							System.out.print("playState--->"+playState);
							System.out.println("点击播放语音");
							System.out.println("更换语音背景");
							System.out.println(message.value+"播放语音的========message.value");

							// Plays the file at message.value through the shared player and tracks
							// it so stopAudio can stop it.
							audioPlayUtils.setData(message.value);
							audioPlayUtils.play();
							audioPlayingUtils.add(audioPlayUtils);
							// stops the animation once the recording length has elapsed
							Handler handler = new Handler(){
								@Override
								public void handleMessage(Message msg) {
									animation.stop();
									animation.selectDrawable(2);
									audioPlayingUtils.clear();
									animationDrawables.clear();
									playState = false;
								}
							};
							// The stored length is whole seconds, e.g. 7 s schedules the reset
							// after 7000 ms. Frame 2 (voice_play3) is left showing as the resting
							// image.
							handler.sendEmptyMessageDelayed(0, message.value_time * 1000);
							
						}else {
							// This branch stops playback started from this screen: it stops the
							// tracked player and the shared one, halts all animations and shows
							// frame 2 again.
							if (playState==true) {
							System.out.println("不是正在播放,点击了Stop");
							if(audioPlayingUtils.size()!=0){
								AudioPlayUtils audioPlaying = audioPlayingUtils.get(0);
								if (audioPlaying!=null) {
									audioPlaying.stop();
								}
						
							}
							audioPlayingUtils.clear();
							audioPlayUtils.stop();
							animation.stop();
							if (animationDrawables.size()!=0) {
								AnimationDrawable animationDrawable = animationDrawables.get(0);
								animationDrawable.stop();
								animationDrawable.selectDrawable(2);
								animationDrawables.clear();
							}
							animation.selectDrawable(2);
							playState = false;

						}else {
							// Reached when this screen is not playing but AudioPlayer reports
							// state 2; it stops the shared player and resets the bubble.
							System.out.println("正在播放,点击了Stop");
							if (audioPlayUtils != null) {
								audioPlayUtils.stop();
							}
							animation.stop();
							animation.selectDrawable(2);
							animationDrawables.clear();
							audioPlayingUtils.clear();
							playState = false;
						}
					}
			 				}else {
			 					// The press was a long press, so its release only clears the flag.
			 					showDelete = false;
			 				}
					break;
					case MotionEvent.ACTION_MOVE:   
						System.out.println("移动");    
						break;
					case MotionEvent.ACTION_CANCEL: 
						System.out.println("执行了cancel");  

					break;
						}					
						return false;
							

						
						
					}
				});
                 // Voice views are added after their listeners are set, like the other message
                 // types.
                 add_project_problem_ll.addView(view);
                  break;
                default:
                	break;
            }
			} catch (Throwable e1) {
			LogUtil.i(tag, e1.getMessage());
			}
    }
    
    



	/**
	 * Asks whether to delete one message; the dialog can only be closed through its buttons.
	 */
	private void showDeleteMessage(final String _id,final int type){
    	 View view = View.inflate(this, R.layout.add_problem_alertdialog_view, null);
        final  AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
               
        view.findViewById(R.id.image_dialog_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showDeleteDailog = true;
            }
        });

        view.findViewById(R.id.image_dialog_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            	  // The update log gets the deletion only when the DAO reports success; the feed
            	  // is rebuilt either way.
            	  boolean delete = messageDao.delete(_id,type);
           		 System.out.println(delete+"---------------delete");
           	if (delete) {
           		updateLogDao.deMessage(_id, DateFormart.getUpdateTimeString());
           	}
                fillContent();
                dialog.dismiss();
                showDeleteDailog = true;
            }
        });

        // Skips showing the dialog while another delete dialog is open.
        if (showDeleteDailog == true) {
            dialog.show();
            showDeleteDailog = false;
        }

        // Centres the dialog at 80% of the screen width.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(view);
    }
	private void takePhoto(){
		showOptionsDialog();
	}

    /**
     * Handles the photo popup. Taking a photo sends the camera to a fixed file that
     * onActivityResult reads back. Picking starts SelectPictureActivity, which returns the chosen
     * paths.
     */
    private OnClickListener itemsOnClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			menuWindow.dismiss();
			stopAudio();
			int i = v.getId();
			if (i == R.id.btn_take_photo) {
	             Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	             // The same file name is reused for every capture, so each photo overwrites the
	             // last one.
	             Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "workupload.png"));
	             intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
	             startActivityForResult(intent, CAMERA_REQUEST_CODE);
			} else if (i == R.id.btn_pick_photo) {
				startActivityForResult(new Intent(AddProjectProblemActivity.this,SelectPictureActivity.class),IMAGE_REQUEST_CODE);
			}
			
		}
	};

    /**
     * Closes the keyboard and more panel, then shows the take/pick popup at the bottom with its
     * show-picture button hidden.
     */
    private void showOptionsDialog() {
       
       
        OperationSoftInput.hindeSoftInput(this, bottom_txt_et);
		flag=false;
		bottom_more_view .setVisibility(View.GONE);
		isShowMore=false;
        menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
        menuWindow.btn_show_big_picture.setVisibility(View.GONE);
        
        menuWindow.btn_pick_photo.setBackgroundResource(R.drawable.select_takephoto_bottom);
        menuWindow.showAtLocation((View) findViewById(R.id.add_problem_root_ll), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Turns a returned photo into an image message. The bitmap is scaled with 360 and 600 passed
     * to ImageUtils.ratio, rotated by the angle readPictureDegree gives, saved under
     * picPath/projectId, inserted and logged, and appended to the feed. Errors are only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	try {
    		 super.onActivityResult(requestCode, resultCode, data);
         	        
             ProblemMessage message = new ProblemMessage();
             // The new message's id is generated before the request code is checked, so each
             // result gets a fresh id.
             String messgaeUUID = UUID.randomUUID().toString();
             Project queryProject = projectDao.queryProject(projectTureId);
             
             // 0 is RESULT_CANCELED, so a cancelled camera or picker adds nothing.
             if(resultCode != 0){
            	 switch (requestCode) {
				case IMAGE_REQUEST_CODE:
					String ImageName = DateFormart.getPhotoName() + ".png";
					 if(data!=null){

                	// Only the first selected path is used; any other selected pictures are
                	// ignored.
                	selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
					String data2 = selectedPicture.get(0);
					if (data2 != null) {
                		 File file = new File(data2);
                        if(file.exists()){                         
                        	  Bitmap bitmap = ImageUtils.ratio(data2, 360f,600f);

                        if(bitmap!=null){
                       	System.out.println(data2+"------bitmap");
                       	
                       	int readPictureDegree = ImageUtils.readPictureDegree(data2);
                       	System.out.println(readPictureDegree+"---------readPictureDegree");
                       	Bitmap rotaingBitmap =ImageUtils.rotaingImageView(readPictureDegree, bitmap);

                       	SDCardDataUtils.saveBitmap(AddProjectProblemActivity.this, rotaingBitmap, ImageName, projectTureId);
            
	         			}
	          			
	                
	          			 	message.type = 2;
	         				// An unreadable picture ends here without inserting a message.
	         				if (bitmap == null) {
	         					break;
	         				}
	         				// Stores the full local path; addFile below gets the same file both as
	         				// projectId/name and as the full path.
	         				message.value = picPath + "/" +projectTureId + "/" +ImageName;
	                       message.image_name = ImageName;
	         				message.problem_id = problemId;
	         				message.messageId = messgaeUUID;
	         				message.sequence = 2;
	                  
	         				message.creatTime = DateFormart.getTimeString();
	                  
	         				ProblemMessage problemMessage = messageDao.insert(message);
	         				updateLogDao.addFile(DateFormart.getUpdateTimeString(), projectTureId + "/" + ImageName, picPath + "/" +projectTureId + "/" + ImageName);

	         				updateLogDao.upMessage(problemMessage.messageId, DateFormart.getUpdateTimeString());
	                  
	         				// Offers the photo as the project picture when this problem has fewer
	         				// than two image messages (the one just added counts) and the project
	         				// has no picture yet. E.g. the first photo gives a count of 1 and
	         				// triggers the offer; the second gives 2 and does not.
	         				List<ProblemMessage> messagePic = messageDao.query(problemId, 2);
	         				if (messagePic != null && messagePic.size()<2 && queryProject != null && queryProject.pictureURL == null) {
	         					showIsSetProjectPicture(projectTureId, ImageName);
	         				}
	                  
	                  		addMessageToProblem(problemMessage);
	                  		scrollBottom();
				}
				}
                 }
                    break;
				case CAMERA_REQUEST_CODE:
					 String photoName = DateFormart.getPhotoName() + ".png";
			          // Reads back the file the camera wrote through EXTRA_OUTPUT in itemsOnClick.
			          String bigPictureName = Environment.getExternalStorageDirectory()+"/workupload.png";
              	           Bitmap bitmap = ImageUtils.ratio(bigPictureName, 360f,600f);
              	        if(bitmap!=null){
              	           Log.i("TAG", "CAMERA_REQUEST_CODE----bitmap---->"+bitmap.getWidth());
           				   Log.i("TAG", "CAMERA_REQUEST_CODE----bitmap---->"+bitmap.getHeight());
              	        System.out.println(bigPictureName+"------bitmap");
              	        
              	        int readPictureDegree = ImageUtils.readPictureDegree(bigPictureName);
              	        System.out.println(readPictureDegree+"---------readPictureDegree");
              	        Bitmap rotaingBitmap =ImageUtils.rotaingImageView(readPictureDegree, bitmap);

              	        SDCardDataUtils.saveBitmap(AddProjectProblemActivity.this, rotaingBitmap, photoName, projectTureId);
              	             message.type = 2;
              	             message.value = picPath + "/" +projectTureId + "/" + photoName;
             	             message.image_name = photoName;
              	             message.problem_id = problemId;
              	             message.messageId = messgaeUUID;
              	             message.creatTime = DateFormart.getTimeString();
                
              	       ProblemMessage problemMessage2 = messageDao.insert(message);
  
              	       updateLogDao.addFile(DateFormart.getUpdateTimeString(), projectTureId + "/" + photoName, picPath + "/" +projectTureId+ "/" + photoName);
              	       updateLogDao.upMessage(problemMessage2.messageId, DateFormart.getUpdateTimeString());
                 
              	             List<ProblemMessage> messagePic = messageDao.query(problemId, 2);
              	             if (messagePic != null && messagePic.size()<2 && queryProject != null && queryProject.pictureURL == null) {
              	                 showIsSetProjectPicture(projectTureId, photoName);
              	             }
                 
              	             addMessageToProblem(problemMessage2);
              	             scrollBottom();
              	        }else{
              	        	// The camera result could not be decoded, so the user gets a failure
              	        	// toast and no message is stored.
              	        	ToastUtil.show(context, "图片保存失败!");
              	        }
					break;

				default:
					break;
				}
             }
		} catch (Throwable e) {
			// Any error while handling the result, such as a missing extra, is only logged.
			LogUtil.i(tag, e.getMessage());
		
		}
         
    }

    /**
     * Asks whether the new photo should become the project's picture. On OK it stores the photo's
     * OSS URL for the project, logs the update and, when a location fix is known, offers to store
     * it as well.
     */
    private void showIsSetProjectPicture(final String projectId, final String imageName) {
        // Both the project id and the image name are needed to build the picture's storage path.
        if (projectId == null || imageName == null) {
            return;
        }

        ShowAlertDialog showAlertDialog = new ShowAlertDialog(this, "是否使用当前图片作为项目头像？",
                0);
        showAlertDialog.setOnShowAlertDialogListener(new OnShowAlertDialogListener() {

            @Override
            public void dialogOK() {
                final String picPath = OSSUtils.ossPathToUrl(projectId + "/" + imageName);

                boolean update = projectDao.Update(projectId, picPath);
                if (update) {
                    updateLogDao.upProject(projectId, DateFormart.getUpdateTimeString());
                    // A coordinate pair with either value at 0.0 is treated as no location fix, so
                    // no location is offered.
                    if (SupervisePager.la.latitude!=0.0&&SupervisePager.la.longitude!=0.0) {
                    	showSelectLocation(projectId,picPath);
					}
                }
            }

            @Override
            public void dialogBack() {

            }
        });
    }

    /**
     * Asks whether to store the current location from SupervisePager as the project's address.
     */
    private void showSelectLocation(final String projectId, String picPath) {
        View view = View.inflate(this, R.layout.imagre_alertdialog_view,
                null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        TextView alert_dialog_title= (TextView) view.findViewById(R.id.alert_dialog_title);
        alert_dialog_title.setText("是否使用当前位置?");
        view.findViewById(R.id.image_dialog_back)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

        view.findViewById(R.id.image_dialog_ok)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each coordinate goes through its string form into a Float, which keeps
                        // about seven significant digits. Three address fields are stored empty,
                        // and SupervisePager.thisLocation is passed as the place text.
                        projectDao.UpdateAddressWitehProjectId(projectId, Float.valueOf(""+SupervisePager.la.longitude), Float.valueOf(""+SupervisePager.la.latitude), "", "", "", SupervisePager.thisLocation);
                        updateLogDao.upProject(projectId, DateFormart.getUpdateTimeString());
                        dialog.dismiss();
                    } 
                });

        // The window is set up after show(), as in the other dialogs here.
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = (int) (getWindowManager().getDefaultDisplay()
                .getWidth() * 0.8);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(view);
    }

    /**
     * Switches the bottom bar between the text field with keyboard and the hold-to-talk button,
     * closing the more panel first.
     */
    private void IsShowKeyBorad() {

		bottom_more_view .setVisibility(View.GONE);
		isShowMore=false;
    	// flag true means the voice button is showing, so this switches to text; the icon becomes
    	// the voice icon for the next switch back.
    	if (flag) {
    		bottom_txt_iv.setBackgroundResource(R.drawable.botton_voice);
    		bottom_txt_et.setVisibility(View.VISIBLE);
    		bottom_txt_et.requestFocus();
    		OperationSoftInput.showSoftInput(this, bottom_txt_et);
    		bottom_voice_btn.setVisibility(View.GONE);
    		flag=false;
    	}else {
    		bottom_txt_iv.setBackgroundResource(R.drawable.keyboard);
    		    bottom_voice_btn.setVisibility(View.VISIBLE);
    		    bottom_txt_et.setVisibility(View.GONE);
    		OperationSoftInput.hindeSoftInput(this, bottom_txt_et);
    		flag=true;
		}

    }
    
    /**
     * Stores the typed text as a type 1 message when the keyboard's done or send action fires or
     * Enter is pressed.
     */
    @Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE
				|| actionId == EditorInfo.IME_ACTION_SEND
				|| (event != null && KeyEvent.KEYCODE_ENTER == event
						.getKeyCode() && KeyEvent.ACTION_DOWN == event
						.getAction())) {

			String text = bottom_txt_et.getText().toString();
			
			
			 // Removes every ASCII space, including ones inside the text, e.g. " a b " becomes
			 // "ab"; text made only of spaces becomes empty and is refused.
			 String newString = text.trim().replaceAll(" ","");
           	if (newString == null || newString.equals("")) {
           		ToastUtil.show(context, "不能发送空消息");
				}else {
					
        			System.out.println(newString + "-----------------------");
        			ProblemMessage message = new ProblemMessage();
        
        			String msgUUID = UUID.randomUUID().toString();
        
        			message.type = 1;
        			message.value = newString;
        			message.problem_id = problemId;
        			message.messageId = msgUUID;
        			message.sequence = 1;
        			message.creatTime = DateFormart.getTimeString();
        
        			// The message is inserted and logged before the field is cleared and the
        			// bubble added.
        			messageDao.insert(message);
        			updateLogDao.upMessage(message.messageId, DateFormart.getUpdateTimeString());
        			bottom_txt_et.setText("");
        			addMessageToProblem(message);
        			scrollBottom();
					
				}
			// The send action is consumed even when the text was empty; other editor actions
			// return false.
			return true;
		}
        return false;
	}
    
    


   

    /**
     * Starts a take unless one is already running. The file name is taken from
     * DateFormart.getPhotoName and the file is recorded into picPath/projectId on a background
     * thread; the recording dialog is shown and the timer thread started.
     */
    private void VoiceStart() {
    	 if (RECODE_STATE != RECORD_ING) {

             RECODE_STATE = RECORD_ING;
             new Thread() {
                 @Override
                 public void run() {
                 	// voiceName is set on the background thread; VoiceStop later builds the .pcm
                 	// path from it to check the file and store the message.
                 	voiceName = DateFormart.getPhotoName();
                 	recordUtil.record(picPath + "/" +projectTureId ,voiceName);
             }
         	}.start();
          
          recordUtil.showVoiceDialog(this);
          myThread();
}
	}
  
        // Counts the recording time in 0.2 s steps while recording is in progress
        private Runnable ImageThread = new Runnable() {
            // Created when the activity is constructed, so this Handler is bound to the main
            // thread's looper.
            Handler handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0x10:

                            if (RECODE_STATE == RECORD_ING) {
                                RECODE_STATE = RECODE_ED;
                                recordUtil.dialogDismiss();
                                RecordUtil.setRecording(false);
                                voiceValue = 0.0;
                                if (recodeTime < MIX_TIME) {
                                    showWarnToast();
                                    recordUtil.dialogDismiss();
                                    RecordUtil.setRecording(false);

                                    RECODE_STATE = RECORD_NO;
                                }

                                }
                            break;
                        case 0x11:

                            float time = 60 - recodeTime;

                            break;
                    }
                }
            };
            @Override
            public void run() {

                // Resets the count at the start of each take, so VoiceStop sees only this take's
                // length.
                recodeTime = 0.0f;
                while (RECODE_STATE == RECORD_ING) {
                    // Once 60 s are counted the loop stops adding time; it ends only when the
                    // state leaves RECORD_ING.
                    if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
                    } else {
                        try {
                            // Each 200 ms sleep adds 0.2 s, so about five steps count as one
                            // second.
                            Thread.sleep(200);
                            recodeTime += 0.2;
                            if (RECODE_STATE == RECORD_ING) {
                                handler.sendEmptyMessage(0x11);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        
        
    /**
     * Starts a new timer thread for each take; the previous one ends once the state leaves
     * RECORD_ING.
     */
    private void myThread(){
        timeThread = new Thread(ImageThread);
        timeThread.start();
    }

    
    
    /**
     * Only acts while recording. A take shorter than MIX_TIME (1 s), or whose file the recorder
     * deleted on a failure, shows a warning and returns to RECORD_NO without saving a message. Otherwise the state stays RECODE_ED, which VoiceStart
     * still accepts because it only rejects RECORD_ING.
     */
    private void VoiceStop() {
		if (RECODE_STATE == RECORD_ING) {
			RECODE_STATE = RECODE_ED;
			recordUtil.dialogDismiss();
			RecordUtil.setRecording(false);
			voiceValue = 0.0;
			if (recodeTime < MIX_TIME || !new File(picPath + "/" + projectTureId + "/" + voiceName + ".pcm").exists()) {
				showWarnToast();
				RECODE_STATE = RECORD_NO;
			}else {
				
				
       		 // Builds a type 3 message that points at the recorded .pcm file.
       		 ProblemMessage voiceMessage = new ProblemMessage();
                String voiceMessageUUID = UUID.randomUUID().toString();
                voiceMessage.problem_id = problemId;
                voiceMessage.messageId = voiceMessageUUID;
                voiceMessage.creatTime = DateFormart.getTimeString();
                voiceMessage.sequence = 2;
                voiceMessage.type = 3;
                voiceMessage.voice_name = voiceName+".pcm";
                voiceMessage.value = picPath + "/" +projectTureId + "/" + voiceName + ".pcm";
                // Rounds to the nearest second, e.g. 2.6 s gives (int) 3.1 = 3 and 2.4 s gives 2;
                // this drives the bubble width and the playback timer.
                voiceMessage.value_time = (int)(recodeTime+0.5);
                System.out.println(voiceMessage.value);

                ProblemMessage problemMessage3 = messageDao.insert(voiceMessage);

                // The voice file is logged with its projectId-relative name and full path, like
                // photos.
                updateLogDao.addFile(DateFormart.getUpdateTimeString(), projectTureId + "/" + voiceName + ".pcm", voiceMessage.value);
                updateLogDao.upMessage(problemMessage3.messageId, DateFormart.getUpdateTimeString());

                addMessageToProblem(problemMessage3);
                scrollBottom();

			}
		}

    }
        /**
         * Ends a take without storing a message; the state becomes RECODE_ED, so a later VoiceStop
         * does nothing.
         */
        private void VoiceCancel() {
        	if (RECODE_STATE == RECORD_ING) {
			RECODE_STATE = RECODE_ED;
			recordUtil.dialogDismiss();
			RecordUtil.setRecording(false);
			
		}
		}

        
         /**
          * Custom centred toast with an icon and text, shown when a take is too short or its file
          * is missing.
          */
         void showWarnToast() {
            Toast toast = new Toast(this);
            LinearLayout linearLayout = new LinearLayout(this);
             linearLayout.setOrientation(LinearLayout.VERTICAL);
             linearLayout.setPadding(20, 20, 20, 20);
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.icon_chat_talk_no);
            
            TextView mTv = new TextView(this);
            mTv.setText("时间太短   录音失败");
            mTv.setTextSize(14);
            mTv.setTextColor(Color.WHITE);
             linearLayout.addView(imageView);
             linearLayout.addView(mTv);
             linearLayout.setGravity(Gravity.CENTER);
             linearLayout.setBackgroundResource(R.drawable.trans_round_bg);
             toast.setView(linearLayout);
             toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

         /**
          * Stops playback and unregisters the observer registered in initData.
          */
         @Override
         protected void onDestroy() {
        	 Log.i("TAG", "AddProjectProblemActivity界面创建---onDestroy---");
        	 stopAudio();
        	 getContentResolver().unregisterContentObserver(cob);
        	super.onDestroy();
         }
         
         /**
          * Stops only the first tracked player; the list itself is cleared elsewhere.
          */
         private void stopAudio(){
        	 if(audioPlayingUtils.size()!=0){
					AudioPlayUtils audioPlaying = audioPlayingUtils.get(0);
					if (audioPlaying!=null) {
						audioPlaying.stop();
					}
				}
         }
         
         /**
          * Scrolls the feed to the bottom on layout changes when the root view is more than 100 px
          * taller than the scroll view, e.g. 1920 - 1200 = 720 px; this keeps the latest message
          * in view while the keyboard is open.
          */
         private void listenerSoftInput(){
        	add_project_problem_sl.getViewTreeObserver().addOnGlobalLayoutListener(
        			new OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					if (add_project_problem_sl.getRootView().getHeight()
							- add_project_problem_sl.getHeight() > 100) {
						scrollBottom();
					}
				}
			});
        	 
         }

         /**
          * keyCode 4 is KeyEvent.KEYCODE_BACK; the first back press (repeat count 0) closes the
          * screen, and other keys and repeats go to the default handling.
          */
         @Override
         public boolean onKeyDown(int keyCode, KeyEvent event) {
             int i = event.getRepeatCount();
             boolean handled = keyCode == 4 && i == 0;
             if (handled) {
                 finish();
             } else {
                 handled = super.onKeyDown(keyCode, event);
             }
            return handled;
         }
         /**
          * Asks whether to delete a problem that has no content. OK deletes the problem and logs
          * the deletion; both buttons close this screen.
          */
         private void showIsSaveEmptyProblem() {
        	 View view = View.inflate(this, R.layout.imagre_alertdialog_view,
     				null);
     		final AlertDialog dialog = new AlertDialog.Builder(this).create();
     		TextView alert_dialog_title= (TextView) view.findViewById(R.id.alert_dialog_title);
     		alert_dialog_title.setText("当前问题为空,是否删除?");
     		view.findViewById(R.id.image_dialog_back).setOnClickListener(
     				new OnClickListener() {
     					@Override
     					public void onClick(View view) {
     						dialog.dismiss();
     						ToProjectProblemIntent();
                            finish();
                            
     					}
     				});

     		view.findViewById(R.id.image_dialog_ok).setOnClickListener(
     				new OnClickListener() {
     					@Override
     					public void onClick(View view) {
     						// The deletion is logged whatever the DAO returns.
     						boolean deleteProblem = problemDao.deleteProblem(problemId);
     						updateLogDao.deProblem(problemId, DateFormart.getUpdateTimeString());
     						System.out.println(deleteProblem+"=====================deleteProblem");
     						dialog.dismiss();
     						ToProjectProblemIntent();
     						finish();
     					}
     				});
     		dialog.show(); 
     		dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
     		Window window = dialog.getWindow();
     		WindowManager.LayoutParams params = window.getAttributes();
     		params.gravity = Gravity.CENTER;
     		params.width = (int) (getWindowManager().getDefaultDisplay()
     				.getWidth() * 0.8);
     		dialog.getWindow().setAttributes(params);
     		dialog.getWindow().setContentView(view);
     		
        }
       /**
        * Uses a main-thread Handler, so onChange runs on the UI thread and can change views
        * directly.
        */
       private   ContentObserver cob = new ContentObserver(new Handler()) {
     		
     				@Override
     				public boolean deliverSelfNotifications() {
     					return super.deliverSelfNotifications();
     				}
     		
     				@Override
     				public void onChange(boolean selfChange) {
     					super.onChange(selfChange);
     					LogUtil.i(tag, "数据发生了变化---------");
     					
     				LogUtil.i(tag, "messageid--->"+SyncDataUtils.dataList.get(0));
     				// SyncDataUtils.dataList holds the message ids reported by the sync; only ids
     				// still in hashMap have an icon to change.
     				for (int i = 0; i < SyncDataUtils.dataList.size(); i++) {
     					String messageid = SyncDataUtils.dataList.get(i);
       				
     					if (hashMap.containsKey(messageid)) {
						ProblemMessage problemMessage = messageDao.queryOneWithMessageId(messageid);
							ImageView imageView = hashMap.get(SyncDataUtils.dataList.get(i));
							if (imageView!=null) {
								
							
							// Image tiles get their normal round frame back; text and voice
							// messages get the synced tick.
							if (problemMessage.type==2) {
								imageView.setImageResource(R.drawable.round_image);
							}else {
								imageView.setImageResource(R.drawable.sync_ok);
							}
     						
							// Removing the entry means later notifications do not update the same
							// icon again.
							hashMap.remove(messageid);
							}
     						
						}
     					
     				}
     			
     				}
     			};

        
        
}
