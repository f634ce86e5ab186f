/*
 * Shows a full-screen swipeable preview of the photos in AlbumBimp.dataList, first appending every
 * file of a directory to that list when the intent carries a "path" extra. onCreate builds one
 * placeholder ImageMessage per dataList entry on a background thread, then a main-thread Handler
 * attaches ImageAdapter and jumps to the "position" extra. Each selection change waits 500 ms and,
 * if the user has stopped there, decodes only the current image and its neighbours on a
 * three-thread pool, recycling bitmaps outside that window. Without a path, a toggle button adds
 * or removes the shown item in AlbumBimp.selectbmp within the AlbumBimp.nums limit.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.html.activity.photoupload.AlbumBimp;
import com.welmerex.gaea.client.html.activity.photoupload.ImageItem;
import com.welmerex.gaea.client.html.view.PhotoUpLoadView;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.PhotoUpUtils;
import com.welmerex.gaea.client.view.CustomGallery;
import com.welmerex.mobiark.uaa.MobArkAgent;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CameraPreviewActivity extends Activity implements AdapterView.OnItemSelectedListener{
	/**
	 * One gallery slot: isNull is ISTRUE while no bitmap is loaded, or after it was released, and
	 * ISFALSE once a decode was attempted into image.
	 */
	class ImageMessage implements Serializable{
		private static final long serialVersionUID = 1L;
		public String id;
		public String path;
		public Bitmap image;
		public String isNull;
		public String getIsNull() {
			return isNull;
		}
		public void setIsNull(String isNull) {
			this.isNull = isNull;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getPath() {
			return path;
		}
		public void setPath(String path) {
			this.path = path;
		}
		public Bitmap getImage() {
			return image;
		}
		public void setImage(Bitmap image) {
			this.image = image;
		}
		public long getSerialVersionUID() {
			return serialVersionUID;
		}
			
		
	}
	
	/**
	 * Reads the outer imageList on every call instead of keeping a copy, so mutating that list and
	 * calling notifyDataSetChanged is what redraws the gallery.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			if(imageList != null)
				return imageList.size();
			else
				return 0;
		}

		public Object getItem(int position) {
			if(imageList != null)
				return imageList.get(position);
			else
				return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView i;
			
			// Only newly created ImageViews get bounds adjustment and fill-parent gallery params;
			// recycled views already carry them.
			if(convertView==null){
				convertView = new ImageView(mContext);
				i = (ImageView)convertView;
				i.setAdjustViewBounds(true);
				i.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			}else{
				i = (ImageView)convertView;
			}
			// Slots still marked ISTRUE show the centered loading drawable; decoded slots are
			// scaled to fit.
			if(imageList.get(position).getIsNull().equals(ISTRUE)){
				i.setScaleType(ImageView.ScaleType.CENTER);
				i.setImageResource(R.drawable.exmobi_camera_loading);
			}else{
				i.setScaleType(ImageView.ScaleType.FIT_CENTER);
				i.setImageBitmap(imageList.get(position).getImage());
			}

			return i;
		}
	}

	//扩展后的adapter
	ImageAdapter imageAdapter;
	ArrayList<ImageMessage> imageList = new ArrayList<CameraPreviewActivity.ImageMessage>(); //图片集合
	Gallery gallery;
	private TextView gallery_total;
	private ImageView selectImage;
	private ImageView delImage;
	private ImageView backImage;
	private static final int TIME_OUT_DISPLAY = 500;//延时500毫秒为用户显示预览信息。在用户快速切换图片信息的情况下不显示
	public static String ISTRUE = "ISTRUE";
	public static String ISFALSE = "ISFALSE";
	
	private Handler mHandler;
	/**
	 * Index whose window was last loaded; starting at -1 guarantees the first settled selection
	 * triggers a load.
	 */
	int showingIndex = -1;
	private int toShowIndex = 0;//自动显示的index
	/**
	 * Non-null only when the intent had a "path" extra; it hides both the select and delete
	 * buttons and makes back() clear AlbumBimp.
	 */
	private String rootPath = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobArkAgent.setHardwareAccelerated(this);
		ActivityUtil.prohibitScreenShot(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if(Global.isPAD)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		setContentView(R.layout.exmobi_camera_preview);
		try{
			
			// getExtras() returns null when the intent has no extras; the resulting exception is
			// swallowed below, leaving rootPath null.
			rootPath = getIntent().getExtras().getString("path");
			if(rootPath != null && rootPath.length() > 0){
				File imageFile = new File(rootPath);
				if(imageFile.exists() && imageFile.isDirectory()){
					// The filter accepts every name, so subdirectories are listed too.
					File[] files = imageFile.listFiles(new FilenameFilter(){

						@Override
						public boolean accept(File dir, String filename) {
							return true;
						}
						
					});
					// Files are wrapped so Arrays.sort can use FileWrapper's ordering, then
					// unwrapped back into files in that sorted order.
					PhotoUpLoadView.FileWrapper fileWrap[] = new PhotoUpLoadView.FileWrapper[files.length];						
					for (int i = 0; i < files.length; i++) {
						fileWrap[i] = new PhotoUpLoadView.FileWrapper(files[i]);
					}
					Arrays.sort(fileWrap);
					for (int i = 0; i < files.length; i++) {
						files[i] = fileWrap[i].getFile();
					}
					for (int i = 0; i < files.length; i++) {
						String filePath = files[i].getAbsolutePath();									
						
						ImageItem takePhoto = new ImageItem();									
						takePhoto.imagePath = filePath;							
						// Appended, not replaced: entries already in dataList stay ahead of the
						// directory's files.
						AlbumBimp.dataList.add(takePhoto);
					}		
				}
			}
		}catch(Exception e){
			
		}
		// -1 when absent; the handler only calls setSelection for a non-negative value.
		selectedPosition = getIntent().getIntExtra(
				"position", -1);
		
		setupViews();
		
		// Progress dialog 0 stays up until the handler below dismisses it once the list is built.
		this.showDialog(0);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(imageList!=null&&imageList.size()==0){
					delImage.setVisibility(View.GONE);
				}
				imageAdapter=new ImageAdapter(CameraPreviewActivity.this);
				gallery.setAdapter(imageAdapter);
				if (selectedPosition >= 0) {						
					gallery.setSelection(selectedPosition);
				}
				// dismissDialog throws IllegalArgumentException when no dialog with id 0 was
				// shown; that case is ignored.
				try{
					dismissDialog(0);
					removeDialog(0);
				} catch (IllegalArgumentException e){
				}
			}
		};
		// The list is built off the main thread; message 0 hands control back so the adapter is
		// attached only after imageList is replaced.
		new Thread() {
			@Override
			public void run() {
				imageList = getAllImageMessage();
				
				mHandler.sendEmptyMessage(0);
			}
		}.start();
		
		

	}

	private int selectedPosition = -1;
	private void setupViews() {
		selectImage = (ImageView) findViewById(R.id.exmobi_selectimage);
		delImage = (ImageView)findViewById(R.id.exmobi_delimage);
		if(rootPath == null) {
			delImage.setVisibility(View.GONE);
			selectImage.setVisibility(View.VISIBLE);
			selectImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// toShowIndex indexes AlbumBimp.dataList directly. This relies on imageList
					// having been built from dataList in the same order.
					ImageItem item = AlbumBimp.dataList.get(toShowIndex);  
					String path = AlbumBimp.dataList.get(toShowIndex).imagePath;
					// Example with nums 9: below 9 selections the click toggles the item; at 9 a
					// selected item is deselected and an unselected one gets a toast naming 9. If
					// selectbmp is below nums but selectNums has reached it, neither branch runs
					// and the click does nothing.
					if(AlbumBimp.selectbmp.size() < AlbumBimp.nums && AlbumBimp.selectNums < AlbumBimp.nums){
						item.isSelected = !item.isSelected;
						if(item.isSelected) {
							// When the path is already in selectbmp this returns with isSelected
							// true but the list and counter unchanged, so no duplicate is added.
							for(ImageItem item1 : AlbumBimp.selectbmp){
								if( item1 != null && item1.imagePath != null && item1.imagePath.equals(path)){
									return;
								}
							}
							selectImage.setImageResource(R.drawable.exmobi_photo_preview_selected);
							AlbumBimp.selectbmp.add(item);
							AlbumBimp.selectNums = AlbumBimp.selectNums + 1;
						} else if (!item.isSelected) {
							selectImage.setImageResource(R.drawable.exmobi_photo_preview_noselect);
							AlbumBimp.selectNums = AlbumBimp.selectNums - 1;
							// Removes only the first entry with the same path and leaves the loop
							// immediately after the removal.
							for(ImageItem item1 : AlbumBimp.selectbmp){
								if( item1 != null && item1.imagePath != null &&item1.imagePath.equals(path)){
									AlbumBimp.selectbmp.remove(item1);
									break;
								}
							}
							return;
						}
					} else if(AlbumBimp.selectbmp.size() >= AlbumBimp.nums){
						if(item.isSelected) {
							item.isSelected = !item.isSelected;
							selectImage.setImageResource(R.drawable.exmobi_photo_preview_noselect);
							AlbumBimp.selectNums = AlbumBimp.selectNums - 1;
							for(ImageItem item1 : AlbumBimp.selectbmp){
								if( item1 != null && item1.imagePath != null && item1.imagePath.equals(path)){
									AlbumBimp.selectbmp.remove(item1);
									break;
								}
							}
							return;
						} else {
							Toast.makeText(CameraPreviewActivity.this, getString(R.string.exmobi_cameraalbum_canselect)+AlbumBimp.nums+getString(R.string.exmobi_cameraalbum_image), Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		} else {
			delImage.setVisibility(View.GONE);
			selectImage.setVisibility(View.GONE);
		}
		
		backImage = (ImageView)findViewById(R.id.exmobi_preview_back);
		backImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();
			}
		});
		gallery = (CustomGallery)findViewById(R.id.exmobi_gallery);
		gallery.setOnItemSelectedListener(this);
		gallery_total = (TextView)findViewById(R.id.exmobi_gallery_total);
	}

	/**
	 * Keeps decoded bitmaps only for toShowIndex-1 to toShowIndex+1, clamped to the list: with 5
	 * images, index 0 gives window 0..1 and index 4 gives 3..4. One loader per window index is
	 * queued; shutdown lets queued loaders finish but accepts no more.
	 */
	public void addImage(int index){
			//首先清理图片信息
			int start = toShowIndex-1;
			int end = toShowIndex+1;
			if(start < 0)
				start = 0;
			
			// With an empty list end becomes -1, so clearImage changes nothing and no loader is
			// queued.
			if(end >= imageList.size())
				end = imageList.size()-1;
			
			imageList = ImageManager.clearImage(imageList,start,end);
			
			ExecutorService threadPool = Executors.newFixedThreadPool(3);//开辟一个线程池，每次最多同时运行3个线程，任务数大于3后进行队列等待
			for(;start<=end;){
				// MyThread is only used as a Runnable here; pool threads run it, it is never
				// started itself.
				threadPool.execute(new MyThread(start));
				start++;
			}
			threadPool.shutdown();
	}
	
	/**
	 * 刷新ImageGallery的Adapter
	 */
	private void refreshAdapter(){
		// Called from pool threads, while notifyDataSetChanged has to run on the UI thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				imageAdapter.notifyDataSetChanged();
				
			}
		});
	}
	/**
	 * Loads one slot: an index no longer in the list returns silently, and a slot already ISFALSE
	 * is not decoded again, but the adapter is refreshed in either case.
	 */
	class MyThread extends Thread{
		int index;
		public MyThread(int index){
			this.index = index;
		}
		public void run(){
			// Local snapshot, so onDestroy setting imageList to null cannot cause a null
			// dereference mid-run.
			ArrayList<ImageMessage> list = imageList;
			if(list != null){
				ImageMessage imageMessage;
				try {
					imageMessage = list.get(index);
				} catch (IndexOutOfBoundsException e) {
					return;
				}
				if(imageMessage != null&&imageMessage.getIsNull().equals(ISTRUE)){
					imageMessage.setImage(ImageManager.getImage(imageMessage.getPath()));
					imageMessage.setIsNull(ISFALSE);
				}
				refreshAdapter();
			}
		}
	}
	
	
	/****初始化设置所有图片信息
	 * @return imageList 图片结合
	 ******/
	public ArrayList<ImageMessage> getAllImageMessage(){
		// One ISTRUE placeholder per dataList entry, in the same order, which the select button
		// relies on; a null dataList yields an empty list.
		ArrayList<ImageMessage> imageMessages = new ArrayList<ImageMessage>();
		for(int i = 0 ; AlbumBimp.dataList != null && i < AlbumBimp.dataList.size(); i++){
			ImageMessage imageMessage = new ImageMessage();
			imageMessage.setId(AlbumBimp.dataList.get(i).imageId);
			imageMessage.setPath(AlbumBimp.dataList.get(i).imagePath);
			imageMessage.setIsNull(ISTRUE);
			imageMessages.add(imageMessage);
		}
		return imageMessages;
	}
	
	@Override
	protected Dialog onCreateDialog(int id){
		// Only id 0 is served; it is cancelable, so the user can close it before the list is
		// ready.
		if(id == 0){
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage(getString(R.string.exmobi_camerapreview_loading));
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			return dialog;
		}else
			return null;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, final int position,
			long id) {
		if(position < 0)
			return;
		toShowIndex = position;
		// Created on the main thread in this callback, so addImage and clearImage run there too.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				//此处需注意当前显示与待显示的index的比较。因为线程太多且线程一旦启动无法被停止。
				if(showingIndex != toShowIndex){
					showingIndex = toShowIndex;
					// Guards against imageList being nulled by onDestroy or shorter than the
					// index.
					if(imageList!=null && toShowIndex<imageList.size()){
						addImage(toShowIndex);
					}
				}
			}
		};
		// Example: selecting 3 then 4 within 200 ms, the thread for 3 wakes to find toShowIndex 4
		// and posts nothing; the thread for 4 posts and loads 3..5.
		new Thread(){
			public void run(){
				int temp = toShowIndex;
				try {
					Thread.sleep(TIME_OUT_DISPLAY);
					if(temp == toShowIndex)
						handler.sendEmptyMessage(0);
					
				} catch (InterruptedException e) {
					Log.e(e.getMessage());
				}
			}
		}.start();
		// One-based counter: position 0 of 7 shows "1/7".
		gallery_total.setText((toShowIndex+1)+"/" + imageList.size());
		
		// The select icon shows whether the current item's path is in selectbmp, matched by path
		// rather than by object.
		boolean flag = false;
		ImageItem item = null;
		if(AlbumBimp.dataList != null && AlbumBimp.dataList.size() > toShowIndex){
			item = AlbumBimp.dataList.get(toShowIndex);
		} 
		if (AlbumBimp.selectbmp.size() > 0) {
			for (ImageItem item1 : AlbumBimp.selectbmp) {
				if(item != null && item1 != null && item1.imagePath != null && item1.imagePath.equals(item.imagePath)){
					flag = true;
					break;
				}
			}
		}
		if(flag)
			selectImage.setImageResource(R.drawable.exmobi_photo_preview_selected);
		else
			selectImage.setImageResource(R.drawable.exmobi_photo_preview_noselect);
		
	
	}
		

	@Override
	public void onNothingSelected(AdapterView<?> parent) {				
	}
	
	/**
	 * Recycles the cached bitmap of every listed path, then empties and nulls imageList so loaders
	 * that start afterwards skip their work.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try { 
			for (int i = 0; i < imageList.size(); i++) {
				ImageManager.clearBitmap(imageList.get(i).getPath());
			}
		} catch ( ArrayIndexOutOfBoundsException e) {
		}
		if (imageList != null) {
			imageList.clear();
			imageList = null;
		}
	}
	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch(keyCode){					
			case KeyEvent.KEYCODE_BACK:
				back();
				return true;									
		}		
		return false;
	}
	/**
	 * Only in directory mode, where onCreate appended to AlbumBimp.dataList, is
	 * AlbumBimp.destroy(true) called before finishing.
	 */
	private void back(){
		if(rootPath != null && rootPath.length() > 0)
			AlbumBimp.destroy(true);
		finish();  
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		switch(keyCode){					
			case KeyEvent.KEYCODE_BACK:				
				return true;				
		}		
		return false;
	}
	
	/**
	 * Static path-to-bitmap cache shared by every instance, written by loader threads and cleared
	 * from the main thread.
	 */
	static class ImageManager{
		public static String ISTRUE = "ISTRUE";
		public static String ISFALSE = "ISFALSE";
		public static Bitmap getImage(String path){
			try {
				// Decoded against the screen size; any exception, including putting a null bitmap
				// into the map, yields null, which MyThread still marks ISFALSE until clearImage
				// resets it.
				Bitmap bitmap = PhotoUpUtils.getBitmapByPath(new File(path).getAbsolutePath(), Global.getGlobal().getScreenWidth(),Global.getGlobal().getScreenHeight());
				ImageManager.addImage(path, bitmap);
				return bitmap;
			} catch (Exception e) {
				return null;
			}
		}
		static int index;
		public static void addImage(String path,Bitmap bitmap){
			imageMap.put(path.toString(), bitmap);
		}
		public static ConcurrentHashMap<String, Bitmap> imageMap= new ConcurrentHashMap<String, Bitmap>();
		/**
		 * Recycles the cached bitmap for path and drops it from the map; a path with no entry is
		 * ignored.
		 */
		private static void clearBitmap(String path){
			if(imageMap.get(path) != null){	
				if(!imageMap.get(path).isRecycled()){
					imageMap.get(path).recycle();  
					imageMap.remove(path);
				} 
			}
		}
		
		/****清理图片，保留start到end之间的图片
		 * @param start 保留区间的起始索引
		 * @param end 保留区间的结束索引
		 * @return imageList 图片集合
		 ******/
		public static ArrayList<ImageMessage> clearImage(ArrayList<ImageMessage> imageList,int start,int end){
			if(start>=0 && end < imageList.size()){
				for (int i = 0; i< start;i++) {
					if(imageList.get(i).getIsNull().equals(ISFALSE)){
						imageList.get(i).setIsNull(ISTRUE);
						clearBitmap(imageList.get(i).getPath().toString());
						imageList.get(i).setImage(null);
					}
				}
				for (int i = end+1;i<imageList.size();i++) {
					if(imageList.get(i).getIsNull().equals(ISFALSE)){
						imageList.get(i).setIsNull(ISTRUE);
						clearBitmap(imageList.get(i).getPath().toString());
						imageList.get(i).setImage(null);
					}
				}
			}
			return imageList;
		}	
		/**
		 * Empties the map without recycling the bitmaps it held.
		 */
		public static void clear() {
			try {
				if (imageMap.size() > 0) {
					imageMap.clear();
				}
			} catch (Exception e) {
			}
		}
	}
	
}
