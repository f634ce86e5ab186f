package com.welmerex.gaea.client.html.js;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.util.VcardUtil;
import java.util.ArrayList;
import org.mozilla.javascript.ScriptableObject;

public class JSUtil extends ScriptableObject {

	/**
	 * Takes a level from 0 to 10 and maps it onto the system stream's own range. Levels outside
	 * 0..10 are ignored without any error. The context must be an Activity, or the cast throws and
	 * the failure is only logged.
	 */
	public void jsFunction_setVolume(Object p[]){
		int i = getParamInteger(p,0);
		if(i<0||i>10){
			return ;
		}
		try { 
			AudioManager mAudioManager = (AudioManager)((Activity)GaeaMain.getContext()).getSystemService(Context.AUDIO_SERVICE);
		    int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
		    // volume level 0..10 scaled onto the stream's range
		    double a = (maxVolume/10.0)*i;
		    a = Math.round(a);
		    // Flag 1 is AudioManager.FLAG_SHOW_UI, so the system volume panel is shown.
		    mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, (int) a, 1);		    
			} catch (Exception e) {  
				com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_setVolume() " + e.getMessage()); 
			}   
	}
		
	/**
	 * Returns the new group id as text. It returns "-1" when the name is null or the insert
	 * throws. Any non-null name, including an empty one, is passed on.
	 */
	public String jsFunction_addGroup(Object p[]){

		String i = getParamString(p,0);
		int getID = -1;
		try {
			if (i != null && i.length()>=0) {
				getID = VcardUtil.InsertVcardGroup(i);
			}  
		} catch (Exception e) {
		}
		return String.valueOf(getID);
	}
		
	/**
	 * Builds a contact from the script value and inserts it into group d. It returns false for a
	 * null value or on any exception, and the exception is dropped.
	 */
	public boolean jsFunction_addVcard(Object p[]){
		JSVcardValue value = (JSVcardValue)p[0];
		String d = getParamString(p,1);
		boolean result = false;
		if (value==null)
			return false;
		try { 
			VcardUtil.PhoneVcards vc = new VcardUtil.PhoneVcards();
			vc.name_ = value.jsGet_name();
			vc.phone_ = value.jsGet_phone();
			vc.mobile_ = value.jsGet_mobile();
			
			vc.homeEmail_ = value.jsGet_email();
			vc.birthday_ = value.jsGet_birthday();
			vc.company_ = value.jsGet_company();
			
			// phone types: 1 home, 2 mobile, 3 work, 4 work fax, 5 home fax, 6 pager, 7 other, 0 custom
			if (value.phones != null && value.phones.size() > 0) {
				for (int j = 0; j < value.phones.size(); j++) {
					String type = value.phones.get(j).jsGet_type();
					
					if (type == null || type.length()<=0)
						continue;
					if (type.equals("1"))
						vc.phone_ = value.phones.get(j).jsGet_value();
					else if (type.equals("2"))
						vc.mobile_ = value.phones.get(j).jsGet_value();
					else if (type.equals("3"))
						vc.work_ = value.phones.get(j).jsGet_value();
					else if (type.equals("4"))
						vc.faxwork_ = value.phones.get(j).jsGet_value();
					else if (type.equals("5"))
						vc.faxhome_ = value.phones.get(j).jsGet_value();
					else if (type.equals("6"))
						vc.pager_ = value.phones.get(j).jsGet_value();
					else if (type.equals("7"))
						vc.otherPhone_ = value.phones.get(j).jsGet_value();
					else if (type.equals("0"))
						vc.custom_ = value.phones.get(j).jsGet_value();
						
				}
			}
			
			// email types: 1 home, 2 work, 3 other, 0 custom
			if (value.emails != null && value.emails.size() > 0) {
				for (int j = 0; j < value.emails.size(); j++) {
					String type = value.emails.get(j).jsGet_type();
					if (type == null || type.length()<=0)
						continue;
					if (type.equals("1"))
						vc.homeEmail_ = value.emails.get(j).jsGet_value();
					else if (type.equals("2"))
						vc.workEmail_ = value.emails.get(j).jsGet_value();
					else if (type.equals("3"))
						vc.otherEmail_ = value.emails.get(j).jsGet_value();
					else if (type.equals("0"))
						vc.customEmail_ = value.emails.get(j).jsGet_value();					
				}
			}
			vc.homeAddress_ = value.jsGet_address();
			result = VcardUtil.insertVcardToGroup(vc,d);			
			} catch (Exception e) {  
				
			}   
		
		return result;
	}
	
	/**
	 * Same mapping as jsFunction_addVcard, but it returns the new contact id. The id is "" for a
	 * null value or on failure.
	 */
	public String jsFunction_addNewVcard(Object p[]){
		JSVcardValue value = (JSVcardValue)p[0];
		String d = getParamString(p,1);
		String id = "";
		if (value==null)
			return "";
		try { 
			VcardUtil.PhoneVcards vc = new VcardUtil.PhoneVcards();
			vc.name_ = value.jsGet_name();
			vc.phone_ = value.jsGet_phone();
			vc.mobile_ = value.jsGet_mobile();
			
			vc.homeEmail_ = value.jsGet_email();
			vc.birthday_ = value.jsGet_birthday();
			vc.company_ = value.jsGet_company();
			
			if (value.phones != null && value.phones.size() > 0) {
				for (int j = 0; j < value.phones.size(); j++) {
					String type = value.phones.get(j).jsGet_type();
					
					if (type == null || type.length()<=0)
						continue;
					if (type.equals("1"))
						vc.phone_ = value.phones.get(j).jsGet_value();
					else if (type.equals("2"))
						vc.mobile_ = value.phones.get(j).jsGet_value();
					else if (type.equals("3"))
						vc.work_ = value.phones.get(j).jsGet_value();
					else if (type.equals("4"))
						vc.faxwork_ = value.phones.get(j).jsGet_value();
					else if (type.equals("5"))
						vc.faxhome_ = value.phones.get(j).jsGet_value();
					else if (type.equals("6"))
						vc.pager_ = value.phones.get(j).jsGet_value();
					else if (type.equals("7"))
						vc.otherPhone_ = value.phones.get(j).jsGet_value();
					else if (type.equals("0"))
						vc.custom_ = value.phones.get(j).jsGet_value();
						
				}
			}
			
			if (value.emails != null && value.emails.size() > 0) {
				for (int j = 0; j < value.emails.size(); j++) {
					String type = value.emails.get(j).jsGet_type();
					if (type == null || type.length()<=0)
						continue;
					if (type.equals("1"))
						vc.homeEmail_ = value.emails.get(j).jsGet_value();
					else if (type.equals("2"))
						vc.workEmail_ = value.emails.get(j).jsGet_value();
					else if (type.equals("3"))
						vc.otherEmail_ = value.emails.get(j).jsGet_value();
					else if (type.equals("0"))
						vc.customEmail_ = value.emails.get(j).jsGet_value();					
				}
			}
			vc.homeAddress_ = value.jsGet_address();
			id = VcardUtil.insertNewVcardToGroup(vc,d);			
			} catch (Exception e) {  
				
			}   
		
		return id;
	}

	public boolean jsFunction_removeVcard(Object p[]){
		String i = getParamString(p,0);
		boolean b = false;		
		try {
			b = VcardUtil.deleteVcard(i);
		} catch (Exception e) {  
			com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_removeVcard() " + e.getMessage());
		}
		return b;
	}
	
	public boolean jsFunction_removeNewVcard(Object p[]){
		String i = getParamString(p,0);
		boolean b = false;		
		try {
			b = VcardUtil.deleteVcardByid(i);
		} catch (Exception e) {  
			com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_removeVcard() " + e.getMessage());
		}
		return b;
	}
	
	/**
	 * Matches contacts by exact name n, not by id. Every contact with that name is patched, and
	 * the last match becomes existedVC.
	 */
	public boolean jsFunction_setVcard(Object p[]){
		String n = getParamString(p,0);
		JSVcardValue value = (JSVcardValue)p[1];
		
		boolean result = false;  
		try {  
  
			boolean existVcard = false;
			VcardUtil.PhoneVcards existedVC = null;
			ArrayList<VcardUtil.PhoneVcards> vcards = VcardUtil.getVcards(GaeaMain.getTopActivity());
			for (int i=0; i<vcards.size(); i++) {
				VcardUtil.PhoneVcards vc = vcards.get(i);
				// The script fields are re-read on every pass. A null field leaves the stored
				// field unchanged, but an empty string still overwrites it.
				String name = value.jsGet_name();
				String modile = value.jsGet_mobile();
				String phone = value.jsGet_phone();
				String addr = value.jsGet_address();
				String email = value.jsGet_email();

					if (n != null && vc != null && vc.name_!= null && n.equals(vc.name_)) {
						if (name != null) {
							vc.name_ = name;
						}
						if (phone != null) {
							vc.phone_ = phone;
						}
						if (modile != null) {
							vc.mobile_ = modile;
						}
						if (addr != null) {
							vc.homeAddress_ = addr;
						}
						if (email != null) {
							vc.homeEmail_ = email;
						}
						existVcard = true;
						existedVC = vc;
					}
				
			}
			
			// With no name match, a new contact is inserted that carries only name, address, email
			// and the mobile number. The mobile number is stored in phone_.
			if (n == null || existVcard==false) {
				VcardUtil.PhoneVcards vc = new VcardUtil.PhoneVcards();
				vc.name_ = value.jsGet_name();
				vc.phone_ = value.jsGet_mobile();
				vc.homeAddress_ = value.jsGet_address();
				vc.homeEmail_ = value.jsGet_email();
				result = VcardUtil.insertVcard(vc);
			}
			else {
				if (n != null && existedVC != null && existedVC.name_ != null) {
					// The old entry is deleted by name before the patched copy is written back.
					// Reversing the order would remove the record just written. Success means
					// updateVcard returned a non-empty id.
					VcardUtil.deleteVcard(n);
					String s = VcardUtil.updateVcard(existedVC);
					if (s.length()>0)
						result = true;
				}
			}
		} catch (Exception e) {  
				
		}
		return result;
	}
	
	/**
	 * Updates the contact with id n and returns its id, or "" on failure. An empty id, or any
	 * exception, creates a new contact instead, provided value is non-null.
	 */
	public String jsFunction_setNewVcard(Object p[]){
		String n = getParamString(p,0);
		JSVcardValue value = (JSVcardValue)p[1];
		
		String result = "";  
		try {  
  
			// without an id the vcard is added as a new one
			if (n == null || n.length()<=0) {
				if (value != null) {
					return jsFunction_addNewVcard(new Object[]{value,""});
				}
				return result;
			}
			
			// The existing contact is copied field by field so that anything the script leaves out
			// keeps its stored value. An unknown id throws here and takes the fallback path.
			VcardUtil.PhoneVcards vc = new VcardUtil.PhoneVcards();
			String name = value.jsGet_name();
			String modile = value.jsGet_mobile();
			String phone = value.jsGet_phone();
			String addr = value.jsGet_address();
			String email = value.jsGet_email();
			String birthday = value.jsGet_birthday();
			VcardUtil.PhoneVcards existedvc = VcardUtil.getVcardByid(n);
			vc.name_ = existedvc.name_;
			vc.phone_ = existedvc.phone_;
			vc.mobile_ = existedvc.mobile_;
			vc.otherPhone_ = existedvc.otherPhone_;
			vc.work_ = existedvc.work_;
			vc.faxwork_ = existedvc.faxwork_;
			vc.faxhome_ = existedvc.faxhome_;
			vc.custom_ = existedvc.custom_;
			vc.pager_ = existedvc.pager_;
			vc.homeEmail_ = existedvc.homeEmail_;
			vc.workEmail_ = existedvc.workEmail_;
			vc.otherEmail_ = existedvc.otherEmail_;
			vc.customEmail_ = existedvc.customEmail_;
			vc.homeAddress_ = existedvc.homeAddress_;
			vc.birthday_ = existedvc.birthday_;
			vc.company_ = existedvc.company_;
			// Top-level fields apply only when non-empty. Typed phone and email entries below are
			// applied even with empty values, so they can clear a field.
			if (name != null && name.length()>0) {
				vc.name_ = name;
			}
			if (phone != null && phone.length()>0) {
				vc.phone_ = phone;
			}
			if (modile != null && modile.length()>0) {
				vc.mobile_ = modile;
			}
			if (addr != null && addr.length()>0) {
				vc.homeAddress_ = addr;
			}
			if (email != null && email.length()>0) {
				vc.homeEmail_ = email;
			}	
			if (birthday != null && birthday.length()>0) {
				vc.birthday_ = birthday;
			}			
			if (value.phones != null && value.phones.size() > 0) {
				for (int j = 0; j < value.phones.size(); j++) {
					String type = value.phones.get(j).jsGet_type();
					
					if (type == null || type.length()<=0)
						continue;
					if (type.equals("1")) {
						vc.phone_ = value.phones.get(j).jsGet_value();
					}
					else if (type.equals("2"))
						vc.mobile_ = value.phones.get(j).jsGet_value();
					else if (type.equals("3"))
						vc.work_ = value.phones.get(j).jsGet_value();
					else if (type.equals("4"))
						vc.faxwork_ = value.phones.get(j).jsGet_value();
					else if (type.equals("5"))
						vc.faxhome_ = value.phones.get(j).jsGet_value();
					else if (type.equals("6"))
						vc.pager_ = value.phones.get(j).jsGet_value();
					else if (type.equals("7"))
						vc.otherPhone_ = value.phones.get(j).jsGet_value();
					else if (type.equals("0"))
						vc.custom_ = value.phones.get(j).jsGet_value();
						
				}
			}
			
			if (value.emails != null && value.emails.size() > 0) {
				for (int j = 0; j < value.emails.size(); j++) {
					String type = value.emails.get(j).jsGet_type();
					if (type == null || type.length()<=0)
						continue;
					if (type.equals("1"))
						vc.homeEmail_ = value.emails.get(j).jsGet_value();
					else if (type.equals("2"))
						vc.workEmail_ = value.emails.get(j).jsGet_value();
					else if (type.equals("3"))
						vc.otherEmail_ = value.emails.get(j).jsGet_value();
					else if (type.equals("0"))
						vc.customEmail_ = value.emails.get(j).jsGet_value();					
				}
			}
			// A non-numeric id parses to -1.
			result = VcardUtil.updateVcard(vc,Utils.parseToInt(n, -1));
		} catch (Exception e) { 
			
			// A failed update falls back to inserting the value as a new contact with no group.
			if(value!= null){
				return jsFunction_addNewVcard(new Object[]{value,""});
			}
		}
		return result;
	}
	
	/**
	 * Looks a contact up by name. It returns an empty value when the name is null, nothing is
	 * found, the stored name differs from n, or any exception occurs.
	 */
	public Object jsFunction_getVcard(Object p[]){
		String n = getParamString(p,0);
		
		JSVcardValue value = new JSVcardValue();
		if (n==null)
			return value;
		try {
				VcardUtil.PhoneVcards vc = VcardUtil.getVcardNew(n);
				if (vc == null)
					return value;
				if (n != null && n.equals(vc.name_)) {
						value.jsSet_id(vc.id);
						value.jsSet_name(vc.name_);

						if (vc.phone_ != null && vc.phone_.length()>0) {
							JSVcardPhoneInfoValue pv = new JSVcardPhoneInfoValue();
							// mobile is first filled from the home phone. The block below replaces
							// it when a real mobile number exists, so mobile falls back to the
							// phone number.
							value.jsSet_mobile(vc.phone_);
							pv.jsSet_type("1");
							pv.jsSet_value(vc.phone_);
							value.phones.add(pv);
						}
						
						if (vc.mobile_ != null && vc.mobile_.length()>0) {
							JSVcardPhoneInfoValue pv = new JSVcardPhoneInfoValue();
							value.jsSet_mobile(vc.mobile_);
							pv.jsSet_type("2");
							pv.jsSet_value(vc.mobile_);
							value.phones.add(pv);
							
							value.jsSet_mobile(vc.mobile_);
						}
												

						if (vc.work_ != null && vc.work_.length()>0) {
							JSVcardPhoneInfoValue pv = new JSVcardPhoneInfoValue();
							pv.jsSet_type("3");
							pv.jsSet_value(vc.work_);
							value.phones.add(pv);
						}
						

						if (vc.faxwork_ != null && vc.faxwork_.length()>0) {
							JSVcardPhoneInfoValue pv = new JSVcardPhoneInfoValue();
							pv.jsSet_type("4");
							pv.jsSet_value(vc.faxwork_);
							value.phones.add(pv);
						}
						

						if (vc.faxhome_ != null && vc.faxhome_.length()>0) {
							JSVcardPhoneInfoValue pv = new JSVcardPhoneInfoValue();
							pv.jsSet_type("5");
							pv.jsSet_value(vc.faxhome_);
							value.phones.add(pv);
						}
						

						if (vc.pager_ != null && vc.pager_.length()>0) {
							JSVcardPhoneInfoValue pv = new JSVcardPhoneInfoValue();
							pv.jsSet_type("6");
							pv.jsSet_value(vc.pager_);
							value.phones.add(pv);
						}
						

						if (vc.otherPhone_ != null && vc.otherPhone_.length()>0) {
							JSVcardPhoneInfoValue pv = new JSVcardPhoneInfoValue();
							pv.jsSet_type("7");
							pv.jsSet_value(vc.otherPhone_);
							value.phones.add(pv);
						}
						

						if (vc.custom_ != null && vc.custom_.length()>0) {
							JSVcardPhoneInfoValue pv = new JSVcardPhoneInfoValue();
							pv.jsSet_type("0");
							pv.jsSet_value(vc.custom_);
							value.phones.add(pv);
						}
						
						// Phone and email lists use the same type codes that the add and set
						// methods read, so a fetched value can be passed back unchanged.
						if (vc.homeEmail_ != null && vc.homeEmail_.length()>0) {
							JSVcardEmailInfoValue ev = new JSVcardEmailInfoValue();
							ev.jsSet_type("1");
							ev.jsSet_value(vc.homeEmail_);
							value.emails.add(ev);
						}
						

						if (vc.workEmail_ != null && vc.workEmail_.length()>0) {
							JSVcardEmailInfoValue ev = new JSVcardEmailInfoValue();
							ev.jsSet_type("2");
							ev.jsSet_value(vc.workEmail_);
							value.emails.add(ev);
						}
						

						if (vc.otherEmail_ != null && vc.otherEmail_.length()>0) {
							JSVcardEmailInfoValue ev = new JSVcardEmailInfoValue();
							ev.jsSet_type("3");
							ev.jsSet_value(vc.otherEmail_);
							value.emails.add(ev);
						}
						

						if (vc.customEmail_ != null && vc.customEmail_.length()>0) {
							JSVcardEmailInfoValue ev = new JSVcardEmailInfoValue();
							ev.jsSet_type("0");
							ev.jsSet_value(vc.customEmail_);
							value.emails.add(ev);
						}
						

									
						if (vc.homeAddress_ != null && vc.homeAddress_.length()>0) {
							value.jsSet_address(vc.homeAddress_);
						}

						// The plain email mirrors homeEmail_, matching how the add methods fill
						// homeEmail_ from jsGet_email().
						if (vc.homeEmail_ != null && vc.homeEmail_.length()>0) {
							value.jsSet_email(vc.homeEmail_);
						}						
						
						if (vc.birthday_ != null && vc.birthday_.length()>0) {
							value.jsSet_birthday(vc.birthday_);
						}
						
						if (vc.company_ != null && vc.company_.length()>0) {
							value.jsSet_company(vc.company_);
						}
						
						if (vc.groupId!= null && vc.groupId.length()>0) {
							JSVcardGroupInfoValue g = new JSVcardGroupInfoValue();
							g.jsSet_id(vc.groupId);
							g.jsSet_name(vc.groupName);
							// isSystemGroup is a string and must be exactly "true" for a system
							// group. If it is null, the exception is swallowed and the group info
							// is left unset.
							if(vc.isSystemGroup.equals("true"))
							{
								g.jsSet_isSystem(true);
							}
							else
								g.jsSet_isSystem(false);
							value.jsSet_groupInfo(g);
						}
					}
				} catch (Exception e) {  
					
				}
		
		return value;
	
	}

}
