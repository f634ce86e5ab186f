/*
 * Shows a popup at the bottom of the screen with a take-photo button, a cancel button and a tip
 * whose text depends on the handwriting mode. The take-photo click goes to the caller's listener;
 * cancel, or a release above the inner layout, dismisses the popup. The popup fills the screen
 * width, takes focus, animates with exmobi_AnimBottom and sits on a translucent black background.
 */
package com.welmerex.gaea.client.html.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.view.InfoConstants;

public class SelectPicPopupWindow extends PopupWindow {  
  
    private Button btn_take_photo;//拍照按钮  
    private Button btn_cancel;//取消按钮  
    private View mMenuView;

    /**
     * Nothing here dismisses the popup after a take-photo click; only cancel and the outside touch
     * below do.
     */
    public SelectPicPopupWindow(Activity context,View.OnClickListener itemsOnClick,int handwriteMode) {  
        super(context);  
        LayoutInflater inflater = (LayoutInflater) context  
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);  
        mMenuView = inflater.inflate(R.layout.exmobi_alert_dialog, null);  
        btn_take_photo = (Button)mMenuView.findViewById(R.id.exmobi_btn_take_photo);  
        btn_cancel = (Button) mMenuView.findViewById(R.id.exmobi_btn_cancel);  
        
        TextView tipTextView = (TextView)mMenuView.findViewById(R.id.exmobi_handwriting_tip);
        // Only HANDWRITINGMODE_HANDWRITING gets the plain clear text; every other mode gets the
        // graffiti clear text.
        if (handwriteMode == InfoConstants.HANDWRITINGMODE_HANDWRITING) {
        	tipTextView.setText(R.string.exmobi_res_handwriting_clear);
        } else {
        	tipTextView.setText(R.string.exmobi_res_handwriting_graffiti_clear);
        }
        
        // 取消按钮  
        btn_cancel.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) {  
                //销毁弹出框  
                dismiss();  
            }  
        });  
        //设置按钮监听  
        btn_take_photo.setOnClickListener(itemsOnClick);  
        //设置SelectPicPopupWindow的View  
        this.setContentView(mMenuView);  
        //设置SelectPicPopupWindow弹出窗体的宽  
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);  
        //设置SelectPicPopupWindow弹出窗体的高  
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);  
        //设置SelectPicPopupWindow弹出窗体可点击  
        this.setFocusable(true);  
        //设置SelectPicPopupWindow弹出窗体动画效果  
        this.setAnimationStyle(R.style.exmobi_AnimBottom);   
        //实例化一个ColorDrawable颜色为半透明  
        ColorDrawable dw = new ColorDrawable(0xb0000000);  
        //设置SelectPicPopupWindow弹出窗体的背景  
        this.setBackgroundDrawable(dw);  
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框  
        mMenuView.setOnTouchListener(new View.OnTouchListener() {  
              
            // A release whose y is above the top of exmobi_pop_layout counts as outside. If that
            // top is 600 px, a release at y=450 dismisses and one at y=700 does not. Returning
            // true consumes every touch on mMenuView.
            @SuppressLint({ "ClickableViewAccessibility" })
			public boolean onTouch(View v, MotionEvent event) {  
                  
                // Read on each touch, so it follows the layout's current position.
                int height = mMenuView.findViewById(R.id.exmobi_pop_layout).getTop();  
                int y=(int) event.getY();  
                if(event.getAction()==MotionEvent.ACTION_UP){  
                    if(y<height){  
                        dismiss();  
                    }  
                }                 
                return true;  
            }  
        });
  
    }
}
