/*
 * Form view for push-channel subscriptions. When attached to a parent, it ticks channel checkboxes
 * whose values the stored settings mark as "true", and it sets every "ispush" checkbox to whether
 * any channel was on. submit() splits the posted fields into channels to subscribe, channels to
 * unsubscribe and the remaining fields. Each subscribed channel gets those remaining fields
 * attached. The lists are then passed to a WizardSubscribePage, according to the ispush field.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.content.SharedPreferences;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.xpush.manager.Services;
import com.welmerex.xpush.ui.WizardSubscribePage;
import com.welmerex.xpush.valueobj.ChannelInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class PushView  extends FormView  {

    public static final String tag = "PushView";

    public PushView(Element e) {
        super(e);
    }

    @Override
    public void setPropertiesFromAttributes() {
        super.setPropertiesFromAttributes();
    }
    
    
    @Override    
    public void setSize(int width, int height, int top, int left, Context ctx) {
        super.setSize(width, height, top, left, ctx);
        // The content width is forced to the full given width after the superclass has sized the
        // view.
        contentSize_.width_ = width;
    }

    

    public boolean isVisible() {
        return isVisible_;
    }

    @Override
    public void setParent(View parent, Context ctx) {
        
        super.setParent(parent, ctx);
        
        // Becomes true when any push_channel field, checked or hidden, is marked "true" in the
        // stored settings.
        boolean ischecked = false;
        ArrayList<View> pushlist = new ArrayList<View>();
        
        this.getViewbyName("push_channel", pushlist);
        
        OaSetInfo oainfo = Global.getOaSetInfo();
        
        for(int i=0;i<pushlist.size();i++){
            View tv = pushlist.get(i);
            // Checkbox and hidden inputs are both considered, but only checkboxes can be ticked; a
            // hidden "true" entry only feeds the ispush state.
            if(tv.getTagType()==51 && tv.getInputtype().equals("checkbox")){
                CheckBoxView cv = (CheckBoxView) tv;
                if(oainfo.changelsit.containsKey(cv.getValue())){
                    if(oainfo.changelsit.get(cv.getValue()).equals("true")){
                        cv.setChecked(true);
                        ischecked = true;
                    }
                }
            }else if(tv.getTagType()==51 && tv.getInputtype().equals("hidden")){
                HiddenView cv = (HiddenView) tv; 
                if(oainfo.changelsit.containsKey(cv.getValue())){
                    if(oainfo.changelsit.get(cv.getValue()).equals("true")){
                        ischecked = true;
                    }
                }
            }
        }
        
        ArrayList<View> pushList = new ArrayList<View>();
        this.getViewbyName("ispush", pushList);
        // Runs after the channel pass, so for example one stored "true" channel ticks every ispush
        // checkbox, and none leaves them all unticked.
        for(int j=0;j<pushList.size();j++){
            View v = pushList.get(j);
            if(v.getTagType()==51 && v.getInputtype().equals("checkbox")){
                CheckBoxView cv = (CheckBoxView) v;
                cv.setChecked(ischecked);
            }
        } 
       
    }
    
    public boolean getIsExpanded(){
        return true;
    }

    @Override
    public void submit() {
        
        LinkeHashMap hashmap = this.getPostParams();
        LinkeHashMap privatehash = new LinkeHashMap();
        List<ChannelInfo> channels = new ArrayList<ChannelInfo>();
        List<ChannelInfo> unchannels = new ArrayList<ChannelInfo>();
        // Each field goes to exactly one place: non-empty push_channel and unpush_channel values
        // become ChannelInfo entries, ispush is dropped, and any other key goes into privatehash.
        for (int i = 0; i < hashmap.size(); i++) {
            String key = hashmap.getKey(i);
            String value = hashmap.getValue(i);
            if(key.equals("push_channel")){
                if(value.length()>0){
                    ChannelInfo channel=new ChannelInfo();
                    channel.id = value;
                    channels.add(channel);
                }
            }else if(key.equals("unpush_channel")){
                if(value.length()>0){
                    ChannelInfo channel=new ChannelInfo();
                    channel.id = value;
                    unchannels.add(channel); 
                }
            }else if(!key.equals("ispush")){
                //不是推送内容
                privatehash.add(key, value);
            }
        }
        Iterator<ChannelInfo> it = channels.iterator();
        while(it.hasNext()){
            ChannelInfo channel = it.next();
            // Every remaining field is added to each subscribed channel as its own single-entry
            // map, so two extra fields give each channel two maps.
            for (int i = 0; i < privatehash.size(); i++) {
                LinkedHashMap<String, String> params1 = new LinkedHashMap<String, String>();
                params1.put(privatehash.getKey(i), privatehash.getValue(i));
                channel.params.add(params1);
            } 
        }
        String version = Services.pushServerVersion;
        // The stored values are reloaded when no version is held or its first character is below
        // 4; for example "3.1" gives 3 and reloads, while "4.0" keeps the values already held.
        if(version == null || version.length()==0 || (version.length()>0 && (Integer.parseInt(version.substring(0, 1))<4))){
            SharedPreferences settings = GaeaMain.getTopActivity().getSharedPreferences(GaeaMain.getTopActivity().getPackageName(), Context.MODE_PRIVATE);
            Services.pushServerVersion = settings.getString("pushServerVersion", "");
            Services.pushPNSUrl = settings.getString("pushPNSUrl", "");
            Services.pushSubscribed = settings.getBoolean("pushSubscribed", false);
        }

        WizardSubscribePage wizard = new WizardSubscribePage(this.getPage().context_);
        String ispush = hashmap.getValueByKey("ispush");
        // With a non-blank ispush, only the push_channel list is sent: true is passed when ispush
        // is "true" and false otherwise, and unpush_channel entries are not sent.
        if(ispush!=null && ispush.trim().length()>0){
            if(ispush.equals("true") && channels.size()>0){
                wizard.channelsSubscribe(channels, true, getAppId());
            }else if (channels.size()>0){
                wizard.channelsSubscribe(channels, false, getAppId());
            }
        }else{
            // Without ispush, the push_channel list is sent with true and the unpush_channel list
            // with false, each only when it is non-empty.
            if(channels.size()>0){
                wizard.channelsSubscribe(channels, true, getAppId());  
            }
            if(unchannels.size()>0){
                wizard.channelsSubscribe(unchannels, false, getAppId());
            }
            
        }
    }

}
