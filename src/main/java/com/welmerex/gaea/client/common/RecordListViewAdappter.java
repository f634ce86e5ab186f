/*
 * Binds a list of recorded audio clips to rows that show each clip's date, formatted length, a
 * highlight for clicked items and a play or pause icon. The row's right icon drives playback
 * through the owning RecordListActivity, which starts, pauses or resumes a clip and reports its
 * media status. The adapter tracks which row is active in currentPlayIndex and mirrors it into
 * each item's isPlaying flag via setPlay, then redraws. The item list is shared with the caller,
 * and the add, remove and clear helpers change it and then redraw.
 */
package com.welmerex.gaea.client.common;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.activity.RecordListActivity;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

public class RecordListViewAdappter extends BaseAdapter {

    /**
     * Used to inflate rows, to query playback status and to start, pause and resume clips.
     */
    public RecordListActivity mContext = null;
    /**
     * Position of the active row, or -1 when none is active.
     */
    public int currentPlayIndex = -1;

    public RecordListViewAdappter(RecordListActivity context, ArrayList<RecordInfo> mData) {
        this.mContext = context;
        // The caller's list is stored as is, so later changes made through either reference show
        // up in the rows.
        mPushList = mData;
    }

    public ArrayList<RecordInfo> mPushList;

    public static class RecordInfo {
        public String date = "12-02-02";
        public String time = "15:00";
        public boolean isPlaying;
        /**
         * Flips this item's flag, while the adapter's setPlay assigns the flags for every row at
         * once.
         */
        public void setPlay(){
            if(isPlaying){
                isPlaying = false;
            }else{
                isPlaying = true;
            }
        }
        public boolean clicked;
        public boolean checked;
        // 录音秒数
        public long totalTime;
        public String path;
        public String saveDirectory;
        public String viewTime;
    }

    @Override
    public int getCount() {
        return mPushList.size();
    }

    @Override
    public Object getItem(int index) {
        return mPushList.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id, so ids shift when rows are inserted or removed.
        return index;
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        RecordInfo aComment = mPushList.get(position);
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
        // run only once per inflated row.
        if (view == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.exmobi_record_list_item, null);
            holder = new ViewHolder();
            holder.left_icon = (ImageView) view.findViewById(R.id.exmobi_record_left);
            holder.right_icon = (ImageView) view.findViewById(R.id.exmobi_record_right);
            holder.text_time = (TextView) view.findViewById(R.id.exmobi_record_time);
            holder.text_date = (TextView) view.findViewById(R.id.exmobi_record_date);
            holder.text_long = (TextView) view.findViewById(R.id.exmobi_record_long);
            holder.layout_root = (RelativeLayout) view.findViewById(R.id.exmobi_recordlist_item);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();

        // The listener is rebuilt on every bind so that a recycled view captures its current
        // position.
        holder.right_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the active row pauses or resumes it, depending on the activity's
                // status; any other status changes nothing but still redraws.
                if (currentPlayIndex == position) {
                    if (mContext.getStatus() == RecordListActivity.MEDIA_RUNNING) {
                        mContext.pause();
                        // setPlay(-1) also resets currentPlayIndex, so the next click on this row
                        // goes to the startPlay branch.
                        setPlay(-1);
                    } else if (mContext.getStatus() == RecordListActivity.MEDIA_PAUSED) {
                        if (mContext.resume()) {
                            // A failed resume leaves every flag untouched.
                            setPlay(currentPlayIndex);
                        }
                    }
                } else {
                    // For example, with row 2 active, a click on row 5 calls startPlay(5); on
                    // success currentPlayIndex becomes 5 and only row 5 shows the pause icon.
                    if (startPlay(position)) {
                        currentPlayIndex = position;
                        setPlay(currentPlayIndex);
                    } else {
                        currentPlayIndex = -1;
                        setPlay(currentPlayIndex);
                        Toast.makeText(mContext, R.string.exmobi_recordlist_playfail, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // Redraws every visible row so the icons follow the new isPlaying flags.
                notifyDataSetChanged();
            }
        });
        
        if (aComment.clicked) {
            holder.layout_root.setBackgroundColor(Color.parseColor("#ececec"));
        } else {
            holder.layout_root.setBackgroundColor(0xFFFFFFFF);
        }
        
        if (aComment.isPlaying) {
            holder.right_icon.setImageResource(R.drawable.exmobi_record_play_pause);
        } else {
            holder.right_icon.setImageResource(R.drawable.exmobi_record_play);
        }
        holder.text_date.setText(aComment.date);
        // The time label shows the clip length from totalTime, not the time field.
        holder.text_time.setText(getShowTime(aComment.totalTime));
        return view;
    }

    private static class ViewHolder {
        ImageView left_icon;
        ImageView right_icon;
        TextView text_time;
        TextView text_date;
        TextView text_long;
        RelativeLayout layout_root;
    }

    /**
     * Builds minutes and seconds with localized unit strings: 125 gives "2" + minute + "5" +
     * second, 45 gives only "45" + second, and 0 gives "0" + second.
     */
    public static String getShowTime(long totalTime) {
        StringBuffer showTime = new StringBuffer();
        long min = totalTime / 60;
        if (min > 0) {
            showTime.append(min);
            showTime.append(Utils.getString(R.string.exmobi_recordlist_minute));
        }
        long sec = totalTime % 60;
        if (sec >= 0) {
            showTime.append(sec);
            showTime.append(Utils.getString(R.string.exmobi_recordlist_second));
        }
        return showTime.toString();

    }
    /**
     * Appends at the end, so existing positions stay the same.
     */
    public void setPushList(RecordInfo record) {
        mPushList.add(record);
        notifyDataSetChanged();
    }

    /**
     * Inserts at the top, which moves every existing row down by one position.
     */
    public void refreshPushList(RecordInfo record) {
        mPushList.add(0, record);
        notifyDataSetChanged();
    }

    public void removePushListDataByIndex(int index) {
        // Indices outside the list are ignored, with no redraw.
        if(index >= 0 && index < mPushList.size()) {
            mPushList.remove(index);
            notifyDataSetChanged();
        }
    }
    
    /**
     * For callers that changed items in place and only need the rows redrawn.
     */
    public void refreshPushList() {
        notifyDataSetChanged();
    }

    public void clearPushList() {
        mPushList.clear();
        notifyDataSetChanged();
    }
    
    /**
     * A null or empty path fails without calling the activity; otherwise the result is whatever
     * the activity's start returns.
     */
    private boolean startPlay(int index){
        RecordInfo info = mPushList.get(index);
        String path = info.path;
        if(path == null || path.length() <= 0){
            return false;
        }
        return mContext.start(path, false);
    }
    
    /**
     * Marks at most one row as playing. Only -1 also resets currentPlayIndex, so callers set it
     * themselves for other indices. It does not redraw.
     */
    public void setPlay(int index) {
        if (index == -1)
            currentPlayIndex = -1;
        for (int i = 0; i < mPushList.size(); i++) {
            RecordInfo info = mPushList.get(i);
            if (i == index)
                info.isPlaying = true;
            else
                info.isPlaying = false;
        }

    }

}
