/*
 * Script wrapper for an album control. It is bound through setView to an AlbumView and builds
 * JSPhotoValue objects from the view's photoList. Add and remove calls go straight to the view and
 * return its boolean result. setView must run before any other member, because every accessor
 * reads albumView.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.AlbumView;
import com.welmerex.gaea.client.html.view.View;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.NativeArray;

public class JSAlbumValue extends JSCtrlValue{

	private static final long serialVersionUID = 3635956964955626073L;
	private AlbumView albumView;
	
	@Override
	public void setView(View v) {
		super.setView(v);
		
		// Throws ClassCastException if the view is not an AlbumView.
		albumView = (AlbumView)v;
	}
	
	public String jsGet_id(){
		return albumView.getId();
	}
	

	public String jsGet_name(){
		return albumView.getName();
	}
	
	/**
	 * 获取照片信息列表
	 */
	public Object jsFunction_getPhotos(){
		// A fresh wrapper is built per entry on every call; these are given the view, but
		// getPhoto's result is not.
		int len = albumView.photoList.size();
		List<Object> photos = new ArrayList<Object>(len);
		for(int i=0; i<len; i++){
			AlbumView.PhotoInfo info = albumView.photoList.get(i);
			JSPhotoValue photoValue = new JSPhotoValue();
			photoValue.setOption(info);
			photoValue.setView(albumView);
			photos.add(photoValue);
		}
		NativeArray photoArray = new NativeArray(photos);
		return photoArray;
	}
	
	/**
	 * 根据id获取照片
	 */
	public Object jsFunction_getPhoto(Object[] args){
		String id = JSUtil.getParamString(args, 0);
		if(id==null) return null;
		
		int len = albumView.photoList.size();
		AlbumView.PhotoInfo info = null;
		// Linear scan that stops at the first entry whose id matches.
		for(int i=0; i<len; i++){
			AlbumView.PhotoInfo p = albumView.photoList.get(i);
			if(p.id.equals(id)){
				info = p;
				break;
			}
		}
		if(info==null) return null;
		
		JSPhotoValue photo = new JSPhotoValue();
		photo.setOption(info);
		return photo;
	}
	
	/**
	 * 根据用户输入的数据，将照片添加到相册的指定位置；如果添加成功，返回true,如果失败，返回false;
	 */
	public boolean jsFunction_addPhoto(Object[] args){
		if(args.length != 2)
			return false;
		
		// The index must arrive as an Integer object; any other type, such as a Double, returns
		// false.
		if(!(args[0] instanceof JSPhotoValue) || !(args[1] instanceof Integer))
			return false;
		
		JSPhotoValue photo1 = (JSPhotoValue)args[0];
		int idx = (Integer)args[1];
		
		// Copies the four fields into a new PhotoInfo, so the view does not hold the script's
		// photo object.
		AlbumView.PhotoInfo photo = new AlbumView.PhotoInfo();
		photo.id = photo1.photo.id;
		photo.caption = photo1.photo.caption;
		photo.iconUrl = photo1.photo.iconUrl;
		photo.srcUrl = photo1.photo.srcUrl;
		
		boolean ret = albumView.addPhoto(photo,idx);
		return ret;
	}
	
	/**
	 * 根据用户输入的位置信息，将照片从相册中删除；如果删除成功，返回true,
	 * 如果失败，返回false；
	 */
	public boolean jsFunction_removePhotoAt(Object[] args){
		Integer idx = JSUtil.getParamInteger(args, 0);
		if(idx != null){
			boolean ret = albumView.removePhotoAt(idx);
			
			return ret;
		}else{
			return false;
		}
			
	}
	
	/**
	 * 根据用户输入的照片id信息，将照片从相册中删除；如果删除成功，返回true,
	 * 如果失败，返回false；
	 */
	
	public boolean jsFunction_removePhotoById(Object[] args){
		String id = JSUtil.getParamString(args, 0);
		if(id != null){
			boolean ret = albumView.removePhotoById(id);
			
			return ret;
		}else{
			return false;
		}
	}
	
	/**
	 * 我们的标签有个 class 属性，其中Html中使用 class=”…”形式，而在js中的时候，则使用className这个属性
	 */
	public String jsGet_className() {
		return albumView.getCssClassName();
	}

	public void jsSet_className(String className) {
		albumView.setCssClassName(className);
	}
	
	@Override
	public Object jsGet_style(){
		return super.jsGet_style();
	}
	

	@Override
	public String getClassName() {
		return "JSAlbumValue";
	}
	
	public String jsGet_objName() {
		return "album";
	}
}
