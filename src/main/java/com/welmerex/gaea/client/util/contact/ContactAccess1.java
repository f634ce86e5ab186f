/*
 * Reads the device's contacts provider and turns it into a ContactList of ContactCustom entries,
 * one per aggregated contact. newContactList runs the top-level Contacts query, then issues
 * further queries for each row, keyed by the contact id, to fill in phones, emails, organization,
 * postal addresses, group membership and birthday through the helper methods below. Most provider
 * URIs and column names are read from ContactsContract classes by reflection, and a failed lookup
 * makes a method return null. Every query uses the shared resolver in cr, so setCr or a prior
 * newContactList call must set it before any helper is used on its own.
 */
package com.welmerex.gaea.client.util.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 获取系统联系人
 *
 */
public class ContactAccess1 extends ContactAccess {
	/**
	 * Holds the cursor from the most recent newContactList query; after the loop it sits past the
	 * last row, so a caller reading it must reposition it first.
	 */
	private Cursor cur;		//联系人游标
	/**
	 * Shared by every query method; newContactList fills it from the context only when it is null,
	 * so a resolver passed to setCr is kept.
	 */
	private ContentResolver cr;

	/**
	 * 返回获取/ContactsContract.Contacts.DISPLAY_NAME;联系人的游标时，联系人列表的游标值。 
	 * 当查询数据库结果返回有多个联系人时，该游标可变最终查询，每个联系人的信息都被存储在该对象中。
	 * 
	 * @return {@link ContactAccess1#cur}
	 */
	public Cursor getCur() {
		return cur;
	}
	
	/**
	 * 设置cur变量值 {@link ContactAccess1#cur}
	 * @param cur
	 */
	public void setCur(Cursor cur) {
		this.cur = cur;
	}
	
	/**
	 * 返回ContentResolver对象的值，用于查询联系人提供程序。
	 * 
	 * @see android.content.ContentResolver
	 * @return {@link ContactAccess1#cr}
	 */
	public ContentResolver getCr() {
		return cr;
	}
	
	/**
	 * 设置ContentResolver对象值  <{@link ContactAccess1#cr}
	 * @param cr
	 */
	public void setCr(ContentResolver cr)
	{
		this.cr= cr;
	}
	
	
	/**
	 * 获取contact内容
	 * @return Intent
	 * 
	 * @category Intent
	 */
	public Intent getContactIntent() {
		// Looks up Contacts.CONTENT_URI by reflection and wraps it in an ACTION_PICK intent; any
		// exception is swallowed and null is returned instead.
		try {
			Class clazz = Class.forName("android.provider.ContactsContract$Contacts");
			Field uri = clazz.getField("CONTENT_URI");
			return new Intent(Intent.ACTION_PICK, (Uri) uri.get(null));
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * 获取联系人列表
	 * @param context Context
	 *@see android.content.Context
	 *@return ContactList
	 */
	public ContactList newContactList(Context context) {
		ContactList ret = null;
		Uri uri;
		String _ID,DISPLAY_NAME,HAS_PHONE_NUMBER;
		try {
			// Static constants are read with get(null) because static fields need no instance; on
			// any failure the error is logged and null returned, so null means the constants could
			// not be resolved, while an empty list means there are no contacts.
			Class clazz = Class.forName("android.provider.ContactsContract$Contacts");
			Field uri_field = clazz.getField("CONTENT_URI");
			Field _IDField = clazz.getField("_ID");
			Field DISPLAY_NAMEField = clazz.getField("DISPLAY_NAME");
			//ContactsContract.Contacts.HAS_PHONE_NUMBER 是一个整数,如果没有电话号码,这个值为0，否则为1。 
			Field HAS_PHONE_NUMBERField = clazz.getField("HAS_PHONE_NUMBER");
			// 一个Uri对象，它包含一个字符串，该字符串表示该内容提供程序内数据的内容URI。
			uri = (Uri)uri_field.get(null);
			// 联系人的ID
			_ID = (String) _IDField.get(null);
			//联系人的显示名字
			DISPLAY_NAME = (String)DISPLAY_NAMEField.get(null);
			//ContactsContract.Contacts.HAS_PHONE_NUMBER 是一个整数,如果没有电话号码,这个值为0，否则为1。
			HAS_PHONE_NUMBER = (String)HAS_PHONE_NUMBERField.get(null);
		} catch (Exception e) {
			Log.e(e.getMessage());
			return null;
		}
		//包含多个ContactCustomer对象的列表
		ret = new ContactList();
		if (cr == null) {
			cr = context.getContentResolver();
		}
		//返回使用查询获取联系人的结果对象
		cur = cr.query(uri, null, null, null, null);
		// 判断是否有联系人的存储
		if (cur.getCount() > 0) {
			// Each row is one contact; the id and display name are always read, phones are fetched
			// only when the HAS_PHONE_NUMBER flag parses above zero, and emails, company, postal
			// addresses, group and birthday are fetched for every contact.
			while (cur.moveToNext()) {
				//单个联系人实体，存储单个联系人的所有属性和信息
				ContactCustom res = new ContactCustom();
                // The id is passed as a bound argument to the helper methods, and it is also
                // placed into the text of the group and birthday selections below.
                String id = cur.getString(cur.getColumnIndex(_ID));
                res.setId(id);
                String name = cur.getString(cur.getColumnIndex(DISPLAY_NAME));
                res.setDisplayName(name);
				// 获取联系人电话
                int has_phone_number = Integer.parseInt(cur.getString(cur.getColumnIndex(HAS_PHONE_NUMBER)));
				// 判断是否有电话号码
                if (has_phone_number > 0) {
					// 电话号码包含多种信息类型，如家庭、公司等
					ArrayList<ContactPhone> phones = getPhoneNumbers(id);
					// When the flag is 0, setPhone is not called and the contact keeps whatever
					// phone value ContactCustom starts with.
					res.setPhone(phones);
                }
				
				// 获取联系人邮箱
				ArrayList<ContactEmail> emails = getEmailAddresses( id);
				res.setEmail(emails);		
				
				//获取联系人公司
				String company = getCompanyAddresses( id);
				res.setCompany(company);
				
				//获名址			
				ArrayList<ContactStructurePostal> postals =getStructurePost( id);
				res.setStructPost(postals);
				
				//get the group list
				String[] projections = new String[]{ContactsContract.CommonDataKinds.GroupMembership.DATA1};
				// Selects this contact's Data rows of the group-membership type, whose DATA1 holds
				// the _ID of a Groups row; for example, id 7 matches rows with contact_id=7 and
				// that MIME type.
				String selection = ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID+"="+ id +" AND "+ContactsContract.Data.MIMETYPE+"='"+ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE+"'";
				Cursor cursor2 = cr.query(ContactsContract.Data.CONTENT_URI, projections, selection, null, null);
				while(cursor2.moveToNext()){  
					// Each membership row overwrites the group id, so a contact in several groups
					// ends with the last one read.
					String groupIds = cursor2.getString(cursor2.getColumnIndex(ContactsContract.CommonDataKinds.GroupMembership.DATA1));  
					res.setGroupId(groupIds);
					Log.e("tester@@###groupId=",groupIds);
					String[] groupProjections = new String[]{ContactsContract.Groups.TITLE,ContactsContract.Groups._ID};
					// The full Groups table is queried once per membership row; column 0 is TITLE
					// and column 1 is _ID, following the projection order.
					Cursor groupCursor = cr.query(ContactsContract.Groups.CONTENT_URI, groupProjections, null, null, null);
					int count = groupCursor.getCount();
					for(int i=0;i<count;i++){
						groupCursor.moveToPosition(i);  
						String groupId = groupCursor.getString(1);
						// _ID comes back as a string and is compared as text with the membership
						// value; when no group matches, the name and system flag stay unset for
						// this row.
						if(groupId.equals(groupIds)){
							String groupNames = groupCursor.getString(0);
							res.setGroupName(groupNames);
							// The system-group flag is stored as the string "true" or "false",
							// decided only by the title prefix.
							if(groupNames.startsWith("System Group")){
								res.setisSystemGroup("true");
							}else{
								res.setisSystemGroup("false");
							}
							break;
						}
					}
					groupCursor.close();
				}
				cursor2.close();
				
				//联系人生目
				String[] birthDayProjection = new String[]{ContactsContract.CommonDataKinds.Event.RAW_CONTACT_ID,
						ContactsContract.CommonDataKinds.Event.DATA1,ContactsContract.CommonDataKinds.Event.CONTACT_ID};
				// Matches Event rows of the birthday type for this contact; both the integer
				// TYPE_BIRTHDAY and the id are written into the selection as quoted literals.
				String selectionbirth=ContactsContract.Data.MIMETYPE+"='"+ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE+"' and "+
						ContactsContract.CommonDataKinds.Event.TYPE+"='"+ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY+
						"' and "+ContactsContract.CommonDataKinds.Event.CONTACT_ID+"='"+id+"'";

				Cursor cursor3 = cr.query(ContactsContract.Data.CONTENT_URI, birthDayProjection, selectionbirth, null, null);
				if(cursor3!=null){
					while(cursor3.moveToNext()){
						if(cursor3.getString(cursor3.getColumnIndex(ContactsContract.CommonDataKinds.Event.DATA1))!=null){
							String birth = cursor3.getString(cursor3.getColumnIndex(ContactsContract.CommonDataKinds.Event.DATA1));
							String cid = cursor3.getString(cursor3.getColumnIndex(ContactsContract.CommonDataKinds.Event.CONTACT_ID));
							// If several birthday rows carry a non-null date, the last one read is
							// kept.
							if(null != cid && cid.length()>0 && cid.equals(id)){
								res.setBirthday(birth);
							}
						}
					}
					cursor3.close();
				}
				
				//将信息数据存入包含多个ContactCustomer对象的列表
				ret.addContact(res);
			}
		}
		// Returns an empty list, not null, when the query finds no contacts.
		return ret;
	}
	
	/**
	 * 获取联系人电话
	 * @param id 联系人id
	 * @return  ArrayList<ContactPhone> ,ContactPhone持久累 ，例如设置单个电话属性，获取电话属性
	 */
	public  ArrayList<ContactPhone> getPhoneNumbers(String id) {
		// Uses cr as it is, so cr must already be set; returns null if the Phone constants cannot
		// be resolved, and otherwise one ContactPhone per matching row with the number and the raw
		// TYPE value, or an empty list if there are none.
		ArrayList<ContactPhone> list = null;
		Uri uri;
		String contactId, number, type;
		try {
			Class clazz = Class.forName("android.provider.ContactsContract$CommonDataKinds$Phone");
			Field uri_field = clazz.getField("CONTENT_URI");
			Field contactIdField = clazz.getField("CONTACT_ID");
			Field numberField = clazz.getField("NUMBER");
			Field typeField = clazz.getField("TYPE");
			uri = (Uri) uri_field.get(null);
			contactId = (String) contactIdField.get(null);
			number = (String) numberField.get(null);
			type = (String) typeField.get(null);
		} catch (Exception e) {
			Log.e(e.getMessage());
			return null;
		}
		list = new ArrayList<ContactPhone>();
		
		// The contact id is bound through the ? placeholder, so it is matched as a value rather
		// than as SQL text.
		Cursor cursor = cr.query(uri, null,contactId + " = ?", new String[] {id}, null);
		while (cursor.moveToNext()) {
			ContactPhone per = new ContactPhone(cursor.getString(cursor
					.getColumnIndex(number)), cursor.getString(cursor.getColumnIndex(type)));
			list.add(per);
		}
		cursor.close();
		return list;
	}
	
	/**
	 * 获取邮箱列表
	 * @param id 联系人id
	 * @return ArrayList<ContactEmail> 
	 */
	public  ArrayList<ContactEmail> getEmailAddresses(String id) {
		// Follows the same pattern as getPhoneNumbers against the Email table; the DATA column
		// read here holds the address, and TYPE is passed through unchanged as a string.
		ArrayList<ContactEmail> list = null;
		Uri uri;
		String contactId, address, type;
		try {
			Class clazz = Class
					.forName("android.provider.ContactsContract$CommonDataKinds$Email");
			Field uri_field = clazz.getField("CONTENT_URI");
			Field contactIdField = clazz.getField("CONTACT_ID");
			// DATA用于匹配加分条件的数据，该数据可能是电子邮件地址，电话号码等
			Field data = clazz.getField("DATA");
			Field typeField = clazz.getField("TYPE");
			uri = (Uri) uri_field.get(null);
			contactId = (String) contactIdField.get(null);
			address = (String) data.get(null);
			type = (String) typeField.get(null);
		} catch (Exception e) {
			Log.e(e.getMessage());
			return null;
		}
		list = new ArrayList<ContactEmail>();
		Cursor cursor = cr.query(uri, null, contactId + " = ?",
				new String[] { id }, null);
		while (cursor.moveToNext()) {
			ContactEmail per = new ContactEmail(cursor.getString(cursor
					.getColumnIndex(address)), cursor.getString(cursor
					.getColumnIndex(type)));
			list.add(per);
		}

		cursor.close();
		return list;
	}
	
	/**
	 * 获取单位
	 * @param id 联系人id
	 * @return String
	 */	
	public  String getCompanyAddresses(String id) {
			// Both the id and the Organization MIME type are bound as arguments; only the first
			// matching row is used.
			String selection = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Organization.MIMETYPE + " = ?" ;
			
			String selectionArgs [] = {
			    id, 
			    ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
			// Returned unchanged when the contact has no organization row, so callers get an empty
			// string rather than null.
			String ec = "";
			Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, null, selection, selectionArgs, null);
			if(cursor.moveToFirst()){
				// Organization.DATA is the company column.
				ec = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
				//ec = 公司,职位处于使用ContactsContract.CommonDataKinds.Organization.COMPANY 和 ContactsContract.CommonDataKinds.Organization.TITLE
				cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
			}
			cursor.close();
			return ec;
	
	}

	/**
	 * 获取名址列表
	 * @param id 联系人id
	 * @return ArrayList<ContactStructurePostal> 
	 */
	public  ArrayList<ContactStructurePostal> getStructurePost(String id) {
		// Follows the same pattern as getEmailAddresses against StructuredPostal, where DATA holds
		// the formatted address; each row's address and type are also written to the error log.
		ArrayList<ContactStructurePostal> list1 = null;
		Uri uri;
		String contactId, address, type;
		try {
			Class clazz = Class
					.forName("android.provider.ContactsContract$CommonDataKinds$StructuredPostal");
			Field uri_field = clazz.getField("CONTENT_URI");
			Field contactIdField = clazz.getField("CONTACT_ID");
			// DATA用于匹配加分条件的数据，该数据可能是电子邮件地址，电话号码等
			Field data = clazz.getField("DATA");
			Field typeField = clazz.getField("TYPE");
			uri = (Uri) uri_field.get(null);
			contactId = (String) contactIdField.get(null);
			address = (String) data.get(null);
			type = (String) typeField.get(null);
		} catch (Exception e) {
			Log.e(e.getMessage());
			return null;
		}
		list1 = new ArrayList<ContactStructurePostal>();
		Cursor cursor = cr.query(uri, null, contactId + " = ?",
				new String[] { id }, null);
		while (cursor.moveToNext()) {
			ContactStructurePostal per = new ContactStructurePostal(cursor
					.getString(cursor.getColumnIndex(address)), cursor
					.getString(cursor.getColumnIndex(type)));
			list1.add(per);
			String ema = cursor.getString(cursor.getColumnIndex(address));
			String emat = cursor.getString(cursor.getColumnIndex(type));
			Log.e("Gaea_", "ema_______________"+ema);
			Log.e("Gaea_", "emat______________"+emat);
		}
		cursor.close();
		return list1;
	}
	
	/**
	 * 获取生曰
	 * @param id 联系人id
	 * @return String 
	 */

	public  String getBirthday(String id) {
		// Queries every Event row of the contact with no TYPE filter, so an event of any kind
		// counts and the last row read decides the result; returns null when there are none.
		// newContactList runs its own birthday query instead of calling this.
		Uri uri;
		String contactId, address, type;
		try {
			Class clazz = Class
					.forName("android.provider.ContactsContract$CommonDataKinds$Event");
			Field uri_field = clazz.getField("CONTENT_URI");
			Field contactIdField = clazz.getField("CONTACT_ID");
			// DATA用于匹配加分条件的数据，该数据可能是电子邮件地址，电话号码等
			Field data = clazz.getField("DATA");
			Field typeField = clazz.getField("TYPE");
			uri = (Uri) uri_field.get(null);
			contactId = (String) contactIdField.get(null);
			address = (String) data.get(null);
			type = (String) typeField.get(null);
		} catch (Exception e) {
			Log.e(e.getMessage());
			return null;
		}
		String birthday = null;
		Cursor cursor = cr.query(uri, null, contactId + " = ?",
				new String[] { id }, null);
		while (cursor.moveToNext()) {
			
			//生曰
			birthday = cursor.getString(cursor.getColumnIndex(address));
			
			String ema = cursor.getString(cursor.getColumnIndex(address));
			String emat = cursor.getString(cursor.getColumnIndex(type));
			
			Log.e("Gaea_", "ema_______________"+ema);
			Log.e("Gaea_", "emat______________"+emat);
		}
		cursor.close();
		
		return birthday;
	}
}
