/*
 * Lists AProblemLabel entries as text items showing each label's snippet name. Removal takes two
 * steps: setRemove records a position and remove deletes that entry from the backing list. The
 * list passed to the constructor is held and changed in place, so the caller sees the removal too.
 */
package com.elvevan.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvevan.domain.AProblemLabel;
import com.elvevan.supervision.R;

import java.util.List;

public class LableAdapter extends BaseAdapter {
	private Context context;
	/** 要删除的position */
	public int remove_position = -1;
	private List<AProblemLabel> query;
	private LayoutInflater inflater;
	private boolean isListChanged = false;

	public LableAdapter(Context context, List<AProblemLabel> query) {
		this.context = context;
		this.query = query;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return query == null ? 0 : query.size();
	}

	@Override
	public Object getItem(int position) {
		return (query == null || query.size() == 0) ? null : query.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call and convertView is ignored, so no holder is kept.
		View convertViews = LayoutInflater.from(context).inflate(
				R.layout.channel_item1, null);
		TextView item_text = ((TextView) convertViews
				.findViewById(R.id.text_item1));
		AProblemLabel label = query.get(position);
		Log.i("TAG", "snippetID222222222222" + label.getTypeName());
		if (label != null) {
			item_text.setText(label.getSnippetName());
		}
		return convertViews;
	}

	/** 设置删除的position */

	public void setRemove(int position) {
		// Refreshing here lets views read the public remove_position before the entry is actually
		// removed.
		remove_position = position;
		notifyDataSetChanged();
	}

	/** 删除remove_position处的项 */

	public void remove() {
		// remove_position must hold a valid index set by setRemove; at the default -1, List.remove
		// throws IndexOutOfBoundsException. Resetting it to -1 afterwards allows only one removal
		// per setRemove.
		query.remove(remove_position);
		remove_position = -1;
		isListChanged = true;
		notifyDataSetChanged();
	}

}
