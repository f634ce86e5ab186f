/*
 * Reads and writes the device address book through Android content providers, mapping each contact
 * onto the flat PhoneVcards record and each contact group onto PhoneVcardGroup. Readers either
 * walk the legacy Contacts provider, on SDK levels below 5 or in getVcard, or query
 * ContactsContract by contact id, display name or number. They fill one record by querying phones,
 * then emails, postal addresses, organization, birthday and group membership in turn, and a later
 * row of a given type overwrites an earlier one. Writers create a raw contact and insert one Data
 * row per non-blank field, or update the rows of the raw contact that queryForRawContactId finds
 * for a contact id. Group helpers insert, rename and delete Groups rows and add or remove
 * GroupMembership Data rows. Most methods take their ContentResolver from
 * GaeaMain.getTopActivity() rather than from a passed Context, so they need that activity to
 * exist.
 */
package com.welmerex.gaea.client.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.contact.ContactAccess1;
import com.welmerex.gaea.client.util.contact.ContactCustom;
import com.welmerex.gaea.client.util.contact.ContactEmail;
import com.welmerex.gaea.client.util.contact.ContactList;
import com.welmerex.gaea.client.util.contact.ContactPhone;
import com.welmerex.gaea.client.util.contact.ContactStructurePostal;

import java.util.ArrayList;

/**
 * @ClassName: VcardUtil
 * @Description: 访问手机通讯录工具类
 */
public class VcardUtil {
    
    /**
     * Flat contact record with one slot per phone type, email type and address. A contact with two
     * numbers of the same type keeps only the one read last. type_ and emailType_ are set only by
     * getTopVcards and getVcardsBasic, where they hold the type of the last recognised phone or
     * email; every other reader leaves them at 0.
     */
    public static class PhoneVcards {
        /**
         * Contact id as text, filled by the ContactsContract readers. The legacy readers getVcards
         * (below SDK 5) and getVcard leave it null.
         */
        public String id;
        /**
         * Display name. The legacy getVcards path uses it as the key that merges phone, email and
         * address rows into one record, and every insert or update method rejects a record whose
         * name_ is null.
         */
        public String name_;
        /**
         * Number of TYPE_HOME; writers store it back as a home phone row.
         */
        public String phone_;
        public String mobile_;
        public String work_;
        public String custom_;
        public String faxhome_;
        public String faxwork_;
        public String pager_;
        /**
         * Readers that query ContactsContract by name or id put every non-empty structured postal
         * type here (custom, home, other, work), so the last such row wins. Writers store it as
         * STREET with TYPE_HOME.
         */
        public String homeAddress_;
        public String homeEmail_;
        public String workEmail_;
        public String otherEmail_;
        public String otherPhone_;
        public String customEmail_;
        /**
         * Read from the organization row's DATA column and written to Organization.COMPANY with
         * TYPE_WORK.
         */
        public String company_;
        /**
         * Event START_DATE text, stored and written back exactly as received, with no date
         * parsing.
         */
        public String birthday_;
        /**
         * Type constant of the last recognised phone number, filled only by getTopVcards and
         * getVcardsBasic.
         */
        public int type_;
        public int emailType_;
        /**
         * GroupMembership DATA1 value of the last membership row read. A contact in several groups
         * keeps only one of them here.
         */
        public String groupId;
        public String groupName;
        /**
         * Text "true" when the group title starts with "System Group" and "false" otherwise. It
         * stays null when no matching group row is found.
         */
        public String isSystemGroup;
        //指工作单位
        public String workCompany_;
    }
    
    /**
     * One row of the Groups table as built by getVcardGroups; deleteVcardGroupByName also reads
     * it.
     */
    public static class PhoneVcardGroup {
        public String id_;
        public String name_;
        /**
         * getVcardGroups sets this to true whenever the system_id column is non-empty.
         */
        public boolean isSystem;//是否是系统集合 true为是   false为否
        /**
         * getVcardGroups replaces this default with the raw text of the deleted column, and it
         * drops every group whose value is "1".
         */
        public String delete = "0";//1:是  0:否
    }
    
    /**
     * Legacy Phones projection ordered as row id, type, number.
     */
    private static final String[] PHONE_INFO_BYID = new String[] {
            android.provider.Contacts.Phones._ID,
            android.provider.Contacts.Phones.TYPE,
            android.provider.Contacts.Phones.NUMBER };
    /**
     * Column order is relied on by index: getVcards and getVcard read 0 as the name, 1 as the type
     * and 2 as the number.
     */
    private static final String[] PHONE_INFO = new String[] {
            android.provider.Contacts.Phones.NAME,
            android.provider.Contacts.Phones.TYPE,
            android.provider.Contacts.Phones.NUMBER };
    /**
     * Read by index as 0 name, 1 type, 2 data. The queries that use it pass no selection, so they
     * return every ContactMethods row, and only the type value picks the email slot.
     */
    private static final String[] EMAIL_INFO = new String[] {
            android.provider.Contacts.ContactMethods.NAME,
            android.provider.Contacts.ContactMethods.TYPE,
            android.provider.Contacts.ContactMethods.DATA };
    
    /**
     * Same first three columns as EMAIL_INFO plus KIND at index 3, which lets the address loop
     * keep only postal rows.
     */
    private static final String[] ADRESS_INFO = new String[] {
        android.provider.Contacts.ContactMethods.NAME,
        android.provider.Contacts.ContactMethods.TYPE,
        android.provider.Contacts.ContactMethods.DATA,
        android.provider.Contacts.ContactMethods.KIND };
    
    
    /**
     * @Title: getTopVcards
     * @Description: 通过ContactAccess1获取个人名片集合
     * @param context
     * @return
     */
    public static ArrayList<PhoneVcards> getTopVcards(Context context)
    {
        // Converts the ContactCustom list from ContactAccess1 into PhoneVcards, one record per
        // contact, in list order. Phone, email and postal types are parsed with Integer.parseInt,
        // so a non-numeric type string throws NumberFormatException out of this method instead of
        // being skipped.
        ArrayList<PhoneVcards> vcards = new ArrayList<PhoneVcards>();
        // newContactList does the actual provider reads. This method only remaps the ContactCustom
        // getters onto PhoneVcards fields.
        ContactList contacts = new ContactAccess1().newContactList(context);
        ArrayList<ContactCustom> list = new ArrayList<ContactCustom>();
        // The empty list created above is replaced here. If getContacts returns null, the check
        // below skips the loop and the method returns an empty list.
        list = contacts.getContacts();
        
        if( list != null )
        {
            for(int i=0;i<list.size();i++)
            {
                PhoneVcards vcalendar = new PhoneVcards();
                ContactCustom temp_con = list.get(i);
                vcalendar.id = temp_con.getId();
                vcalendar.name_ = temp_con.getDisplayName();
                if( temp_con.getPhone() != null && temp_con.getPhone().size() >0 )
                {
                    for(int j=0;j<temp_con.getPhone().size();j++)
                    {
                        // The type arrives as a string. A value such as "2" is parsed and then
                        // matched against the ContactsContract Phone constants below.
                        int temp_type = Integer.parseInt(temp_con.getPhone().get(j).getType());
                        // Each type fills its own slot, and type_ records the type of that number.
                        // For example, a mobile entry followed by a home entry sets mobile_ and
                        // phone_, and leaves type_ at TYPE_HOME.
                        switch (temp_type) {
                            case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
                        {
                            vcalendar.custom_ = temp_con.getPhone().get(j).getNumber();
                            vcalendar.type_ = ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM;
                        }
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                            {
                                vcalendar.phone_ = temp_con.getPhone().get(j).getNumber();
                                vcalendar.type_ = ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
                            }
                                    break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                            {
                                vcalendar.mobile_ = temp_con.getPhone().get(j).getNumber();
                                vcalendar.type_ = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
                            }
                                    break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                            {
                                vcalendar.work_ = temp_con.getPhone().get(j).getNumber();
                                vcalendar.type_ = ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
                            }
                                    break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                            {
                                vcalendar.faxwork_ = temp_con.getPhone().get(j).getNumber();
                                vcalendar.type_ = ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK;
                            }
                                    break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                            {
                                vcalendar.faxhome_ = temp_con.getPhone().get(j).getNumber();
                                vcalendar.type_ = ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME;
                            }
                                    break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                            {
                                vcalendar.pager_ = temp_con.getPhone().get(j).getNumber();
                                vcalendar.type_ = ContactsContract.CommonDataKinds.Phone.TYPE_PAGER;
                            }
                                    break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                            {
                                vcalendar.otherPhone_ = temp_con.getPhone().get(j).getNumber();
                                vcalendar.type_ = ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;
                            }
                                    break;
                            // Unlisted phone types fall through here. They store nothing and leave
                            // type_ as it was.
                            default:
                                break;
                        }
                    }
                }
                
                
                if( temp_con.getEmail() != null && temp_con.getEmail().size() > 0 )
                {
                    for(int j=0;j<temp_con.getEmail().size();j++)
                    {
                        // Email types are parsed the same way. A custom email records emailType_
                        // as the literal 4, while the other types record their Email constant.
                        int temp_type = Integer.parseInt(temp_con.getEmail().get(j).getType());
                        switch (temp_type) {
                        case ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM:
                        {
                            vcalendar.customEmail_ = temp_con.getEmail().get(j).getAddress();
                            vcalendar.emailType_ = 4;
                        }
                            break;
                        case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
                        {
                            vcalendar.homeEmail_ = temp_con.getEmail().get(j).getAddress();
                            vcalendar.emailType_ = ContactsContract.CommonDataKinds.Email.TYPE_HOME;
                        }
                            break;
                        case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
                        {
                            vcalendar.workEmail_ = temp_con.getEmail().get(j).getAddress();
                            vcalendar.emailType_ = ContactsContract.CommonDataKinds.Email.TYPE_WORK;
                        }
                            break;
                        case ContactsContract.CommonDataKinds.Email.TYPE_OTHER:
                        {
                            vcalendar.otherEmail_ = temp_con.getEmail().get(j).getAddress();
                            vcalendar.emailType_ = ContactsContract.CommonDataKinds.Email.TYPE_OTHER;                          
                        }
                            break;

                        // Other email types store nothing and leave emailType_ unchanged.
                        default:
                            break;
                        }

                    }
                }
                
                // The same company string also goes to company_ further down, so workCompany_ and
                // company_ hold the same value for these records.
                if( temp_con.getCompany() != null)
                {
                    vcalendar.workCompany_ = temp_con.getCompany();             
                }

                
                // Only home postal entries are kept, and a later home entry overwrites an earlier
                // one. Work, other and custom addresses are ignored on this path.
                if(temp_con.getStructPost() != null){
                    for (int k = 0; k < temp_con.getStructPost().size(); k++) {
                        int temp_type = Integer.parseInt(temp_con.getStructPost().get(k).getType());
                        if (temp_type == ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME) {
                            vcalendar.homeAddress_ = temp_con.getStructPost().get(k).getAddress();
                        }
                    }
                }
                
                // groupName and isSystemGroup are copied only when a group id exists, and they are
                // taken exactly as the ContactCustom returns them, nulls included.
                if(temp_con.getGroupId() != null){
                    vcalendar.groupId = temp_con.getGroupId();
                    vcalendar.groupName = temp_con.getGroupName();
                    vcalendar.isSystemGroup = temp_con.getisSystemGroup();
                }
                
                if(temp_con.getBirthday() != null){
                    vcalendar.birthday_ = temp_con.getBirthday();
                }
                
                if(temp_con.getCompany() != null){
                    vcalendar.company_ = temp_con.getCompany();
                }
                
                // Every ContactCustom yields one record, even one with no phone, email or address.
                vcards.add(vcalendar);
            }
        }
        
        
        return vcards;
    }
    
    /**
     * @Title: getVcards
     * @Description: 获取所有手机名片集合
     * @param context
     * @return
     */
    public static ArrayList<PhoneVcards> getVcards(Context context) {
        
        // Build.VERSION.SDK is the API level as text. Level 5 and above delegate to getTopVcards;
        // older levels fall through to the legacy Contacts provider code below, and the context
        // argument is then not used.
        if (new Integer(Build.VERSION.SDK).intValue() >= 5) {
            return getTopVcards(context);
        }
        
        
        // From here on, one record is built per distinct name, merged from phone rows, then email
        // rows, then address rows, all sorted by name.
        ArrayList<PhoneVcards> vcards = new ArrayList<PhoneVcards>(); // 个人名片集合
        // The legacy path takes its resolver from the top activity rather than from the context
        // parameter.
        ContentResolver content_res = GaeaMain.getTopActivity()
                .getContentResolver(); // 获取resolver
        
        // 获取phone联系人电话信息
        Cursor cursor = content_res.query(Contacts.Phones.CONTENT_URI,
                        PHONE_INFO, null, null, "name ASC");
        
        // Each phone row becomes a candidate record carrying only its name and a home or mobile
        // number.
        int count = cursor.getCount(); // 获取联系人个数
        for (int i = 0; i < count; i++) {
            
            PhoneVcards vcalendar = new PhoneVcards();
            cursor.moveToPosition(i);
            vcalendar.name_ = cursor.getString(0);
            // A missing or non-numeric type becomes 0, which matches neither case below, so that
            // row contributes only its name.
            int temp_type = Utils.parseToInt(cursor.getString(1), 0);
            switch (temp_type) {
            case Contacts.PhonesColumns.TYPE_HOME: // 家庭电话
            {
                vcalendar.phone_ = cursor.getString(2);
            }
                break;
            case Contacts.PhonesColumns.TYPE_MOBILE: // 移动电话
            {
                vcalendar.mobile_ = cursor.getString(2);
            }
                break;
            }
            
            // The first row is always appended. The scan below then matches it by name and copies
            // its number onto itself, so it is not added a second time.
            if (i == 0) {
                vcards.add(vcalendar); // 向集合添加第一个电话名片信息
            }
            // is_new is overwritten for every card, so after the loop it reflects only the
            // comparison with the last card in the list. Merging works because "name ASC" keeps
            // rows for one name adjacent. For rows A(home), A(mobile), B(home): A is added, A's
            // mobile merges into it, and B is added, giving two records.
            boolean is_new = true;
            for (int j = 0; j < vcards.size(); j++) {
                PhoneVcards temp_vcalendar = vcards.get(j); // 找到已在集合中存在的电话信息
                if (vcalendar.name_.equals(vcards.get(j).name_)) {
                    is_new = false;
                    // Only the number of the current row's type is copied onto the existing card,
                    // so a home number and a mobile number for the same name end up on one record.
                    switch (temp_type) {
                    case Contacts.PhonesColumns.TYPE_HOME: // 家庭电话
                    {
                        temp_vcalendar.phone_ = vcalendar.phone_;
                    }
                        break;
                    case Contacts.PhonesColumns.TYPE_MOBILE: // 移动电话
                    {
                        temp_vcalendar.mobile_ = vcalendar.mobile_;
                    }
                        break;
                    }
                } else {
                    is_new = true;
                }
            }
            if (is_new) {
                vcards.add(vcalendar); // 电话信息为新加，需要向集合添加
            }
        }
        if (cursor != null)
            cursor.close();
        
        // 获取联系人email信息
        Cursor email_cur = content_res.query(
                Contacts.ContactMethods.CONTENT_URI, EMAIL_INFO, null, null,
                "name ASC"); // 查询头
        // Emails are attached only to cards already built from phone rows. A person who has emails
        // but no phone row never gets a record.
        int email_count = email_cur.getCount(); // 邮件个数
        // The count is fixed before the email pass. That pass and the address pass only update
        // existing cards and never add new ones.
        int phone_userCount = vcards.size(); // 以集合中存在的电话信息个数比较用户个数
        for (int i = 0; i < email_count; i++) {
            email_cur.moveToPosition(i);
            String temp_name = email_cur.getString(0);
            // Non-numeric types become 0 and match no case, so those rows are ignored.
            int temp_type = Utils.parseToInt(email_cur.getString(1), 0);
            
            for (int j = 0; j < phone_userCount; j++) {
                PhoneVcards temp_vcalendar = vcards.get(j);
                String temp_name_phone = vcards.get(j).name_; // 获取电话名片姓名

                // The name comparison is null-safe on the email side. Cards are matched purely by
                // equal display name text.
                if (temp_name != null && temp_name.equals(temp_name_phone)) { // 找到电话集合中相同的名片
                    // Only home, work and other types are stored here; custom-typed rows are
                    // skipped on this path.
                    switch (temp_type) {
                    case Contacts.ContactMethodsColumns.TYPE_HOME: {
                        temp_vcalendar.homeEmail_ = email_cur.getString(2);
                    }
                        break;
                    case Contacts.ContactMethodsColumns.TYPE_WORK: {
                        temp_vcalendar.workEmail_ = email_cur.getString(2);
                    }
                        break;
                    case Contacts.ContactMethodsColumns.TYPE_OTHER: {
                        temp_vcalendar.otherEmail_ = email_cur.getString(2);
                    }
                        break;
                    }
                }
            }
        }
        if (email_cur != null)
            email_cur.close();
        
        
        // 获取联系人reside address信息
        Cursor address_cur = content_res.query(
                Contacts.ContactMethods.CONTENT_URI, ADRESS_INFO, null, null,
                "name ASC");
        
        // This is the same ContactMethods table as the email pass. It is queried again with the
        // KIND column so that postal rows can be separated from other kinds.
        int address_count = address_cur.getCount(); // 地址个数

        for (int i = 0; i < address_count; i++) {
            address_cur.moveToPosition(i);
            String temp_name = address_cur.getString(0);
            int temp_type = Utils.parseToInt(address_cur.getString(1), 0);
            
            String address_content = address_cur.getString(2);
            int temp_kindtype = Utils.parseToInt(address_cur.getString(3), 0);
            // Only rows whose kind is KIND_POSTAL are considered, and of those, only home-typed
            // ones are stored below.
            if(temp_kindtype==Contacts.KIND_POSTAL){
                
                for (int j = 0; j < phone_userCount; j++) {
                    PhoneVcards temp_vcalendar = vcards.get(j);
                    String temp_name_phone = vcards.get(j).name_; // 获取电话名片姓名

                    if (temp_name != null && temp_name.equals(temp_name_phone)) { // 找到电话集合中相同的名片
                        switch (temp_type) {
                        case Contacts.ContactMethodsColumns.TYPE_HOME: {
                            temp_vcalendar.homeAddress_ = address_content;
                        }
                            break;
                        }
                    }
                }
            }
        }
        // The list keeps the phone pass's name order, and each record's id stays null on this
        // path.
        if (address_cur != null)
            address_cur.close();

        return vcards;
    }
    
    public static ArrayList<PhoneVcards> getVcardsBasic(Context context) {
        // Lightweight listing that uses the passed context: names and phone numbers only, with no
        // email, address, group or birthday lookups.
        ArrayList<PhoneVcards> vcards = new ArrayList<PhoneVcards>(); // 个人名片集合
        ContentResolver content_res = context
                .getContentResolver(); // 获取resolver
        
        // A null projection returns all contact columns. COLLATE LOCALIZED sorts the names by the
        // device locale rather than by raw character codes.
        Cursor cursor_ = content_res.query(ContactsContract.Contacts.CONTENT_URI, null, 
                null, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

        String id_="";
        // With no contacts, moveToFirst fails and the empty list is returned.
        if (cursor_.moveToFirst()) {
            int idColumn = cursor_.getColumnIndex(ContactsContract.Contacts._ID);
            int displayNameColumn = cursor_.getColumnIndex(
                    ContactsContract.Contacts.DISPLAY_NAME);
            // One record per contact row, in localized name order.
            do {

                PhoneVcards temp_vcalendar = new PhoneVcards();
                // Get the field values
                id_ = cursor_.getString(idColumn);
                temp_vcalendar.id = id_;
                temp_vcalendar.name_ = cursor_.getString(displayNameColumn);

                // Get all phone numbers.
                if (cursor_.getInt(cursor_.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                    // Phones are fetched per contact only when HAS_PHONE_NUMBER is positive. The
                    // id comes straight from the contacts cursor and is concatenated into the
                    // selection.
                    Cursor phones = context.getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id_,
                            null, null);
                    if (phones.moveToFirst()) 
                    {                   
                        do {
                            String phoneNumber = phones.getString(phones
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            String type_temp = phones.getString(phones
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                            // A missing or non-numeric type is treated as TYPE_MOBILE, so such a
                            // number lands in mobile_.
                            int temp_type = Utils.parseToInt(type_temp, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                            // This uses the same type-to-slot mapping as getTopVcards. A later
                            // number of the same type overwrites the earlier one, and type_ tracks
                            // the last recognised type.
                            switch (temp_type) 
                            {
                                case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
                                {
                                    temp_vcalendar.custom_ = phoneNumber;
                                    temp_vcalendar.type_ = ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM;
                                }
                                        break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                                {
                                    temp_vcalendar.phone_ = phoneNumber;
                                    temp_vcalendar.type_ = ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
                                }
                                        break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                {
                                    temp_vcalendar.mobile_ = phoneNumber;
                                    temp_vcalendar.type_ = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
                                }
                                        break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                                {
                                    temp_vcalendar.work_ = phoneNumber;
                                    temp_vcalendar.type_ = ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
                                }
                                        break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                                {
                                    temp_vcalendar.faxwork_ = phoneNumber;
                                    temp_vcalendar.type_ = ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK;
                                }
                                        break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                                {
                                    temp_vcalendar.faxhome_ = phoneNumber;
                                    temp_vcalendar.type_ = ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME;
                                }
                                        break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                                {
                                    temp_vcalendar.pager_ = phoneNumber;
                                    temp_vcalendar.type_ = ContactsContract.CommonDataKinds.Phone.TYPE_PAGER;
                                }
                                        break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                                {
                                    temp_vcalendar.otherPhone_ = phoneNumber;
                                    temp_vcalendar.type_ = ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;
                                }
                                        break;
                                default:
                                    break;
                            }

                        } while (phones.moveToNext());
                        phones.close();
                    }
                }
                
                // Every contact is added, including one with no phones, which then carries only id
                // and name.
                vcards.add(temp_vcalendar);
            } while (cursor_.moveToNext());
            cursor_.close();
        }
        return vcards;
    }
    
    public static ArrayList<PhoneVcards> getVcardsByGroupId(Context context,String id,boolean isBasic){
        // Selects the GroupMembership Data rows whose group row id equals the given id. Each such
        // row names one raw contact in the group.
        Cursor c = context.getContentResolver().query(Data.CONTENT_URI, null, 
                  Data.MIMETYPE + " = ? AND " + GroupMembership.GROUP_ROW_ID + " = ?", 
                  new String[] { GroupMembership.CONTENT_ITEM_TYPE, id }, null);
          int c_count = c.getCount();
        StringBuilder recordIds = new StringBuilder();
          // Builds a comma-separated list of aggregated contact ids for an IN clause. For example,
          // raw contacts 7 and 9 that both belong to contact 3 give "3,3", which the IN clause
          // treats as one contact. A raw contact with no contact row adds -1, which matches
          // nothing.
          for (int i = 0; i < c_count; i++) 
          {
              c.moveToPosition(i);
              long record_id = c.getLong(c.getColumnIndex(GroupMembership.RAW_CONTACT_ID));
              long contactId = queryForContactId(context.getContentResolver(), record_id);
              recordIds.append(contactId);
              // The separator is skipped after the last id, so the list ends without a trailing
              // comma.
              if(i!=(c_count-1))
              {
                  recordIds.append(',');
              }
          }
          c.close();
          String where = ContactsContract.Contacts._ID + " in ( " + 
          recordIds.toString() + " )";
          ContentResolver cr = context.getContentResolver(); 
          // Each contact in the group is returned once, in localized display-name order, whatever
          // the order of the membership rows.
          Cursor contactCur = cr.query(ContactsContract.Contacts.CONTENT_URI, 
                  null, where,
                  null, ContactsContract.Contacts.DISPLAY_NAME  + "  COLLATE LOCALIZED ASC ");	
        ArrayList<PhoneVcards> maps = new ArrayList<PhoneVcards>();
        while (contactCur.moveToNext()) {
            PhoneVcards pv = new PhoneVcards();
            pv.name_ = contactCur.getString(contactCur
                .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String contactId =
                contactCur.getString(contactCur.getColumnIndex(ContactsContract.Contacts._ID));
            pv.id = contactId;
            // isBasic chooses between the phones-only record from getVcardBasicByid and the full
            // record from getVcardByid. Both take their resolver from GaeaMain's activity, not
            // from the context passed in.
            if(isBasic){
                maps.add(getVcardBasicByid(contactId));
            }else{
                maps.add(getVcardByid(contactId));
            }
        }
		return maps;
    }
    
    /**
     * Maps a raw contact id to the aggregated contact id it belongs to. It returns -1 when no raw
     * contact row matches, and the finally block closes the cursor on both the return path and the
     * exception path.
     */
    public static long queryForContactId(ContentResolver cr, long rawContactId) {
        Cursor rawContactCursor = null;
        try {
            rawContactCursor = cr.query(RawContacts.CONTENT_URI,
                                       new String[] {  RawContacts.CONTACT_ID },
                                       RawContacts._ID + "=" + rawContactId,
                                       null, null);
            if (rawContactCursor != null && rawContactCursor.moveToFirst()) {
                return rawContactCursor.getLong(0);
            }
            return -1;
        } finally {
            if (rawContactCursor != null) {
                rawContactCursor.close();
            }
        }
      }
    
    /**
     * @Title: getVcard
     * @Description: 根据姓名，获取手机通讯录指定姓名的个人名片
     * @param name 查找的姓名
     * @return
     */
    public static PhoneVcards getVcard(String name) {
        // Legacy Contacts lookup by exact name, used whatever the SDK level. It scans every phone
        // row and every contact-method row and keeps those whose name equals the argument.
        PhoneVcards temp_vcalendar = new PhoneVcards();
        ContentResolver content_res = GaeaMain.getTopActivity()
                .getContentResolver(); // 获取resolver
        
        // 获取phone联系人电话信息
        Cursor cursor = content_res.query(Contacts.Phones.CONTENT_URI,
                        PHONE_INFO, null, null, "name ASC");
        
        // The name is compared in Java rather than in a selection, so the whole Phones table is
        // read once per call.
        int count = cursor.getCount(); // 获取联系人个数
        for (int i = 0; i < count; i++) {
            cursor.moveToPosition(i);
            if (name.equals(cursor.getString(0))) // 找到指定姓名的电话信息
            {
                // name_ is set only when some phone row matches. With no match, the returned
                // record has every field null and is still not null itself.
                temp_vcalendar.name_ = name;
                int temp_type = Utils.parseToInt(cursor.getString(1), 0);
                // Unlike getVcards, this maps all eight legacy phone types. Later rows of one type
                // overwrite earlier ones.
                switch (temp_type) // 根据电话信息类型
                {
                case Contacts.PhonesColumns.TYPE_CUSTOM: // 自定义电话
                {
                    temp_vcalendar.custom_ = cursor.getString(2);
                }
                    break;
                case Contacts.PhonesColumns.TYPE_HOME:
                    // 家庭电话
                {
                    temp_vcalendar.phone_ = cursor.getString(2);
                }
                    break;
                case Contacts.PhonesColumns.TYPE_MOBILE: // 移动电话
                {
                    temp_vcalendar.mobile_ = cursor.getString(2);
                }
                    break;
                case Contacts.PhonesColumns.TYPE_WORK: // 工作电话
                {
                    temp_vcalendar.work_ = cursor.getString(2);
                }
                    break;
                case Contacts.PhonesColumns.TYPE_FAX_WORK: // 工作传真
                {
                    temp_vcalendar.faxwork_ = cursor.getString(2);
                }
                    break;
                case Contacts.PhonesColumns.TYPE_FAX_HOME: // 家庭传真
                {
                    temp_vcalendar.faxhome_ = cursor.getString(2);
                }
                    break;
                case Contacts.PhonesColumns.TYPE_PAGER: // 传呼机电话
                {
                    temp_vcalendar.pager_ = cursor.getString(2);
                }
                    break;
                case Contacts.PhonesColumns.TYPE_OTHER: // 其它电话
                {
                    temp_vcalendar.otherPhone_ = cursor.getString(2);
                }
                    break;
                }
            }
        }
        
        // 获取联系人email信息
        Cursor email_cur = content_res.query(
                Contacts.ContactMethods.CONTENT_URI, EMAIL_INFO, null, null,
                "name ASC"); // 查询头
        // Email rows of the same name are added whether or not a phone row matched. Custom-typed
        // emails are kept on this path.
        int email_count = email_cur.getCount(); // 邮件个数
        for (int i = 0; i < email_count; i++) {
            email_cur.moveToPosition(i);
            String temp_name = email_cur.getString(0);
            if (name != null && name.equals(temp_name)) // 找到指定姓名的邮件信息
            {
                int temp_type = Utils.parseToInt(email_cur.getString(1), 0);
                switch (temp_type) {
                case Contacts.ContactMethodsColumns.TYPE_CUSTOM: {
                    temp_vcalendar.customEmail_ = email_cur.getString(2);
                }
                    break;
                case Contacts.ContactMethodsColumns.TYPE_HOME: {
                    temp_vcalendar.homeEmail_ = email_cur.getString(2);
                }
                    break;
                case Contacts.ContactMethodsColumns.TYPE_WORK: {
                    temp_vcalendar.workEmail_ = email_cur.getString(2);
                }
                    break;
                case Contacts.ContactMethodsColumns.TYPE_OTHER: {
                    temp_vcalendar.otherEmail_ = email_cur.getString(2);
                }
                    break;
                }
            }
        }


        // A new record is returned even when nothing matched.
        return temp_vcalendar;
    }
    
    /**
     * @Title: getVcardByName
     * @Description: 根据姓名，获取手机通讯录指定姓名的个人名片
     * @param name 查找的姓名
     * @return
     */
    public static ArrayList<PhoneVcards> getVcardByName(String name){
    	// Builds one record for a display name through ContactsContract. Phone rows are matched by
    	// name, emails by the contact id taken from those phone rows, and addresses, company and
    	// groups by name again. The returned list always holds exactly that one record.
    	ArrayList<PhoneVcards> vcards = new ArrayList<PhoneVcards>();

        ContentResolver cr = GaeaMain.getTopActivity().getContentResolver();
        Cursor cursor_person = null;
        try {
             // Display-name equality is exact and case-sensitive at the SQL level, so a name that
             // differs in spacing or case finds no phone rows.
             cursor_person = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, 
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + "=?", new String[]{name}, null);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }//获取phonebook中符合条件的姓名


        
        PhoneVcards temp_vcalendar = new PhoneVcards();
        // Get the basic contactType data
        while (cursor_person.moveToNext()) 
        {
            // Every phone row carrying this name merges into the same record. If two different
            // contacts share the name, their numbers mix, and id ends as the contact id of the
            // last row.
            temp_vcalendar.name_ = name;
            
            temp_vcalendar.id = cursor_person.getString(cursor_person.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

            // Get all phone info.
            String temp_data = (cursor_person.getString(cursor_person
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
            String temp_type_ = (cursor_person.getString(cursor_person
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)));
            // A missing or non-numeric type gives -1, which falls to the default branch, so that
            // number is dropped.
            int temp_type = Utils.parseToInt(temp_type_, -1);

            switch (temp_type) 
            {
            case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM: {
                temp_vcalendar.custom_ = temp_data;

            }
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME: {
                temp_vcalendar.phone_ = temp_data;

            }
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE: {
                // 移动电话
                temp_vcalendar.mobile_ = temp_data;

            }
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK: {
                // 工作电话
                temp_vcalendar.work_ = temp_data;

            }
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK: {
                // 工作传真
                temp_vcalendar.faxwork_ = temp_data;

            }
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME: {
                // 家庭传真
                temp_vcalendar.faxhome_ = temp_data;

            }
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER: {
                // 传呼机电话
                temp_vcalendar.pager_ = temp_data;

            }
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER: {
                // 其它电话
                temp_vcalendar.otherPhone_ = temp_data;

            }
                break;
            default:
            {

            }
                break;
            }
            
        }
        cursor_person.close();
        
        try
        {
                // Emails are looked up by the contact id from the last phone row. When no phone
                // row matched, id is null and String.valueOf turns it into the text "null", which
                // matches no row, so such a contact gets no emails.
                cursor_person = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, 
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?", new String[]{String.valueOf(temp_vcalendar.id)}, null);
        
        } catch (Exception e) {
            Log.e(e.getMessage());
        }//获取email的信息
        
        
        
        while (cursor_person.moveToNext()) 
        {
            String temp_type_ = (cursor_person.getString(cursor_person
                    .getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE)));
            String temp_data = (cursor_person.getString(cursor_person
                    .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)));
            // Missing or non-numeric email types count as TYPE_CUSTOM and fill customEmail_.
            int temp_type = Utils.parseToInt(temp_type_, ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM);
            switch (temp_type) 
            {
            case ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM: 
            {

                temp_vcalendar.customEmail_ = temp_data;
            }
                break;

            case ContactsContract.CommonDataKinds.Email.TYPE_HOME: 
            {
                temp_vcalendar.homeEmail_ = temp_data;

            }
                break;

            case ContactsContract.CommonDataKinds.Email.TYPE_WORK: 
            {

                temp_vcalendar.workEmail_ = temp_data;
            }
                break;

            case ContactsContract.CommonDataKinds.Email.TYPE_OTHER: 
            {
                // 其它邮件
                temp_vcalendar.otherEmail_ = temp_data;
            }
                break;
            default:
                break;
            }
        }
        
        cursor_person.close();
        
        
        try
        {
            // Addresses are matched by display name, not by id, so they are found even for a
            // contact with no phone rows.
            cursor_person = cr.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, 
                       ContactsContract.CommonDataKinds.StructuredPostal.DISPLAY_NAME+ "=?", new String[]{name}, null);
        
        } catch (Exception e) {
            Log.e(e.getMessage());
        }//获取地址的信息
        
        while (cursor_person.moveToNext()) 
        {
                String temp_type_ = (cursor_person.getString(cursor_person
                    .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE)));       
                String address_content = cursor_person.getString(cursor_person
                    .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA));
                
                // Empty DATA values are skipped, so a blank postal row cannot clear an address
                // that was already found.
                if((address_content !=null)&&(address_content.length()>0))
                {
                // Custom, home, other and work addresses all land in homeAddress_, and the last
                // non-empty row wins. A missing type is treated as custom.
                int temp_type = Utils.parseToInt(temp_type_, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM);
                switch (temp_type) 
                {
    
                case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM: 
                {
                    temp_vcalendar.homeAddress_ = address_content;
                }
                    break;
                case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME: 
                {
                    temp_vcalendar.homeAddress_ = address_content;
                    break;
                }
                case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER: 
                {
                    // 其它
                   
                    temp_vcalendar.homeAddress_ = address_content;
                }
                    break;
                case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK: 
                {
                    temp_vcalendar.homeAddress_ = address_content;
                }
                    break;
                default:
                    break;
                }
            }
        }
        
        //查询联系人的公司信息
	    String whereName1 = ContactsContract.Data.DISPLAY_NAME + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
	    // The first bound value fills the DISPLAY_NAME placeholder and the second fills the
	    // MIMETYPE placeholder, in that order.
	    String[] whereParams1 = new String[] {name, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
	    Cursor contactCur1 = cr.query(ContactsContract.Data.CONTENT_URI, null, whereName1, whereParams1, null);
		
	    // Only the first organization row is used, and its DATA column becomes company_.
	    if (contactCur1.moveToFirst()) {		
		    String company = contactCur1.getString(contactCur1.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
		    String work_company = contactCur1.getString(contactCur1.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA4));
	    	temp_vcalendar.company_ = company;
		}
		contactCur1.close();
		
        	
        //查询联系人的所属集合ID信息
	    String[] column = new String[] {ContactsContract.CommonDataKinds.GroupMembership.DATA1};
	    String[] whereParams2 = new String[] {name};
	    // The display name is bound as a parameter, while the GroupMembership MIME type is inlined
	    // as a quoted literal.
	    String where2 = ContactsContract.Data.DISPLAY_NAME + " = ? AND " +
	    	ContactsContract.Data.MIMETYPE +"='"+ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE+"'";
	    String energyGroupId = "";
	    Cursor contactCur2 = cr.query(ContactsContract.Data.CONTENT_URI, column, where2, whereParams2, null);
		
	    // Each membership row overwrites groupId, so a contact in several groups ends with the
	    // last one. For each membership row the whole Groups table is read again, so the work
	    // grows with memberships times groups.
	    while (contactCur2.moveToNext()) {		
		    energyGroupId = contactCur2.getString(contactCur2.getColumnIndex(ContactsContract.CommonDataKinds.GroupMembership.DATA1));
		    temp_vcalendar.groupId = energyGroupId;
		    Cursor cursor_ = cr.query(ContactsContract.Groups.CONTENT_URI, new String[] { "title","_id" }, null, null, null);
            int count1_ = cursor_.getCount();
            
            for (int j = 0; j < count1_; j++) 
            {
            	cursor_.moveToPosition(j);
            	// The Groups _id column is compared as text with the membership's DATA1 value. The
            	// loop stops at the first group whose id matches.
            	if (cursor_.getString(1).equals(energyGroupId)) {
            		temp_vcalendar.groupName = cursor_.getString(0);
            		// A title beginning with "System Group" marks the group as a system group; any
            		// other title marks it as not.
            		if (temp_vcalendar.groupName.startsWith("System Group")) {
            			temp_vcalendar.isSystemGroup = "true";
            		} 
            		else {
            			temp_vcalendar.isSystemGroup = "false";
            		}
            		break;
            	}
            }
            cursor_.close();
		}
	    contactCur2.close();
	    
        // The record is added even when no rows matched, so callers get a one-element list with
        // null fields rather than an empty list.
        vcards.add(temp_vcalendar);
        // This closes the address cursor, the last query assigned to cursor_person.
        cursor_person.close();
        return vcards;
    }
    
    public static ArrayList<PhoneVcards> getVcardByPhone(String phone){
    	// Same as getVcardByName but keyed by number. The name and id come from the last matching
    	// phone row and drive the address, company and group lookups. A number that matches no
    	// contact gives an empty list.
    	ArrayList<PhoneVcards> vcards = new ArrayList<PhoneVcards>();

        ContentResolver cr = GaeaMain.getTopActivity().getContentResolver();
        Cursor cursor_person = null;
        try {
             // NUMBER is compared as exact text, so "+1 555 0100" and "5550100" are different
             // keys.
             cursor_person = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, 
                        ContactsContract.CommonDataKinds.Phone.NUMBER + "=?", new String[]{phone}, null);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }//获取phonebook中符合条件的号码


        
        PhoneVcards temp_vcalendar = new PhoneVcards();
        // Get the basic contactType data
        while (cursor_person.moveToNext()) 
        {
        	// Name and id are taken from each matching row, so they end up as those of the last
        	// matching row.
        	temp_vcalendar.name_ = cursor_person.getString(cursor_person.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            
            temp_vcalendar.id = cursor_person.getString(cursor_person.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

            // Get all phone info.
            String temp_data = (cursor_person.getString(cursor_person
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
            String temp_type_ = (cursor_person.getString(cursor_person
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)));
            int temp_type = Utils.parseToInt(temp_type_, -1);

            switch (temp_type) 
            {
            case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM: {
                temp_vcalendar.custom_ = temp_data;

            }
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME: {
                temp_vcalendar.phone_ = temp_data;

            }
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE: {
                // 移动电话
                temp_vcalendar.mobile_ = temp_data;

            }
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK: {
                // 工作电话
                temp_vcalendar.work_ = temp_data;

            }
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK: {
                // 工作传真
                temp_vcalendar.faxwork_ = temp_data;

            }
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME: {
                // 家庭传真
                temp_vcalendar.faxhome_ = temp_data;

            }
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER: {
                // 传呼机电话
                temp_vcalendar.pager_ = temp_data;

            }
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER: {
                // 其它电话
                temp_vcalendar.otherPhone_ = temp_data;

            }
                break;
            default:
            {

            }
                break;
            }
            
        }
        cursor_person.close();
        
        // id is null exactly when the loop above saw no row, and that is the case in which the
        // empty list is returned.
        if (temp_vcalendar.id == null) {
            return vcards;
        }
        
        try
        {
                // The id here is known to be non-null, so it can be bound directly without
                // String.valueOf.
                cursor_person = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, 
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?", new String[]{temp_vcalendar.id}, null);
        
        } catch (Exception e) {
            Log.e(e.getMessage());
        }//获取email的信息
        
        
        
        while (cursor_person.moveToNext()) 
        {
            String temp_type_ = (cursor_person.getString(cursor_person
                    .getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE)));
            String temp_data = (cursor_person.getString(cursor_person
                    .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)));
            int temp_type = Utils.parseToInt(temp_type_, ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM);
            switch (temp_type) 
            {
            case ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM: 
            {

                temp_vcalendar.customEmail_ = temp_data;
            }
                break;

            case ContactsContract.CommonDataKinds.Email.TYPE_HOME: 
            {
                temp_vcalendar.homeEmail_ = temp_data;

            }
                break;

            case ContactsContract.CommonDataKinds.Email.TYPE_WORK: 
            {

                temp_vcalendar.workEmail_ = temp_data;
            }
                break;

            case ContactsContract.CommonDataKinds.Email.TYPE_OTHER: 
            {
                // 其它邮件
                temp_vcalendar.otherEmail_ = temp_data;
            }
                break;
            default:
                break;
            }
        }
        
        cursor_person.close();
        
        
        try
        {
            // Addresses are looked up by the name from the phone row, not by the phone number.
            cursor_person = cr.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, 
            		ContactsContract.CommonDataKinds.StructuredPostal.DISPLAY_NAME+ "=?", new String[]{temp_vcalendar.name_}, null);
        
        } catch (Exception e) {
            Log.e(e.getMessage());
        }//获取地址的信息
        
        while (cursor_person.moveToNext()) 
        {
                String temp_type_ = (cursor_person.getString(cursor_person
                    .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE)));       
                String address_content = cursor_person.getString(cursor_person
                    .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA));
                
                if((address_content !=null)&&(address_content.length()>0))
                {
                int temp_type = Utils.parseToInt(temp_type_, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM);
                switch (temp_type) 
                {
    
                case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM: 
                {
                    temp_vcalendar.homeAddress_ = address_content;
                }
                    break;
                case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME: 
                {
                    temp_vcalendar.homeAddress_ = address_content;
                    break;
                }
                case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER: 
                {
                    // 其它
                   
                    temp_vcalendar.homeAddress_ = address_content;
                }
                    break;
                case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK: 
                {
                    temp_vcalendar.homeAddress_ = address_content;
                }
                    break;
                default:
                    break;
                }
            }
        }
        
        //查询联系人的公司信息
	    String whereName1 = ContactsContract.Data.DISPLAY_NAME + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
	    // Company is looked up by the display name found above. Two contacts with that name would
	    // share the first organization row found.
	    String[] whereParams1 = new String[] {temp_vcalendar.name_, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
	    Cursor contactCur1 = cr.query(ContactsContract.Data.CONTENT_URI, null, whereName1, whereParams1, null);
		
	    if (contactCur1.moveToFirst()) {		
		    String company = contactCur1.getString(contactCur1.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
		    String work_company = contactCur1.getString(contactCur1.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA4));
	    	temp_vcalendar.company_ = company;
		}
		contactCur1.close();
		
        	
        //查询联系人的所属集合ID信息
	    String[] column = new String[] {ContactsContract.CommonDataKinds.GroupMembership.DATA1};
	    // Group membership is looked up by display name, just as in getVcardByName.
	    String[] whereParams2 = new String[] {temp_vcalendar.name_};
	    String where2 = ContactsContract.Data.DISPLAY_NAME + " = ? AND " +
	    	ContactsContract.Data.MIMETYPE +"='"+ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE+"'";
	    String energyGroupId = "";
	    Cursor contactCur2 = cr.query(ContactsContract.Data.CONTENT_URI, column, where2, whereParams2, null);
		
	    while (contactCur2.moveToNext()) {		
		    energyGroupId = contactCur2.getString(contactCur2.getColumnIndex(ContactsContract.CommonDataKinds.GroupMembership.DATA1));
		    temp_vcalendar.groupId = energyGroupId;
		    Cursor cursor_ = cr.query(ContactsContract.Groups.CONTENT_URI, new String[] { "title","_id" }, null, null, null);
            int count1_ = cursor_.getCount();
            
            for (int j = 0; j < count1_; j++) 
            {
            	cursor_.moveToPosition(j);
            	if (cursor_.getString(1).equals(energyGroupId)) {
            		temp_vcalendar.groupName = cursor_.getString(0);
            		if (temp_vcalendar.groupName.startsWith("System Group")) {
            			temp_vcalendar.isSystemGroup = "true";
            		} 
            		else {
            			temp_vcalendar.isSystemGroup = "false";
            		}
            		break;
            	}
            }
            cursor_.close();
		}
	    contactCur2.close();
	    
        // One record is returned whenever at least one phone row matched.
        vcards.add(temp_vcalendar);
        cursor_person.close();
        return vcards;
    }
    
    /**
     * @Title: getVcardNew
     * @Description: 根据姓名，获取手机通讯录指定姓名的个人名片
     * @param name 查找的姓名
     * @return
     */
    public static PhoneVcards getVcardNew(String name){
    	// Same lookups as getVcardByName, plus a birthday query, but it returns the record itself
    	// instead of a list.
    	ArrayList<PhoneVcards> vcards = new ArrayList<PhoneVcards>();

        ContentResolver cr = GaeaMain.getTopActivity().getContentResolver();
        Cursor cursor_person = null;
        try {
             cursor_person = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, 
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + "=?", new String[]{name}, null);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }//获取phonebook中符合条件的姓名


        
        // This record accumulates everything: phones by name, emails by contact id, addresses,
        // company and groups by name, then the birthday by contact id.
        PhoneVcards temp_vcalendar = new PhoneVcards();
        // Get the basic contactType data
        while (cursor_person.moveToNext()) 
        {
            temp_vcalendar.name_ = name;
            
            temp_vcalendar.id = cursor_person.getString(cursor_person.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

            // Get all phone info.
            String temp_data = (cursor_person.getString(cursor_person
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
            String temp_type_ = (cursor_person.getString(cursor_person
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)));
            int temp_type = Utils.parseToInt(temp_type_, -1);

            switch (temp_type) 
            {
            case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM: {
                temp_vcalendar.custom_ = temp_data;

            }
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME: {
                temp_vcalendar.phone_ = temp_data;

            }
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE: {
                // 移动电话
                temp_vcalendar.mobile_ = temp_data;

            }
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK: {
                // 工作电话
                temp_vcalendar.work_ = temp_data;

            }
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK: {
                // 工作传真
                temp_vcalendar.faxwork_ = temp_data;

            }
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME: {
                // 家庭传真
                temp_vcalendar.faxhome_ = temp_data;

            }
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER: {
                // 传呼机电话
                temp_vcalendar.pager_ = temp_data;

            }
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER: {
                // 其它电话
                temp_vcalendar.otherPhone_ = temp_data;

            }
                break;
            default:
            {

            }
                break;
            }
            
        }
        cursor_person.close();
        
        try
        {
                // With no matching phone row, the id is the text "null" and no email rows match.
                cursor_person = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, 
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?", new String[]{String.valueOf(temp_vcalendar.id)}, null);
        
        } catch (Exception e) {
            Log.e(e.getMessage());
        }//获取email的信息
        
        
        
        while (cursor_person.moveToNext()) 
        {
            String temp_type_ = (cursor_person.getString(cursor_person
                    .getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE)));
            String temp_data = (cursor_person.getString(cursor_person
                    .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)));
            int temp_type = Utils.parseToInt(temp_type_, ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM);
            switch (temp_type) 
            {
            case ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM: 
            {

                temp_vcalendar.customEmail_ = temp_data;
            }
                break;

            case ContactsContract.CommonDataKinds.Email.TYPE_HOME: 
            {
                temp_vcalendar.homeEmail_ = temp_data;

            }
                break;

            case ContactsContract.CommonDataKinds.Email.TYPE_WORK: 
            {

                temp_vcalendar.workEmail_ = temp_data;
            }
                break;

            case ContactsContract.CommonDataKinds.Email.TYPE_OTHER: 
            {
                // 其它邮件
                temp_vcalendar.otherEmail_ = temp_data;
            }
                break;
            default:
                break;
            }
        }
        
        cursor_person.close();
        
        
        try
        {
            // As in getVcardByName, every non-empty postal type overwrites homeAddress_.
            cursor_person = cr.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, 
            		ContactsContract.CommonDataKinds.StructuredPostal.DISPLAY_NAME+ "=?", new String[]{name}, null);
        
        } catch (Exception e) {
            Log.e(e.getMessage());
        }//获取地址的信息
        
        while (cursor_person.moveToNext()) 
        {
                String temp_type_ = (cursor_person.getString(cursor_person
                    .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE)));       
                String address_content = cursor_person.getString(cursor_person
                    .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA));
                
                if((address_content !=null)&&(address_content.length()>0))
                {
                int temp_type = Utils.parseToInt(temp_type_, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM);
                switch (temp_type) 
                {
    
                case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM: 
                {
                    temp_vcalendar.homeAddress_ = address_content;
                }
                    break;
                case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME: 
                {
                    temp_vcalendar.homeAddress_ = address_content;
                    break;
                }
                case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER: 
                {
                    // 其它
                   
                    temp_vcalendar.homeAddress_ = address_content;
                }
                    break;
                case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK: 
                {
                    temp_vcalendar.homeAddress_ = address_content;
                }
                    break;
                default:
                    break;
                }
            }
        }
        
        //查询联系人的公司信息
	    String whereName1 = ContactsContract.Data.DISPLAY_NAME + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
	    String[] whereParams1 = new String[] {name, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
	    Cursor contactCur1 = cr.query(ContactsContract.Data.CONTENT_URI, null, whereName1, whereParams1, null);
		
	    if (contactCur1.moveToFirst()) {		
		    String company = contactCur1.getString(contactCur1.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
		    String work_company = contactCur1.getString(contactCur1.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA4));
	    	temp_vcalendar.company_ = company;
		}
		contactCur1.close();
		    
        	
        //查询联系人的所属集合ID信息
	    String[] column = new String[] {ContactsContract.CommonDataKinds.GroupMembership.DATA1};
	    String[] whereParams2 = new String[] {name};
	    String where2 = ContactsContract.Data.DISPLAY_NAME + " = ? AND " +
	    	ContactsContract.Data.MIMETYPE +"='"+ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE+"'";
	    String energyGroupId = "";
	    Cursor contactCur2 = cr.query(ContactsContract.Data.CONTENT_URI, column, where2, whereParams2, null);
		
	    // The last membership row decides groupId, groupName and isSystemGroup.
	    while (contactCur2.moveToNext()) {		
		    energyGroupId = contactCur2.getString(contactCur2.getColumnIndex(ContactsContract.CommonDataKinds.GroupMembership.DATA1));
		    temp_vcalendar.groupId = energyGroupId;
		    Cursor cursor_ = cr.query(ContactsContract.Groups.CONTENT_URI, new String[] { "title","_id" }, null, null, null);
            int count1_ = cursor_.getCount();
            
            for (int j = 0; j < count1_; j++) 
            {
            	cursor_.moveToPosition(j);
            	if (cursor_.getString(1).equals(energyGroupId)) {
            		temp_vcalendar.groupName = cursor_.getString(0);
            		if (temp_vcalendar.groupName.startsWith("System Group")) {
            			temp_vcalendar.isSystemGroup = "true";
            		} 
            		else {
            			temp_vcalendar.isSystemGroup = "false";
            		}
            		break;
            	}
            }
            cursor_.close();
		}
	    contactCur2.close();
	    
	    //获取生日等信息
        String raw_rowid = "",temp_data="";
        // Reads the event rows' raw contact id, start date and contact id.
        String[] projection_ = new String[] {  
                ContactsContract.CommonDataKinds.Event.RAW_CONTACT_ID,
                ContactsContract.CommonDataKinds.Event.START_DATE,
                ContactsContract.CommonDataKinds.Event.CONTACT_ID};
        // Selects contact event rows with a fixed data2 value for this contact. The id is
        // concatenated inside quotes, so a null id becomes the text 'null' and matches no row.
        String selection = "mimetype='vnd.android.cursor.item/contact_event' and " +
                "data2='3' and " +
                "contact_id='" + temp_vcalendar.id+"'";
        Cursor eve = cr.query(ContactsContract.Data.CONTENT_URI,  
                projection_, selection, null, null);  
		if(eve != null){
		// Rows whose data1 is null are skipped. If several rows match, the last one read sets
		// birthday_.
		while(eve.moveToNext()){  
		    if(eve.getString(eve.getColumnIndex("data1")) != null){   
			    temp_data = eve.getString(eve.getColumnIndex("data1"))  ;   
			    raw_rowid = eve.getString(eve.getColumnIndex("contact_id"))  ;  

	            // The row's contact_id is checked against the record's id again before the date is
	            // stored, even though the selection already filters on it.
	            if((raw_rowid!=null) && (raw_rowid.length()>0) && raw_rowid.equals(temp_vcalendar.id))
	            {
            	
            	temp_vcalendar.birthday_ = temp_data;
            	
            }
	            Log.e("lisi@@@###" + "birthday=" + temp_data + ";row_id=" + raw_rowid + ";id=" + temp_vcalendar.id);
		    } 
		} 
		
     eve.close(); 
		}
    
        vcards.add(temp_vcalendar);
        cursor_person.close();
        
        PhoneVcards temp_vcalendar2 = null;
        // vcards holds exactly the one record added just above, so that record is what gets
        // returned.
        if(vcards.size()>0)
        {
        	temp_vcalendar2 = vcards.get(0);
        	return temp_vcalendar2;
        }
        return null;
    }
    
    /**
     * @Title: getVcardByid
     * @Description: 根据id联系人id，返回通讯录的个人详细信息
     * @param id
     *            联系人id
     * @return
     */
    public static PhoneVcards getVcardByid(String id) {
        // Builds the full record for one contact id, using bound id parameters for every query:
        // phones, emails, addresses, birthday and then groups.
        PhoneVcards temp_vcalendar = new PhoneVcards();
        ContentResolver content_res = GaeaMain.getTopActivity()
                .getContentResolver(); // 获取resolver
        
        // 获取phone联系人电话信息
        Cursor cursor = content_res.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[] { id }, null);
        // id and name_ are set only inside this loop, so a contact with no phone rows comes back
        // with both null even if other data is found.
        while (cursor.moveToNext()) 
        {
            String temp_name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            temp_vcalendar.id = id;
            temp_vcalendar.name_ = temp_name;

            // Get all phone info.
            String temp_data = (cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
            String temp_type_ = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
            // A missing or non-numeric type gives -1 and the number is dropped.
            int temp_type = Utils.parseToInt(temp_type_, -1);

                switch (temp_type) 
                {
                case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM: {
                    temp_vcalendar.custom_ = temp_data;

                }
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_HOME: {
                    temp_vcalendar.phone_ = temp_data;

                }
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE: {
                    // 移动电话
                    temp_vcalendar.mobile_ = temp_data;
                }
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK: {
                    // 工作电话
                    temp_vcalendar.work_ = temp_data;
                }
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK: {
                    // 工作传真
                    temp_vcalendar.faxwork_ = temp_data;
                }
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME: {
                    // 家庭传真
                    temp_vcalendar.faxhome_ = temp_data;

                }
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER: {
                    // 传呼机电话
                    temp_vcalendar.pager_ = temp_data;

                }
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER: {
                    // 其它电话
                    temp_vcalendar.otherPhone_ = temp_data;

                }
                    break;
                default: {

                }
                    break;
                }
            

        }
        cursor.close();
        
        Cursor cursor_person = content_res.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, 
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?", new String[] { id }, null);

        while (cursor_person.moveToNext()) 
        {
            String temp_type_ = (cursor_person.getString(cursor_person
                    .getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE)));
            String temp_data = (cursor_person.getString(cursor_person
                    .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)));
            // Missing email types count as custom.
            int temp_type = Utils.parseToInt(temp_type_, ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM);
            switch (temp_type) 
            {
            case ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM: 
            {

                temp_vcalendar.customEmail_ = temp_data;
            }
                break;

            case ContactsContract.CommonDataKinds.Email.TYPE_HOME: 
            {
                temp_vcalendar.homeEmail_ = temp_data;

            }
                break;

            case ContactsContract.CommonDataKinds.Email.TYPE_WORK: 
            {

                temp_vcalendar.workEmail_ = temp_data;
            }
                break;

            case ContactsContract.CommonDataKinds.Email.TYPE_OTHER: 
            {
                // 其它邮件
                temp_vcalendar.otherEmail_ = temp_data;
            }
                break;
            default:
            {

            }
                break;
            }
        }
        cursor_person.close();
        
            // Unlike the name-based readers, addresses here are matched by CONTACT_ID.
            cursor_person = content_res.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, 
                    ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID+ "=?", new String[] { id }, null);
        
        while (cursor_person.moveToNext()) 
        {
                String temp_type_ = (cursor_person.getString(cursor_person
                    .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE)));       
                String address_content = cursor_person.getString(cursor_person
                    .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA));
                
                if((address_content !=null)&&(address_content.length()>0))
                {
                // Every non-empty postal type overwrites homeAddress_, and a missing type counts
                // as custom.
                int temp_type = Utils.parseToInt(temp_type_, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM);
                switch (temp_type) 
                {
    
                case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM: 
                {
                    temp_vcalendar.homeAddress_ = address_content;
                }
                    break;
                case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME: 
                {
                    temp_vcalendar.homeAddress_ = address_content;
                    break;
                }
                case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER: 
                {
                    // 其它

                    temp_vcalendar.homeAddress_ = address_content;
                }
                    break;
                case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK: 
                {
                    temp_vcalendar.homeAddress_ = address_content;
                }
                    break;
                default:
                    break;
                }
            }
        }
        cursor_person.close();

        //查询联系人的公司信息
	    String whereName1 = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
	    String[] whereParams1 = new String[] {id, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
	    // Organization rows are selected by contact id and MIME type.
	    Cursor contactCur1 = content_res.query(ContactsContract.Data.CONTENT_URI, null, whereName1, whereParams1, null);
		
	    if (contactCur1.moveToFirst()) {		
		    String company = contactCur1.getString(contactCur1.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
		    String work_company = contactCur1.getString(contactCur1.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA4));
		}
	    contactCur1.close();
		    
        	
	    String[] projection_ = new String[] {  
                ContactsContract.CommonDataKinds.Event.RAW_CONTACT_ID,
                ContactsContract.CommonDataKinds.Event.START_DATE,
                ContactsContract.CommonDataKinds.Event.CONTACT_ID};
        // The contact id is bound through the selection argument instead of being concatenated
        // into the text.
        String selection = "mimetype='vnd.android.cursor.item/contact_event' and " +
                "data2='3' and " +
                "contact_id=?";
        String raw_rowid = "",temp_data="";
        Cursor eve = content_res.query(ContactsContract.Data.CONTENT_URI,  
                projection_, selection, new String[] { id }, null);  
		// retriving data from cursor   
		if(eve != null){
		while(eve.moveToNext()){  
		    if(eve.getString(eve.getColumnIndex("data1")) != null){   
			    temp_data = eve.getString(eve.getColumnIndex("data1"))  ;   
			    raw_rowid = eve.getString(eve.getColumnIndex("contact_id"))  ;  

	            // The last non-null start date whose contact_id equals id becomes birthday_.
	            if((raw_rowid!=null) && (raw_rowid.length()>0) && raw_rowid.equals(id))
	            {
            	
            	temp_vcalendar.birthday_ = temp_data;
            	
            }
	            Log.e("lisi@@@###" + "birthday=" + temp_data + ";row_id=" + raw_rowid + ";id=" + id);
		    } 
		} 
		
     eve.close(); 

	    //添加集合id等
	    String[] column = new String[] {ContactsContract.CommonDataKinds.GroupMembership.DATA1};
	    // Group membership is matched by contact id here, not by name.
	    String[] whereParams2 = new String[] {id};
	    String where2 = ContactsContract.Data.CONTACT_ID + "= ? AND " +
	    	ContactsContract.Data.MIMETYPE +"='"+ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE+"'";
	    String energyGroupId = "";
	    Cursor contactCur2 = content_res.query(ContactsContract.Data.CONTENT_URI, column, where2, whereParams2, null);
		
	    // As in the name-based readers, the last membership row decides groupId, and its title is
	    // looked up by scanning the whole Groups table.
	    while (contactCur2.moveToNext()) {		
		    energyGroupId = contactCur2.getString(contactCur2.getColumnIndex(ContactsContract.CommonDataKinds.GroupMembership.DATA1));
		    
		    temp_vcalendar.groupId = energyGroupId;
		    Log.e("lisi@@###groupId="+energyGroupId);
		    Cursor cursor_ = content_res.query(ContactsContract.Groups.CONTENT_URI, new String[] { "title","_id" }, null, null, null);
            int count1_ = cursor_.getCount();
            
            for (int j = 0; j < count1_; j++) 
            {
            	cursor_.moveToPosition(j);
            	if (cursor_.getString(1).equals(energyGroupId)) {
            		temp_vcalendar.groupName = cursor_.getString(0);
            		// The "System Group" title prefix decides isSystemGroup.
            		if (temp_vcalendar.groupName.startsWith("System Group")) {
            			temp_vcalendar.isSystemGroup = "true";
            		} 
            		else {
            			temp_vcalendar.isSystemGroup = "false";
            		}
            		break;
            	}
            }
            cursor_.close();
		}
	    contactCur2.close();
		}
        // The group lookup above runs only when the event cursor was non-null, because it sits
        // inside that null check.
        return temp_vcalendar;
    }
    
    public static PhoneVcards getVcardBasicByid(String id) {
        // Phones-only variant of getVcardByid, used when getVcardsByGroupId is called with
        // isBasic. Emails, addresses, company, birthday and groups stay null.
        PhoneVcards temp_vcalendar = new PhoneVcards();
        ContentResolver content_res = GaeaMain.getTopActivity()
                .getContentResolver(); // 获取resolver
        
        // 获取phone联系人电话信息
        Cursor cursor = content_res.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[] { id }, null);
        // id and name_ are set only when the contact has at least one phone row.
        while (cursor.moveToNext()) 
        {
            String temp_name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            temp_vcalendar.id = id;
            temp_vcalendar.name_ = temp_name;

            // Get all phone info.
            String temp_data = (cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
            String temp_type_ = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
            // Unparsable types give -1 and are ignored.
            int temp_type = Utils.parseToInt(temp_type_, -1);

                switch (temp_type) 
                {
                case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM: {
                    temp_vcalendar.custom_ = temp_data;

                }
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_HOME: {
                    temp_vcalendar.phone_ = temp_data;

                }
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE: {
                    // 移动电话
                    temp_vcalendar.mobile_ = temp_data;
                }
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK: {
                    // 工作电话
                    temp_vcalendar.work_ = temp_data;
                }
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK: {
                    // 工作传真
                    temp_vcalendar.faxwork_ = temp_data;
                }
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME: {
                    // 家庭传真
                    temp_vcalendar.faxhome_ = temp_data;

                }
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER: {
                    // 传呼机电话
                    temp_vcalendar.pager_ = temp_data;

                }
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER: {
                    // 其它电话
                    temp_vcalendar.otherPhone_ = temp_data;

                }
                    break;
                default: {

                }
                    break;
                }
            

        }
        cursor.close();
        return temp_vcalendar;
    }
    
    /**
     * @Title: updateVcard
     * @Description: 更新联系人
     * @return 联系人ID
     */
    public static String updateVcard(PhoneVcards vcalendar, int contactId) {
        // contactId -1 is rejected along with a null record or name, and an empty string is
        // returned.
        if (vcalendar == null || vcalendar.name_ == null || contactId == -1) {
            Log.e("VcardUtil: updateVcard  error");
            return "";
        }
        
        ContentResolver cr = GaeaMain.getTopActivity().getContentResolver();
        ContentValues values = new ContentValues();
        // The update acts on the first raw contact of the aggregate. If none is found, the record
        // is inserted as a brand-new contact with no group, and the returned string is then the
        // new raw contact id rather than a contact id.
        long rawContactId = queryForRawContactId(cr,contactId);
        if(rawContactId==-1){
            Log.e("VcardUtil: updateVcard  error,add new vcard");
            return insertNewVcardToGroup(vcalendar,"");
        }
        
     // 更新姓名
        if (vcalendar.name_ != null && !vcalendar.name_.trim().equals("")) {
                // 更新
                values.clear();
            // Only the structured name row of that raw contact matches. Just DISPLAY_NAME is
            // written, and nothing is inserted when no such row exists.
            String where = ContactsContract.Data.RAW_CONTACT_ID +"='" +rawContactId +"' AND "
                + ContactsContract.Data.MIMETYPE +"='" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'";
                values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,vcalendar.name_);
                cr.update(ContactsContract.Data.CONTENT_URI, values, where,null);
            }

        // 更新手机
        if (vcalendar.phone_ != null && !vcalendar.phone_.trim().equals("")) {
            // 更新
            values.clear();
            // Each phone filter matches only the phone rows of the raw contact with its own type.
            // Existing rows are only updated, never added, so a type with no row is not created.
            String where = ContactsContract.Data.RAW_CONTACT_ID +"='" +rawContactId +"' AND "
            + ContactsContract.Data.MIMETYPE +"='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "' AND "
            + ContactsContract.CommonDataKinds.Phone.TYPE + "=?";
            // TYPE is written again with the same value the filter selects on, so a matching row
            // keeps its type.
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,vcalendar.phone_);
            values.put(ContactsContract.CommonDataKinds.Phone.TYPE,ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
            cr.update(ContactsContract.Data.CONTENT_URI, values, where,
                    new String[] { String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_HOME) });
        }

        // 更新移动电话
        if (vcalendar.mobile_ != null && !vcalendar.mobile_.trim().equals("")) {
            // 更新
            values.clear();
           String where = ContactsContract.Data.RAW_CONTACT_ID +"='" +rawContactId +"' AND "
           + ContactsContract.Data.MIMETYPE +"='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "' AND "
           + ContactsContract.CommonDataKinds.Phone.TYPE + "=?";
           values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,vcalendar.mobile_);
           values.put(ContactsContract.CommonDataKinds.Phone.TYPE,ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
           cr.update(ContactsContract.Data.CONTENT_URI, values, where,
                    new String[] { String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) });
        }

        // 工作电话
        if (vcalendar.work_ != null && !vcalendar.work_.trim().equals("")) {
            // 更新
            values.clear();
            String where = ContactsContract.Data.RAW_CONTACT_ID +"='" +rawContactId +"' AND "
            + ContactsContract.Data.MIMETYPE +"='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "' AND "
            + ContactsContract.CommonDataKinds.Phone.TYPE + "=?";
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,vcalendar.work_);
            values.put(ContactsContract.CommonDataKinds.Phone.TYPE,ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
            cr.update(ContactsContract.Data.CONTENT_URI, values, where,
                    new String[] { String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_WORK) });
        }

        // 自定义电话
        if (vcalendar.custom_ != null && !vcalendar.custom_.trim().equals("")) {
            // 更新
            values.clear();
            String where = ContactsContract.Data.RAW_CONTACT_ID +"='" +rawContactId +"' AND "
            + ContactsContract.Data.MIMETYPE +"='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "' AND "
            + ContactsContract.CommonDataKinds.Phone.TYPE + "=?";
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,vcalendar.custom_);
            values.put(ContactsContract.CommonDataKinds.Phone.TYPE,ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM);
            cr.update(ContactsContract.Data.CONTENT_URI, values, where,
                    new String[] { String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM) });
        }

        // 家庭传真
        if (vcalendar.faxhome_ != null && !vcalendar.faxhome_.trim().equals("")) {
            // 更新
            values.clear();
            String where = ContactsContract.Data.RAW_CONTACT_ID +"='" +rawContactId +"' AND "
            + ContactsContract.Data.MIMETYPE +"='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "' AND "
            + ContactsContract.CommonDataKinds.Phone.TYPE + "=?";
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,vcalendar.faxhome_);
            values.put(ContactsContract.CommonDataKinds.Phone.TYPE,ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME);
            cr.update(ContactsContract.Data.CONTENT_URI, values, where,
                    new String[] { String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME) });
        }

        // 传呼机电话
        if (vcalendar.pager_ != null && !vcalendar.pager_.trim().equals("")) {
            // 更新
            values.clear();
            String where = ContactsContract.Data.RAW_CONTACT_ID +"='" +rawContactId +"' AND "
            + ContactsContract.Data.MIMETYPE +"='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "' AND "
            + ContactsContract.CommonDataKinds.Phone.TYPE + "=?";
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,vcalendar.pager_);
            values.put(ContactsContract.CommonDataKinds.Phone.TYPE,ContactsContract.CommonDataKinds.Phone.TYPE_PAGER);
            cr.update(ContactsContract.Data.CONTENT_URI, values, where,
                    new String[] { String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_PAGER) });
        }
        // 工作传真
        if (vcalendar.faxwork_ != null && !vcalendar.faxwork_.trim().equals("")) {

            // 更新
            values.clear();
            String where = ContactsContract.Data.RAW_CONTACT_ID +"='" +rawContactId +"' AND "
            + ContactsContract.Data.MIMETYPE +"='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "' AND "
            + ContactsContract.CommonDataKinds.Phone.TYPE + "=?";
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,vcalendar.faxwork_);
            values.put(ContactsContract.CommonDataKinds.Phone.TYPE,ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
            cr.update(ContactsContract.Data.CONTENT_URI, values, where,
                    new String[] { String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK) });
        }

        // 自定义邮件
        if (vcalendar.customEmail_ != null && !vcalendar.customEmail_.trim().equals("")) {
            // 更新
            values.clear();
            // Email blocks follow the same rule: each updates only the email rows of its own type.
            String where = ContactsContract.Data.RAW_CONTACT_ID +"='" +rawContactId +"' AND "
            + ContactsContract.Data.MIMETYPE +"='" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "' AND "
            + ContactsContract.CommonDataKinds.Email.TYPE + "=?";
            // Email.DATA holds the address itself, and TYPE_CUSTOM is written with no label.
            values.put(ContactsContract.CommonDataKinds.Email.DATA,vcalendar.customEmail_);
            values.put(ContactsContract.CommonDataKinds.Email.TYPE,ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM);
            cr.update(ContactsContract.Data.CONTENT_URI, values, where,
                    new String[] { String.valueOf(ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM) });
        }

        // 家庭邮件
        if (vcalendar.homeEmail_ != null && !vcalendar.homeEmail_.trim().equals("")) {
            // 更新
            values.clear();
            String where = ContactsContract.Data.RAW_CONTACT_ID +"='" +rawContactId +"' AND "
            + ContactsContract.Data.MIMETYPE +"='" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "' AND "
            + ContactsContract.CommonDataKinds.Email.TYPE + "=?";
            values.put(ContactsContract.CommonDataKinds.Email.DATA,vcalendar.homeEmail_);
            values.put(ContactsContract.CommonDataKinds.Email.TYPE,ContactsContract.CommonDataKinds.Email.TYPE_HOME);
            cr.update(ContactsContract.Data.CONTENT_URI, values, where,
                    new String[] { String.valueOf(ContactsContract.CommonDataKinds.Email.TYPE_HOME) });
        }

        // 工作邮件
        if (vcalendar.workEmail_ != null && !vcalendar.workEmail_.trim().equals("")) {
            // 更新
            values.clear();
            String where = ContactsContract.Data.RAW_CONTACT_ID +"='" +rawContactId +"' AND "
            + ContactsContract.Data.MIMETYPE +"='" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "' AND "
            + ContactsContract.CommonDataKinds.Email.TYPE + "=?";
            values.put(ContactsContract.CommonDataKinds.Email.DATA,vcalendar.workEmail_);
            values.put(ContactsContract.CommonDataKinds.Email.TYPE,ContactsContract.CommonDataKinds.Email.TYPE_WORK);
            cr.update(ContactsContract.Data.CONTENT_URI, values, where,
                    new String[] { String.valueOf(ContactsContract.CommonDataKinds.Email.TYPE_WORK) });
        }

        // 其它邮件
        if (vcalendar.otherEmail_ != null && !vcalendar.otherEmail_.trim().equals("")) {
            // 更新
            values.clear();
            String where = ContactsContract.Data.RAW_CONTACT_ID +"='" +rawContactId +"' AND "
            + ContactsContract.Data.MIMETYPE +"='" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "' AND "
            + ContactsContract.CommonDataKinds.Email.TYPE + "=?";
            values.put(ContactsContract.CommonDataKinds.Email.DATA,vcalendar.otherEmail_);
            values.put(ContactsContract.CommonDataKinds.Email.TYPE,ContactsContract.CommonDataKinds.Email.TYPE_OTHER);
            cr.update(ContactsContract.Data.CONTENT_URI, values, where,
                    new String[] { String.valueOf(ContactsContract.CommonDataKinds.Email.TYPE_OTHER) });
        }

        // 家庭地址
        if (vcalendar.homeAddress_ != null && !vcalendar.homeAddress_.trim().equals("")) {
            // 更新
            values.clear();
            // This filter has no type condition, so every postal row of the raw contact gets this
            // STREET value and is retyped as home.
            String where = ContactsContract.Data.RAW_CONTACT_ID +"='" +rawContactId +"' AND "
            + ContactsContract.Data.MIMETYPE +"='" + ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE + "'";
            values.put(ContactsContract.CommonDataKinds.StructuredPostal.STREET,vcalendar.homeAddress_);
            values.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE,ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME);
            cr.update(ContactsContract.Data.CONTENT_URI, values, where, null);
        }
        //生日
        if ((vcalendar.birthday_ != null) && (vcalendar.birthday_.length()>0))
        {
            // 更新
            values.clear();
            // Every event row of the raw contact, whatever its type, gets the new start date and
            // the birthday type. No row is inserted when none exists.
            String where = ContactsContract.Data.RAW_CONTACT_ID +"='" +rawContactId +"' AND "
            + ContactsContract.Data.MIMETYPE +"='" + ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE + "'";
            values.put(ContactsContract.CommonDataKinds.Event.START_DATE,vcalendar.birthday_);
            values.put(ContactsContract.CommonDataKinds.Event.TYPE,ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);
            cr.update(ContactsContract.Data.CONTENT_URI, values, where, null);
        }
		//公司
        if ((vcalendar.company_ != null) && (vcalendar.company_.length() > 0)) {
        	values.clear();
        	// Company updates the existing organization row, and is inserted only when none exists.
        	values.put(ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID, rawContactId);
            // RAW_CONTACT_ID and MIMETYPE sit in the values so that the same ContentValues can be
            // passed to insert when the update changes 0 rows.
            values.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Organization.COMPANY, vcalendar.company_); //公司名
            values.put(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK);
            String where = ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?";
            if (cr.update(ContactsContract.Data.CONTENT_URI, values, where, new String[] { String.valueOf(rawContactId),
                    ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE }) == 0) {
        	    cr.insert(ContactsContract.Data.CONTENT_URI, values);
            }
        }
        
        Log.e("VcardUtil: updateVcard  success");
        // On this path the caller's own contact id is echoed back as text.
        return contactId + "";
    }
    /**
     * @Title: updateVcard
     * @Description:更新联系人（增量，只有在jsAPI插入之前没有获取联系人时所调用）
     * @return 联系人ID
     */
	public static String updateVcard(PhoneVcards vcalendar) {
		// Despite the name, this always creates a new raw contact and inserts one Data row per
		// non-blank field. Unlike updateVcard(PhoneVcards, int), it writes nothing to an existing
		// contact.
		if (vcalendar == null || vcalendar.name_ == null) {
			Log.e("VcardUtil: updateVcard  error");
			return "";
		}
		ContentResolver cr = GaeaMain.getTopActivity().getContentResolver();
		ContentValues values = new ContentValues();
		//添加联系人
		Uri newRawContactUri = cr.insert(RawContacts.CONTENT_URI, values);
		long rawContactId = ContentUris.parseId(newRawContactUri);
		if (newRawContactUri == null) {
			return "";
		}
		// 更新姓名
		if (vcalendar.name_ != null && !vcalendar.name_.trim().equals("")) {
			// 更新
			values.clear();
			// The name row goes in first, before the phones and emails are added.
			values.put(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
			values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, vcalendar.name_); // 添加姓名
			cr.insert(Data.CONTENT_URI, values);
		}

		// 更新手机
		if (vcalendar.phone_ != null && !vcalendar.phone_.trim().equals("")) {
			// 更新
			values.clear();
			values.put(Phone.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, vcalendar.phone_); // 把电话号码添加到Phones列表中
			values.put(Phone.TYPE, Phone.TYPE_HOME); // 设置电话类型
			cr.insert(Data.CONTENT_URI, values);
		}
		// 更新移动电话
		if (vcalendar.mobile_ != null && !vcalendar.mobile_.trim().equals("")) {
			// 更新
			values.clear();
			values.put(Phone.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, vcalendar.mobile_); // 把电话号码添加到Phones列表中
			values.put(Phone.TYPE, Phone.TYPE_MOBILE); // 设置电话类型
			cr.insert(Data.CONTENT_URI, values);
		}
		// 更新工作电话
		if (vcalendar.work_ != null && !vcalendar.work_.trim().equals("")) {
			// 更新
			values.clear();
			values.put(Phone.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, vcalendar.work_); // 把电话号码添加到Phones列表中
			values.put(Phone.TYPE, Phone.TYPE_WORK); // 设置电话类型
			cr.insert(Data.CONTENT_URI, values);
		}
		// 自定义电话
		if (vcalendar.custom_ != null && !vcalendar.custom_.trim().equals("")) {
			// 更新
			values.clear();
			values.put(Phone.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, vcalendar.custom_); // 把电话号码添加到Phones列表中
			values.put(Phone.TYPE, Phone.TYPE_CUSTOM); // 设置电话类型
			cr.insert(Data.CONTENT_URI, values);
		}
		// 家庭传真
		if (vcalendar.faxhome_ != null && !vcalendar.faxhome_.trim().equals("")) {
			// 更新
			values.clear();
			values.put(Phone.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, vcalendar.faxhome_); // 把电话号码添加到Phones列表中
			values.put(Phone.TYPE, Phone.TYPE_FAX_HOME); // 设置电话类型
			cr.insert(Data.CONTENT_URI, values);
		}
		// 传呼机电话
		if (vcalendar.pager_ != null && !vcalendar.pager_.trim().equals("")) {
			// 更新
			values.clear();
			values.put(Phone.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, vcalendar.pager_); // 把电话号码添加到Phones列表中
			values.put(Phone.TYPE, Phone.TYPE_PAGER); // 设置电话类型
			cr.insert(Data.CONTENT_URI, values);
		}
		// 工作传真
		if (vcalendar.faxwork_ != null && !vcalendar.faxwork_.trim().equals("")) {
			// 更新
			values.clear();
			values.put(Phone.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, vcalendar.faxwork_); // 把电话号码添加到Phones列表中
			values.put(Phone.TYPE, Phone.TYPE_FAX_WORK); // 设置电话类型
			cr.insert(Data.CONTENT_URI, values);
		}

		// 自定义邮件
		if (vcalendar.customEmail_ != null && !vcalendar.customEmail_.trim().equals("")) {
			// 更新
			values.clear();
			values.put(Email.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
			values.put(Email.DATA, vcalendar.customEmail_); // 添加邮件
			values.put(Email.TYPE, Email.TYPE_CUSTOM); // 设置邮件类型
			cr.insert(Data.CONTENT_URI, values);
		}
		// 家庭邮件
		if (vcalendar.homeEmail_ != null && !vcalendar.homeEmail_.trim().equals("")) {
			// 更新
			values.clear();
			values.put(Email.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
			values.put(Email.DATA, vcalendar.homeEmail_); // 添加邮件
			values.put(Email.TYPE, Email.TYPE_HOME); // 设置邮件类型
			cr.insert(Data.CONTENT_URI, values);
		}
		// 工作邮件
		if (vcalendar.workEmail_ != null && !vcalendar.workEmail_.trim().equals("")) {
			// 更新
			values.clear();
			values.put(Email.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
			values.put(Email.DATA, vcalendar.workEmail_); // 添加邮件
			values.put(Email.TYPE, Email.TYPE_WORK); // 设置邮件类型
			cr.insert(Data.CONTENT_URI, values);
		}
		// 其它邮件
		if (vcalendar.otherEmail_ != null && !vcalendar.otherEmail_.trim().equals("")) {
			// 更新
			values.clear();
			values.put(Email.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
			values.put(Email.DATA, vcalendar.otherEmail_); // 添加邮件
			values.put(Email.TYPE, Email.TYPE_OTHER); // 设置邮件类型
			cr.insert(Data.CONTENT_URI, values);
		}
		// 家庭地址
		if (vcalendar.homeAddress_ != null && !vcalendar.homeAddress_.trim().equals("")) {
			// 更新
			values.clear();
			values.put(StructuredPostal.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
			values.put(StructuredPostal.STREET, vcalendar.homeAddress_); // 添加地址
			values.put(StructuredPostal.TYPE, StructuredPostal.TYPE_HOME); // 设置家庭地址类型
			cr.insert(Data.CONTENT_URI, values);
		}
		//生日
        if ((vcalendar.birthday_ != null) && (vcalendar.birthday_.length()>0))
        {
            // 更新
            values.clear();
            // Phone.RAW_CONTACT_ID names the same raw_contact_id Data column, so the event row is
            // attached to the new raw contact like the others.
            values.put(Phone.RAW_CONTACT_ID, rawContactId);
            values.put(Data.MIMETYPE, Event.CONTENT_ITEM_TYPE);
            values.put(Event.START_DATE, vcalendar.birthday_); // 添加生日
            values.put(Event.TYPE, Event.TYPE_BIRTHDAY);
            cr.insert(Data.CONTENT_URI, values);
        }
      //公司
        if ((vcalendar.company_ != null) && (vcalendar.company_.length() > 0)) 
        {
        	values.clear();
        	values.put(ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Organization.COMPANY, vcalendar.company_); //公司名
            values.put(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK);
        	cr.insert(ContactsContract.Data.CONTENT_URI, values);     
        }
		Log.e("VcardUtil: updateVcard  success");
		// The return value is the aggregated contact id, found through queryForContactId, or "-1"
		// when the lookup finds no row.
		return queryForContactId(cr, rawContactId) + "";

	}
    /**
     * @Title: insertVcardToGroup
     * @Description: 插入联系人并加入指定分组，插入成功返回true，否则返回false
     * @param vcalendar 需要插入的名片对象
     * @param id 分组id
     * @return 插入成功返回true，否则返回false
     */
    public static boolean insertVcardToGroup(PhoneVcards vcalendar,String id) {
    	
    	// Creates the contact through insertVcardForGroup and then adds one group membership row.
    	// It returns true once the contact exists.
    	if (vcalendar == null || vcalendar.name_ == null) {
            Log.e("VcardUtil: insertVcard  error");
            return false;
        }
    	ContentResolver cr = GaeaMain.getTopActivity().getContentResolver();

    	// -1 signals a rejected record or a failed raw contact insert.
    	int raw_id = insertVcardForGroup(vcalendar);
        if(raw_id ==-1)
        {
        	return false;
        }
    	
        // No membership is added when id is null, empty, or the text "undefined" in any letter
        // case.
        if(id != null && id.length()>0 && !"undefined".equalsIgnoreCase(id)){
			ContentValues values_data = new ContentValues();
			values_data.put(Data.RAW_CONTACT_ID, raw_id);
			// For the GroupMembership MIME type, DATA1 is the group row id column.
			values_data.put(Data.DATA1, id);
			values_data.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
			// The insert result is not checked, so true is returned even if the membership row was
			// not created.
			cr.insert(Data.CONTENT_URI, values_data);
		}
    	
    	return true;
    }
    
    /**
     * @Title: insertNewVcardToGroup
     * @Description: 插入联系人并加入指定分组
     * @param vcalendar 需要插入的名片对象
     * @param id 分组id
     * @return 插入成功返回新联系人的原始id，否则返回空字符串
     */
    public static String insertNewVcardToGroup(PhoneVcards vcalendar,String id) {
    	
    	// Same steps as insertVcardToGroup, but it returns the new raw contact id as text, or ""
    	// when the contact could not be created.
    	if (vcalendar == null || vcalendar.name_ == null) {
            Log.e("VcardUtil: insertVcard  error");
            return "";
        }
    	ContentResolver cr = GaeaMain.getTopActivity().getContentResolver();

    	int raw_id = insertVcardForGroup(vcalendar);
        if(raw_id ==-1)
        {
        	return "";
        }
    	
        if(id != null && id.length()>0  && !"undefined".equalsIgnoreCase(id)){
			ContentValues values_data = new ContentValues();
			values_data.put(Data.RAW_CONTACT_ID, raw_id);
			values_data.put(Data.DATA1, id);
			values_data.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
			cr.insert(Data.CONTENT_URI, values_data);
		}
    	
    	// This is a raw contact id, not the aggregated contact id that the ContactsContract
    	// readers use.
    	return raw_id+"";
    }
    
    /**
     * @Title: insertVcard
     * @Description: 插入联系人，插入成功返回true，否则返回false
     * @return 插入成功返回true，否则返回false
     */
     public static boolean insertVcard(PhoneVcards vcalendar) 
     {
        if (vcalendar == null || vcalendar.name_ == null) 
        {
            Log.e("VcardUtil: insertVcard  error");
            return false;
        }
        
        // From SDK 5 onward this delegates to InsertVcard2, which only opens an editor screen. Any
        // exception from it is turned into false.
        if (new Integer(Build.VERSION.SDK).intValue() >= 5) 
        {
        	try
        	{
        		return InsertVcard2(vcalendar);
        	} 
        	catch (Exception e) 
        	{
        		return false;
        	}

        }
        ContentResolver cr = GaeaMain.getTopActivity().getContentResolver();
        // 获取插入的行信息
        Uri newPerson;
        ContentValues values_ = new ContentValues();
        // The legacy path creates a starred person in the My Contacts group. The data rows below
        // are then attached beneath that person's URI.
        values_.put(Contacts.People.NAME, vcalendar.name_); // 设置姓名
        values_.put(Contacts.People.STARRED, 1); // 记录进星标列表
        newPerson = Contacts.People.createPersonInMyContactsGroup(cr, values_);
        if (newPerson == null) {
            return false;
        }
        
        // 更新手机
        if (vcalendar.phone_ != null && !vcalendar.phone_.trim().equals("")) {
            // 更新
            Uri phoneUri = Uri.withAppendedPath(newPerson, "phones");
            // Phones go under the person's "phones" sub-path. Only the home and mobile numbers are
            // written on this path.
            values_.clear();
            values_.put(Contacts.Phones.TYPE, Contacts.Phones.TYPE_HOME); // 设置电话类型
            values_.put(Contacts.Phones.NUMBER, vcalendar.phone_);
            cr.insert(phoneUri, values_);
        }
        // 更新移动电话
        if (vcalendar.mobile_ != null && !vcalendar.mobile_.trim().equals("")) {
            // 更新
            Uri phoneUri = Uri.withAppendedPath(newPerson, "phones");
            values_.clear();
            values_.put(Contacts.Phones.TYPE, Contacts.Phones.TYPE_MOBILE); // 设置电话类型
            values_.put(Contacts.Phones.NUMBER, vcalendar.mobile_);
            cr.insert(phoneUri, values_);
        }
        
        // 更新家庭邮件
        if (vcalendar.homeEmail_ != null && !vcalendar.homeEmail_.trim().equals("")) {
            // 更新邮件
            Uri homeEmail = Uri.withAppendedPath(newPerson, "contact_methods");
            // Emails go under "contact_methods" with KIND_EMAIL, and only home, work and other
            // emails are written.
            values_.clear();
            values_.put(Contacts.ContactMethods.KIND, Contacts.KIND_EMAIL);
            values_.put(Contacts.ContactMethods.TYPE, Contacts.ContactMethods.TYPE_HOME);
            values_.put(Contacts.ContactMethods.DATA, vcalendar.homeEmail_);
            cr.insert(homeEmail, values_);
        }
        
        // 更新工作邮件
        if (vcalendar.workEmail_ != null && !vcalendar.workEmail_.trim().equals("")) {
            // 更新邮件
            Uri workEmail = Uri.withAppendedPath(newPerson, "contact_methods");
            values_.clear();
            values_.put(Contacts.ContactMethods.KIND, Contacts.KIND_EMAIL);
            values_.put(Contacts.ContactMethods.TYPE, Contacts.ContactMethods.TYPE_WORK);
            values_.put(Contacts.ContactMethods.DATA, vcalendar.workEmail_);
            cr.insert(workEmail, values_);
        }
        
        // 更新其它邮件
        if (vcalendar.otherEmail_ != null && !vcalendar.otherEmail_.trim().equals("")) {
            // 更新邮件
            Uri otherEmail = Uri.withAppendedPath(newPerson, "contact_methods");
            values_.clear();
            values_.put(Contacts.ContactMethods.KIND, Contacts.KIND_EMAIL);
            values_.put(Contacts.ContactMethods.TYPE, Contacts.ContactMethods.TYPE_OTHER);
            values_.put(Contacts.ContactMethods.DATA, vcalendar.otherEmail_);
            cr.insert(otherEmail, values_);
        }
        
        // 更新家庭地址
        if (vcalendar.homeAddress_ != null && !vcalendar.homeAddress_.trim().equals("")) {
            Uri addressUri = Uri.withAppendedPath(newPerson, "contact_methods");
            values_.clear();
            // Postal rows share the contact_methods path and are told apart by KIND_POSTAL.
            values_.put(Contacts.ContactMethods.KIND, Contacts.KIND_POSTAL);
            values_
                    .put(Contacts.ContactMethods.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME);
            values_.put(Contacts.ContactMethods.DATA, vcalendar.homeAddress_);
            cr.insert(addressUri, values_);
        }
        
        // 公司
        if ((vcalendar.company_ != null) && (vcalendar.company_.length() > 0)) {
            values_.clear();
            // The company goes to the ContactsContract Data table rather than under the legacy
            // person URI, and no raw contact id is set in these values.
            values_.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
            values_.put(ContactsContract.CommonDataKinds.Organization.COMPANY, vcalendar.company_);
            values_.put(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK);
            cr.insert(ContactsContract.Data.CONTENT_URI, values_);
        }
        
        return true;
    }
    
    /**
     * Core creation path shared by insertVcardToGroup and insertNewVcardToGroup. It inserts a raw
     * contact and then one Data row for each non-blank field, and returns the raw contact id, or
     * -1 when the record is rejected.
     */
    public static int insertVcardForGroup(PhoneVcards vcalendar) {
    	
    	if (vcalendar == null || vcalendar.name_ == null) 
        {
            Log.e("VcardUtil: insertVcard  error");
            return -1;
        }
    	
    	ContentResolver cr = GaeaMain.getTopActivity().getContentResolver();

    	ContentValues values = new ContentValues();
    	// An empty ContentValues creates a raw contact with no account columns. Every later row
    	// references its id.
    	Uri newRawContactUri = cr.insert(RawContacts.CONTENT_URI,values);
    	long rawContactId = ContentUris.parseId(newRawContactUri);
    	if(newRawContactUri == null)
    	{
    	    return -1;
    	}
				 // 更新姓名
    	if(vcalendar.name_!=null && !vcalendar.name_.trim().equals(""))
    	{
    		// Each block clears the shared ContentValues first, so no column from one row leaks
    		// into the next insert.
    		values.clear();
    		values.put(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,rawContactId);
            values.put(Data.MIMETYPE,                                                
            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, vcalendar.name_); // 添加姓名
    		cr.insert(Data.CONTENT_URI, values); 
    	}
				
    	// 更新手机
    	if( vcalendar.phone_!=null && !vcalendar.phone_.trim().equals("") )
    	{
    		// 更新
    		values.clear();
    		values.put(Phone.RAW_CONTACT_ID,rawContactId);
    		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
    		values.put(Phone.NUMBER, vcalendar.phone_);                       // 把电话号码添加到Phones列表中
    		values.put(Phone.TYPE, Phone.TYPE_HOME);                 // 设置电话类型
    		cr.insert(Data.CONTENT_URI, values);
    	}
				
    	// 更新移动电话
    	if( vcalendar.mobile_!=null && !vcalendar.mobile_.trim().equals("") )
    	{
    		// 更新
    		values.clear();
    		values.put(Phone.RAW_CONTACT_ID,rawContactId);
    		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE); 
    		values.put(Phone.NUMBER, vcalendar.mobile_);                      // 把电话号码添加到Phones列表中
    		values.put(Phone.TYPE, Phone.TYPE_MOBILE);               // 设置电话类型
    		cr.insert(Data.CONTENT_URI, values);
    	}
				
    	// 更新工作电话
    	if( vcalendar.work_!=null && !vcalendar.work_.trim().equals("") )
    	{
    		// 更新
    		values.clear();
    		values.put(Phone.RAW_CONTACT_ID,rawContactId);
    		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
    		values.put(Phone.NUMBER, vcalendar.work_);                        // 把电话号码添加到Phones列表中
    		values.put(Phone.TYPE, Phone.TYPE_WORK);                  // 设置电话类型
    		cr.insert(Data.CONTENT_URI, values);
    	}
			
    	// 自定义电话
    	if( vcalendar.custom_!=null && !vcalendar.custom_.trim().equals("") )
    	{
    		// 更新
    		values.clear();
    		values.put(Phone.RAW_CONTACT_ID,rawContactId);
    		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
    		values.put(Phone.NUMBER, vcalendar.custom_);                        // 把电话号码添加到Phones列表中
    		values.put(Phone.TYPE, Phone.TYPE_CUSTOM);                 // 设置电话类型
    		cr.insert(Data.CONTENT_URI, values);
    	}
			 
    	// 家庭传真
    	if( vcalendar.faxhome_!=null && !vcalendar.faxhome_.trim().equals("") )
    	{
    		// 更新
    		values.clear();
    		values.put(Phone.RAW_CONTACT_ID,rawContactId);
    		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE); 
    		values.put(Phone.NUMBER, vcalendar.faxhome_);                      // 把电话号码添加到Phones列表中
    		values.put(Phone.TYPE, Phone.TYPE_FAX_HOME);               // 设置电话类型
    		cr.insert(Data.CONTENT_URI, values);
    	}
			
    	// 传呼机电话
    	if( vcalendar.pager_!=null && !vcalendar.pager_.trim().equals("") )
    	{
    		// 更新
    		values.clear();
    		values.put(Phone.RAW_CONTACT_ID,rawContactId);
    		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE); 
    		values.put(Phone.NUMBER, vcalendar.pager_);                      // 把电话号码添加到Phones列表中
    		values.put(Phone.TYPE, Phone.TYPE_PAGER);               // 设置电话类型
    		cr.insert(Data.CONTENT_URI, values);
    	}
			 
    	// 工作传真
    	if( vcalendar.faxwork_!=null && !vcalendar.faxwork_.trim().equals("") )
    	{
    		// 更新
    		values.clear();
    		values.put(Phone.RAW_CONTACT_ID,rawContactId);
    		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE); 
    		values.put(Phone.NUMBER, vcalendar.faxwork_);                      // 把电话号码添加到Phones列表中
    		values.put(Phone.TYPE, Phone.TYPE_FAX_WORK);               // 设置电话类型
    		cr.insert(Data.CONTENT_URI, values);
    	}

    	// 自定义邮件
    	if( vcalendar.customEmail_!=null && !vcalendar.customEmail_.trim().equals("") )
    	{
    		// 更新
    		values.clear();
    		values.put(Email.RAW_CONTACT_ID,rawContactId);
    		values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE); 
    		values.put(Email.DATA, vcalendar.customEmail_);            // 添加邮件
    		values.put(Email.TYPE, Email.TYPE_CUSTOM);      // 设置邮件类型
    		cr.insert(Data.CONTENT_URI, values);		
    	}
			
    	// 家庭邮件
    	if( vcalendar.homeEmail_!=null && !vcalendar.homeEmail_.trim().equals("") )
    	{
    		// 更新
    		values.clear();
    		values.put(Email.RAW_CONTACT_ID,rawContactId);
    		values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE); 
    		values.put(Email.DATA, vcalendar.homeEmail_);                // 添加邮件
    		values.put(Email.TYPE, Email.TYPE_HOME);      // 设置邮件类型
    		cr.insert(Data.CONTENT_URI, values);
    	}
			
    	// 工作邮件
    	if( vcalendar.workEmail_!=null && !vcalendar.workEmail_.trim().equals("") )
    	{
    		// 更新
    		values.clear();
    		values.put(Email.RAW_CONTACT_ID,rawContactId);
    		values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE); 
    		values.put(Email.DATA, vcalendar.workEmail_);                // 添加邮件
    		values.put(Email.TYPE, Email.TYPE_WORK);      // 设置邮件类型
    		cr.insert(Data.CONTENT_URI, values);		
    	}

    	// 其它邮件
    	if( vcalendar.otherEmail_!=null && !vcalendar.otherEmail_.trim().equals("") )
    	{
    		// 更新
    		values.clear();
    		values.put(Email.RAW_CONTACT_ID,rawContactId);
    		values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE); 
    		values.put(Email.DATA, vcalendar.otherEmail_);                // 添加邮件
    		values.put(Email.TYPE, Email.TYPE_OTHER);      // 设置邮件类型
    		cr.insert(Data.CONTENT_URI, values);
    	}
			

											 
    	// 家庭地址
    	if( vcalendar.homeAddress_!=null && !vcalendar.homeAddress_.trim().equals("") )
    	{
    		// 更新
    		values.clear();
    		values.put(StructuredPostal.RAW_CONTACT_ID,rawContactId);
    		values.put(Data.MIMETYPE,                                                StructuredPostal.CONTENT_ITEM_TYPE);
    		values.put(StructuredPostal.STREET, vcalendar.homeAddress_);  // 添加地址
    		values.put(StructuredPostal.TYPE, StructuredPostal.TYPE_HOME);           // 设置家庭地址类型
    		cr.insert(Data.CONTENT_URI, values);
    	}
						
    	//生日
        if ((vcalendar.birthday_ != null) && (vcalendar.birthday_.length()>0))
        {
            // 更新
            values.clear();
            // Phone.RAW_CONTACT_ID and Data.RAW_CONTACT_ID name the same column, so the birthday
            // row links to the new raw contact.
            values.put(Phone.RAW_CONTACT_ID, rawContactId);
            values.put(Data.MIMETYPE, Event.CONTENT_ITEM_TYPE);
            values.put(Event.START_DATE, vcalendar.birthday_); // 添加生日
            values.put(Event.TYPE, Event.TYPE_BIRTHDAY);
            cr.insert(Data.CONTENT_URI, values);
        }
      //公司
        if ((vcalendar.company_ != null) && (vcalendar.company_.length() > 0)) 
        {
        	values.clear();
        	values.put(ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID, rawContactId);
            values.put(Data.MIMETYPE,ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Organization.COMPANY, vcalendar.company_); //公司名
            values.put(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK);
        	cr.insert(ContactsContract.Data.CONTENT_URI, values);
        }
        
		Log.e("VcardUtil: updateVcard  success");
    	// The long row id is narrowed to int for the callers, which compare it against -1.
    	return (int) rawContactId;
    }
    
    
    
    public static boolean InsertVcard2(PhoneVcards vcalendar) {
    	if (vcalendar == null || vcalendar.name_ == null) {
            Log.e("VcardUtil: insertVcard  error");
            return false;
        }
    	// Instead of writing to the provider, this opens the system insert-or-edit screen
    	// pre-filled from the record. The contact is saved only if the user confirms there.
    	Intent i = new Intent(Intent.ACTION_INSERT_OR_EDIT);

    	i.setType(Contacts.People.CONTENT_ITEM_TYPE);

    	i.putExtra(ContactsContract.Intents.Insert.NAME, vcalendar.name_);

    	if ((vcalendar.phone_ != null) && (!vcalendar.phone_.trim().equals(""))) {
    		// Phone number and type share one pair of extra keys, so when both phone_ and mobile_
    		// are set, the mobile values replace the home values and only one number reaches the
    		// editor.
    		i.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, 1);
    		i.putExtra(ContactsContract.Intents.Insert.PHONE, vcalendar.phone_);
    	}

    	if ((vcalendar.mobile_ != null) && (!vcalendar.mobile_.trim().equals(""))) {
    		i.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, 2);
    		i.putExtra(ContactsContract.Intents.Insert.PHONE, vcalendar.mobile_);
    	}

    	if ((vcalendar.homeAddress_ != null) && (!vcalendar.homeAddress_.trim().equals(""))) {
    		// Only the home address and home email are passed, each with a numeric type code.
    		i.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, 1);
    		i.putExtra(ContactsContract.Intents.Insert.POSTAL, vcalendar.homeAddress_);
    	}
    	  
    	if ((vcalendar.homeEmail_ != null) && (!vcalendar.homeEmail_.trim().equals(""))) {
    		i.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, 1);
    		i.putExtra(ContactsContract.Intents.Insert.EMAIL, vcalendar.homeEmail_);
    	}

    	// A negative request code means no result is delivered back. The method returns true as
    	// soon as the activity is started, before the user has saved anything.
    	GaeaMain.getTopActivity().startActivityForResult(i, -1);
    	return true;
    }
    /**
     * @Title: insertVcardGroup
     * @Description:插入联系人分组，成功返回分组id，否则返回-1
     * 
     * @param groupname
     *            分组名称
     * @return
     */
    public static int InsertVcardGroup(String groupname) {
        // Null or empty names are rejected with -1.
        if (groupname == null || groupname.length()<=0) {
            Log.e("VcardUtil: insertVcardGroup  error");
            return -1;
        }
        ContentResolver cr = GaeaMain.getTopActivity().getContentResolver();
        ContentValues values_ = new ContentValues();
        values_.put(Groups.TITLE, groupname);
        // Only the title is set, so the group is created with no account columns.
        Uri grp_url = cr.insert(Groups.CONTENT_URI, values_);
        long row_id = ContentUris.parseId(grp_url);
        Log.e("lisi@@###=" + row_id);
        // The new group row id is returned, narrowed to int.
        return (int) row_id;
    }
    
    /**
     * @Title: getVcardGroups
     * @Description: 获取通讯录分组列表
     * @param context
     * @return
     */
    public static ArrayList<PhoneVcardGroup> getVcardGroups(Context context) 
	{
        // Lists groups from the passed context, skipping groups with no title and groups whose
        // deleted column reads "1".
        ArrayList<PhoneVcardGroup> maps = new ArrayList<PhoneVcardGroup>();
	    Cursor cur_ = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI,
	            new String[] {"title","_id","system_id","deleted"}, null, null, null);
	    
        // Columns are read by index in projection order: 0 title, 1 _id, 2 system_id, 3 deleted.
        int count = cur_.getCount();
	    
        for (int i = 0; i < count; i++) 
        {
        	PhoneVcardGroup group = new PhoneVcardGroup();
            cur_.moveToPosition(i);
        	String id__ = cur_.getString(1);
        	String name__ = cur_.getString(0);
        	String  system__ = cur_.getString(2);//获取系统标签id，如果不为null 且>0那么就是系统标签
        	String del_ = cur_.getString(3);//标识是否删除

        	group.id_ = id__;
        	group.name_ = name__;
        	group.delete = del_;
        	// Any non-empty system_id text marks the group as a system group.
        	if ((system__ != null) && (system__.length()>0))
        	{
            	group.isSystem = true;
        	}
        	else
        	{
            	group.isSystem = false;
        	}
        	
        	// Titleless groups are dropped before the deleted flag is checked.
        	if ((group.name_ != null) && (group.name_.length()>0)) {

	            if(!group.delete.equals("1")) {
	            	maps.add(group);//除去已删除的 
	            }
        	}
        }

        return maps;
	}
  
    /**
     * @Title: deleteVcard
     * @Description: 根据姓名，删除手机通讯记录中的个人信息
     * @param name
     *            删除查找的姓名
     * @return 删除成功返回true，否则返回false
     */
    public static boolean deleteVcard(String name) {
        // Deletes from the legacy People table every person whose name equals the argument.
        ContentResolver cr = GaeaMain.getTopActivity().getContentResolver();
        if (name != null) {
            int result = cr.delete(android.provider.Contacts.People.CONTENT_URI,
                    android.provider.Contacts.People.NAME + "=?", new String[] { name });
            // A delete count of zero still satisfies result >= 0, so true means the call returned,
            // not that any row was removed.
            if (result >= 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
        
    }
    
    /**
     * @Title: deleteVcardByid
     * @Description: 根据id，删除手机通讯记录中的个人信息
     * @param id
     *            id
     * @return 删除成功返回true，否则返回false
     */
    public static boolean deleteVcardByid(String id) {
        // Legacy People delete by row id. It returns true on any count, zero included, and false
        // only for a null id.
        ContentResolver cr = GaeaMain.getTopActivity().getContentResolver();
        if (id != null) {
            int result = cr.delete(android.provider.Contacts.People.CONTENT_URI,
                    android.provider.Contacts.People._ID + "=?", new String[] { id });
            if (result >= 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
        
        
    }
    
    /**
     * @Title: deleteVcardGroupByName
     * @Description: 删除
     *            集合信息中和分组名称一样名称的集合
     * @param groupname
     *            集合名称
     * @return 删除成功返回true，否则返回false
     */
    public static boolean deleteVcardGroupByName(String groupname) {
        boolean result = false;
        // The lookup goes through getVcardGroups, so deleted and untitled groups are never
        // candidates.
        Activity context = GaeaMain.getTopActivity();
        context.getContentResolver();
        
        if (groupname != null) {
            
            ArrayList<PhoneVcardGroup> maps = getVcardGroups(context);

            for (int i = 0; i < maps.size(); i++) 
            {
            	PhoneVcardGroup map = maps.get(i);
                // The first group with an exactly equal title is deleted, and later groups with
                // the same title are left in place.
                if (map.name_.equals(groupname)) {
                    result = deleteVcardGroupById(map.id_);
                    break;
                }
            }
        }
        return result;
    }
    
    /**
     * @Title: deleteVcardGroupById
     * @Description: 根据id，删除相应的集合信息
     * @param id
     *            集合id
     * @return 删除成功返回true，否则返回false
     */
    public static boolean deleteVcardGroupById(String id) {
        ContentResolver cr = GaeaMain.getTopActivity().getContentResolver();
        if (id != null) {
            // A non-numeric id parses to -1 and returns false before any delete runs.
            Uri uri = ContentUris.withAppendedId(Groups.CONTENT_URI,Utils.parseToLong(id, -1));
            if(-1 == Utils.parseToLong(id, -1))
            {
                return false;
            }
            // Deletes the single group row addressed by the id-suffixed URI. Any count, zero
            // included, is reported as true.
            int result = cr.delete(uri,  null, null);
            if (result >= 0) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * @Title: updateVcardGroupById
     * @Description: 根据id，修改相应的集合名称
     * @param id
     *            集合id
     * @param groupname
     *            集合新名称
     * @return 成功返回true，否则返回false
     */
    public static boolean updateVcardGroupById(long id, String groupname) {
        ContentResolver cr = GaeaMain.getTopActivity().getContentResolver();
        ContentValues values = new ContentValues();
        // Only the title changes. A count of zero still returns true.
        values.put(Groups.TITLE, groupname);
        Uri uri = ContentUris.withAppendedId(Groups.CONTENT_URI, id);
        int result = cr.update(uri, values, null, null);
        if (result >= 0) {
            return true;
        }
        return false;
    }

    /**
     * @Title: removeVcardFromGroupById
     * @Description: 从分组中删除联系人
     * @param groupId 分组的id
     * @param contactId 联系人的id
     * @return 删除成功返回true，否则返回false
     */
    public static boolean removeVcardFromGroupById(int groupId, int contactId) {
        ContentResolver cr = GaeaMain.getTopActivity().getContentResolver();
        
        // The contact id is resolved to its first raw contact, and membership removal starts from
        // that raw contact.
        long rawContactId = queryForRawContactId(cr, contactId);
      Log.d( "moveOutOfGroup-->rawContactId: " + rawContactId);

      String where = null;
      String[] whereParams = null;
      //查询有无聚合对象情况
        Cursor c = cr.query(ContactsContract.AggregationExceptions.CONTENT_URI, null,  
            ContactsContract.AggregationExceptions.RAW_CONTACT_ID1  + " = ? or " +  
            ContactsContract.AggregationExceptions.RAW_CONTACT_ID2  + " = ? "  
            , new String[]{ rawContactId +"" ,rawContactId+"" } , null);  
      int c_count = c.getCount();
        if(c_count>0) {
            Log.w( "存在聚合现象！" );
            StringBuilder recordIds = new StringBuilder();
            for (int i = 0; i < c_count; i++) 
            {
                c.moveToPosition(i);
                // Collects RAW_CONTACT_ID2 from each exception row and then appends the raw
                // contact itself. For example, rows (5,8) and (5,9) with raw contact 5 give
                // "8,9,5". A row like (3,5) contributes 5 itself, not 3.
                long aggregationId = c.getLong(c.getColumnIndex(ContactsContract.AggregationExceptions.RAW_CONTACT_ID2));
                recordIds.append(aggregationId);
                recordIds.append(',');
            }
            recordIds.append(rawContactId);
            Log.w( "所有的RawContactId: " + recordIds.toString() );
            
            where = Data.MIMETYPE + " = ? " +
            " AND "+ GroupMembership.GROUP_ROW_ID+" = " + "? " +
            " AND "+ GroupMembership.RAW_CONTACT_ID+" in ( " + recordIds.toString() + " ) "; 
            // With exceptions present, membership rows for this group are removed for every raw
            // contact in the collected list.
            whereParams = new String[]{ GroupMembership.CONTENT_ITEM_TYPE,  
                    groupId + "" };


        } else {
            Log.w( "不存在聚合现象！" );
            where = Data.RAW_CONTACT_ID + " = ? " +
            " AND "+Data.MIMETYPE+" = " + "? "+
            " AND "+ GroupMembership.GROUP_ROW_ID+" = " + "? " ;
            // Without exceptions, only this one raw contact's membership row for the group is
            // removed.
            whereParams = new String[]{ rawContactId+"", 
            GroupMembership.CONTENT_ITEM_TYPE,  
            groupId + "" };
        }

        // Any delete count, zero included, returns true.
        int result = cr.delete(Data.CONTENT_URI, where, whereParams);
        if (result >= 0) {
            return true;
        }
        return false;
    }

    
    /**
     * @Title: addVcardToGroupById
     * @Description: 根据集合id，添加一个相应的记录
     * @param groupid
     *            集合id
     * @param contactId
     *            联系人id
     * @return 成功返回true，否则返回false
     */
    public static boolean addVcardToGroupById(long groupid, int contactId) {
        ContentResolver cr = GaeaMain.getTopActivity().getContentResolver();
        
        ContentValues values_data = new ContentValues();
        // Membership is attached to the first raw contact of the aggregated contact.
        values_data.put(GroupMembership.RAW_CONTACT_ID,queryForRawContactId(cr,contactId));
        values_data.put(Data.MIMETYPE,                GroupMembership.CONTENT_ITEM_TYPE);
        values_data.put(GroupMembership.GROUP_ROW_ID, groupid);
        // Success means only that insert returned a URI.
        return cr.insert(Data.CONTENT_URI, values_data) != null;
        
    }

    
    
    /**
     * Returns the _id of the first raw contact row whose CONTACT_ID matches, or -1. No sort order
     * is given, so for a contact made of several raw contacts the row chosen is whichever the
     * provider returns first.
     */
    private static long queryForRawContactId(ContentResolver cr, long contactId) {
        Cursor rawContactIdCursor = null;
        try {
            rawContactIdCursor = cr.query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID },
                   RawContacts.CONTACT_ID + "=" + contactId, null, null);
            if (rawContactIdCursor != null && rawContactIdCursor.moveToFirst()) {
                return rawContactIdCursor.getLong(0);
            }
            return -1;
        } finally {
            if (rawContactIdCursor != null) {
                rawContactIdCursor.close();
            }
        }
    }
    
}
