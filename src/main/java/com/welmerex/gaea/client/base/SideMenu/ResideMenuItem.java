/*
 * Draws one menu entry: an icon from the inflated item layout over a filled shape in the option
 * background colour. The shape is a circle plus a rectangle, mirrored when direction is right. The
 * icon's click handler resolves the option's onclick value into a link through the owning
 * SidemenuView, opens it on that view's page, then closes the side menu. The owner sets direction,
 * colour and SidemenuView before showing the item. The shape is painted on every dispatchDraw,
 * beneath the children.
 */
package com.welmerex.gaea.client.base.SideMenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.view.Option;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

public class ResideMenuItem extends LinearLayout{
    
    private ImageView iv_icon;
    private String mDirection = "left";//方向
    private Context mContext;
    private SidemenuView mSidemenuView;
    int mOptionBackgroundColor = 0x00000000;
    private Option mOption;
    /**
     * Shared by all instances and overwritten on each drawRoundRect call, so it carries no
     * per-item state.
     */
    private static final RectF graphicRectF = new RectF();
    public ResideMenuItem(Context context){
        super(context);
        mContext = context;
        initViews(context);
    }
    
    /**
     * mOption is set before initViews because setBackGroundImage loads an icon only when an option
     * is present.
     */
    public ResideMenuItem(Context context, Option option) {
        super(context);
        mContext = context;
        mOption = option;
        initViews(context);
    }

    public void setSideMenu(SidemenuView sidemenuView){
        mSidemenuView = sidemenuView;
    }
    public void setBackGroundColor(int optionBackgroundColor){
        mOptionBackgroundColor = optionBackgroundColor;
    }

    private void initViews(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.exmobi_sidemenu_item, this);
        iv_icon = (ImageView) findViewById(R.id.exmobi_sidemeun_icon);
        setBackGroundImage();
    }

    /**
     * The icon drawable is loaded once here. mSidemenuView is read only at click time, so
     * setSideMenu may come after construction.
     */
    public void setBackGroundImage() {
        if (mOption != null) {
            Drawable backgroundDrawable = FileUtils.getDrawable(mOption.icon,  mContext);
            iv_icon.setBackgroundDrawable(backgroundDrawable);
        }
        iv_icon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOption != null && mSidemenuView != null) {
                    // A link is opened only for a non-empty onclick value; the menu is closed
                    // after any click.
                    if (mOption.optionOnClick != null && mOption.optionOnClick.length() > 0) {
                        AttributeLink link = mSidemenuView.getOnClickLink(mOption.optionOnClick,
                                "", "", Utils.getTargetTypebyString(mOption.optionTarget));
                        mSidemenuView.getPage().handleLinkOpen(link, mSidemenuView, false, GaeaMain.context_);
                    }
                }
                mSidemenuView.closeSidmenu();
            }
        });
    }
    
    /**
     * The shape is painted before super.dispatchDraw so the icon is drawn on top of it.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        paint(canvas);
        super.dispatchDraw(canvas);
    }
    
    /**
     * Puts a 4 dp margin on the icon's side that matches the direction: right margin for "right",
     * left margin otherwise.
     */
    public void setDirection(String direction){
        mDirection = direction;


        LinearLayout.LayoutParams iv_params = (LinearLayout.LayoutParams) iv_icon.getLayoutParams();
        if( mDirection.equalsIgnoreCase("right")){
            iv_params.setMargins(0,0, Utils.changeDipToPx(4), 0);
        }else{
            iv_params.setMargins( Utils.changeDipToPx(4), 0, 0 ,0);
        }
        iv_icon.setLayoutParams(iv_params);
    }
    private  void paint(Canvas canvas){

        Paint paint_ = new Paint();

        paint_.setAntiAlias(true);
        paint_.setDither(true);

        paint_.setColor(mOptionBackgroundColor);
        paint_.setStyle(Paint.Style.FILL);

        // The circle starts at getWidth() - getHeight() (4 px for a 64 by 60 item), or at 0 when
        // direction is right. The rectangle then covers the body from the opposite side.
        Rect_ rect_ = new Rect_(getWidth() - getHeight(), 0, getWidth(), getHeight());
        if(mDirection.equalsIgnoreCase("right")){
            rect_.x_= 0;
        }
        drawCircle(rect_, paint_, canvas);
        rect_.SetRect(0, 0, getWidth() - getHeight()+ (getWidth() / 2), getHeight());
        if(mDirection.equalsIgnoreCase("right")){
            rect_.SetRect(getHeight() /2, 0, getWidth() - getHeight()+ (getWidth() / 2), getHeight());
        }
        drawRoundRect(rect_,0, paint_, canvas);

    }

    /**
     * The circle is inscribed in the square at the rect's left edge: centre at x_ + height_/2,
     * radius height_/2.
     */
    public void drawCircle(Rect_ rect_,Paint paint_, Canvas canvas){

        if (rect_ == null || paint_ == null) {
            return;
        }

        canvas.drawCircle(rect_.x_ + rect_.height_ / 2, rect_.y_ + rect_.height_ / 2, rect_.height_ / 2, paint_);
    }

    /**
     * Radius 0, as paint passes, gives square corners.
     */
    public void drawRoundRect(Rect_ rect_, int radius, Paint paint, Canvas canvas){
        if (rect_ == null || paint == null) {
            return;
        }

        // round rect
        graphicRectF.set(rect_.x_, rect_.y_, rect_.GetRight(), rect_.GetBottom());
        canvas.drawRoundRect(graphicRectF, radius, radius, paint);
    }
    
}
