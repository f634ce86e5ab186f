/*
 * Wraps a CellIDInfo so scripts can read and write its cell id, country and network codes,
 * location area code and radio type. Every getter and setter works directly on the fields of the
 * wrapped object, so script changes show up for any Java code holding the same CellIDInfo.
 * setCellIdInfo replaces the wrapped object, and both string forms also print latitude and
 * longitude.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.util.location.CellIDInfo;

import org.mozilla.javascript.ScriptableObject;

public class JSCellIdInfo extends ScriptableObject{
	private static final long serialVersionUID = 112313434315L;
		/**
		 * Initialized at construction so the getters and setters work even if setCellIdInfo is
		 * never called.
		 */
		public CellIDInfo cellIdInfo = new CellIDInfo();
		public JSCellIdInfo(){
		}
		/**
		 * Stores the reference, not a copy, so later script writes change the caller's object.
		 */
		public void setCellIdInfo(CellIDInfo cellIdInfo){
			this.cellIdInfo = cellIdInfo;
		}
		public JSCellIdInfo(JSWindowValue glob, Object[] params) {
		}
		
		public int jsGet_cellId(){
			return cellIdInfo.cellId;
		}
		
		public String jsGet_countryCode(){
			return cellIdInfo.mobileCountryCode;
		}
		
		public String jsGet_networkCode(){
			return cellIdInfo.mobileNetworkCode;
		}
		
		public int jsGet_locationAreaCode(){
			return cellIdInfo.locationAreaCode;
		}
		public String jsGet_radioType(){
			return cellIdInfo.radioType;
		}
		
		public String getClassName() {
			return "CellIdInfo";
		}

		public String jsGet_objName() {
			return "cellidinfo";
		}
		
		public void jsSet_cellId(int cellId) {
			this.cellIdInfo.cellId = cellId;
		}

		public void jsSet_countryCode(String countryCode) {
			this.cellIdInfo.mobileCountryCode = countryCode; 
		}
		
		public void jsSet_networkCode(String networkCode) {
			this.cellIdInfo.mobileNetworkCode = networkCode;
		}
		
		public void jsSet_locationAreaCode(int locationAreaCode) {
			this.cellIdInfo.locationAreaCode = locationAreaCode;
		}
		
		public void jsSet_radioType(String radioType) {
			this.cellIdInfo.radioType = radioType;
		}
		
		/**
		 * Gives scripts the same text as the Java toString, including Latitude and Longitude,
		 * which have no script accessors here.
		 */
		public String jsFunction_toString() {
			String str = "cellId=" + cellIdInfo.cellId
			+ "  mobileCountryCode=" + cellIdInfo.mobileCountryCode
			+ "  mobileNetworkCode="	+ cellIdInfo.mobileNetworkCode
			+ "  locationAreaCode="+ cellIdInfo.locationAreaCode
			+ " radioType=" + cellIdInfo.radioType
			+ " latitude=" + cellIdInfo.Latitude
			+ " Longitude=" + cellIdInfo.Longitude;
			
			return str;
		}
		
		/**
		 * 将CellIdInfo对象转换为字符串
		 */
		public String toString() {
			// Same format as jsFunction_toString, fields separated by spaces and written as
			// name=value.
			String str = "cellId=" + cellIdInfo.cellId
					+ "  mobileCountryCode=" + cellIdInfo.mobileCountryCode
					+ "  mobileNetworkCode="	+ cellIdInfo.mobileNetworkCode
					+ "  locationAreaCode="+ cellIdInfo.locationAreaCode
					+ " radioType=" + cellIdInfo.radioType
					+ " latitude=" + cellIdInfo.Latitude
					+ " Longitude=" + cellIdInfo.Longitude;
			return str;
		}
}
