package com.welmerex.gaea.client.html.js;

import android.app.Activity;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.util.VcardUtil;
import java.util.ArrayList;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

/**
 * JS中的Util对象
 */
public class JSUtil extends ScriptableObject {

    /**
     * Exposed to scripts as Util.getNewVcard(id). Returns null when the id is missing, when no
     * contact matches, or when any step throws; otherwise returns one JSVcardValue built from the
     * stored contact.
     */
    public Object jsFunction_getNewVcard(Object[] params) {
        String id = getParamString(params, 0);
        // length() is never negative, so only a null id returns here; an empty string still
        // reaches VcardUtil.getVcardByid.
        if (id == null || id.length() < 0) {
            return null;
        }
        JSVcardValue vcardJSValue = new JSVcardValue();
        try {
            VcardUtil.PhoneVcards pvs = VcardUtil.getVcardByid(id);
            if (pvs == null) {
                return null;
            }
            vcardJSValue.jsSet_name(pvs.name_);
            vcardJSValue.jsSet_id(pvs.id);
            if (pvs.phone_ != null && pvs.phone_.length() > 0) {
                JSVcardPhoneInfoValue p = new JSVcardPhoneInfoValue();
                // When a contact has both a phone and a mobile number, the mobile block below runs
                // later and overwrites this value. The mobile field therefore holds the mobile
                // number if present and falls back to the phone number otherwise.
                vcardJSValue.jsSet_mobile(pvs.phone_);
                // Phone type codes used across this class: 1 phone, 2 mobile, 3 work, 4 work fax,
                // 5 home fax, 6 pager, 7 other, 0 custom. Entries are appended in that fixed
                // order, and empty fields are skipped, so a contact with only work and pager
                // numbers yields [type 3, type 6].
                p.jsSet_type("1");
                p.jsSet_value(pvs.phone_);
                vcardJSValue.phones.add(p);
            }
            if (pvs.mobile_ != null && pvs.mobile_.length() > 0) {
                JSVcardPhoneInfoValue p = new JSVcardPhoneInfoValue();
                vcardJSValue.jsSet_mobile(pvs.mobile_);
                p.jsSet_type("2");
                p.jsSet_value(pvs.mobile_); // 移动电话
                vcardJSValue.phones.add(p);
                vcardJSValue.jsSet_mobile(pvs.mobile_);
            }
            // p.type.equals("3")）单位电话
            if (pvs.work_ != null && pvs.work_.length() > 0) {
                JSVcardPhoneInfoValue p = new JSVcardPhoneInfoValue();
                p.jsSet_type("3");
                p.jsSet_value(pvs.work_);
                vcardJSValue.phones.add(p);
            }
            if (pvs.faxwork_ != null && pvs.faxwork_.length() > 0) {
                JSVcardPhoneInfoValue p = new JSVcardPhoneInfoValue();
                p.jsSet_type("4");
                p.jsSet_value(pvs.faxwork_);
                vcardJSValue.phones.add(p);
            }
            if (pvs.faxhome_ != null && pvs.faxhome_.length() > 0) {
                JSVcardPhoneInfoValue p = new JSVcardPhoneInfoValue();
                p.jsSet_type("5");
                p.jsSet_value(pvs.faxhome_);
                vcardJSValue.phones.add(p);
            }
            // p.type.equals("6")）传呼
            if (pvs.pager_ != null && pvs.pager_.length() > 0) {
                JSVcardPhoneInfoValue p = new JSVcardPhoneInfoValue();
                p.jsSet_type("6");
                p.jsSet_value(pvs.pager_);
                vcardJSValue.phones.add(p);
            }
            // p.type.equals("7")）其他
            if (pvs.otherPhone_ != null && pvs.otherPhone_.length() > 0) {
                JSVcardPhoneInfoValue p = new JSVcardPhoneInfoValue();
                p.jsSet_type("7");
                p.jsSet_value(pvs.otherPhone_);
                vcardJSValue.phones.add(p);
            }
            // p.type.equals("0")）自定义
            if (pvs.custom_ != null && pvs.custom_.length() > 0) {
                JSVcardPhoneInfoValue p = new JSVcardPhoneInfoValue();
                p.jsSet_type("0");
                p.jsSet_value(pvs.custom_);
                vcardJSValue.phones.add(p);
            }

            // email
            // e.type.equals("1")）住宅E-mail
            if (pvs.homeEmail_ != null && pvs.homeEmail_.length() > 0) {
                // Email type codes: 1 home, 2 work, 3 other, 0 custom, appended in that order and
                // skipped when empty.
                JSVcardEmailInfoValue e = new JSVcardEmailInfoValue();
                e.jsSet_type("1");
                e.jsSet_value(pvs.homeEmail_);
                vcardJSValue.emails.add(e);
            }
            // e.type.equals("2")）单位E-mail
            if (pvs.workEmail_ != null && pvs.workEmail_.length() > 0) {
                JSVcardEmailInfoValue e = new JSVcardEmailInfoValue();
                e.jsSet_type("2");
                e.jsSet_value(pvs.workEmail_);
                vcardJSValue.emails.add(e);
            }
            // e.type.equals("3")）其他E-mail
            if (pvs.otherEmail_ != null && pvs.otherEmail_.length() > 0) {
                JSVcardEmailInfoValue e = new JSVcardEmailInfoValue();
                e.jsSet_type("3");
                e.jsSet_value(pvs.otherEmail_);
                vcardJSValue.emails.add(e);
            }
            // e.type.equals("0")）自定义
            if (pvs.customEmail_ != null && pvs.customEmail_.length() > 0) {
                JSVcardEmailInfoValue e = new JSVcardEmailInfoValue();
                e.jsSet_type("0");
                e.jsSet_value(pvs.customEmail_);
                vcardJSValue.emails.add(e);
            }

            if (pvs.homeAddress_ != null && pvs.homeAddress_.length() > 0) {
                vcardJSValue.jsSet_address(pvs.homeAddress_);
            }
            // The single email field is filled only from the home email. A contact that has only a
            // work email gets an emails list entry but leaves this field unset.
            if (pvs.homeEmail_ != null && pvs.homeEmail_.length() > 0) {
                vcardJSValue.jsSet_email(pvs.homeEmail_);
            }
            if (pvs.birthday_ != null && pvs.birthday_.length() > 0) {
                vcardJSValue.jsSet_birthday(pvs.birthday_);
            }
            if (pvs.company_ != null && pvs.company_.length() > 0) {
                vcardJSValue.jsSet_company(pvs.company_);
            }
            if (pvs.groupId != null && pvs.groupId.length() > 0) {
                JSVcardGroupInfoValue g = new JSVcardGroupInfoValue();
                g.jsSet_id(pvs.groupId);
                g.jsSet_name(pvs.groupName);
                // isSystemGroup is compared without a null check. If a group id is present but
                // this flag is null, the call throws, and the catch below turns the whole result
                // into null.
                if (pvs.isSystemGroup.equals("true")) {// 系统分组
                    g.jsSet_isSystem(true);
                } else {
                    g.jsSet_isSystem(false);
                }
                vcardJSValue.jsSet_groupInfo(g);
            }
        } catch (Exception e) {
            return null;
        }
        return vcardJSValue;
    }

    /**
     * Exposed to scripts as Util.getVcardsByName(name). Returns a NativeArray of matching
     * contacts, except on a null name, where it returns a plain Java ArrayList instead.
     */
    public Object jsFunction_getVcardsByName(Object[] params) {
        String name = getParamString(params, 0);
        ArrayList<Object> llo = new ArrayList<Object>();
        if (name == null) {
            return llo;
        }
        try {
            ArrayList<VcardUtil.PhoneVcards> pvs = VcardUtil.getVcardByName(name);

            // If the lookup throws part way through, the contacts already added stay in llo and
            // are still returned. The error is only logged.
            for (int i = 0; i < pvs.size(); i++) {
                VcardUtil.PhoneVcards p = pvs.get(i);
                // This re-filters the lookup result so that only names containing the argument as
                // a case-sensitive substring are kept. It dereferences name_, so a contact with a
                // null name throws here and stops the loop.
                if (name != null && !p.name_.contains(name)) {
                    continue;
                }
                JSVcardValue vcardJSValue = new JSVcardValue();

                if (p.id != null && p.id.length() > 0) {
                    vcardJSValue.jsSet_id(p.id);
                }
                if (p.phone_ != null && p.phone_.length() > 0) {
                    JSVcardPhoneInfoValue temp = new JSVcardPhoneInfoValue();
                    vcardJSValue.jsSet_mobile(p.phone_);
                    temp.jsSet_type("1");
                    temp.jsSet_value(p.phone_);
                    vcardJSValue.phones.add(temp);
                }
                if (p.mobile_ != null && p.mobile_.length() > 0) {
                    JSVcardPhoneInfoValue temp = new JSVcardPhoneInfoValue();
                    vcardJSValue.jsSet_mobile(p.mobile_);
                    temp.jsSet_type("2");
                    temp.jsSet_value(p.mobile_); // 移动电话
                    vcardJSValue.phones.add(temp);
                    vcardJSValue.jsSet_mobile(p.mobile_);
                    // The name is also set unconditionally further down whenever it is non-empty.
                    // This assignment alone does not decide whether the name appears.
                    vcardJSValue.jsSet_name(p.name_);
                }
                // p.type.equals("3")）单位电话
                if (p.work_ != null && p.work_.length() > 0) {
                    JSVcardPhoneInfoValue temp = new JSVcardPhoneInfoValue();
                    temp.jsSet_type("3");
                    temp.jsSet_value(p.work_);
                    vcardJSValue.phones.add(temp);
                }
                if (p.faxwork_ != null && p.faxwork_.length() > 0) {
                    JSVcardPhoneInfoValue temp = new JSVcardPhoneInfoValue();
                    temp.jsSet_type("4");
                    temp.jsSet_value(p.faxwork_);
                    vcardJSValue.phones.add(temp);
                }
                if (p.faxhome_ != null && p.faxhome_.length() > 0) {
                    JSVcardPhoneInfoValue temp = new JSVcardPhoneInfoValue();
                    temp.jsSet_type("5");
                    temp.jsSet_value(p.faxhome_);
                    vcardJSValue.phones.add(temp);
                }
                // p.type.equals("6")）传呼
                if (p.pager_ != null && p.pager_.length() > 0) {
                    JSVcardPhoneInfoValue temp = new JSVcardPhoneInfoValue();
                    temp.jsSet_type("6");
                    temp.jsSet_value(p.pager_);
                    vcardJSValue.phones.add(temp);
                }
                // p.type.equals("7")）其他
                if (p.otherPhone_ != null && p.otherPhone_.length() > 0) {
                    JSVcardPhoneInfoValue temp = new JSVcardPhoneInfoValue();
                    temp.jsSet_type("7");
                    temp.jsSet_value(p.otherPhone_);
                    vcardJSValue.phones.add(temp);
                }
                // p.type.equals("0")）自定义
                if (p.custom_ != null && p.custom_.length() > 0) {
                    JSVcardPhoneInfoValue temp = new JSVcardPhoneInfoValue();
                    temp.jsSet_type("0");
                    temp.jsSet_value(p.custom_);
                    vcardJSValue.phones.add(temp);
                }

                // email
                // e.type.equals("1")）住宅E-mail
                if (p.homeEmail_ != null && p.homeEmail_.length() > 0) {
                    JSVcardEmailInfoValue temp = new JSVcardEmailInfoValue();
                    temp.jsSet_type("1");
                    temp.jsSet_value(p.homeEmail_);
                    vcardJSValue.emails.add(temp);
                }
                // e.type.equals("2")）单位E-mail
                if (p.workEmail_ != null && p.workEmail_.length() > 0) {
                    JSVcardEmailInfoValue temp = new JSVcardEmailInfoValue();
                    temp.jsSet_type("2");
                    temp.jsSet_value(p.workEmail_);
                    vcardJSValue.emails.add(temp);
                }
                // e.type.equals("3")）其他E-mail
                if (p.otherEmail_ != null && p.otherEmail_.length() > 0) {
                    JSVcardEmailInfoValue temp = new JSVcardEmailInfoValue();
                    temp.jsSet_type("3");
                    temp.jsSet_value(p.otherEmail_);
                    vcardJSValue.emails.add(temp);
                }
                // e.type.equals("0")）自定义
                if (p.customEmail_ != null && p.customEmail_.length() > 0) {
                    JSVcardEmailInfoValue temp = new JSVcardEmailInfoValue();
                    temp.jsSet_type("0");
                    temp.jsSet_value(p.customEmail_);
                    vcardJSValue.emails.add(temp);
                }

                if (p.homeAddress_ != null && p.homeAddress_.length() > 0) {
                    vcardJSValue.jsSet_address(p.homeAddress_);
                }
                if (p.homeEmail_ != null && p.homeEmail_.length() > 0) {
                    vcardJSValue.jsSet_email(p.homeEmail_);
                }
                if (p.birthday_ != null && p.birthday_.length() > 0) {
                    vcardJSValue.jsSet_birthday(p.birthday_);
                }
                if (p.company_ != null && p.company_.length() > 0) {
                    vcardJSValue.jsSet_company(p.company_);
                }
                if (p.name_ != null && p.name_.length() > 0) {
                    vcardJSValue.jsSet_name(p.name_);
                }
                if (p.groupId != null && p.groupId.length() > 0) {
                    JSVcardGroupInfoValue temp = new JSVcardGroupInfoValue();
                    temp.jsSet_id(p.groupId);
                    temp.jsSet_name(p.groupName);
                    if (p.isSystemGroup.equals("true")) {// 系统分组
                        temp.jsSet_isSystem(true);
                    } else {
                        temp.jsSet_isSystem(false);
                    }
                    vcardJSValue.jsSet_groupInfo(temp);
                }
                llo.add(vcardJSValue);
            }
        } catch (Exception e) {
            com.welmerex.gaea.client.util.Log.e(e.getMessage());
        }
        // The JS array is built from a snapshot of llo. Later changes to the list do not reach the
        // script.
        NativeArray temp = new NativeArray(llo.toArray());
        return temp;
    }

    /**
     * Exposed to scripts as Util.getVcardsByPhone(phone). Unlike the name search, results from
     * VcardUtil.getVcardByPhone are used as they come, with no further filtering. A null phone
     * returns a plain ArrayList, not a NativeArray.
     */
    public Object jsFunction_getVcardsByPhone(Object[] params) {
        String phone = getParamString(params, 0);
        ArrayList<Object> llo = new ArrayList<Object>();
        if (phone == null) {
            return llo;
        }
        try {
            ArrayList<VcardUtil.PhoneVcards> pvs = VcardUtil.getVcardByPhone(phone);
            for (int i = 0; i < pvs.size(); i++) {
                VcardUtil.PhoneVcards p = pvs.get(i);
                JSVcardValue vcardJSValue = new JSVcardValue();
                if(p.id != null && p.id.length() > 0){
                    vcardJSValue.jsSet_id(p.id);
                }
                if (p.name_ != null && p.name_.length() > 0) {
                    vcardJSValue.jsSet_name(p.name_);
                }
                if (p.phone_ != null && p.phone_.length() > 0) {
                    JSVcardPhoneInfoValue temp = new JSVcardPhoneInfoValue();
                    vcardJSValue.jsSet_mobile(p.phone_);
                    temp.jsSet_type("1");
                    temp.jsSet_value(p.phone_);
                    vcardJSValue.phones.add(temp);
                }
                if (p.mobile_ != null && p.mobile_.length() > 0) {
                    JSVcardPhoneInfoValue temp = new JSVcardPhoneInfoValue();
                    vcardJSValue.jsSet_mobile(p.mobile_);
                    temp.jsSet_type("2");
                    temp.jsSet_value(p.mobile_); // 移动电话
                    vcardJSValue.phones.add(temp);
                    vcardJSValue.jsSet_mobile(p.mobile_);
                }
                // p.type.equals("3")）单位电话
                if (p.work_ != null && p.work_.length() > 0) {
                    JSVcardPhoneInfoValue temp = new JSVcardPhoneInfoValue();
                    temp.jsSet_type("3");
                    temp.jsSet_value(p.work_);
                    vcardJSValue.phones.add(temp);
                }
                if (p.faxwork_ != null && p.faxwork_.length() > 0) {
                    JSVcardPhoneInfoValue temp = new JSVcardPhoneInfoValue();
                    temp.jsSet_type("4");
                    temp.jsSet_value(p.faxwork_);
                    vcardJSValue.phones.add(temp);
                }
                if (p.faxhome_ != null && p.faxhome_.length() > 0) {
                    JSVcardPhoneInfoValue temp = new JSVcardPhoneInfoValue();
                    temp.jsSet_type("5");
                    temp.jsSet_value(p.faxhome_);
                    vcardJSValue.phones.add(temp);
                }
                // p.type.equals("6")）传呼
                if (p.pager_ != null && p.pager_.length() > 0) {
                    JSVcardPhoneInfoValue temp = new JSVcardPhoneInfoValue();
                    temp.jsSet_type("6");
                    temp.jsSet_value(p.pager_);
                    vcardJSValue.phones.add(temp);
                }
                // p.type.equals("7")）其他
                if (p.otherPhone_ != null && p.otherPhone_.length() > 0) {
                    JSVcardPhoneInfoValue temp = new JSVcardPhoneInfoValue();
                    temp.jsSet_type("7");
                    temp.jsSet_value(p.otherPhone_);
                    vcardJSValue.phones.add(temp);
                }
                // p.type.equals("0")）自定义
                if (p.custom_ != null && p.custom_.length() > 0) {
                    JSVcardPhoneInfoValue temp = new JSVcardPhoneInfoValue();
                    temp.jsSet_type("0");
                    temp.jsSet_value(p.custom_);
                    vcardJSValue.phones.add(temp);
                }

                // email
                // e.type.equals("1")）住宅E-mail
                if (p.homeEmail_ != null && p.homeEmail_.length() > 0) {
                    JSVcardEmailInfoValue temp = new JSVcardEmailInfoValue();
                    temp.jsSet_type("1");
                    temp.jsSet_value(p.homeEmail_);
                    vcardJSValue.emails.add(temp);
                }
                // e.type.equals("2")）单位E-mail
                if (p.workEmail_ != null && p.workEmail_.length() > 0) {
                    JSVcardEmailInfoValue temp = new JSVcardEmailInfoValue();
                    temp.jsSet_type("2");
                    temp.jsSet_value(p.workEmail_);
                    vcardJSValue.emails.add(temp);
                }
                // e.type.equals("3")）其他E-mail
                if (p.otherEmail_ != null && p.otherEmail_.length() > 0) {
                    JSVcardEmailInfoValue temp = new JSVcardEmailInfoValue();
                    temp.jsSet_type("3");
                    temp.jsSet_value(p.otherEmail_);
                    vcardJSValue.emails.add(temp);
                }
                // e.type.equals("0")）自定义
                if (p.customEmail_ != null && p.customEmail_.length() > 0) {
                    JSVcardEmailInfoValue temp = new JSVcardEmailInfoValue();
                    temp.jsSet_type("0");
                    temp.jsSet_value(p.customEmail_);
                    vcardJSValue.emails.add(temp);
                }

                if (p.homeAddress_ != null && p.homeAddress_.length() > 0) {
                    vcardJSValue.jsSet_address(p.homeAddress_);
                }
                if (p.homeEmail_ != null && p.homeEmail_.length() > 0) {
                    vcardJSValue.jsSet_email(p.homeEmail_);
                }
                if (p.birthday_ != null && p.birthday_.length() > 0) {
                    vcardJSValue.jsSet_birthday(p.birthday_);
                }
                if (p.company_ != null && p.company_.length() > 0) {
                    vcardJSValue.jsSet_company(p.company_);
                }
                if (p.groupId != null && p.groupId.length() > 0) {
                    JSVcardGroupInfoValue temp = new JSVcardGroupInfoValue();
                    temp.jsSet_id(p.groupId);
                    temp.jsSet_name(p.groupName);
                    // Same unguarded comparison as in getNewVcard. Here a null flag ends the loop,
                    // and only the contacts collected before it are returned.
                    if (p.isSystemGroup.equals("true")) {// 系统分组
                        temp.jsSet_isSystem(true);
                    } else {
                        temp.jsSet_isSystem(false);
                    }
                    vcardJSValue.jsSet_groupInfo(temp);
                }
                llo.add(vcardJSValue);
            }
        } catch (Exception e) {
            com.welmerex.gaea.client.util.Log.e(e.getMessage());
        }
        NativeArray temp = new NativeArray(llo.toArray());
        return temp;
    }

    /**
     * Returns every contact group visible to the top activity as {id, name, isSystem} objects. If
     * anything fails, the error is logged and an empty or partial array is returned.
     */
    public Object jsFunction_getGroups() {
        ArrayList<Object> llo = new ArrayList<Object>();
        Activity activity = GaeaMain.getTopActivity();
        try {
            ArrayList<VcardUtil.PhoneVcardGroup> groups = VcardUtil
                    .getVcardGroups(activity);
            int size = groups.size();
            int i;
            for (i = 0; i < size; i++) {
                VcardUtil.PhoneVcardGroup group = groups.get(i);
                JSVcardGroupInfoValue jsVcardGroupInfoValue = new JSVcardGroupInfoValue();
                jsVcardGroupInfoValue.jsSet_id(group.id_);
                jsVcardGroupInfoValue.jsSet_name(group.name_);
                jsVcardGroupInfoValue.jsSet_isSystem(group.isSystem);
                llo.add(jsVcardGroupInfoValue);
            }
        } catch (Exception e) {
            // The log tag text names a different function than this one, so search logs by the
            // tag, not the method name.
            com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getVcards() " + e.getMessage());
        }
        // Unlike the search methods, the list itself is passed here rather than llo.toArray().
        NativeArray temp = new NativeArray(llo);
        return temp;
    }

    /**
     * Returns false without touching storage when the name is null or empty. Otherwise it returns
     * whatever VcardUtil reports.
     */
    public boolean jsFunction_removeGroupByName(Object[] params) {
        String groupName = getParamString(params, 0);
        if (groupName == null || groupName.length() <= 0)
            return false;
        return VcardUtil.deleteVcardGroupByName(groupName);
    }
    public boolean jsFunction_removeGroupById(Object[] params) {
        String groupId = getParamString(params, 0);
        if (groupId == null || groupId.length() <= 0)
            return false;
        return VcardUtil.deleteVcardGroupById(groupId);
    }
    /**
     * Params are [groupId, newName]. Both must be non-empty, and the id must parse.
     * Utils.parseToInt is given -1 as its fallback, so an id that is literally "-1" is rejected
     * the same way as one that does not parse.
     */
    public boolean jsFunction_setGroupName(Object[] params) {
        String groupId = getParamString(params, 0);
        String newName = getParamString(params, 1);
        boolean result = false;
        if (groupId == null || groupId.length() <= 0 ||
                newName == null || newName.length() <= 0)
            return result;
        // The id is parsed as an int and then widened to long, so ids outside the int range cannot
        // be addressed through this call.
        long groupIdLong = Utils.parseToInt(groupId, -1);
        if(-1 == groupIdLong)
            return result;
        result = VcardUtil.updateVcardGroupById(groupIdLong, newName);
        return result;
    }
    /**
     * Params are [vcardId, groupId]. The contact id is widened to long, while the group id stays
     * an int. Either one being unparseable or equal to -1 gives false.
     */
    public boolean jsFunction_addVcardToGroup(Object[] params) {
        String vcardId = getParamString(params, 0);
        String groupId = getParamString(params, 1);
        boolean result = false;
        if (vcardId == null || vcardId.length() <= 0 ||
                groupId == null || groupId.length() <= 0)
            return result;
        long vcardIdLong = Utils.parseToInt(vcardId, -1);
        if(-1 == vcardIdLong)
            return result;
        int groupIdLong = Utils.parseToInt(groupId, -1);
        if(-1 == groupIdLong)
            return false;
        result = VcardUtil.addVcardToGroupById(vcardIdLong, groupIdLong);
        return result;
    }

}
