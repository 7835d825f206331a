/*
 * Lets the user pick one picture from the shared DCIM and Pictures folders and returns its path.
 * onCreate scans both trees recursively into pictures, and a grid shows each file as a
 * 200-pixel-high thumbnail. Tapping toggles a selection of at most one path. OK is enabled only
 * while a path is selected, and it returns the list under intent_selected_picture with RESULT_OK.
 */
package com.elvevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.elvevan.supervision.R;
import com.elvevan.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * @ClassName: SelectPictureActivity
 * @Description: 从相册(DCIM、Pictures)选择图片，选中的路径以 intent_selected_picture 返回
 */
public class SelectPictureActivity extends Activity {

	/**
	 * Absolute paths in scan order, DCIM first; grid positions index this list.
	 */
	private final ArrayList<String> pictures = new ArrayList<String>();
	/**
	 * Holds zero or one path, kept as a list because the result extra carries a list.
	 */
	private final ArrayList<String> selectedPicture = new ArrayList<String>();
	private Button select_picture_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_picture);
		findPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		findPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		select_picture_ok = (Button) findViewById(R.id.select_picture_ok);
		// Stays disabled until a picture is tapped, so OK cannot return an empty list.
		select_picture_ok.setEnabled(false);
		select_picture_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("intent_selected_picture", selectedPicture));
				finish();
			}
		});
		final GridView gridView = (GridView) findViewById(R.id.select_picture_gv);
		gridView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return pictures.size();
			}

			@Override
			public Object getItem(int position) {
				return pictures.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView imageView = convertView == null ? new ImageView(SelectPictureActivity.this) : (ImageView) convertView;
				imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setImageBitmap(ImageUtils.ratio(pictures.get(position), 200F, 200F));
				// The selected picture is dimmed to half opacity; recycled views are reset to full
				// opacity here.
				imageView.setAlpha(selectedPicture.contains(pictures.get(position)) ? 0.5f : 1f);
				return imageView;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = pictures.get(position);
				// remove returns true when the tapped path was already selected, so a second tap
				// deselects it; otherwise the old choice is replaced, e.g. tapping B with A
				// selected leaves [B].
				if (!selectedPicture.remove(path)) {
					selectedPicture.clear();
					selectedPicture.add(path);
				}
				select_picture_ok.setEnabled(!selectedPicture.isEmpty());
				((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
			}
		});
	}

	private void findPictures(File dir) {
		File[] files = dir.listFiles();
		// listFiles gives null for a missing or unreadable directory, which is skipped.
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Lower-casing lets the extension test also match .JPG or .Png.
			String name = file.getName().toLowerCase();
			if (file.isDirectory()) {
				findPictures(file);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				pictures.add(file.getAbsolutePath());
			}
		}
	}
}
