/*
 * Contact record exposed to script. Plain string fields are read and written through jsGet_/jsSet_
 * pairs, and the group, phone and e-mail parts reuse the JSVcard*InfoValue types. The phone and
 * e-mail lists are filled in one of two ways: Java code appends through setPhones and setEmails,
 * while script replaces the whole list through the property setters.
 */
package com.welmerex.gaea.client.html.js;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

public class JSVcardValue extends ScriptableObject {
	private static final long serialVersionUID = -5378614890024798722L;
	/**
	 * ID
	 */
	private String id = "";
	/**
	 * 姓名
	 */
	private String name = "";
	/**
	 * 电话
	 */
	private String phone = "";
	/**
	 * 手机
	 */
	private String mobile = "";
	/**
	 * 联系地址
	 */
	private String address = "";
	/**
	 * 邮箱
	 */
	private String email = "";
	/**
	 * 生日
	 */
	private String birthday = "";
	/**
	 * 公司
	 */
	private String company = "";
	/**
	 * 姓
	 */
	private String surname = "";
	/**
	 * 组信息
	 */
	public JSVcardGroupInfoValue groupInfo = null;
	/**
	 * 电话号码信息
	 */
	public ArrayList<JSVcardPhoneInfoValue> phones = new ArrayList<JSVcardPhoneInfoValue>();
	/**
	 * 邮箱地址信息
	 */
	public ArrayList<JSVcardEmailInfoValue> emails = new ArrayList<JSVcardEmailInfoValue>();
	
	public JSVcardValue(){
		
	}
	
	public JSVcardValue(JSWindowValue glob,Object[] obj){
	}
	// 姓不对外返回，始终为空串
	public String jsGet_surname() {
		return "";
	}
	public String jsGet_id() {
		return id;
	}

	public void jsSet_id(String id) {
		this.id = id;
	}

	public String jsGet_name() {
		return name;
	}
	/**
	 * A null or empty name is ignored and the previous name is kept. Most other setters store
	 * whatever they are given, including null.
	 */
	public void jsSet_name(String name) {
		if( name != null && name.length() > 0 ) {
			this.name = name;
		}
	}
    /**
     * The value is stored, but jsGet_surname never returns it, so from script the surname can only
     * be written.
     */
    public void jsSet_surname(String surname){
		if( surname != null && surname.length() > 0 ) {
			this.surname = surname;
		}
    }
    
	public void jsSet_birthday(String birthday) {
		this.birthday = birthday;
	}
	public String jsGet_birthday() {
		return birthday;
	}
	
	public void jsSet_company(String company) {
		this.company = company;
	}
	public String jsGet_company()
	{
		return company;
	}
	
	public String jsGet_mobile() {
		return mobile;
	}

	public void jsSet_mobile(String mobile) {
		this.mobile = mobile;
	}
	

	/**
	 * The setter copies id, name and isSystem into a fresh object, so later changes to the
	 * caller's group do not reach this card. A null argument leaves the current group in place.
	 */
	public void jsSet_groupInfo(JSVcardGroupInfoValue groupInfo) {
		if( groupInfo != null ) {
			this.groupInfo =  new JSVcardGroupInfoValue();
			this.groupInfo.jsSet_id(groupInfo.jsGet_id());
			this.groupInfo.jsSet_name(groupInfo.jsGet_name());
			this.groupInfo.jsSet_isSystem(groupInfo.jsGet_isSystem());
		}
	}
	
	/**
	 * This returns the stored object itself, not a copy, and gives null until a group has been
	 * set.
	 */
	public Object jsGet_groupInfo() {
		return groupInfo;
	}
	
	public void jsSet_phone(String phone) {
		this.phone = phone;
	}
	public String jsGet_phone() {
		return phone;
	}

	public String jsGet_address() {
		return address;
	}

	public void jsSet_address(String address) {
		this.address = address;
	}

	public String jsGet_email() {
		return email;
	}
	
	public void jsSet_email(String email) {
		this.email = email;
	}
	/**
	 * This appends and does not clear the list: a card with two phones given a list of three ends
	 * up with five. A null or empty list leaves the list unchanged.
	 */
	public void setPhones(ArrayList<JSVcardPhoneInfoValue> phones ){
		if( phones != null &&  phones.size() > 0 ) {
			this.phones.addAll(phones);
		}
	}
	/**
	 * A null value or a value that is not a NativeArray is ignored. Otherwise the list is cleared
	 * and refilled, and each element must be a JSVcardPhoneInfoValue because it is cast to that
	 * type.
	 */
	public void jsSet_phones(Object array) {
		if( array != null && array instanceof NativeArray ) {
			NativeArray temp = (NativeArray) array;
			long len = temp.getLength();
			this.phones.clear();
			for(int i = 0; i < len; i++) {
				JSVcardPhoneInfoValue pv = (JSVcardPhoneInfoValue) temp.get(i);
				this.phones.add(pv);
			}
		}
	}
	
	/**
	 * Each read builds a new NativeArray from a fresh copy of the list, so adding to it in script
	 * does not change the card. The phone objects themselves are shared, so editing their fields
	 * does change the card.
	 */
	public Object jsGet_phones() {
		return new NativeArray(this.phones.toArray());
	}
	
	/**
	 * This appends in the same way as setPhones; a null or empty list changes nothing.
	 */
	public void setEmails(ArrayList<JSVcardEmailInfoValue> emails ){
		if( emails != null &&  emails.size() > 0 ) {
			this.emails.addAll(emails);
		}
	}
	/**
	 * This replaces the list under the same rules as jsSet_phones, with each element cast to
	 * JSVcardEmailInfoValue.
	 */
	public void jsSet_emails(Object array) {
		if( array != null && array instanceof NativeArray ) {
			NativeArray temp = (NativeArray) array;
			long len = temp.getLength();
			this.emails.clear();
			for(int i = 0; i < len; i++) {
				 JSVcardEmailInfoValue pv = (JSVcardEmailInfoValue) temp.get(i);
				this.emails.add(pv);
			}
		}
	}
	
	/**
	 * Like jsGet_phones, this returns a new array on each read that shares the e-mail objects.
	 */
	public Object jsGet_emails() {
		return new NativeArray(this.emails.toArray());
	}
	
	@Override
	public String getClassName() {
		return "Vcard";
	}

	public String jsGet_objName() {
		return "vcard";
	}
	

}
