/*
 * Binds a list of ProblemMessage items to chat rows of three kinds (text, image and voice), picked
 * by each message's own type field. The first time a row of a kind is built, getView inflates its
 * layout and fills a holder. When a row is reused, getView takes the holder from the view tag and
 * only binds the content again. For every kind, the sync marker depends on ObjectChangeSetDao: a
 * message with a stored change-set record shows the not-synced drawable, and its marker view is
 * put into a map keyed by message id. Voice rows also size their bar from the recording length in
 * seconds.
 */
package com.elvevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvevan.dao.ObjectChangeSetDao;
import com.elvevan.domain.ProblemMessage;
import com.elvevan.supervision.R;
import com.elvevan.utils.DensityUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.List;

public class ChatAdapter extends BaseAdapter {
	// 文字
	public static final int VALUE_LEFT_TEXT = 1;
	// 图片
	public static final int VALUE_LEFT_IMAGE = 2;
	// 语音
	public static final int VALUE_LEFT_AUDIO = 3;
	private LayoutInflater mInflater;
	private java.util.List<ProblemMessage> myList;
	private Context context;
	private BitmapUtils bitmapUtils;
	private ObjectChangeSetDao objectChangeSetDao;
	/**
	 * Marker views of messages that still have a change-set record, keyed by messageId; a later
	 * bind of the same id replaces the stored view.
	 */
	private HashMap<String, ImageView> hashMapImageView;

	public ChatAdapter(Context context, java.util.List<ProblemMessage> myList) {

		this.myList = myList;
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One DAO per adapter, with one queryOne lookup on every getView call, whether the row is
		// new or reused.
		objectChangeSetDao = new ObjectChangeSetDao(context);
		this.hashMapImageView = new HashMap<String, ImageView>();
		this.bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public Object getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ProblemMessage msg = myList.get(position);
		// The message's type is used as is, so 1, 2 or 3 selects a case below; any other value
		// matches default and the row is left unfilled.
		int type = getItemViewType(position);
		ViewHolderLeftImg holderLeftImg = null;
		ViewHolderLeftText holderLeftText = null;
		ViewHolderLeftAudio holderLeftAudio = null;
		// A null convertView means there is no row to reuse. ListView only hands back views
		// created for the same view type, so the getTag casts in the else branch match the holder
		// class stored here.
		if (convertView == null) {
			switch (type) {
			case VALUE_LEFT_TEXT:
				holderLeftText = new ViewHolderLeftText();
				convertView = mInflater.inflate(R.layout.item_message_text,
						null);
				holderLeftText.message_text = (TextView) convertView
						.findViewById(R.id.message_text);
				holderLeftText.meaasge_iv = (ImageView) convertView
						.findViewById(R.id.meaasge_iv);
				// A non-null record for this messageId means the message has pending changes, so
				// the row shows sync_no_ok and its marker is registered in the map; otherwise it
				// shows sync_ok.
				if (objectChangeSetDao.queryOne(msg.messageId) != null) {
					holderLeftText.meaasge_iv
							.setImageResource(R.drawable.sync_no_ok);
					this.hashMapImageView.put(msg.messageId,
							holderLeftText.meaasge_iv);
				} else {
					holderLeftText.meaasge_iv
							.setImageResource(R.drawable.sync_ok);
				}

				holderLeftText.message_text.setText(msg.value);
				convertView.setTag(holderLeftText);
				break;

			case VALUE_LEFT_IMAGE:
				holderLeftImg = new ViewHolderLeftImg();
				convertView = mInflater.inflate(R.layout.item_message_image,
						null);
				holderLeftImg.message_image = (ImageView) convertView
						.findViewById(R.id.message_image);
				holderLeftImg.message_image_touming = (ImageView) convertView
						.findViewById(R.id.message_image_touming);
				if (objectChangeSetDao.queryOne(msg.messageId) != null) {
					holderLeftImg.message_image_touming
							.setImageResource(R.drawable.round_image_no_ok);
					this.hashMapImageView.put(msg.messageId,
							holderLeftImg.message_image_touming);
				} else {
					holderLeftImg.message_image_touming
							.setImageResource(R.drawable.round_image);
				}
				// msg.value holds the image path or URL, which xUtils BitmapUtils loads into the
				// view in the background.
				bitmapUtils.display(holderLeftImg.message_image, msg.value);
				convertView.setTag(holderLeftImg);
				break;

			case VALUE_LEFT_AUDIO:
				holderLeftAudio = new ViewHolderLeftAudio();
				convertView = mInflater.inflate(R.layout.vice_view, null);
				holderLeftAudio.meaasge_iv_voice = (ImageView) convertView
						.findViewById(R.id.message_voice_sync);
				// Tagging the marker with the messageId lets code holding only the view tell which
				// message it belongs to; the tag is set again on reuse.
				holderLeftAudio.meaasge_iv_voice.setTag(msg.messageId);
				if (objectChangeSetDao.queryOne(msg.messageId) != null) {
					holderLeftAudio.meaasge_iv_voice
							.setImageResource(R.drawable.sync_no_ok);
					this.hashMapImageView.put(msg.messageId,
							holderLeftAudio.meaasge_iv_voice);
				} else {
					holderLeftAudio.meaasge_iv_voice
							.setImageResource(R.drawable.sync_ok);
				}

				// 按录音时长确定语音条宽度
				int w = 70;
				// Width grows 30 dp for each 3-second step. For example, 4 s falls in [3,6) and
				// gives 100 dp, and 10 s gives 160 dp. Both 12 s or more and 0 or negative lengths
				// reach the else and get 190 dp.
				if ((msg.value_time > 0) && (msg.value_time < 3)){
					w = 70;
				}else if ((msg.value_time >= 3) && (msg.value_time < 6)){
					w = 100;
				}else if ((msg.value_time >= 6) && (msg.value_time < 9)){
					w = 130;
				}else if ((msg.value_time >= 9) && (msg.value_time < 12)){
					w = 160;
				}else {
					w = 190;
				}
				// LayoutParams take pixels, so the dp width is converted first. The same pixel
				// width and a 10 dp top margin go into two LayoutParams objects, one of each
				// class, for the two containers below.
				int pxW = DensityUtil.dip2px(context, w); // 外层
				RelativeLayout.LayoutParams layoutParamsRl = new RelativeLayout.LayoutParams(
						pxW, LinearLayout.LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams layoutParamsll = new LinearLayout.LayoutParams(
						pxW, LinearLayout.LayoutParams.WRAP_CONTENT);
				int top = DensityUtil.dip2px(context, 10); // 外层
				layoutParamsRl.setMargins(0, top, 0, 0);
				layoutParamsll.setMargins(0, top, 0, 0);
				// voice_rl
				holderLeftAudio.problem_voice_rl = (RelativeLayout) convertView
						.findViewById(R.id.item_problem_voice_rl);
				holderLeftAudio.problem_voice_rl.setLayoutParams(layoutParamsRl);
				holderLeftAudio.item_problem_voice_root_rl = (RelativeLayout) convertView
						.findViewById(R.id.item_problem_voice_root_rl);
				holderLeftAudio.item_problem_voice_root_rl
						.setLayoutParams(layoutParamsll);

				holderLeftAudio.problem_play_voice_iv = (ImageView) convertView
						.findViewById(R.id.item_problem_play_voice_iv);

				holderLeftAudio.problem_record_time_tv = (TextView) convertView
						.findViewById(R.id.item_problem_record_time_tv);

				// The length is shown with an apostrophe, so 5 becomes 5'.
				holderLeftAudio.problem_record_time_tv
						.setText(msg.value_time + "\'");

				convertView.setTag(holderLeftAudio);
				break;
			default:
				break;
			}
		} else {
			// Reuse path: the holder views already exist, so only what varies per message is set
			// again. If any step were skipped, the previous row's marker, text, image, tag or bar
			// width would stay visible.
			switch (type) {
			case VALUE_LEFT_TEXT:
				holderLeftText = (ViewHolderLeftText) convertView.getTag();
				if (objectChangeSetDao.queryOne(msg.messageId) != null) {
					holderLeftText.meaasge_iv
							.setImageResource(R.drawable.sync_no_ok);
					this.hashMapImageView.put(msg.messageId,
							holderLeftText.meaasge_iv);
				} else {
					holderLeftText.meaasge_iv
							.setImageResource(R.drawable.sync_ok);
				}
				holderLeftText.message_text.setText(msg.value);
				break;

			case VALUE_LEFT_IMAGE:
				holderLeftImg = (ViewHolderLeftImg) convertView.getTag();
				if (objectChangeSetDao.queryOne(msg.messageId) != null) {
					holderLeftImg.message_image_touming
							.setImageResource(R.drawable.round_image_no_ok);
					this.hashMapImageView.put(msg.messageId,
							holderLeftImg.message_image_touming);
				} else {
					holderLeftImg.message_image_touming
							.setImageResource(R.drawable.round_image);
				}
				bitmapUtils.display(holderLeftImg.message_image, msg.value);
				break;
			case VALUE_LEFT_AUDIO:
				holderLeftAudio = (ViewHolderLeftAudio) convertView.getTag();
				holderLeftAudio.meaasge_iv_voice.setTag(msg.messageId);
				if (objectChangeSetDao.queryOne(msg.messageId) != null) {
					holderLeftAudio.meaasge_iv_voice
							.setImageResource(R.drawable.sync_no_ok);
					this.hashMapImageView.put(msg.messageId,
							holderLeftAudio.meaasge_iv_voice);
				} else {
					holderLeftAudio.meaasge_iv_voice
							.setImageResource(R.drawable.sync_ok);
				}

				// 按录音时长确定语音条宽度
				int w = 70;
				// The same width steps as when the row was built are recomputed, since the reused
				// row may have shown a recording of another length.
				if ((msg.value_time > 0) && (msg.value_time < 3)){
					w = 70;
				}else if ((msg.value_time >= 3) && (msg.value_time < 6)){
					w = 100;
				}else if ((msg.value_time >= 6) && (msg.value_time < 9)){
					w = 130;
				}else if ((msg.value_time >= 9) && (msg.value_time < 12)){
					w = 160;
				}else {
					w = 190;
				}
				int pxW = DensityUtil.dip2px(context, w); // 外层
				RelativeLayout.LayoutParams layoutParamsRl = new RelativeLayout.LayoutParams(
						pxW, LinearLayout.LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams layoutParamsll = new LinearLayout.LayoutParams(
						pxW, LinearLayout.LayoutParams.WRAP_CONTENT);
				int top = DensityUtil.dip2px(context, 10); // 外层
				layoutParamsRl.setMargins(0, top, 0, 0);
				layoutParamsll.setMargins(0, top, 0, 0);
				// voice_rl
				holderLeftAudio.problem_voice_rl.setLayoutParams(layoutParamsRl);
				holderLeftAudio.item_problem_voice_root_rl
						.setLayoutParams(layoutParamsll);

				holderLeftAudio.problem_record_time_tv
						.setText(msg.value_time + "\'");
				break;
			default:
				break;
			}
		}
		return convertView;
	}

	/**
	 * ListView uses this value as an index into its reuse bins, so it has to stay below
	 * getViewTypeCount.
	 */
	@Override
	public int getItemViewType(int position) {
		ProblemMessage msg = myList.get(position);
		int type = msg.type;
		return type;
	}

	/**
	 * Four bins cover indexes 0 to 3, which is enough for type values 1 to 3.
	 */
	@Override
	public int getViewTypeCount() {
		return 4;
	}

	// 图片左
	class ViewHolderLeftImg {
		/**
		 * message_image receives the loaded picture; message_image_touming holds the round frame
		 * drawable, whose variant shows the sync state.
		 */
		private ImageView message_image;
		private ImageView message_image_touming;
	}

	// 语音左
	class ViewHolderLeftAudio {
		/**
		 * Serves as the sync marker and carries the bound message's id as its tag.
		 */
		private ImageView meaasge_iv_voice;
		public ImageView problem_play_voice_iv;
		public RelativeLayout problem_voice_rl;
		public RelativeLayout item_problem_voice_root_rl;
		public TextView problem_record_time_tv;
	}

	// 文字左
	class ViewHolderLeftText {
		private TextView message_text;
		private ImageView meaasge_iv;
	}
}
