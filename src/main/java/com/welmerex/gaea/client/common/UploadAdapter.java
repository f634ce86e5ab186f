/*
 * Shows upload tasks loaded from UploadDbManager in time order, each with a file name, a status or
 * progress line and a delete button. Progress reports enter through upLoadpregress, which patches
 * the matching item and reloads the whole list from the database when the reported task changes or
 * its sent size equals its total. getView picks a layout state from the item's result code ("0",
 * "1" or anything else), and a non-empty total size replaces the status text with sizes and a
 * percentage. The delete button removes the task from the database and, if it is the task that
 * last reported progress, stops UpLoadService and starts it again two seconds later.
 */
package com.welmerex.gaea.client.common;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.TranslucentActivity;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.upload.UpLoadService;
import com.welmerex.upload.dbbase.UploadDbManager;
import com.welmerex.upload.model.UpTaskDetailItem;

import java.util.ArrayList;

public class UploadAdapter extends BaseAdapter{

    private Context mContext;
    /**
     * Swapped for a fresh database query on each reload, so other code should not keep a reference
     * to it.
     */
    private ArrayList<UpTaskDetailItem> itemList = new ArrayList<UpTaskDetailItem>();
    /**
     * Id from the previous progress report; it stays empty until a report with a non-empty id
     * arrives.
     */
    private String preItemId = "";
    /**
     * Id of the last report that matched a listed item; the delete listener compares against it to
     * decide on a service restart.
     */
    private String currentItemId = "";

    public UploadAdapter(Context context){
        mContext = context;
        itemList = UploadDbManager.getInstance(mContext).queryAllTaskItemSortByTime();
        
    }
    
    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * For example, a report for id "a" after reports for "b" patches item "a" and then reloads,
     * because the id changed; a report with sent "100" and total "100" also reloads. The sizes are
     * compared as text, and id must not be null.
     */
    public void upLoadpregress(String id,String sendsize,String totalsize,int rate){
        for(int i=0;i<itemList.size();i++){
            UpTaskDetailItem curItem = itemList.get(i);
            // Only the first item with this id is updated.
            if(id.equals(curItem.id)){
                this.currentItemId = id;
                curItem.sendsize = sendsize;
                curItem.totalsize = totalsize;
                curItem.rate = rate;
                notifyDataSetChanged();
                break;
            }
        }
        // A change of reported task triggers a reload, so the earlier task's final state comes
        // from the database.
        if(id.length()>0&&preItemId.length()>0&&!id.equals(preItemId)){
            itemList.clear();
            itemList = UploadDbManager.getInstance(mContext).queryAllTaskItemSortByTime();
            notifyDataSetChanged();
        }
        // Equal strings count as done, which includes both sizes being empty.
        if(totalsize.equals(sendsize)){
            itemList.clear();
            itemList = UploadDbManager.getInstance(mContext).queryAllTaskItemSortByTime();
            notifyDataSetChanged();
        }
        // An empty id never overwrites the remembered previous id.
        if(id.length()>0){
            preItemId = id;
        }
    }
    
    @Override
    public View getView(int position, View convertview, ViewGroup parent){
        // Final so that the click listener below deletes this row's item.
        final UpTaskDetailItem info = (UpTaskDetailItem) getItem(position);
        final ViewHolder holder;
        if (convertview == null) {
            holder = new ViewHolder();
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertview = mInflater.inflate(R.layout.exmobi_bgservice_upload_item, null);
            holder.downloadingFileIcon = (ImageView)convertview.findViewById(R.id.exmobi_uploading_item_fileicon);
            holder.downloadingFileName = (TextView)convertview.findViewById(R.id.exmobi_uploading_item_info_filename);
            holder.pb = (ProgressBar)convertview.findViewById(R.id.exmobi_uploading_item_info_progress_horizontal);
            holder.downloadingFileProgressInfo = (TextView)convertview.findViewById(R.id.exmobi_uploading_item_info_progress);
            holder.downloadingFileProgressInfo1 = (TextView)convertview.findViewById(R.id.exmobi_uploading_item_info_progress1);
            holder.downloadingCancel = (TextView)convertview.findViewById(R.id.exmobi_uploading_item_cancel);
            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }
        
        holder.downloadingFileName.setText(info.name);
        // Result "0" is success. The end time loses its last three characters, so "12:30:45" shows
        // as "12:30", and an empty end time shows as blank.
        if(info.result.equals("0")){
            holder.pb.setVisibility(View.GONE);
            holder.downloadingFileProgressInfo.setText(R.string.exmobi_bg_upload_success);
            holder.downloadingFileProgressInfo1.setVisibility(View.VISIBLE);
            String endTime = "";
            if(info.endtime.length()>0){
                endTime = info.endtime.substring(0, info.endtime.length()-3).trim();
            }
            holder.downloadingFileProgressInfo1.setText(endTime);
            holder.downloadingCancel.setText(R.string.exmobi_nativecategory_delete);
            holder.downloadingCancel.setBackgroundResource(R.drawable.exmobi_downloading_item_delete_click);
        }else if(info.result.equals("1")){
            holder.pb.setVisibility(View.GONE);
            holder.downloadingFileProgressInfo.setText(R.string.exmobi_bg_upload_fail);
            holder.downloadingFileProgressInfo1.setVisibility(View.VISIBLE);
            String endTime = "";
            if(info.endtime.length()>0){
                endTime = info.endtime.substring(0, info.endtime.length()-3).trim();
            }
            holder.downloadingFileProgressInfo1.setText(endTime);
            holder.downloadingCancel.setText(R.string.exmobi_nativecategory_delete);
            holder.downloadingCancel.setBackgroundResource(R.drawable.exmobi_downloading_item_cancel_click);
        }else{
            // Any other result is pending, with the progress bar shown and the time line hidden.
            holder.pb.setVisibility(View.VISIBLE);
            holder.downloadingFileProgressInfo1.setVisibility(View.GONE);
            holder.downloadingFileProgressInfo.setText(R.string.exmobi_bg_upload_waiting);
        }
        // Runs after the status branch, so any item with a total size, finished or not, shows for
        // example "512/1024       50%" and sets the bar to its rate.
        if(info.totalsize.length()>0){
            holder.downloadingFileProgressInfo.setText(info.sendsize
                    + "/" + info.totalsize + "       " + info.rate + "%");
            holder.pb.setProgress(info.rate);
        }
        holder.downloadingCancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The row leaves the list only if the database delete succeeded.
                boolean flag = UploadDbManager.getInstance(mContext).deleteTaskItem(info);
                if(flag){
                    itemList.remove(info);
                    notifyDataSetChanged();
                }
                // This check runs whatever the delete returned.
                if(currentItemId.equals(info.id)){
                    Intent stopIntent = new Intent("android.intent.action.RUN");
                    stopIntent.setClass(mContext, UpLoadService.class);
                    mContext.stopService(stopIntent);
                    // The restart waits 2000 ms on the shared handler after the stop request.
                    Utils.openPageHander.postDelayed(new Runnable(){
                        public void run() {
                            Intent startIntent = new Intent("android.intent.action.RUN");
                            startIntent.setClass(mContext, UpLoadService.class);
                           // From Android 8.0 on, startService can throw while the app is in the
                           // background, so on failure the start goes through TranslucentActivity
                           // instead.
                           if(android.os.Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
                               try{
                                   mContext.startService(startIntent);
                               }catch (Exception e){
                                   TranslucentActivity.startUpLoadService(mContext);
                               }
                            }else {
                                mContext.startService(startIntent);
                            }
                        }
                    } , 2000);
                }
            }});
        return convertview;
    }
    private class ViewHolder {
        TextView downloadingCancel;
        ImageView downloadingFileIcon;
        TextView downloadingFileName;
        ProgressBar pb;
        TextView downloadingFileProgressInfo;
        TextView downloadingFileProgressInfo1;
    }

}
