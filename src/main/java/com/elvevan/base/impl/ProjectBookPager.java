/*
 * Shows a paged, filterable list of project ledger entries fetched from the server by JSON POST,
 * inside the content frame supplied by BasePager. initData builds the view and wires each trigger
 * into getDataFromNet: typing in the title search box, the Enter key, the search button, pull-down
 * refresh, pull-up load-more and the two filter popups. Each call sends the current search text,
 * regionID, concern filter, location and page number. onSuccess merges the returned rows into the
 * shared data list and rebinds or refreshes the adapter, then posts to handler to end the list's
 * refresh animation. The pager counter, the isLondMore flag and requestSeq are shared by all these
 * paths, and requestSeq lets onSuccess drop any response that is not from the latest request.
 */
package com.elvevan.base.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvevan.adapter.MyProjectBookAdapter;
import com.elvevan.adapter.MyTextAdapter;
import com.elvevan.base.BasePager;
import com.elvevan.domain.ErrorBean;
import com.elvevan.domain.ProjectBookBean;
import com.elvevan.supervision.R;
import com.elvevan.utils.DensityUtil;
import com.elvevan.utils.ErrorCodeUtils;
import com.elvevan.utils.GlobalConsts;
import com.elvevan.utils.LogUtil;
import com.elvevan.utils.NetWorkIsConnect;
import com.elvevan.utils.NetworkUtil;
import com.elvevan.utils.OperationSoftInput;
import com.elvevan.utils.ToastUtil;
import com.elvevan.utils.TokenUtils;
import com.elvevan.view.RefreshAndLondMoreListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Silences the lint warning raised by the anonymous inner Handler assigned to the handler field.
 */
@SuppressLint("HandlerLeak")
public class ProjectBookPager extends BasePager implements TextWatcher{
	private static final String TAG = "ProjectBookPager";
	/**正在加载更多*/
	private boolean isLondMore = false;
	/**项目台账数据加载页数*/
	private int pager = 1;
	/**是否关注*/
	private String concern = "";
	/**城市List listView*/
	private ArrayList<String> citys;
	/**是否关注 List listView*/
	private ArrayList<String> concerns;
	/**
	 * Replaced with a new instance on every getDataFromNet call.
	 */
	private HttpUtils httpUtils;
	/**Number of the latest request*/
	private int requestSeq = 0;
	private RefreshAndLondMoreListView project_book_lv;
	/**项目台账*/
	private ArrayList<ProjectBookBean.ProjectBook> data = new ArrayList<ProjectBookBean.ProjectBook>();
	/**项目台账适配器*/
	private MyProjectBookAdapter projectBookAdapter;
	private RadioGroup pager_project_book_rg;
	/**城市*/
	private RadioButton pager_project_book_city;
	/**是否关注*/
	private RadioButton pager_project_book_isConcern;
	private TextView project_book_no_data_hint;
	private View MyPagerView;
	/**城市选中listView条目*/
	private int cityCheckItemId = 0;
	/**是否关注选中listView条目*/
	private int concernCheckItemId = 0;
	
	/**城市*/
	private static final int CITY = 0;
	/**是否关注*/
	private static final int ISCONCERN = 1;
	/**当前点击按钮ID*/
	private int checkButtonId;
	/**当前listView 列表条目*/
	private int ListLocation;
	/**
	 * Horizontal padding for both filter buttons, set in initData as an eighth of the screen
	 * width; on a 1080 px wide display this is 1080/2/4 = 135 px per side.
	 */
	private int left;
	/**城市regionID*/
	private String regionID = "";
	private Activity activity;
	
	public ProjectBookPager(Activity activity) {
		super(activity);
		this.activity = activity;
	}
	
	@Override
	public void initData() {
		flContent.removeAllViews();
		NetworkUtil.checkNetworkState(activity);
		LogUtil.i(TAG, "initdata---->"+data.size());
		pager = pager;
		MyPagerView = View.inflate(activity, R.layout.pager_project_book, null);
		title_project.setVisibility(View.GONE);
		title_project_book.setVisibility(View.VISIBLE);
		// Removing the watcher before adding it keeps only one registration when initData runs
		// again; otherwise each keystroke would fire one request per registration.
		title_search_edit_text.removeTextChangedListener(this);
		title_search_edit_text.addTextChangedListener(this);
		title_search_edit_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only key events carrying KEYCODE_ENTER start a search. Returning true consumes
				// every editor action, including those without a key event.
				if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
					pager = 1;
					getDataFromNet(getProjectName(), regionID , getlongitude(), getlatitude(), concern, pager);
					//隐藏软键盘
					OperationSoftInput.hindeSoftInput(activity, title_search_edit_text);
				}
				return true;
			}
		});
		MyPagerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//隐藏软键盘
				OperationSoftInput.hindeSoftInput(activity, title_search_edit_text);
			}
		});
		project_book_no_data_hint = (TextView) MyPagerView.findViewById(R.id.project_book_no_data_hint);
		project_book_lv = (RefreshAndLondMoreListView) MyPagerView.findViewById(R.id.project_book_lv);
		project_book_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				//隐藏软键盘
				OperationSoftInput.hindeSoftInput(activity, title_search_edit_text);
			}
		});
		project_book_lv.setOnTouchListener(new View.OnTouchListener() {
			
			// Hold the touch-down position so a later move can be measured against it.
			int x = 0, y = 0;
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x = (int) event.getX();
					y = (int) event.getY();
					LogUtil.i(TAG, "Math.abs( x)-->"+Math.abs( x)+"");
					LogUtil.i(TAG, "Math.abs( y)-->"+Math.abs( y)+"");
					break;
				case MotionEvent.ACTION_MOVE:
					int moveX = (int) event.getX();
					int moveY = (int) event.getY();
					int deltaX = moveX - x;
					int deltaY = moveY - y;
					// Hides the keyboard once the finger has moved more than 10 px vertically
					// since ACTION_DOWN. Returning false below leaves scrolling and clicks to the
					// list itself.
					if (Math.abs(moveY - y) > 10)  
                       //隐藏软键盘 
                        OperationSoftInput.hindeSoftInput(activity, title_search_edit_text);
					break;
				default:
					break;
				}
				return false;
			}
		});
		// On first display the list is empty, so page 1 is fetched with an empty project name. On
		// later displays the kept rows are rebound without a request: a new adapter is created if
		// none exists, otherwise the existing one is refreshed or reattached.
		if(data.size() <= 0){
			getDataFromNet("", regionID, getlongitude(), getlatitude(), concern, 1);
		}else if(projectBookAdapter == null){
			setDataToMyProjectBookAdapter(data);
		}else{
			MyProjectBookAdapter adapter = (MyProjectBookAdapter) project_book_lv.getAdapter();
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}else{
				project_book_lv.setAdapter(projectBookAdapter);
			}
		}
		/**设置下拉刷新和加载更多监听器*/
		project_book_lv.setOnRefreshListener(new RefreshAndLondMoreListView.OnRefreshListener() {
			@Override
			public void pullUpLoadMore() {
				isLondMore = true;
				// Advances the page before the request. onFailure steps it back if the load-more
				// fails.
				pager++;
				LogUtil.i(TAG, "加载更多---->"+pager);
				getDataFromNet(getProjectName(), regionID, getlongitude(), getlatitude(), concern, pager);
			}
			@Override
			public void pullDownRefresh() {
				pager = 1;
				getDataFromNet(getProjectName(), regionID, getlongitude(), getlatitude(), concern, pager);
			}
		});
		pager_project_book_rg = (RadioGroup) MyPagerView.findViewById(R.id.pager_project_book_rg);
		pager_project_book_city = (RadioButton) MyPagerView.findViewById(R.id.pager_project_book_city);
		int top = DensityUtil.dip2px(activity, 10);
		left = DensityUtil.getDisplayWidth(activity)/2/4;
		pager_project_book_city.setPadding(left, top, left, top);
		pager_project_book_isConcern = (RadioButton) MyPagerView.findViewById(R.id.pager_project_book_isConcern);
		pager_project_book_isConcern.setPadding(left, top, left, top);
		pager_project_book_city.setOnClickListener(this);
		pager_project_book_isConcern.setOnClickListener(this);
		// Must run before the label restore below, which indexes citys and concerns by the saved
		// selections.
		initListViewData();
		// Restores both filter labels from the saved selections, but only after one of the filter
		// buttons has been clicked at least once; before that checkButtonId is 0 and the layout's
		// labels stay.
		if(checkButtonId == R.id.pager_project_book_city){
			pager_project_book_city.setChecked(true);
			pager_project_book_city.setText(citys.get(cityCheckItemId));
			pager_project_book_isConcern.setText(concerns.get(concernCheckItemId));
		}else if(checkButtonId == R.id.pager_project_book_isConcern){
			pager_project_book_isConcern.setChecked(true);
			pager_project_book_city.setText(citys.get(cityCheckItemId));
			pager_project_book_isConcern.setText(concerns.get(concernCheckItemId));
		}
		flContent.addView(MyPagerView);
	}
	
	
	/**
	 * 初始化items
	 * */
	private void initListViewData(){
		citys = new ArrayList<String>();
		citys.add("武汉");
		citys.add("襄阳");
		citys.add("全部区域");
		concerns = new ArrayList<String>();
		concerns.add("已关注");
		concerns.add("未关注");
		concerns.add("全部关注");
	}
	
	/**
	 * 获取项目台账数据
	 * */
	private void getDataFromNet(final String projectName, String regionID,final double longitude,
			final double latitude, String isConcern, final int page){
		httpUtils = new HttpUtils();
		// Tags this request. Typing "a" then "ab" sends requests 1 and 2; if response 1 arrives
		// after requestSeq became 2, onSuccess ignores it.
		final int seq = ++requestSeq;
		try {
			RequestParams params = new RequestParams();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("token", TokenUtils.getToken(activity));
			jsonObject.put("projectName", projectName);
			jsonObject.put("regionID", regionID);
			jsonObject.put("longitude", longitude);
			jsonObject.put("latitude", latitude);
			jsonObject.put("isConcern", isConcern);
			jsonObject.put("page", page);
			params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
			// 日志中不输出token
			JSONObject logObject = new JSONObject(jsonObject.toString());
			logObject.remove("token");
			LogUtil.i(TAG, logObject.toString());
			httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConsts.URL_GET_PROJECTBOOK, params, 
					new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					if(NetWorkIsConnect.isNetworkAvailable(activity)){
						ToastUtil.show(activity, "连接服务器失败,请稍后在试!");
						project_book_no_data_hint.setText("连接服务器失败,请稍后在试!");
						project_book_no_data_hint.setVisibility(View.VISIBLE);
					}else{
						project_book_no_data_hint.setText("连接服务器失败,请检查网络!");
						project_book_no_data_hint.setVisibility(View.VISIBLE);
						ToastUtil.show(activity, "连接服务器失败,请检查网络!");
					}
					// Only a failed load-more for the current page is rolled back. If page 3
					// fails, pager returns to 2, so the next pull-up asks for page 3 again.
					if(isLondMore && page == pager){
						isLondMore = false;
						pager--;
					}
					// Sent on every failure so the list leaves its refreshing or loading state.
					handler.sendEmptyMessage(0);
				}
				@Override
				public void onSuccess(ResponseInfo<String> response) {
					LogUtil.i(TAG, response.result);
					if(seq != requestSeq){
						return;
					}
					ProjectBookBean projectBookBean = null;
					Gson gson = new Gson();
					try {
						// A body that does not fit ProjectBookBean is retried as ErrorBean. A
						// Result of "false" shows the server's error code; any other Result is
						// read as "no rows", shown as a toast when rows are already listed or as
						// the empty hint otherwise. projectBookBean then stays null, so processing
						// falls through to the handler message.
						projectBookBean = gson.fromJson(response.result, ProjectBookBean.class);
					} catch (Exception e) {
						try {
							ErrorBean errorBean = gson.fromJson(response.result, ErrorBean.class);
							if(errorBean.Result.equals("false")){
								ErrorCodeUtils.showError(errorBean.Error, mActivity);
							}else{
								if(data.size() > 0){
									ToastUtil.show(mActivity, "没有更多内容");
								}else{
									project_book_no_data_hint.setVisibility(View.VISIBLE);
								}
							}
						} catch (Exception ee) {
							// Neither shape parsed, so the refresh state is ended here and nothing
							// else changes.
							ToastUtil.show(activity, "解析数据出错!");
							handler.sendEmptyMessage(0);
							return;
						}
					}
					// Only a Result of "true" with non-null Data changes the list; any other
					// outcome just ends the refresh.
					if(projectBookBean != null && projectBookBean.Result.equals("true")){
						if(projectBookBean.Data != null){
							// Page 1 always starts from an empty list, so a refresh or new filter
							// replaces rows rather than appending to them.
							if(page==1){
								data.clear();
							}
							project_book_no_data_hint.setVisibility(View.GONE);
								ArrayList<ProjectBookBean.ProjectBook> projectBooks = projectBookBean.Data;
								if(projectBooks.size() > 0){
									// A non-empty list at this point means a later page was
									// fetched. With isLondMore set, each row is appended and the
									// adapter is notified. Without it, the adapter is rebuilt over
									// the current list.
									if(data.size() > 0){
										if(isLondMore){
											isLondMore = false;
											for (int i=0;i<projectBooks.size();i++) {
												ProjectBookBean.ProjectBook projectBook = projectBooks.get(i);
												LogUtil.i(TAG, projectBook.projectName);
												data.add(projectBook);
												if(projectBookAdapter == null){
													setDataToMyProjectBookAdapter(data);
												}else{
													projectBookAdapter.notifyDataSetChanged();
												}
											}
										}else{
											setDataToMyProjectBookAdapter(data);
										}
									}else{
										// When the list is empty, typically after page 1 cleared
										// it, the response list itself becomes data. For example,
										// page 1 returning 20 rows binds those 20; a load-more of
										// page 2 with 20 more then appends them, for 40.
										data = projectBooks;
										setDataToMyProjectBookAdapter(data);
									}
								}else{
									// An empty page after rows are already shown: the loop adds
									// nothing, and the user is told there is no more content.
									if(data.size() > 0){
										project_book_no_data_hint.setVisibility(View.GONE);
										for (int i=0;i<projectBooks.size();i++) {
											ProjectBookBean.ProjectBook projectBook = projectBooks.get(i);
											data.add(projectBook);
											if(projectBookAdapter == null){
												setDataToMyProjectBookAdapter(data);
											}else{
												projectBookAdapter.notifyDataSetChanged();
											}
										}
										ToastUtil.show(mActivity, "没有更多内容");
									}else{
										// An empty result with nothing listed binds the empty list
										// and shows the no-data hint.
										data = projectBooks;
										setDataToMyProjectBookAdapter(data);
										project_book_no_data_hint.setVisibility(View.VISIBLE);
									}
								}
							LogUtil.i(TAG, "data----->"+data.size()+"----->projectBooks"+projectBooks.size());
						}
					}
					// Reached after every parsed response, whether or not the list changed.
					handler.sendEmptyMessage(0);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

	/** 设置项目台账适配器和数据*/
	private void setDataToMyProjectBookAdapter(ArrayList<ProjectBookBean.ProjectBook> data) {
		for (int i=0;i<data.size();i++) {
			LogUtil.i(TAG, "datas----->"+data.get(i).projectName+i);
		}
		// Each call builds a new adapter over the given list and attaches it. Later appends to
		// that same list are shown through notifyDataSetChanged.
		projectBookAdapter = new MyProjectBookAdapter(activity,data);
		project_book_lv.setAdapter(projectBookAdapter);
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Every message ends the list's refresh or load-more state. A what of 1 only adds a
			// log line.
			project_book_lv.onRefreshFinish();
			if(msg.what == 1){
				LogUtil.i(TAG, "没有搜索到匹配内容");
			}
		};
	};
	
	/**获取东经*/
	private double getlongitude(){
		// Reads the location held in the static SupervisePager.la and sends 0 when it has not been
		// set. getlatitude below works the same way.
		return SupervisePager.la != null ? SupervisePager.la.longitude :0;
	}
	
	/**获取北纬*/
	private double getlatitude(){
		return SupervisePager.la != null ? SupervisePager.la.latitude: 0;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.pager_project_book_city:
			checkButtonId = R.id.pager_project_book_city;
			initPupWind(pager_project_book_city,CITY,citys);
			LogUtil.i(TAG, "点击了city");
			break;
		case R.id.pager_project_book_isConcern:
			checkButtonId = R.id.pager_project_book_isConcern;
			initPupWind(pager_project_book_isConcern,ISCONCERN,concerns);
			LogUtil.i(TAG, "点击了pager_project_book_isConcern");
			break;
		// The search button resets to page 1 and searches with the current text and filters.
		case R.id.title_project_book_search:
			pager = 1;
			getDataFromNet(getProjectName(), regionID, getlongitude(), getlatitude(), concern, pager);
			//隐藏软键盘
			OperationSoftInput.hindeSoftInput(activity, title_search_edit_text);
			break;
		default:
			break;
		}
	}
	
	private void initPupWind(final RadioButton view,final int buttonID,final ArrayList<String> items){
			int xOffset = 0;
			// The offset is passed negated to showAsDropDown, so the city popup is shifted 15 dp
			// left of its button and the concern popup 5 dp right.
			if(buttonID == CITY){
				xOffset = DensityUtil.dip2px(activity, 15);
			}
			if(buttonID == ISCONCERN){
				xOffset = -DensityUtil.dip2px(activity, 5);
			}
		 	final PopupWindow popupWindow = new PopupWindow(activity);
		 	View popuView = View.inflate(activity, R.layout.popuwindow_view, null);
		 	popuView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		 	ListView popu_window_lv = (ListView) popuView.findViewById(R.id.popu_window_lv);
		 	popu_window_lv.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.getDisplayWidth(activity)/2, LinearLayout.LayoutParams.WRAP_CONTENT));
		 	//筛选listView适配器
		 	MyTextAdapter myAdapter = new MyTextAdapter(activity, items);
		 	popu_window_lv.setAdapter(myAdapter);
		 	popu_window_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
					// Any filter choice restarts paging at page 1 before fetching.
					pager = 1;
					if(buttonID == CITY){
						cityCheckItemId = position;
						// Row 0 and row 1 each map to a fixed region code, and the last row ("all
						// regions") sends an empty regionID.
						if(position == 0){
							regionID = "420100";
						}else if(position == 1){
							regionID = "420600";
						}else{
							regionID = "";
						}
						getDataFromNet(getProjectName(), regionID, getlongitude(), getlatitude(), concern, pager);
						pager_project_book_city.setText(items.get(position));
						popupWindow.dismiss();
					}
					if(buttonID == ISCONCERN){
						concernCheckItemId = position;
						// Row 0 sends "1", row 1 sends "0", and the last row sends an empty
						// concern value.
						if(position == 0){
							concern = "1";
						}else if(position == 1){
							concern = "0";
						}else{
							concern = "";
						}
						getDataFromNet(getProjectName(), regionID, getlongitude(), getlatitude(), concern, pager);
						pager_project_book_isConcern.setText(items.get(position));
						popupWindow.dismiss();
					}
				}
			});
		 	popupWindow.setContentView(popuView);
		 	// The popup and its list are both half the screen width.
		 	popupWindow.setWidth(DensityUtil.getDisplayWidth(activity)/2);
	    	popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	    	// 设置弹出窗体可点击
	    	popupWindow.setFocusable(true);
	    	// 设置动画效果
		    popupWindow.setAnimationStyle(R.style.AnimBottom_top);  
		    // A semi-transparent black background for the popup.
		    ColorDrawable   dw   =   new   ColorDrawable(0xb0000000);   
		    popupWindow.setBackgroundDrawable(dw);
		    int y = DensityUtil.dip2px(activity, 5);
		    popupWindow.showAsDropDown(view, -xOffset, y);
		    popupWindow.showAtLocation(pager_project_book_rg, 8, 0, 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	
		// The clear button is shown only while the box has text.
		if(s.length() > 0){
			title_search_edit_text.setTextColor(Color.BLACK);
			title_search_edit_clearn.setVisibility(View.VISIBLE);
		}else{
			title_search_edit_clearn.setVisibility(View.GONE);
		}
		LogUtil.i(TAG, "onTextChanged---s---->"+s);
		// Every text change starts a page-1 search with the new text. Overlapping replies are
		// filtered by the requestSeq check in onSuccess.
		pager = 1;
		getDataFromNet(s.toString(), regionID, getlongitude(), getlatitude(), concern, pager);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	
	/**获取用户输入的项目名称*/
	public String getProjectName(){
		// Reads the title search box on each call, so every request uses whatever text is there at
		// that moment.
		return title_search_edit_text.getText().toString();
	}
}
