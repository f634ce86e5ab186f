package com.welmerex.gaea.client.html.activity.photoupload;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.mobiark.uaa.MobArkAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of one album (handed over in DataHolder). A tap selects or unselects a picture in
 * AlbumBimp.selectbmp, up to AlbumBimp.nums counting those chosen earlier; back and confirm
 * return to the album list, whose confirm saves the selection.
 */
public class ImageGridActivity extends Activity {
	private List<ImageItem> dataList;
	private final BitmapCache cache = new BitmapCache();
	private TextView center;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobArkAgent.setHardwareAccelerated(this);
		ActivityUtil.prohibitScreenShot(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exmobi_photoupload_image_bucket);

		dataList = DataHolder.getInstance().getData();
		if (dataList == null) {
			dataList = new ArrayList<ImageItem>();
		}
		for (ImageItem item : dataList) {
			item.isSelected = isChosen(item);
		}

		TextView back = (TextView) findViewById(R.id.exmobi_photoupload_back);
		TextView confirm = (TextView) findViewById(R.id.exmobi_photoupload_confirm);
		center = (TextView) findViewById(R.id.exmobi_photoupload_center);
		applyTitleBarStyle(back, center, confirm);
		View.OnClickListener close = new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		};
		back.setOnClickListener(close);
		confirm.setOnClickListener(close);

		final GridView grid = (GridView) findViewById(R.id.exmobi_photoupload_gridview);
		if (Global.isPAD) {
			grid.setNumColumns(4);
		}
		final BaseAdapter adapter = new BaseAdapter() {
			public int getCount() {
				return dataList.size();
			}

			public Object getItem(int position) {
				return dataList.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(ImageGridActivity.this, R.layout.exmobi_camera_album_item, null);
				}
				ImageView img = (ImageView) convertView.findViewById(R.id.exmobi_photoImageView);
				ImageView check = (ImageView) convertView.findViewById(R.id.exmobi_photoCheckBox);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageItem item = dataList.get(position);
				cache.displayBmp(img, item.imagePath);
				check.setImageResource(item.isSelected ? R.drawable.exmobi_photo_album_selected
						: R.drawable.exmobi_photo_album_noselect);
				return convertView;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(dataList.get(position));
				adapter.notifyDataSetChanged();
			}
		});
		showCount();
	}

	private static boolean isChosen(ImageItem item) {
		for (ImageItem chosen : AlbumBimp.selectbmp) {
			if (chosen.imagePath != null && chosen.imagePath.equals(item.imagePath)) {
				return true;
			}
		}
		return false;
	}

	private void toggle(ImageItem item) {
		if (item.isSelected) {
			item.isSelected = false;
			for (int i = 0; i < AlbumBimp.selectbmp.size(); i++) {
				if (AlbumBimp.selectbmp.get(i).imagePath.equals(item.imagePath)) {
					AlbumBimp.selectbmp.remove(i);
					break;
				}
			}
			AlbumBimp.selectNums--;
		} else if (AlbumBimp.selectbmp.size() < AlbumBimp.nums && AlbumBimp.selectNums < AlbumBimp.nums) {
			item.isSelected = true;
			AlbumBimp.selectbmp.add(item);
			AlbumBimp.selectNums++;
		} else {
			Toast.makeText(this, getString(R.string.exmobi_cameraalbum_canselect) + AlbumBimp.nums
					+ getString(R.string.exmobi_cameraalbum_image), Toast.LENGTH_LONG).show();
		}
		showCount();
	}

	private void showCount() {
		center.setText(AlbumBimp.selectNums + "/" + AlbumBimp.nums);
	}

	/** The caller's title bar colours and sizes; 0 keeps the layout's own. */
	private void applyTitleBarStyle(TextView back, TextView center, TextView confirm) {
		Bundle b = getIntent().getExtras();
		if (b == null) {
			return;
		}
		if (b.getInt("leftextcolor") != 0) {
			back.setTextColor(b.getInt("leftextcolor"));
		}
		if (b.getInt("leftfontsize") > 0) {
			back.setTextSize(Utils.changePxToDip(b.getInt("leftfontsize")));
		}
		if (b.getInt("centertextcolor") != 0) {
			center.setTextColor(b.getInt("centertextcolor"));
		}
		if (b.getInt("centerfontsize") > 0) {
			center.setTextSize(Utils.changePxToDip(b.getInt("centerfontsize")));
		}
		if (b.getInt("rightextcolor") != 0) {
			confirm.setTextColor(b.getInt("rightextcolor"));
		}
		if (b.getInt("rightfontsize") > 0) {
			confirm.setTextSize(Utils.changePxToDip(b.getInt("rightfontsize")));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cache.destroyBitmapCache();
	}
}
