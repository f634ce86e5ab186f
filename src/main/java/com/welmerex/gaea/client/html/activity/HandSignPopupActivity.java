/*
 * Hosts a popup where the user draws a signature on a HandSignWritingLayout and, on confirmation,
 * writes it to an image file plus a thumbnail and hands both paths back to the HandSignView that
 * opened it. onCreate reads the view id and background color from the intent extras.
 * HandSignPopupWindow then finds that HandSignView on the active page and wires the delete and OK
 * buttons. setAttribute copies the view's directory, file name, pen settings and thumbnail path
 * into fields and preloads any earlier signature image. saveToFile builds the output path from
 * those fields, renders the canvas to it and reports the result to the view.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.view.HandSignView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.handwriting.HandCommonMethodUtil;
import com.welmerex.gaea.handwriting.HandSignWritingLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 展示第三方作者使用的手写签名框类 主要功能如下： (1) 显示一个窗口可以给第三方作者进行手写签名 (2) 根据第三方作者的需要，可以在弹出的窗口中设置一些设置，比如画笔颜色，大小等
 * (3) 签名完成后，跟进作者的要求，将签名图片最终保存成指定的路径
 */
public class HandSignPopupActivity extends Activity {
	/**
	 * Key into the active page's intIdMap_; stays 0 when the intent carries no extras.
	 */
	private int viewId;
	
	/**手写签名框背景颜色*/
	int backgroundColor = UIbase.COLOR_White;
	
	/**手写签名的主界面*/
	RelativeLayout author_create_sign_layout = null;
	
	/**手写的底部界面*/
	LinearLayout sign_bottom_layout = null;
	/**手写的画板界面*/
	HandSignWritingLayout nativehandsignView;
	/**保存签名图片的文件夹*/
	String dirPath_ = "";
	/**保存签名图片的文件名*/
	String fileName_ = "";
	/**设置画笔的颜色*/
	int nPenColor_ = -16777216;
	/**设置画笔的尺寸*/
	int penSize;
	/**设置签名缩略图的文件路径*/
	String nailpath_ = "";

	/**是否清除签名板内容 */
	boolean isClean = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exmobi_sign_popwindowlayout);		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			viewId = bundle.getInt("viewid");
			
			// If extras exist but lack this key, getInt yields 0, replacing the white default.
			backgroundColor = bundle.getInt("backgroundColor");
			
		}

		HandSignPopupWindow();

		// Must run after HandSignPopupWindow, because it dereferences handSignView and
		// nativehandsignView, which are assigned there.
		setAttribute();
	}

	/**一个手写签名的定界符所对应的view*/
	HandSignView handSignView = null;

	/**
	 * 初始化弹出窗口，获取相关的uievent
	 */
	public void HandSignPopupWindow() {
		
		WinManagerModule win = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		// If the found view is not a HandSignView, handSignView stays null.
		View view = win.getActiveWindow().getActivePage().intIdMap_.get(viewId);
		if (view instanceof HandSignView) {
			handSignView = (HandSignView) view;
		}
		author_create_sign_layout = (RelativeLayout) findViewById(R.id.exmobi_create_author_sign_pop_layout);
		
		nativehandsignView = (HandSignWritingLayout) author_create_sign_layout.findViewById(R.id.exmobi_handsign_writing_canvas);
		nativehandsignView.setBackgroundColor(backgroundColor);
		author_create_sign_layout.setBackgroundColor(backgroundColor);
		sign_bottom_layout = (LinearLayout) findViewById(R.id.exmobi_pop_sign_bottom_layout);
		
		sign_bottom_layout.setBackgroundColor(backgroundColor);

		ImageView deleteImg = (ImageView) findViewById(R.id.exmobi_handsignwindow_delete);
		deleteImg.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {

				// Clearing strokes and the background drawable removes both the new drawing and
				// any earlier signature image loaded by setAttribute; the background colors are
				// then reapplied.
				nativehandsignView.clear();
				nativehandsignView.setBackgroundDrawable(null);
				handSignView.clearPaintPlane();
				nativehandsignView.setBackgroundColor(backgroundColor);	
				author_create_sign_layout.setBackgroundColor(backgroundColor);
				sign_bottom_layout.setBackgroundColor(backgroundColor);
				handSignView.invalidate();
			}
		});

		ImageView okImg = (ImageView) findViewById(R.id.exmobi_handsignwindow_ok);
		okImg.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {

				// Saving happens before dispose because saveToFile reads the canvas content.
				saveToFile();
				if(nativehandsignView!=null)
					nativehandsignView.dispose();
				HandSignPopupActivity.this.finish();
			}
		});
	}

	/**
	 * 设置签名窗口的感应区域的属性 主要包含以下信息： dirPath_ = 签名图片保存的目录 fileName_ =
	 * 签名图片的文件名 nPenColor_ = the color of a pen.(nPenColor_) nailpath_ =
	 * 签名的缩略图文件路径
	 */
	public void setAttribute() {
		dirPath_ = handSignView.dirPath;
		if (dirPath_.length() <= 0)
			dirPath_ = Utils.getSysDirectory("tmp");
		fileName_ = handSignView.fileName;

		nPenColor_ = handSignView.nPenColor;
		// The view stores pen size in dip; the canvas needs pixels.
		penSize = Utils.changeDipToPx(handSignView.nPenSize);
		nailpath_ = handSignView.nailPath;
		nativehandsignView.setPenSize(penSize);
		nativehandsignView.setPenColor( nPenColor_);
		nativehandsignView.setPenType(0);
		nativehandsignView.setCanDraw(true);
		//displayBackground: background image
		File file = new File(handSignView.fileName);
		String path = handSignView.fileName;
		if(!file.exists() || file.length() == 0)
		{
			if(handSignView.nailPath!=null && handSignView.nailPath.length() > 0){
				file = new File(handSignView.nailPath);
				path = handSignView.nailPath;
			}
		}
		// Image load failures are only logged, so the popup still opens with a plain background.
		try{
			if (file.exists() && file.length() > 0)
			{
				BitmapDrawable bitmapDrawble = new BitmapDrawable(path);
				nativehandsignView.setBackgroundDrawable(bitmapDrawble);
			}
		}catch (Exception e) {
			Log.e(e.getMessage());
		}
		
	}

	
	/**
	 * 保存手写签名图片到一个指定的文件中
	 */
	public boolean saveToFile() {
		// Returns false only here; every other path returns true, whether or not the file was
		// written.
		if (isClean) {
			return false;
		}
		StringBuffer strBuffer = new StringBuffer();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());

		// Example: dirPath_ "/sdcard/sign" with an empty fileName_ gives "/sdcard/sign/tmp" plus a
		// yyyyMMddHHmmss timestamp plus ".jpg".
		strBuffer.append(dirPath_);
		if(!dirPath_.endsWith("/")){
			strBuffer.append("/");
			dirPath_ = dirPath_.substring(0, dirPath_.length()-2);
		}

		if ((fileName_ == null) || (fileName_.length() <= 0)) {
			strBuffer.append("tmp").append(simpleDateFormat.format(curDate))
					.append(".jpg");
			fileName_ = strBuffer.toString();
		} else {
			strBuffer.append(fileName_);
			fileName_ = strBuffer.toString();
		}
		String nainPath = "";
		// Thumbnail path inserts "_thumb" before the last dot, so "/sdcard/sign/a.png" becomes
		// "/sdcard/sign/a_thumb.png"; with no dot it stays empty. The dot is searched over the
		// whole path, not just the name.
		if (fileName_.indexOf(".") >= 0) {
			String end = fileName_.substring(fileName_.lastIndexOf("."));
			nainPath = fileName_.substring(0, fileName_.lastIndexOf(".")) 
					+ "_thumb" + end;
		}
		
		HandCommonMethodUtil.getHandsignViewContent(nativehandsignView, fileName_);
		
		File file = new File(fileName_);
		// Success is judged by a non-empty output file. On success the thumbnail is generated,
		// both paths go to the view, and fileName_ is reset, so the next save builds a fresh name.
		// Otherwise the view gets its callback and is redrawn.
		if (file.exists() && file.length() > 0) {
			//生成签名图片的缩略图，保存到缩略图路径
			DrawableUtil.scaleAndSaveBitmap(fileName_, nainPath, 600, 0,
					100, HandSignPopupActivity.this);	
			handSignView.setSignPath(fileName_);
			handSignView.setThumbNailPath(nainPath);
			fileName_ = "";
		} else {
			handSignView.onCallBack();
			handSignView.invalidate();
		}

		return true;
	}
}
