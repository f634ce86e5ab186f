/*
 * Shows the device's photos in a grid, lets the user tick photos up to a limit, and copies or
 * rescales the ticked files into a directory the caller names, then returns that directory as the
 * result. onCreate reads the limits, output settings and title bar styling from the intent extras,
 * then builds the grid from PhotoUpUtils.getColumnData. Thumbnails come from AsyncImageLoader on
 * worker threads; the results are posted back through a handler made for each call and matched to
 * grid cells by their path tag. Tapping a photo hands the list to CameraPreviewActivity through
 * AlbumBimp.dataList, and the new selection comes back in onActivityResult. The confirm button and
 * the back key both finish through message 2000 on the activity's handler.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.html.activity.photoupload.AlbumBimp;
import com.welmerex.gaea.client.html.activity.photoupload.ImageItem;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.PhotoUpUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.mobiark.uaa.MobArkAgent;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class CameraAlbumActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private GridView imageGridview;
    private PhotoAdapter photoAdapter;
    /**
     * Photo rows from PhotoUpUtils.getColumnData, each a map read by its "image_id" and "path"
     * keys; the grid position indexes this list directly.
     */
    private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    /**
     * Image ids the user has ticked, in tick order; getView checks membership here to draw each
     * check mark, and the copy thread walks it on confirm.
     */
    private ArrayList<String> selectId = new ArrayList<String>();

    private TextView img_back, img_confirm,img_center;
    
    private ProgressDialog progressDialog;
    
    // 最多选择几张图片
    private int nums;
    //已经选中了的个数
    private int selectNums;
    
    /**
     * Output directory prefix: each copied file name is appended straight to it, and it is
     * returned as the "dir" result extra.
     */
    private String rootPath;
    /**
     * Target width for rescaling on save; zero or less means no width scaling.
     */
    private int pwidth;
    private Bitmap mBitmap;
    /**
     * Quality passed to the scaler; with no width set, it only triggers scaling when it lies
     * strictly between 0 and 100.
     */
    private int compress;
    private int leftTextColor;
    private int rightTextColor;
    private int centerTextColor;
    
    private int leftFontSize;
    private int rightFontSize;
    private int centerFontSize;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	MobArkAgent.setHardwareAccelerated(this);
    	ActivityUtil.prohibitScreenShot(this);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exmobi_camera_album);
        
        // All settings arrive as extras; an absent int extra reads as 0, which turns off font
        // resizing, width scaling and compression below.
        Bundle bundle = this.getIntent().getExtras();
        pwidth = bundle.getInt("pwidth");
        compress = bundle.getInt("compress");
        
        nums = bundle.getInt("nums");
        selectNums = bundle.getInt("selectnums");
        rootPath = bundle.getString("rootpath");
        
        leftTextColor = bundle.getInt("leftextcolor");
        rightTextColor = bundle.getInt("rightextcolor");
        centerTextColor = bundle.getInt("centertextcolor");
        
        leftFontSize = bundle.getInt("leftfontsize");
        rightFontSize = bundle.getInt("rightfontsize");
        centerFontSize = bundle.getInt("centerfontsize");
        
        // Must run before changeTitleBarFontColor, which styles the TextViews that setupViews
        // looks up.
        setupViews();
        
        changeTitleBarFontColor();
    }
    
    private void changeTitleBarFontColor(){
    	img_back.setTextColor(leftTextColor);
    	// Sizes are applied only when positive, so a missing size extra (0) keeps the size from
    	// the layout.
    	if(leftFontSize > 0){
    		img_back.setTextSize(Utils.changePxToDip(leftFontSize));
    	}
    	img_confirm.setTextColor(rightTextColor);
    	if(rightFontSize > 0){
    		img_confirm.setTextSize(Utils.changePxToDip(rightFontSize));
    	}
    	img_center.setTextColor(centerTextColor);
    	if(centerFontSize > 0){
    		img_center.setTextSize(Utils.changePxToDip(centerFontSize));
    	}
    }

    private void setupViews() {
    	
        imageGridview = (GridView) findViewById(R.id.exmobi_gridView);
        // The adapter keeps this same list, so the grid and onItemClick's handoff loop see the
        // same rows in the same order.
        list = PhotoUpUtils.getColumnData(this);
        photoAdapter = new PhotoAdapter(getApplicationContext(), list);
        imageGridview.setAdapter(photoAdapter);
        imageGridview.setOnItemClickListener(this);

        img_back = (TextView) findViewById(R.id.exmobi_camera_back);
        img_back.setOnClickListener(this);
        img_confirm = (TextView) findViewById(R.id.exmobi_camera_confirm);
        img_center = (TextView) findViewById(R.id.exmobi_camera_center);
        img_confirm.setOnClickListener(this);
        
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    	HashMap<String, String> galleryUrl = (HashMap<String, String>) photoAdapter.getItem(position);
    	String imageID = galleryUrl.get("image_id"); // 得到ImageID
    	Log.i("selectImageid" + imageID);
    	
        Intent i = new Intent(this, CameraPreviewActivity.class);
        
    	i.putExtra("position", position);
    	i.putExtra("nums", nums);
    	i.putExtra("selectnums", selectNums);
    	// The photo list goes to the preview in process, in AlbumBimp.dataList where it reads it,
    	// as an intent too large for the binder would crash the launch. The current selection
    	// goes with the intent, and the preview returns the new selection in onActivityResult
    	// under request code 0.
    	AlbumBimp.destroy(false);
    	// Copies every row into AlbumBimp.dataList in grid order, so the position extra points at
    	// the tapped photo in the preview's list.
    	for (HashMap<String, String> photo : list) {
    		ImageItem item = new ImageItem();
    		item.imageId = photo.get("image_id");
    		item.imagePath = photo.get("path");
    		AlbumBimp.dataList.add(item);
    	}
    	i.putStringArrayListExtra("selectedList", selectId);
        
		this.startActivityForResult(i, 0);
    }


    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Drops the list handed to the preview, and any selection made there, as the album of
    	// PhotoUploadAbumActivity does.
    	AlbumBimp.destroy(true);
    	
        // Only cells currently attached to the grid are visited; each is expected to be a
        // FrameLayout whose first two children are the photo and check mark ImageViews.
        int count = imageGridview.getChildCount();

        for (int index = 0; index < count; index++) {
            FrameLayout layout = (FrameLayout) imageGridview.getChildAt(index);

			try {
    			ImageView imageView1 = (ImageView) layout.getChildAt(0);
    			if (imageView1.getDrawable() != null) // 释放图片缓存
    				imageView1.getDrawable().setCallback(null);
    
    			ImageView imageView2 = (ImageView) layout.getChildAt(1);
    			if (imageView2.getDrawable() != null) // 释放图片缓存
    				imageView2.getDrawable().setCallback(null);
			}catch (Exception e) {
				Log.e(e.getMessage());
			}
        }
        if (mBitmap != null)
			mBitmap.recycle();
		mBitmap = null;

    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only an OK result replaces the selection; any other result keeps the ticks as they were.
    	if(resultCode == RESULT_OK){
    		selectId = data.getStringArrayListExtra("selectedList");
    		photoAdapter.notifyDataSetChanged();
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The back key sends the 2000 message, so leaving by key still
    	// returns RESULT_OK with the directory.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		Message message = new Message();
			message.what = 2000;
			handler.sendMessage(message);
    	}
    	return super.onKeyDown(keyCode, event);
    }
    
    @Override
	public void onClick(View v) {
    	// The confirm button copies the files only when something is ticked; with nothing ticked
    	// it still finishes with RESULT_OK and the directory.
    	if (v.getId() == R.id.exmobi_camera_confirm) {
			if (selectId.size() > 0) {
				// Indeterminate and not cancelable, so the user cannot leave while the copy thread
				// runs; message 2000 dismisses it.
				progressDialog = ProgressDialog.show(CameraAlbumActivity.this, CameraAlbumActivity.this.getString(R.string.exmobi_cameraalbum_save),
		        		CameraAlbumActivity.this.getString(R.string.exmobi_cameraalbum_wait), true, false);
				new Thread() {

					public void run() {
						for (int i = 0; i < selectId.size(); i++) {
							String path = PhotoUpUtils
									.getPhotoPathById(
											CameraAlbumActivity.this,
											selectId.get(i));
							// Ids with no path from the media lookup, or with a path whose file is
							// gone, are skipped without notice.
							if(path == null)
								continue;
							File file = new File(path);
							if (file.exists()) {
								// The name is rootPath plus a millisecond timestamp, then "_" and
								// the last eight characters of imsi_ (or of imei_ when imsi_ is
								// unusable), then ".jpg". For example, a 15-character imsi_ gives
								// substring(7).
								String filename = rootPath
										+ new SimpleDateFormat(
												"yyyyMMddHHmmssSSS")
												.format(Calendar.getInstance()
														.getTime());
								if (Global.getGlobal().imsi_ != null
										&& Global.getGlobal().imsi_.length() > 8) {
									filename += "_"
											+ Global.getGlobal().imsi_
													.substring(Global
															.getGlobal().imsi_
															.length() - 8)
											+ ".jpg";
								} else if (Global.getGlobal().imei_ != null
										&& Global.getGlobal().imei_.length() > 8) {
									filename += "_"
											+ Global.getGlobal().imei_
													.substring(Global
															.getGlobal().imei_
															.length() - 8)
											+ ".jpg";
								} else {
									filename += ".jpg";
								}

								// With a width set, the photo is scaled to that width at the given
								// quality; with no width, it is recompressed only for a quality of
								// 1–99. Otherwise it is copied as is, and a scaling call that
								// returns false also falls back to a plain copy.
								if (pwidth > 0) {
									if(!DrawableUtil.scaleAndSaveBitmapByWidth(path, pwidth,compress, filename, true)){
										FileUtils.copyFile(path, filename); 
									}
								} else {

									if (compress > 0 && compress < 100) {
										if(!DrawableUtil.scaleAndSaveBitmapByWidth(path, 0,compress, filename,
												true)){
											FileUtils.copyFile(path, filename);
										}
									} else {
										FileUtils.copyFile(path, filename);
									}
								}

							}
						}
						Log.i("file copy end");
						Message message = new Message();
						message.what = 2000;
						// Sent from the worker thread; the handler was created on the main thread,
						// so the dialog dismissal and finish run there.
						handler.sendMessage(message);
					}
				}.start();
			}else{
				Message message = new Message();
				message.what = 2000;
				handler.sendMessage(message);
			}
		} else if (v.getId() == R.id.exmobi_camera_back) {
			CameraAlbumActivity.this.finish();
		}
	}
    
    /**
     * Message 1000 only closes the progress dialog. Message 2000 also puts the directory into the
     * launching intent as "dir", returns that intent with RESULT_OK, and finishes.
     */
    private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1000:
				if (progressDialog != null)
					progressDialog.dismiss();
				break;
			case 2000:
				if (progressDialog != null)
					progressDialog.dismiss();

				CameraAlbumActivity.this.getIntent().putExtra("dir", rootPath);
				CameraAlbumActivity.this.setResult(RESULT_OK,CameraAlbumActivity.this.getIntent());
				CameraAlbumActivity.this.finish();
				break;
			}
		}
	};
    
    class PhotoAdapter extends BaseAdapter {  
        private LayoutInflater mInflater;  
        private ArrayList<HashMap<String, String>> photolist;
          
        public PhotoAdapter(Context context, ArrayList<HashMap<String, String>> list) {  
            mInflater = LayoutInflater.from(context);  
            this.photolist = list;  
            asyncImageLoader = new AsyncImageLoader();  
        }

		public int getCount() {
            return photolist.size();  
        }  
  
        public Object getItem(int arg0) {  
            return photolist.get(arg0);  
        }
         
        public long getItemId(int arg0) {  
            return arg0;  
        }  
  
        public View getView(final int position, View convertView, ViewGroup parent) {  
        	
        	ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.exmobi_camera_album_item, null);
				
				// One column for every 100 dp of screen width, rounded down, with each cell as
				// tall as its share of the width after 10 dp per column is taken away. For
				// example, 1080 px at density 3 gives 3 columns and (1080 − 90) / 3 = 330 px.
				int columns = (int) (Global.getGlobal().getScreenWidth() / (100 * Global.getGlobal().density));
				int height = (int) ((Global.getGlobal().getScreenWidth() - columns*10*Global.getGlobal().density )/columns);
				
				convertView .setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,height));
				
				holder.img = (ImageView) convertView
						.findViewById(R.id.exmobi_photoImageView);

				holder.cBox = (ImageView) convertView
						.findViewById(R.id.exmobi_photoCheckBox);
				
				holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

            final String path = photolist.get(position).get("path");// 得到每个ImageView对应的路径  
            final String imageId = photolist.get(position).get("image_id");
            // Recycled cells get a new tag here, so a late thumbnail for their old path no longer
            // finds them by findViewWithTag and lands nowhere.
            holder.img.setTag(path);
            Drawable cachedImage = asyncImageLoader.loadDrawable(path, imageId, new ImageCallback() {  
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {  
                	ImageView imageViewByTag = (ImageView) imageGridview  
                            .findViewWithTag(imageUrl);  
                    if (imageViewByTag != null) {  
                        imageViewByTag.setImageDrawable(imageDrawable);  
                    }  
                }  
            });  

            // A cache miss shows the loading image until the worker's callback swaps in the
            // thumbnail.
            if (cachedImage == null) {  
            	holder.img.setImageResource(R.drawable.exmobi_camera_loading);
            } else {  
            	holder.img.setImageDrawable(cachedImage); 
            }
            
			if (selectId.contains(imageId)) {
				holder.cBox.setImageResource(R.drawable.exmobi_photo_album_selected);
			} else {
				holder.cBox.setImageResource(R.drawable.exmobi_photo_album_noselect);
			}
			holder.cBox.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (selectId.contains(imageId)){
						selectId.remove(imageId);
						selectNums--;
					}else{
						// Both limits are checked, because selectNums starts from the "selectnums"
						// extra. For example, with nums 9 and selectnums 7, only two more photos
						// can be ticked before the toast appears.
						if (selectId.size() >= nums || selectNums >= nums) {
							Toast.makeText(CameraAlbumActivity.this, CameraAlbumActivity.this.getString(R.string.exmobi_cameraalbum_canselect) + nums+
									CameraAlbumActivity.this.getString(R.string.exmobi_cameraalbum_image), Toast.LENGTH_LONG)
									.show();
							return;
						}
						selectNums++;
						selectId.add(imageId);
					}

					// Redraws every visible cell so each check mark matches selectId again.
					PhotoAdapter.this.notifyDataSetChanged(); //刷新gridview
				}
			});

            return convertView;  
        }  

        public final class ViewHolder
		{
			public ImageView img;
			public ImageView cBox;
		}
          
    }  
    
    /**
     * Created in PhotoAdapter's constructor and shared by every getView call, so its cache lasts
     * as long as the adapter.
     */
    private AsyncImageLoader asyncImageLoader;  

    interface ImageCallback {  
        public void imageLoaded(Drawable imageDrawable, String imageUrl);  
    }  
      
    class AsyncImageLoader {  
        /**
         * Keyed by file path and held through soft references, so cached thumbnails can be
         * reclaimed under memory pressure; a cleared entry counts as a miss and is loaded again.
         */
        private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();  
  
        public Drawable loadDrawable(final String imageUrl,final String imgID, final ImageCallback imageCallback) {  
            if (imageCache.containsKey(imageUrl)) {  
                SoftReference<Drawable> softReference = imageCache.get(imageUrl);  
                Drawable drawable = softReference.get();  
                if (drawable != null) {  
                    return drawable;  
                }  
            }
            // Created on the calling thread (getView runs on the main thread), so the callback
            // runs there rather than on the worker.
            final Handler handler = new Handler() {  
      
                public void handleMessage(Message message) {  
                    imageCallback.imageLoaded((Drawable) message.obj, imageUrl);  
                }  
            };  
            new Thread() {  
                @Override  
                public void run() {  
                    Drawable drawable = loadImageFromUrl(imageUrl,imgID);  
                    imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));  
                    Message message = handler.obtainMessage(0, drawable);  
                    handler.sendMessage(message);   
                }  
            }.start();  
            // Null tells the caller to show a placeholder; the real drawable arrives later through
            // the callback.
            return null;  
        }  
  
        public Drawable loadImageFromUrl(final String path, final String imageId) {   
  
        	Bitmap bit = null;
        	BitmapFactory.Options options = new BitmapFactory.Options();
				
			ContentResolver cr = getContentResolver();

			try{
				// Tries the media store's micro thumbnail for the id first; an OutOfMemoryError
				// there is logged and treated like a missing thumbnail.
				bit = MediaStore.Images.Thumbnails
						.getThumbnail(cr, Long.parseLong(imageId),
								MediaStore.Images.Thumbnails.MICRO_KIND, options);
			}catch(OutOfMemoryError oom){
				Log.e("=====加载图片失败内存溢出====");
			}
        	if(bit == null){
        		
        		Log.e("加载原图 path="+path +" id =" +imageId);
			
        		try {
        			// Falls back to the file itself: a bounds-only decode fills the size fields,
        			// computeSampleSize turns them into inSampleSize, and a second decode reads
        			// the downsampled bitmap.
        			options.inJustDecodeBounds = true;
	
					BitmapFactory.decodeFile(path, options);
					options.inSampleSize = PhotoUpUtils.computeSampleSize(options,
							-1, 10000);
					options.inJustDecodeBounds = false;
	
					FileInputStream temp = new FileInputStream(path);
					bit = BitmapFactory.decodeFileDescriptor(temp.getFD(), null,
							options);
					temp.close();
	        	}catch (Exception e) {
					Log.e("=====加载图片失败====");
					Log.e(e.getMessage());
				}
        	}
        	// Reached even when both decodes fail, in which case the drawable wraps a null bitmap.
        	Drawable drawable = new BitmapDrawable(bit);
            return drawable; 
        }  
    }  
      
}
