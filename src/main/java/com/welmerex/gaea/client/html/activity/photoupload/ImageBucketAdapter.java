package com.welmerex.gaea.client.html.activity.photoupload;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmerex.gaea.client.R;

import java.util.List;

/**
 * The album list: each album shows its first picture, its name and its picture count.
 */
public class ImageBucketAdapter extends BaseAdapter {
	private Activity act;
	private List<ImageBucket> dataList;
	BitmapCache cache = new BitmapCache();

	public ImageBucketAdapter(Activity act, List<ImageBucket> list) {
		this.act = act;
		dataList = list;
	}

	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(act, R.layout.exmobi_photoupload_bucket_item, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.exmobi_photoupload_bucket_image);
		TextView name = (TextView) convertView.findViewById(R.id.exmobi_photoupload_bucket_name);
		TextView count = (TextView) convertView.findViewById(R.id.exmobi_photoupload_bucket_count);
		ImageBucket bucket = dataList.get(position);
		name.setText(bucket.bucketName);
		count.setText(String.valueOf(bucket.count));
		if (bucket.imageList.size() > 0) {
			cache.displayBmp(image, bucket.imageList.get(0).imagePath);
		} else {
			image.setImageBitmap(null);
		}
		return convertView;
	}
}
