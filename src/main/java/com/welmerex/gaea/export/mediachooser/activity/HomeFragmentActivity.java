/*
 * Lists the device's external videos in a grid, newest first, and lets the user preview one by
 * tapping it or open it in an external player with a long press. On Done, a worker thread copies
 * each selected video into rootPath under a timestamped name and saves a scaled JPEG thumbnail
 * beside it. The thread posts a code to the handler on the main thread: 2000 for success, 1000 for
 * failure, 1001 for nothing selected. The handler dismisses the progress dialog, reports through
 * callBack to the static script function callBackFun, and finishes. The back key also goes through
 * the handler as code 1000, which reports a cancel.
 */
package com.welmerex.gaea.export.mediachooser.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.A7FileUtils;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.mediachooser.MediaModel;
import com.welmerex.gaea.export.mediachooser.adapter.GridViewAdapter;
import com.welmerex.shortvideo.VideoPlayFullScreenActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class HomeFragmentActivity extends Activity{
	private static final Uri MEDIA_EXTERNAL_CONTENT_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	private static final String MEDIA_DATA = MediaStore.MediaColumns.DATA;
	private int mDataColumnIndex;
	private ArrayList<MediaModel> mGalleryModelList;
	private GridViewAdapter mVideoAdapter;
	/**
	 * callBack does nothing while this is null; onDestroy clears it.
	 */
	public static Function callBackFun;
	
	private ArrayList<String> mSelectedItems = new ArrayList<String>();
	private Cursor mCursor;
	private GridView mVideoGridView;
	/**
	 * rootPath is joined to the file name with no separator, so it must end with one for the files
	 * to land inside a directory.
	 */
	public static String rootPath="";
	/**
	 * Passed to scaleAndSaveBitmap as the target size of the saved thumbnail.
	 */
	public static int pwidth=600; // 保存的图片片的分辨率
	/**
	 * Written on the worker thread and read by callBack on the main thread; with several
	 * selections it holds only the last video's paths.
	 */
	public String thumbnailPath="";
	public String mediaPath="";
	private ProgressDialog progressDialog;
	private TextView headerBarBack;
	private TextView headerBarDone;
	private ImageView headerBarCamera;
	private int compress=100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or the call throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exmobi_activity_home_media_chooser);

		headerBarCamera = (ImageView) findViewById(R.id.exmobi_cameraImageViewFromMediaChooserHeaderBar);
		headerBarBack = (TextView) findViewById(R.id.exmobi_titleTextViewFromMediaChooserHeaderBar);
		headerBarDone = (TextView) findViewById(R.id.exmobi_doneTextViewViewFromMediaChooserHeaderView);
		headerBarBack.setOnClickListener(clickListener);
		headerBarCamera.setOnClickListener(clickListener);
		headerBarDone.setOnClickListener(clickListener);

		initVideos();
	}
	
	View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View view) {
			if(view==headerBarDone){
				saveSelectVideo();
			}else if(view==headerBarBack){
				 // Code -1 means cancel, and callBack then sends the code alone with no paths.
				 callBack(-1);
				 finish();
			}
		}
		
	};
	
	public void initVideos(){
		try{
			mVideoGridView = (GridView) findViewById(R.id.exmobi_gridViewFromMediaChooser);
			String[] STORE_VIDEOS = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.DURATION};
			// If the query fails or returns null, the exception is caught below and logged, and
			// the grid gets no adapter.
			mCursor = this.getContentResolver().query(MEDIA_EXTERNAL_CONTENT_URI, STORE_VIDEOS,null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
			setAdapter();
		}catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key here stops the default finish, so the key-up handler can report
		// the cancel first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Message msg=new Message();
			msg.what=1000;
		    // Code 1000 makes the handler report -1 and finish, the same as the back button in the
		    // header.
		    handler.sendMessage(msg);
		    return true;
	    }
		return false;
	}
	
	/**
	 * For code 0 the script receives {"code":0,"videoPath":...,"thumbnailPath":...}; the function
	 * is called on the active page of the active window.
	 */
	public void callBack(int code){
		if(callBackFun!=null){
			 JSONObject params = new JSONObject();
			  try {
				  params.put("code", code);
			  } catch (JSONException e) {}
			  if(code!=-1){ 
				  try {
					  params.put("videoPath", (mediaPath));//成功路径
				  } catch (JSONException e) {}
				  
				  try {
					  params.put("thumbnailPath", (thumbnailPath));//成功路径
				  } catch (JSONException e) {}
			  }
			  HtmlPage htmlPage = ((WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER)).getActiveWindow().getActivePage();
		 	  NativeJson jsonarg = new NativeJson(params.toString());   
		 	  htmlPage.js_.callJSFunction(callBackFun, new Object[] { jsonarg });
		}
	}
	
	private void setAdapter(){
		int totalCount = mCursor.getCount();
		// With no rows, no adapter is set, but the click listeners below are still attached.
		if(totalCount > 0){
			mDataColumnIndex = mCursor.getColumnIndex(MEDIA_DATA);
			mCursor.moveToFirst();
			mGalleryModelList = new ArrayList<MediaModel>();
			for(int i = 0; i < totalCount; i++){
				mCursor.moveToPosition(i);
				String url = mCursor.getString(mDataColumnIndex);
				String time = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.DURATION));
				SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
			    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
				// Duration is in milliseconds and is formatted as minutes and seconds in GMT so no
				// time-zone offset is added. 83000 ms gives "01:23". A null duration gives
				// "00:00", and minutes wrap past 59: 3,700,000 ms gives "01:40".
				time = dateFormat.format(time == null ? 0L : Long.valueOf(time));
				File f = new File(url);
				// Rows whose file is gone are skipped, so adapter positions can differ from cursor
				// positions.
				if(f.exists()){
					mGalleryModelList.add(new MediaModel(url, false, time));					
				}
			}
			
			mVideoAdapter = new GridViewAdapter(this, 0, mGalleryModelList, true);
			mVideoGridView.setAdapter(mVideoAdapter);
			mVideoGridView.setOnScrollListener(new AbsListView.OnScrollListener(){
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {				
				}
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Refreshes once scrolling settles or follows the finger, but not during a
					// fling.
					if(view == mVideoGridView && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING){
						mVideoAdapter.notifyDataSetChanged();
					}
				}
			});
		}  
		mVideoGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				GridViewAdapter adapter = (GridViewAdapter) parent.getAdapter();
				MediaModel model = adapter.getItem(position);
				File file = new File(model.url);
				
				Intent intent = new Intent(Intent.ACTION_VIEW);
		        A7FileUtils.setIntentDataAndType(HomeFragmentActivity.this, intent, file, "video/*");
				HomeFragmentActivity.this.startActivity(intent);  
				// Returning true consumes the long click, so no item click follows.
				return true;
			}
		});  
		
		mVideoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GridViewAdapter adapter = (GridViewAdapter) parent.getAdapter();
				MediaModel model = adapter.getItem(position);
				// The path is handed over in a static field that the player reads once it starts.
				VideoPlayFullScreenActivity.videoPath = model.url;
				Intent intent = new Intent(HomeFragmentActivity.this, VideoPlayFullScreenActivity.class); 
				HomeFragmentActivity.this.startActivity(intent);
			}
		});
	}
	
	public GridViewAdapter getAdapter(){
		if(mVideoAdapter != null){
			return mVideoAdapter;
		}
		return null;
	}
	
	public ArrayList<String> getSelectedVideoList(){
		return mSelectedItems;
	}
	
	public int convertDipToPixels(float dip) {
		Resources r = getResources();
		// Adds 0.5 before truncating, so the result is rounded: 3 dip at density 1.5 gives 4.5 +
		// 0.5, which is 5 px.
		return (int) (dip * r.getDisplayMetrics().density + 0.5f);
	}
	
	private void saveSelectVideo(){
		// The dialog is indeterminate and not cancelable, so the user cannot dismiss it while the
		// copy runs.
		this.progressDialog = ProgressDialog.show(HomeFragmentActivity.this, this.getString(R.string.exmobi_cameraalbum_save),
				this.getString(R.string.exmobi_cameraalbum_wait),true,false);
		new Thread() {
			public void run() {
				Message msg=null;
				if (mVideoAdapter != null
						&& mVideoAdapter.mSelectedItems != null
						&& mVideoAdapter.mSelectedItems.size() != 0) {
					Global glb = Global.getGlobal();
					// Starts as success. A failed thumbnail save sets 1000 but the loop goes on;
					// an exception sets 1000 and stops the loop.
					int resultWhat=2000;
					for (int i = 0; i <mVideoAdapter.mSelectedItems.size(); i++) {
						String srcPath = mVideoAdapter.mSelectedItems.get(i);
						try {
							// 拷贝文件
							if (srcPath != null && srcPath.length() > 0) {
								if (srcPath != null) {
									File fileFrom = new File(srcPath);
									// 文件存在
									if (fileFrom.exists()) {
										// The extension includes the dot. A path with no dot makes
										// substring throw, and the catch turns that into result
										// 1000.
										String stype=srcPath.substring(srcPath.lastIndexOf("."));
										if(stype==null || stype.length()<=0){
											stype=".mp4";
										}
										StringBuilder params=new StringBuilder();
										String filename=Utils.getDateTimeFilename();
										params.append(rootPath+filename);
										mediaPath=params.toString() + stype;//成功路径
										// With rootPath R and generated name F, the video goes to
										// R + F + extension and the thumbnail to R + F + ".jpg".
										thumbnailPath=params.toString() + ".jpg";
										// copyFile throws on failure, so the thumbnail is not made
										// and the catch below ends the loop.
										copyFile(srcPath,mediaPath);
										Bitmap bm=ThumbnailUtils.createVideoThumbnail(srcPath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
										boolean result=DrawableUtil.scaleAndSaveBitmap(bm, pwidth, thumbnailPath);
										if(!result){
											resultWhat=1000;
										}
									}
								}
								
					       }

						} catch (Exception e) {
							Log.e(e.getMessage());
							resultWhat=1000;
							break;
						}
					}
					msg=new Message();
					msg.what=resultWhat;
				    // One message is posted after the whole loop, carrying the combined result.
				    handler.sendMessage(msg);
				}else{
					msg=new Message();
					// Code 1001 shows a toast and finishes without calling callBack.
					msg.what=1001;
				    handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	/**
	 * Created on the main thread, so handleMessage runs there and can touch the dialog and the
	 * views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 1000:
					if(progressDialog!=null)
						progressDialog.dismiss();
					callBack(-1);
					finish();
					break;
				case 1001:
					if(progressDialog!=null)
						progressDialog.dismiss();
					Toast.makeText(HomeFragmentActivity.this.getApplicationContext(), R.string.exmobi_select_video_toastmsg, Toast.LENGTH_SHORT).show();
					finish();
					break;
				case 2000:
					if(progressDialog!=null)
						progressDialog.dismiss();
					callBack(0);
					finish();
					break;
				default:
					finish();
					break;
			}
		}	
	};
	
	public void copyFile(String configFilepath,String targetFilePath) {
		int byteread = 0; // 读取的字节数
		FileInputStream in = null;
		FileOutputStream out = null;

		try {
			in = new FileInputStream(configFilepath);
			// FileOutputStream truncates an existing target, so a file already at that path is
			// overwritten.
			out = new FileOutputStream(targetFilePath);
			byte[] buffer = new byte[4096];
			// Copies in 4 KB blocks until read returns -1 at end of file. Errors are logged and
			// rethrown, so a failed copy is reported to the caller.
			while ((byteread = in.read(buffer, 0, 4096)) > 0) {
				out.write(buffer, 0, byteread);
			}
		} catch (Exception e) {
			Log.e(e.getMessage()); 
			throw new RuntimeException(e);
		} finally {
			// Each stream is closed on its own, and close errors are ignored, so a failure closing
			// one still lets the other close.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * Clearing the static callback keeps the script function from outliving this screen and being
	 * called by a later launch.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if(mVideoAdapter != null){
			mVideoAdapter.onDestroy();
			mVideoAdapter = null;
		}
		if(mSelectedItems != null){
			mSelectedItems.clear();
			mSelectedItems = null;
		}
		if(mGalleryModelList != null){
			mGalleryModelList.clear();
			mGalleryModelList = null;
		}
		callBackFun=null;
	}

	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
