package com.welmerex.gaea.client.html.js;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.QueryLatestAppEvent;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.nativeapp.AppInstallBroadCastReceiver;
import com.welmerex.gaea.client.nativeapp.AppUninstallBroadCastReceiver;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

public class JSUtil extends ScriptableObject{
	
	private JSWindowValue window_;
	private static Function ApkSuccessCallBack;
	Function successCallFun;
	Function errorCallFun;
	private static Function unzipCallBack;
	private static Function zipCallBack;
	private static Camera camera;
	
	public void jsFunction_goHtmlPageById(Object args[]){
		String pageId;
		if(args.length != 1){
			pageId = "";
		}
		else{
			pageId = getParamString(args, 0);
		}
		if(pageId == null || pageId.length() <= 0 ){
			return;
		}
		Window w = window_.getPageWindow().pWindow_;
		if(w==null||w.getHtmlPages() == null){
			return;
		}
		if(w == null){
			return;
		}
		w.getHtmlPagesCount();
		int groupStartLflag = -1;
		int index = -1;
		ArrayList<HtmlPage> al = w.getHtmlPages();
		
		HtmlPage page = null;
		for(int i=al.size()-1;i>=0;i--){
			page = al.get(i);
			if(page.pageUniqueIdentifier_.equalsIgnoreCase(pageId)){
				index = i;
				break;
			}else{
				if(page instanceof HtmlGroup){
					HtmlGroup group = (HtmlGroup)page;
					if(group.mainPage_ != null &&
							group.mainPage_.pageUniqueIdentifier_.equalsIgnoreCase(pageId)){
						index = i;
						page = group;
						groupStartLflag = 0;
						break;
					}else 
						if(group.leftPage_ != null && 
								group.leftPage_.pageUniqueIdentifier_.equalsIgnoreCase(pageId)){
						index = i;
						page = group;
						groupStartLflag = 1;
						break;
					}else 
						if(group.rightPage_ != null && 
								group.rightPage_.pageUniqueIdentifier_.equalsIgnoreCase(pageId)){
						index = i;
						page = group;
						groupStartLflag = 2;
						break;
					}
				}
			}
		}
		
		if(index == -1){
			return;
		}
		boolean wasStartAll = true;
		for(int i=al.size()-1;i>index;i--){
			HtmlPage p = al.get(i);
			if(p!=null){
				wasStartAll = Utils.isExecOnStartOrStop(p);
				p.onStop(false, false);
				p.onDestroy();
				p.dispose();
				GaeaMain.getInstance().removeHtmlPageScreenView(p);
				al.remove(p);
			}
		}
	
		w.setActivePageIndex(al.size()-1);
		if(page != null){

			if( !wasStartAll ){
				GaeaMain.getInstance().hidTopView(page);
			}
			if(wasStartAll && page!=null && ! (page instanceof HtmlGroup) ){
				page.onStart(2,false);
			}
			page.startMarqueeTimer();
			page.clearViewPenClickStatus();
		}
		if(page !=null){
			if(page instanceof HtmlGroup){
				page.pageSwitchCount = 0;
				// 0: main page shown, 1: left page shown, 2: right page shown
				switch(page.status_){
				case 0:
					HtmlGroup group = (HtmlGroup)page;
					if(groupStartLflag == 1){
						group.showLeftPage(4);
					}else if(groupStartLflag == 2){
						group.showRightPage(4);
					}else{
						if(group.mainPage_ != null){
							group.mainPage_.onStart(2, false);
						}
					}
					break;
				case 1:
					group = (HtmlGroup)page;
					if(groupStartLflag == 0){
						group.showMainPage(4);
					}else if(groupStartLflag == 2){
						group.showRightPage(4);
					}else{
						if(group.leftPage_ != null){
							group.leftPage_.onStart(2, false);
						}
					}	
					break;
				case 2:
					group = (HtmlGroup)page;
					if(groupStartLflag == 0){
						group.showMainPage(4);
					}else if(groupStartLflag == 1){
						group.showLeftPage(4);
					}else{
						if(group.rightPage_ != null){
							group.rightPage_.onStart(2, false);
						}
					}	
					break;
				}
			}else{
				EventObj.InvalidatePageEvent event = new EventObj.InvalidatePageEvent();
				event.rc = null;
				event.page = page;
				event.pageSwitch = false;
				event.initType = 1;
				GaeaMain.getInstance().invalidate(event);
				page.pageSwitchCount = 0;
			}
		}
	}
	
	public void jsFunction_createQrImage(Object args[]){
		//二维码内容
		String qrcode=getParamString(args, 0);
		//二维码图片名称
		String qrcodeName=getParamString(args, 1);
		String qrcodePath = window_.getPageWindow().getRootView().getUrlPath(qrcodeName);
		//二维码图片尺寸
		int size=getParamInteger(args, 2);
		successCallFun=getParamFunction(args, 3);
		errorCallFun=getParamFunction(args, 4);
		boolean margin = true;
		if(args != null && args.length >= 6){
			if(args[5] instanceof Boolean){
				margin = Context.toBoolean(args[5]);
			}
			else if(args[5] instanceof String){
				String marginStr = (String)args[5];
				if(marginStr != null && marginStr.length() > 0 ){
					margin = Utils.parseToBoolean(marginStr, true);
				}
			}
		}
		//原生生成二维码
		try {
			Bitmap codeBitmap=encodeAsBitmap(qrcode, BarcodeFormat.QR_CODE, size, size,margin);
			if(codeBitmap==null){
				//二维码图片生成失败调用,返回失败回调执行
				window_.getPageWindow().js_.callJSFunction(errorCallFun, new Object[]{});
				return;
			}
			Utils.savePicture(codeBitmap, qrcodePath);
		} catch (WriterException e) {
			window_.getPageWindow().js_.callJSFunction(errorCallFun, new Object[]{});
			return;
		}
		
		//成功生成,返回回调,返回文件名
		window_.getPageWindow().js_.callJSFunction(successCallFun, new Object[]{qrcodeName});
		
	}

	//调用谷歌的QrCode进行生成
	public Bitmap encodeAsBitmap(String str, BarcodeFormat format, int widthpx,int heightpx,boolean margin) throws WriterException {
		Bitmap bitmap = null;
		Hashtable<EncodeHintType, Object> hst = null;
		hst = new Hashtable<EncodeHintType, Object>(2);
		hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		if(!margin){
			hst.put(EncodeHintType.MARGIN, 0);
		}
		BitMatrix matrix = new MultiFormatWriter().encode(str, format, widthpx,heightpx,hst);
		if(!margin){
			matrix = deleteWhite(matrix);
		}
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				pixels[offset + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}      

	
	public static BitMatrix deleteWhite(BitMatrix matrix) {
	    int[] rec = matrix.getEnclosingRectangle();
	    int resWidth = rec[2] + 1;
	    int resHeight = rec[3] + 1;
	    
	    BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
	    resMatrix.clear();
	    for (int i = 0; i < resWidth; i++) {
	        for (int j = 0; j < resHeight; j++) {
	            if (matrix.get(i + rec[0], j + rec[1]))
	                resMatrix.set(i, j);
	        }
	    }
	    return resMatrix;
	}
	
	
	public boolean jsFunction_openImageContent(Object args[]){
		String imgContent = getParamString(args, 0);
        String tempImagePath = Utils.getSysDirectory("tmp") + "/tempimage.png";
		File pictureFile = new File(tempImagePath);
		if(pictureFile.exists()){
			pictureFile.delete();
		}
		try {
			pictureFile.createNewFile();
			byte[] decodebyte =	Utils.base64DecodeBytes(imgContent);
			FileOutputStream fos = new FileOutputStream(pictureFile);
			fos.write(decodebyte);
			fos.close();
		} catch (FileNotFoundException e) {
			Log.e(e.getMessage());
			return false;
		} catch (IOException e) {
			Log.e(e.getMessage());
			return false;
		}
		
		StringBuffer sb = new StringBuffer(100);
		sb.append("<html>\r\n");// html begin
		String previewStr = Utils.getString(R.string.exmobi_res_msg_priview);
		sb.append("<head>\r\n");

		sb.append("<meta content=\"charset=").append("UTF-8").append("\"/>");

		sb.append("<title show=\"false\" >").append(previewStr).append("</title>");
		sb.append("</head>\r\n");

		sb.append("<body style=\"margin:0;padding:0\">\r\n");
		sb.append("<imgpreview ");
		sb.append("curpage=\"").append(1).append("\" ");
		sb.append("totalpage=\"").append(1).append("\" ");

		sb.append("filepath=\"").append("sys:data/tmp/tempimage.png").append("\" ");

		sb.append(" />");

		sb.append("</body>");

		sb.append("<menubar show=\"false\" />");
		sb.append("</html>");//html end
		String result = sb.toString();
		OpenPageEvent event = new OpenPageEvent();
		event.isNewWindow_ = false;
		event.xhtml_ = result;
		event.target_ = 1;
		EventManager.getInstance().postEvent(0,event , GaeaMain.getContext());
		return true;
	}
	
	public void jsFunction_open(Object args[]){
		String filePath=getParamString(args, 0);
		if(filePath!=null&&filePath.length()>0){
			HtmlPage curPage=null;
			if(window_!=null){
				curPage=window_.getPageWindow();
			}else{
				curPage= Utils.getPageButAlertPage();
			}
			String appid =curPage.appid_;
			String openfilePath=Utils.getUrlPath(appid,filePath, curPage.pageLocation_,curPage.pushidentifier_, curPage.pWindow_);
			File file = new File(openfilePath);
			if(file.exists()){
				try {
					Utils.openFile(file);
				} catch (Exception e) {
					Toast.makeText((Activity)GaeaMain.getContext(), Utils.getString(R.string.exmobi_utils_noinstalloffice), Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText((Activity)GaeaMain.getContext(), Utils.getString(R.string.exmobi_res_msg_linkfilenotexist), Toast.LENGTH_LONG).show();
			}
		}

	}
	
	public String jsFunction_getDeviceType(){
		return Global.getGlobal().getDeviceType();
	}
	
	public boolean jsFunction_clearDownload(){
		String downLoadDir = Global.getGlobal().getDownLoadDirectory();
		return FileUtils.deleteFile(downLoadDir);
	}
	
	public boolean jsFunction_isAppInstalled(Object[] args){
		String packageName = getParamString(args, 0);
		if(packageName!=null && packageName.length() >0){
			return Utils.isAppInstalled(packageName);
			
		}
		return false;
	}
	public void jsFunction_startLight(Object[] args){
		
		 try {  
		        if (camera == null) {  
		            /*
		             * 当不传递参数时，调用open后直接返回camera，调其他版本的open，比如:Camera.open(0),
		             * 当有多个相机时，这个值有可能不同，这时候就不能直接使用open()，而是得到相机的数量，根据相机的类型得到CameraId;
		             * 就是open中的那个int。
		             * 查看文档:
		             * Camera.getNumberOfCameras();
		             * Camera.getCameraInfo(camearId, info);
		             * cameraInfo中有相机的信息.
		             */  
		        	if(GaeaMain.getInstance().getLocalSurfaceView() != null){
		        		GaeaMain.getInstance().getLocalSurfaceView().setVisibility(View.VISIBLE);
		        	}
		            camera = Camera.open();
		        }  
		        
		      try{
		    	if(GaeaMain.getInstance().getSurfaceHolder() != null){
		        	//预览
		            camera.setPreviewDisplay(GaeaMain.getInstance().getSurfaceHolder());
		        }  
		      }catch(IOException ex){
		    	  Log.e(ex.getMessage());
		      }
		        
		        Camera.Parameters parameters = camera.getParameters();  
		        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);  
		        camera.setParameters(parameters);  
		        
		        camera.startPreview();  
		          
		    } catch (Exception e) {
		    	Log.e(e.getMessage());
		    }  
	}
	
	public void jsFunction_closeLight(Object[] args){
		
	        try {
	        	if(GaeaMain.getInstance().getLocalSurfaceView() != null){
	        		GaeaMain.getInstance().getLocalSurfaceView().setVisibility(View.INVISIBLE);
	        	}
	            if (camera != null) {  
	                camera.stopPreview();  
	                camera.release();  
	                camera = null;  
	            }  
	        } catch (Exception e) {  
	        	Log.e(e.getMessage());
	        }  
	}
	
	public String jsFunction_getMac(Object[] args){
		return Global.getGlobal().getDeviceMac(GaeaMain.getContext());
	}
	
	
	
	public void jsFunction_installApk(Object args[]){
		String uriString=getParamString(args, 0);
		ApkSuccessCallBack=getParamFunction(args, 1);

		
		if(uriString==null||uriString.length()<=0){
			return;
		}
		HtmlPage curPage=null;
		if(window_!=null){
			curPage=window_.getPageWindow();
		}else{
			curPage= Utils.getPageButAlertPage();
		}
		String appid =curPage.appid_;
		String openfilePath=Utils.getUrlPath(appid,uriString, curPage.pageLocation_,curPage.pushidentifier_, curPage.pWindow_);
		//注册安装广播
		AppInstallBroadCastReceiver appInstallReceiver=new AppInstallBroadCastReceiver();
		appInstallReceiver.isUtilInstall=true;
        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addDataScheme("package");
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        try{
        	GaeaMain.getContext().registerReceiver(appInstallReceiver, packageFilter);
        }catch(Exception e){
        	
        }
		Utils.openFile(openfilePath, GaeaMain.getContext());
	}
	
	//param 1 packagename ,param2 success callback
	public void jsFunction_uninstallApk(Object args[]){
		String uriString=getParamString(args, 0);
		ApkSuccessCallBack=getParamFunction(args, 1);
		
		
		if(uriString==null||uriString.length()<=0){
			return;
		}
		Uri uri = Uri.parse("package:"+uriString);
		Intent intent = new Intent(Intent.ACTION_DELETE,uri);
		try{
			GaeaMain.getContext().startActivity(intent);

			AppUninstallBroadCastReceiver mAppUninstallMsgReceiver=new AppUninstallBroadCastReceiver();
			mAppUninstallMsgReceiver.isUtilInstall=true;
			mAppUninstallMsgReceiver.mPackageName=uriString;
	        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
	        packageFilter.addDataScheme("package");

			GaeaMain.getContext().registerReceiver(mAppUninstallMsgReceiver, packageFilter);
			
		}catch(Exception e){
			
		}
		
	}
	
	public static void  ApkSuccessCallBack(String packageName){
		if(ApkSuccessCallBack!=null){
			JSUtil.executeonCallback(ApkSuccessCallBack, null, new Object[]{packageName});
			
		}
		ApkSuccessCallBack=null;
	}
	
	public void jsFunction_unZip(Object args[]){
		final String zipName=getParamString(args, 0);
        final String folderName=getParamString(args, 1);
		unzipCallBack=getParamFunction(args, 2);
		

		if(zipName==null||folderName==null){
			unzipFileCallBack(1,null);
			return;
		}
		HtmlPage curPage=null;
		if(window_!=null){
			curPage=window_.getPageWindow();
		}else{
			curPage= Utils.getPageButAlertPage();
		}
		String appid =curPage.appid_;
		final String zipPath=Utils.getUrlPath(appid,zipName, curPage.pageLocation_,curPage.pushidentifier_, curPage.pWindow_);
		final String folderPath=Utils.getUrlPath(appid,folderName, curPage.pageLocation_,curPage.pushidentifier_, curPage.pWindow_)+"/";
		if(zipPath.length()>0&&folderPath.length()>0){
			File zipFile = new File(zipPath);
			if( !zipFile.exists()){
				unzipFileCallBack(1,null);
				return;
			}
			File folderFile = new File(folderPath);
			if(!folderFile.exists()){
				folderFile.mkdir();
			}

			final String password = getParamString(args, 3);
			Thread thread = null;
			try{
				thread = new Thread(new Runnable() {

					@Override
					public void run() {
						String unZipPath = folderPath;
						int result = FileUtils.unZipFile(zipPath, unZipPath, password);
						if(result!=0){
							unZipPath = null;
							result = 2;
						}else{
							result = 0;
						}
						unzipFileCallBack(result,unZipPath);
					
					}
					
				});
				thread.start();
			}catch(Exception e){
				
			}
			
			
		}else{
			unzipFileCallBack(1,null);
		}
		
	}
	
	
	
	public static void  unzipFileCallBack(final int res,final String folderFilePath){
		Utils.getOpenPageHander().post(new Runnable(){
			@Override
			public void run() {
				if(unzipCallBack!=null){
					Object[] args = new Object[]{
							 res,folderFilePath
					 };
					JSUtil.executeonCallback(unzipCallBack, null, args);
					
				}
				unzipCallBack=null;
			}
			
			
		});
		
	}
	
	public static void  zipFileCallBack(final int res,final String folderFilePath){
		Utils.getOpenPageHander().post(new Runnable(){
			@Override
			public void run() {
				if(zipCallBack!=null){
					Object[] args = new Object[]{
							 res,folderFilePath
					 };
					JSUtil.executeonCallback(zipCallBack, null, args);
					
				}
				zipCallBack=null;
			}
			
			
		});
	}
	
	public String jsFunction_getLanguage(Object args[]){
		
		return Global.getGlobal().getLanguage(GaeaMain.getContext());
	}
	
	public String jsFunction_getNativeVersion(Object args[]){
		String packageName = getParamString(args, 0);
		if(packageName!=null&& packageName.length()>0){
			PackageInfo packageInfo = null;  
	        try {  
	            packageInfo = GaeaMain.getContext().getPackageManager().getPackageInfo(packageName, 0x00004000);  
	            if (packageInfo != null)  
	                return packageInfo.versionName;  
	        } catch (PackageManager.NameNotFoundException e) {  
	        	Log.e("JSUtil", "getSoftwareVersion() " + e.getMessage());  
	        }  
		}
		return null;
	}
	
	public void jsFunction_startAppUpdate(Object args[]){
		
		Function startAppUpdateCallBack = null;
		if(args != null && args.length > 0){
			startAppUpdateCallBack = getParamFunction(args, 0);
		}
		
		HtmlPage curPage=null;
		if(window_!=null){
			curPage=window_.getPageWindow();
		}else{
			curPage= Utils.getPageButAlertPage();
		}
		
		String appid = curPage.appid_;
		String configXmlPath = Utils.getAppIdFilePath(appid,"config.xml");
		File configXmlFile = new File(configXmlPath);
		if(configXmlFile.exists() && configXmlFile.length() > 0){
			DomElement elt = DomParser.parseXmlFile(configXmlPath,GaeaMain.getContext());
			if(elt == null){
				return ;
			}
			
			DomElement vElt = elt.selectChildNode("version");
			String version  = vElt.getText();
			

			final QueryLatestAppEvent resetappevent = new QueryLatestAppEvent(appid, version);
			resetappevent.isHomepageUseNet_ = false;
			resetappevent.startAppUpdateCallBack = startAppUpdateCallBack;
			Utils.openPageHander.post(new Runnable(){
				@Override
				public void run() {
					EventManager.getInstance().postEvent(1, resetappevent , GaeaMain.getContext());
					
				}
			});
			
			
		}
	}
}
