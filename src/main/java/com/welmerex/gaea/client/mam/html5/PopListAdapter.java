/*
 * Feeds a pop-up menu list from a MamHtml5MainRelayout: the row count and each item come from that
 * layout, and getView inflates a row and styles it from the Menu at that position. With no layout
 * attached the list has zero rows. Menu holds each row's icon, text and colors, plus the item's
 * id, order, the js function to call on click and a home type.
 */
package com.welmerex.gaea.client.mam.html5;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmerex.gaea.client.R;

/**
 * 手势下拉
 * Popupwindow 适配器
 *
 */
public class PopListAdapter extends BaseAdapter {
    private Context mContext = null;//上下文
    MamHtml5MainRelayout mamHtml5Layout = null;
    private LayoutInflater mInflater;

    /**
     * The layout may be null; getCount and getItem then return 0 and null.
     */
    public PopListAdapter(Context context, MamHtml5MainRelayout mamHtml5Layout) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
		this.mamHtml5Layout = mamHtml5Layout;
    }

    @Override
    public int getCount() {
        return this.mamHtml5Layout != null ? this.mamHtml5Layout.getMenuCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.mamHtml5Layout != null ? this.mamHtml5Layout.getItem(position) : null;
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps what its earlier item set, so any property the current Menu leaves
        // unset below (icon, text color, background) shows the old value; only the divider is set
        // on every call.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.exmobi_mam_html5_pop_listitem, null);

        }

        // A new holder is built and stored as the tag on each call, so the getTag below returns
        // this same holder.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.icon = (ImageView) convertView.findViewById(R.id.exmobi_mam_html5_listitem_icon);
        viewHolder.textview = (TextView) convertView.findViewById(R.id.exmobi_mam_html5_listitem_menutextview);
        viewHolder.lineView = convertView.findViewById(R.id.exmobi_mam_html5_listitem_line);
        convertView.setTag(viewHolder);

        viewHolder = (ViewHolder) convertView.getTag();

        Menu menu = (Menu) getItem(position);
        //设置菜单图标
        if (menu.menuIconDrawable != null) {
            viewHolder.icon.setBackground(menu.menuIconDrawable);
        } else if (menu.menuIconId > 0) {
            viewHolder.icon.setBackgroundResource(menu.menuIconId);
        }

        //设置菜单显示文字
        viewHolder.textview.setText(menu.menuText);

        // 0 means keep the current text color, so fully transparent black (value 0) cannot be
        // chosen here; the same holds for lineColor and menuBgColor.
        if (menu.textColor != 0) {
            viewHolder.textview.setTextColor(menu.textColor);
        }
        //设置分隔线颜色
        if (menu.lineColor != 0) {
            viewHolder.lineView.setBackgroundColor(menu.lineColor);
        } else {
            viewHolder.lineView.setBackgroundColor(Color.TRANSPARENT);
        }

        // StateListDrawable uses the first state set that matches, in the order added, so the
        // empty set must stay last as the fallback. Pressed with window focus and selected or
        // focused rows show menuBgClickColor; pressed without focus shows the normal color. If
        // menuBgClickColor is left 0, those states draw transparent.
        if (menu.menuBgColor != 0) {
            StateListDrawable bg = new StateListDrawable();
            Drawable normal = new ColorDrawable(menu.menuBgColor);
            Drawable pressed = new ColorDrawable(menu.menuBgClickColor);
            bg.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_window_focused}, pressed);
            bg.addState(new int[]{android.R.attr.state_pressed, -android.R.attr.state_focused}, normal);
            bg.addState(new int[]{android.R.attr.state_selected}, pressed);
            bg.addState(new int[]{android.R.attr.state_focused}, pressed);
            bg.addState(new int[]{}, normal);
            convertView.setBackground(bg);
        }

        return convertView;
    }

    public static class ViewHolder {
        ImageView icon;
        TextView textview;
        View lineView;
    }

    /**
     * 每个下拉列表项实体数据
     */
    public static class Menu {
        //菜单数据
        public Drawable menuIconDrawable = null;//菜单图标
        public Drawable menuClickIconDrawable = null;
        public String menuText = "";//菜单名称
        /**
         * -1 means no icon; getView only uses values above 0.
         */
        public int menuIconId = -1;//菜单图标id
        public int menuClickIconId = -1;
        public int textColor = 0;

        //布局数据
        public int menuBgColor = 0;//菜单背景色
        /**
         * Read only when menuBgColor is nonzero.
         */
        public int menuBgClickColor = 0;//菜单点击背景色
        public int lineColor = 0;//分割线背景色

        public String menuId = ""; //对应单据id
        public int menuPosition = 0;//单据顺序
        public String callFunction = "";//点击单据要调用的js函数
        public int hometype = 0;
    }
}
