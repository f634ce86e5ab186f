/*
 * Lets the user pick an album from the device's image buckets, then copies or rescales the chosen
 * images into a target folder and returns that folder to the caller. Settings arrive as intent
 * extras in getBundle and are forwarded to ImageGridActivity when a bucket is tapped. The
 * selection lives in static AlbumBimp fields and the tapped bucket's images in the DataHolder
 * singleton, both shared with that screen and reset in onDestroy. Confirm runs the copy on a
 * worker thread, which posts message 2000 so the handler can return the folders with RESULT_OK;
 * back and the back key post 2001, which returns result code 88.
 */
package com.welmerex.gaea.client.html.activity.photoupload;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.mobiark.uaa.MobArkAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class PhotoUploadAbumActivity extends Activity {

	public static final String EXTRA_IMAGE_LIST = "imagelist";
	
	private TextView back;
	private TextView img_confirm;
	private TextView img_center;
	List<ImageBucket> dataList;
	GridView gridView;
	ImageBucketAdapter adapter;// 自定义的适配器
	AlbumHelper helper;
	
	private String type = "";
	private String rootPath; // 扫描后，压缩后图片存放的沙盒地址
	private String thumbnailsRootPath;// 扫描后，生成的缩略图存放的沙盒地址
	private int pwidth;
	private int thumbnailpwidth = 300;
	private int compress = 100;
	
	private int leftTextColor;
	private int rightTextColor;
	private int centerTextColor;
	private int leftFontSize;
	private int rightFontSize;
	private int centerFontSize;

	private ProgressDialog progressDialog;
	
	/**
	 * Created with the no-argument constructor while the activity is built, so messages run on the
	 * main thread; the worker thread in saveSelectBitmap relies on this to dismiss the dialog and
	 * finish safely.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1000://关闭进度框
				if (progressDialog!=null) {
					progressDialog.dismiss();
				}
				break;
			case 2000://根据扫描情况显示结果
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The result carries the same intent that started this activity, with the two
                // output folders added as "dir" and "thumbnailsdir".
                getIntent().putExtra("dir", rootPath);
                getIntent().putExtra("thumbnailsdir", thumbnailsRootPath);
                PhotoUploadAbumActivity.this.setResult(Activity.RESULT_OK, getIntent());  
                exit();
				break;
			case 2001:
				if (progressDialog != null) {
                    progressDialog.dismiss();
                }
				setResult(88, null);
				exit();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 设置该activity使用硬件加速  
		MobArkAgent.setHardwareAccelerated( this );
		ActivityUtil.prohibitScreenShot(this);
		requestWindowFeature( Window.FEATURE_NO_TITLE);
		if( Global.isPAD ){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		setContentView(R.layout.exmobi_photoupload_image_bucket);
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		
		// Order matters: getBundle must set type before initView reads it, and
		// changeTitleBarFontColor needs the views that initView looks up.
		getBundle();
		initData();
		initView();
		 changeTitleBarFontColor();
	}
	
	 private void changeTitleBarFontColor(){
	        // A missing extra reads as 0, and 0 means "keep the layout default". Colours with the
	        // alpha bit set are negative ints, so any non-zero colour is applied.
	        if( leftTextColor != 0 ){
	            back.setTextColor( leftTextColor );
	        }
	        if( leftFontSize > 0){
	            back.setTextSize(Utils.changePxToDip( leftFontSize));
	        }
	        if( centerTextColor != 0){
	            img_center.setTextColor( centerTextColor );
	        }
	        if( centerFontSize > 0){
	            img_center.setTextSize(Utils.changePxToDip( centerFontSize ));
	        }
	        // The right colour is compared with one fixed colour instead of 0, so an absent extra
	        // (read as 0) is still applied; rightFontSize is read but never used here.
	        if( rightTextColor != 0XFFF7F7F7 ){
	            img_confirm.setTextColor( rightTextColor );
	        }
	    }
	 
	private void getBundle(){
		// Once the bundle exists, any absent int key reads as 0 and replaces the defaults, so
		// thumbnailpwidth and compress lose 300 and 100 unless the caller sends them.
		Bundle bundle = getIntent().getExtras();
		if( bundle != null ){
			pwidth = bundle.getInt("pwidth");
			thumbnailpwidth = bundle.getInt("thumbnailpwidth");
			compress = bundle.getInt("compress");
			// These statics are shared with the picking screens and are set back to selectNums 0
			// and nums 5 in onDestroy.
			AlbumBimp.nums = bundle.getInt("nums");
			AlbumBimp.selectNums = bundle.getInt("selectnums");;
			rootPath = bundle.getString("rootpath");
			thumbnailsRootPath = bundle.getString("thumbnailsRootPath");
			type = bundle.getString("type");
			leftTextColor = bundle.getInt("leftextcolor");
			rightTextColor = bundle.getInt("rightextcolor");
			centerTextColor = bundle.getInt("centertextcolor");
			leftFontSize = bundle.getInt("leftfontsize");
			rightFontSize = bundle.getInt("rightfontsize");
			centerFontSize = bundle.getInt("centerfontsize");
		}
	}

	private void initData() {
		// Loads the bucket list once; the adapter and the click handler both index into this same
		// list.
		dataList = helper.getImagesBucketList(false);
	}

	/**
	 * 初始化view视图
	 */
	private void initView() {
		gridView = (GridView) findViewById(R.id.exmobi_photoupload_gridview);
		if( Global.isPAD ){
			gridView.setNumColumns(4);
		}
		back = (TextView) findViewById(R.id.exmobi_photoupload_back);
		img_center = (TextView) findViewById(R.id.exmobi_photoupload_center);
		img_confirm = (TextView) findViewById(R.id.exmobi_photoupload_confirm);
		if ("0".equals(type)) {
			img_center.setText("选择图片");
		}
		adapter = new ImageBucketAdapter(this, dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// gird点击后，可以获取数据后传到下一个页面
								DataHolder.getInstance().setData(
										dataList.get(position).imageList);
								Intent intent = new Intent(
										PhotoUploadAbumActivity.this,
										ImageGridActivity.class);
								// Forwards the same scaling, colour, size and type settings so the
								// grid screen looks and saves like this one.
								Bundle bundle = new Bundle();
								bundle.putInt("pwidth", pwidth);
								bundle.putInt("thumbnailpwidth", thumbnailpwidth);
								bundle.putInt("compress", compress);
								
								bundle.putInt("leftextcolor", leftTextColor);
								bundle.putInt("rightextcolor", rightTextColor);
								bundle.putInt("centertextcolor", centerTextColor);
								bundle.putInt("leftfontsize", leftFontSize);
								bundle.putInt("rightfontsize", rightFontSize);
								bundle.putInt("centerfontsize", centerFontSize);
								
								bundle.putString("type", type);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
		back.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 2001;
				handler.sendMessage( msg );
			}
		});
		
		img_confirm.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				//设置正确的压缩图
				saveSelectBitmap();
			}
		});
	}

	/**
	 * The back key is handled on key up, returning 2001 like the back button; onKeyDown consumes
	 * the down event so the default back behaviour never finishes the activity first.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Message msg = new Message();
			msg.what = 2001;
			handler.sendMessage( msg );
			return true;
		default:
			return false;
		}
	}
	
	private void exit() {
		finish();
	}
	
    protected void onDestroy(){
    	super.onDestroy();
    	// Static selection state outlives the activity, so it is reset here to keep the next
    	// launch from seeing an old selection.
    	AlbumBimp.destroy(true);    
    	if( adapter != null &&  adapter.cache != null  ){
    		adapter.cache.destroyBitmapCache();
    	}
    	
    	if( helper != null ){
    		helper.destroy();
    	}
    	
        AlbumBimp.selectNums = 0;
        AlbumBimp.nums = 5;
        if( DataHolder.getInstance().getData() != null ){
            DataHolder.getInstance().getData().clear();
        }
    }
    
	private void saveSelectBitmap() {
		// The dialog cannot be cancelled by the user, and it stays up until the worker thread
		// posts 2000.
		progressDialog = ProgressDialog.show(this, getString(R.string.exmobi_cameraalbum_save), getString(R.string.exmobi_cameraalbum_wait), true, false);
		new Thread() {
			public void run() {
				
				
				// Each selected item gets a new file; items with an empty path, or whose file no
				// longer exists, are skipped.
				for (int i = 0; i < AlbumBimp.selectbmp.size(); i++) {
					String endname = ".jpg";
					//写到本地
					ImageItem chooseItem = AlbumBimp.selectbmp.get(i);
					String imagePath = "";
					if (chooseItem.imagePath != null && chooseItem.imagePath.length() > 0) {
						imagePath = chooseItem.imagePath;
					} else {
						continue;
					}
					if( imagePath == null || !new File(imagePath).exists() )continue;
			    	
			    	int dotIndex = imagePath.lastIndexOf(".");
			    	// The extension is taken from the last dot, for example "/dcim/a.png" gives
			    	// ".png"; a path with no dot falls back to ".jpg".
			    	endname = dotIndex >= 0 ? imagePath.substring( dotIndex ) : "";
					if( endname == null || endname.length() <=0 ){
						endname = ".jpg";
					}
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
					// The name starts with the current time to the millisecond, so each copy made
					// in a different millisecond gets a distinct name.
					String endstr = sdf.format(Calendar.getInstance().getTime());
					StringBuilder sb = new StringBuilder();
					// rootPath is joined to the name without a separator, so it must end with one;
					// mkdir creates only the last directory level.
					sb.append(rootPath);
					File file2 = new File(sb.toString());
					
					if (!file2.exists()) {
						file2.mkdir();
					}
					// When imsi_ is longer than 8 characters its last 8 are appended after an
					// underscore; otherwise imei_ is tried the same way, and failing both only the
					// extension follows the time.
					if( Global.getGlobal().imsi_!=null && Global.getGlobal().imsi_.length()>8) {
						endstr =  endstr + "_" + Global.getGlobal().imsi_.substring( Global.getGlobal().imsi_.length()-8 ) + endname;
                    } else if(Global.getGlobal().imei_!=null && Global.getGlobal().imei_.length()>8) {
                    	endstr = endstr + "_" + Global.getGlobal().imei_.substring( Global.getGlobal().imei_.length()-8 ) + endname;
                    } else {
                    	endstr = endstr + endname;
                    }
					sb.append(endstr);
					
					String path = sb.toString();
					// With no target width, a quality of 1 to 99 re-encodes at width 0 and any
					// other value copies the file as is; a positive width rescales to it. Whenever
					// scaling reports failure, the original is copied instead.
					if (pwidth <= 0) {
						if (compress > 0 && compress < 100) {
							if (!DrawableUtil.scaleAndSaveBitmapByWidth(imagePath, 0, compress, path, true)) {
								FileUtils.copyFile(imagePath, path);
							}
						} else {
							FileUtils.copyFile(imagePath, path);
						}
					} else {
						if (!DrawableUtil.scaleAndSaveBitmapByWidth(imagePath, pwidth, compress, path, true)) {
							FileUtils.copyFile(imagePath, path);
						}
					}
					// Thumbnails are made only when a thumbnail folder was given, under the same
					// file name, scaled to thumbnailpwidth with the same quality.
					if( thumbnailsRootPath == null || thumbnailsRootPath.length() <= 0 )continue;
					path = thumbnailsRootPath + endstr; 
					if ( !DrawableUtil.scaleAndSaveBitmapByWidth(imagePath, thumbnailpwidth, compress, path, true)) {
						FileUtils.copyFile(imagePath, path);
					}
				}
				Log.i("file copy end");
				// Posted after every item is processed, even if some were skipped, so the caller
				// always receives the folder paths.
				Message msg = new Message();
				msg.what = 2000;
				handler.sendMessage( msg );
			};
		}.start();
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return false;
        }
    }
}
