/*
 * Backs a script "MapMark" object with a GMapActivity.GmapInfo record: every property reads or
 * writes one field of that record directly. Java code can swap in a different record through
 * setMarkInfo or setGmapInfo. Coordinates go through strings for scripts, and most link and icon
 * setters turn null into "".
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.activity.GMapActivity;

import org.mozilla.javascript.ScriptableObject;

public class JSMapMark extends ScriptableObject{

	private static final long serialVersionUID = -2712781216296654784L;
	/**
	 * Starts with a fresh empty record, so a mark built by either constructor has its own data
	 * until a record is assigned.
	 */
	private GMapActivity.GmapInfo gmapInfo = new GMapActivity.GmapInfo();

	public JSMapMark() {
		super();
	}

	/**
	 * Both arguments are ignored; only the field initializer sets up state.
	 */
	public JSMapMark(JSWindowValue jswin, Object args[]) {

	}
	
	/**
	 * Stores the given reference, so later script writes change that same record object.
	 */
	public void setMarkInfo(GMapActivity.GmapInfo info){
		this.gmapInfo = info;
	}

	public String jsGet_name(){
		return gmapInfo.storeName;
	}
	//坐标类型
	public void jsSet_coorType(String coortype){
		gmapInfo.coortype = coortype;
	}
	public String jsGet_coorType(){
		return gmapInfo.coortype;
	}
	public void jsSet_name(String name){
		gmapInfo.storeName = name;
	}
	public String jsGet_description(){
		return gmapInfo.description;
	}
	public void jsSet_description(String description){
		gmapInfo.description = description;
	}
	public String jsGet_id(){
		return gmapInfo.id;
	}
	public void jsSet_id(String id){
		gmapInfo.id = id;
	}
	public boolean jsGet_isShow(){
		return gmapInfo.isshow;
	}
	public void jsSet_isShow(boolean isshow){
		gmapInfo.isshow = isshow;
	}
	public boolean jsGet_isdrag() {
		return gmapInfo.isdrag;
	}
	public void jsSet_isdrag(boolean isdrag) {
		gmapInfo.isdrag = isdrag;
	}
	public String jsGet_longitude(){
		// Appends "" to get Java's string form of the double, e.g. 116.4 reads back as "116.4".
		return gmapInfo.longitude + "";
	}
	public void jsSet_longitude(String longitude){
		// Text that is not a number, such as "abc", is dropped and the previous longitude is kept.
		try {
			gmapInfo.longitude = Double.parseDouble(longitude);
		} catch (NumberFormatException e) {
		}
	}
	
	public String jsGet_latitude(){
		return gmapInfo.latitude + "";
	}
	public void jsSet_latitude(String latitude){
		// Same rule as longitude: unparsable text leaves the old latitude unchanged.
		try {
			gmapInfo.latitude = Double.parseDouble(latitude);
		} catch (NumberFormatException e) {
		}
	}
	public GMapActivity.GmapInfo getGmapInfo() {
		return gmapInfo;
	}
	public void setGmapInfo(GMapActivity.GmapInfo gmapInfo) {
		this.gmapInfo = gmapInfo;
	}
	public String jsGet_city() {
		return gmapInfo.city;
	}
	public void jsSet_city(String city) {
		gmapInfo.city = city;
	}
	
	public String jsGet_icon() {
		return gmapInfo.imgPath;
	}
	public void jsSet_icon(String imgPath) {
		// Null is stored as "", so the getter returns an empty string rather than null.
		gmapInfo.imgPath = imgPath == null ? "" : imgPath;
	}
	
	public String jsGet_tipicon() {
		return gmapInfo.tipIcon;
	}
	public void jsSet_tipicon(String tipIcon) {
		gmapInfo.tipIcon = tipIcon == null ? "" : tipIcon;
	}
	/**
	 * Reads the record's href field; the script property href below uses markhref instead.
	 */
	public String jsGet_tiphref() {
		return gmapInfo.href;
	}
	public void jsSet_tiphref(String href) {
		gmapInfo.href = href == null? "" : href;
	}
	public String jsGet_href() {
		return gmapInfo.markhref;
	}
	public void jsSet_href(String href) {
		// Script href maps to markhref, keeping it apart from the tip link stored in href.
		gmapInfo.markhref = href == null ? "" : href;
	}
	
	public String getClassName() {
		return "MapMark";
	}
	//返回脚本标识
	public String jsGet_objName(){return "mapmark";}

}
