/*
 * Base class for the main screen's pagers. The constructor inflates a shared layout holding a
 * title bar and an empty content frame, then exposes the title widgets as public fields so
 * subclasses can show or hide title sections and put their own views into flContent from initData.
 * The class is also the click listener for the title buttons. The add button opens the add-project
 * screen, the clear button empties the search box, and the location button opens a map with the
 * first project in SupervisePager's static list. It also listens to the add-project dialog's
 * buttons and seek bar.
 */
package com.elvevan.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvevan.activity.AddProjectActivity;
import com.elvevan.activity.AllProjectMapActivity;
import com.elvevan.base.impl.SupervisePager;
import com.elvevan.supervision.R;
import com.elvevan.utils.LogUtil;

public class BasePager implements View.OnClickListener,SeekBar.OnSeekBarChangeListener{
	private static final String TAG = "BasePager";
	public Activity mActivity;
	public View mRootView;
	public FrameLayout flContent;
	public TextView tvTitle;
	public ImageButton btnMenu;//首页底部导航条的按钮
	/**标题栏**/
	public LinearLayout base_pager_title_bar,top_title_bar_rl,title_root_view,title_project;
	public ImageView title_add_project;
	//地图定位按钮
	private ImageView title_location;
	public LinearLayout title_project_book;//项目搜索相关
	public EditText title_search_edit_text;//编辑搜索框
	public TextView title_bar_text;
	public TextView title_project_book_search;
	public RelativeLayout title_knowledge_title_rl;//知识标题相关控件
	public TextView title_knowledge_title_tv;
	public ImageView title_search_edit_clearn;
	private Dialog addProjectDiaLog;
	private EditText ed_add_project_text;
	private Button bu_add_project_confirm,bu_add_project_cancel;
	private TextView cb_add_project_selecter;
	
	private SeekBar sb_add_project_progress;//添加进度条
	
	 /**
	  * Maximum character count the add-project text watcher lets the name field keep.
	  */
	 int   num=16 ; //显示的字数
	
	/**
	 * initView runs inside the constructor, so a subclass override of it executes before that
	 * subclass's own fields are initialized.
	 */
	public BasePager(Activity activity){
		mActivity = activity;
		mRootView = initView();
	}
	/** 初始化布局 设置点击按钮事件 **/
	public View initView() {
		// Inflated without a parent; the returned view becomes mRootView and is attached by
		// whoever hosts the pager.
		View view = View.inflate(mActivity, R.layout.base_pager, null);
		flContent = (FrameLayout) view.findViewById(R.id.base_fl_content);
		//整个大标题
		title_root_view = (LinearLayout) view.findViewById(R.id.title_root_view);
		base_pager_title_bar = (LinearLayout) view.findViewById(R.id.base_pager_title_bar);
		top_title_bar_rl =  (LinearLayout) view.findViewById(R.id.top_title_bar_rl);//标题，文字
		title_bar_text =  (TextView) view.findViewById(R.id.title_bar_text);
		title_project =(LinearLayout) view.findViewById(R.id.title_project);//项目自己的标题
		title_add_project = (ImageView) view.findViewById(R.id.title_add_project);//项目添加按钮
		
		title_location = (ImageView) view.findViewById(R.id.title_lovation_iv);
		// Clicks on the location, add, search and clear buttons all route to onClick below, which
		// tells them apart by view id.
		title_location.setOnClickListener(this);//定位
		
		
		title_add_project.setOnClickListener(this);
		title_project_book =(LinearLayout) view.findViewById(R.id.title_project_book);//项目书不同的标题
		title_search_edit_text = (EditText) view.findViewById(R.id.title_search_edit_text);//项目书搜索框
		title_search_edit_clearn = (ImageView) view.findViewById(R.id.title_search_edit_clearn);//编辑框清理按钮
		title_project_book_search = (TextView) view.findViewById(R.id.title_project_book_search);//项目书搜索按钮
		title_project_book_search.setOnClickListener(this);
		title_search_edit_clearn.setOnClickListener(this);
		/**知识标题相关**/
		title_knowledge_title_rl = (RelativeLayout) view.findViewById(R.id.title_knowledge_title_rl);
		title_knowledge_title_tv = (TextView) view.findViewById(R.id.title_knowledge_title_tv);
		
		return view;
	}

	/** 初始化数据 **/
	public void initData() {}
	
	
	/** 切换数据和标题 **/
	public void initChangData() {
		
	}
	
	/**基本的点击切换事件**/
	@Override
	public void onClick(View view) {
		// Any exception thrown by a branch is caught and only its message is logged, so a failed
		// click does nothing visible.
		try {
			
		
		int viewid = view.getId();
		if (viewid == R.id.title_add_project) {
			Intent addProjectIntent = new Intent(mActivity,AddProjectActivity.class);
			mActivity.startActivity(addProjectIntent);
		} else if (viewid == R.id.bu_add_project_cancel) {
			
			// The cancel button only gets this listener inside AddDialog, which also creates the
			// dialog, so this branch runs once the dialog exists.
			addProjectDiaLog.dismiss();
			
		} else if (viewid == R.id.bu_add_project_confirm) {
			
		} else if (viewid == R.id.title_search_edit_clearn) {
			title_search_edit_text.setText("");
		} else if (viewid == R.id.title_lovation_iv) {
			// Only null is checked; the list must also be non-empty, since an empty list makes
			// get(0) throw, which the catch below logs. Only the first project's name and object
			// are sent to the map screen.
			if(SupervisePager.projectList!=null){
				Intent mapintent=new Intent(mActivity, AllProjectMapActivity.class);
				mapintent.putExtra("projectName", SupervisePager.projectList.get(0).projectName);
				mapintent.putExtra("item", SupervisePager.projectList.get(0));
				mActivity.startActivity(mapintent);
			}
		}
		
		}catch(Exception ex){
			LogUtil.e(TAG, ex.getMessage());
		}
	}

	/**弹出添加项目的对话框**/
	private void AddDialog() {
		// Builds the add-project dialog from its layout and wires its confirm, cancel and seek bar
		// callbacks back to this pager before showing it.
		addProjectDiaLog =new Dialog(mActivity,R.style.dialog);
		addProjectDiaLog.setContentView(R.layout.activity_add_project);
		ed_add_project_text = (EditText) addProjectDiaLog.findViewById(R.id.ed_add_project_text);
		bu_add_project_confirm =(Button) addProjectDiaLog.findViewById(R.id.bu_add_project_confirm);
		bu_add_project_confirm.setOnClickListener(this);//绑定事件
		

		ed_add_project_text.addTextChangedListener(new TextWatcher() {  
			  
	        private CharSequence temp;  
	        private int selectionStart ;  
	        private int selectionEnd ;
	      
	        @Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {  
	        
	            temp = s;  
	        }  
	      
	        @Override
			public void beforeTextChanged(CharSequence s, int start, int count,  
	                int after) {  
	              
	        }  
	      
	        @Override
			public void afterTextChanged(Editable s) {    
	            selectionStart = ed_add_project_text.getSelectionStart();  
	            selectionEnd = ed_add_project_text.getSelectionEnd();  
	            // 超出字数限制时删除刚输入的字符
	            if (temp.length() > num) {    
	                s.delete(selectionStart-1, selectionEnd);  
	                int tempSelection = selectionStart;  
	                // Setting the text fires this watcher again. The length is now 16, which is
	                // not above num, so no further deletion happens.
	                ed_add_project_text.setText(s);  
	                  
	            }    
	        }  
	    });
		/**取消**/
		bu_add_project_cancel = (Button) addProjectDiaLog.findViewById(R.id.bu_add_project_cancel);
		/**设置滚动条的各项参数**/
		sb_add_project_progress =(SeekBar) addProjectDiaLog.findViewById(R.id.sb_add_project_progress);
		
		cb_add_project_selecter =(TextView) addProjectDiaLog.findViewById(R.id.cb_add_project_selecter);
		bu_add_project_cancel.setOnClickListener(this);//添加点击对话框取消事件
		sb_add_project_progress.setOnSeekBarChangeListener(this);//设置滚动条
		addProjectDiaLog.show();
	}



	/**
	 * 滚动条发生变化时的回调方法
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		/**判断是哪个滚动条，并显示当前进度**/
		int stebarid=seekBar.getId();
		if (stebarid == R.id.sb_add_project_progress) {
			// Only the dialog's seek bar is handled; its current progress is shown as plain text
			// in the selector view, and other seek bars are ignored.
			cb_add_project_selecter.setText(String.valueOf(seekBar.getProgress()));
		}
		
	}
	/**
	 * 当滚动开始的时候回调的方法
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

		
	}
	/**
	 * 当滚动停止的时候回调的方法
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	
	}
	
}
