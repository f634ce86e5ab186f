/*
 * Hosts a column of icon items inside a frame and animates them in and out with a per-item delay.
 * Callers set direction, item size, spacing, vertical placement and colour, add items, then call
 * openMenu. openMenu re-attaches the inflated column with gravity and margins built from those
 * values, then rebuilds its children with a staggered slide-and-fade. closeMenu starts a slide
 * animation on each item and notifies the listener. The isOpened flag is the shared state:
 * openMenu sets it before the layout pass, and closeMenu acts only while it is true.
 */
package com.welmerex.gaea.client.base.SideMenu;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.util.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class ResideMenu extends FrameLayout {
    
    /**
     * Column that holds the item views, found in the inflated layout; it is detached and re-added
     * on every open.
     */
    private LinearLayout layout_menu;
    private OnMenuListener menuListener;
    private boolean isOpened;
    private Context activity;
    /**
     * Only "right", compared case-insensitively, changes placement and animation; any other value
     * behaves as left.
     */
    private String mDirection = "left";//方向
    private SidemenuView mSidemenuView;
    private int mOptionBackgroundColor = 0x00000000;
    private int mOptionHeight = Utils.changeDipToPx(60);
    /**
     * Also the distance each item slides, so items enter from exactly one option width off to the
     * side.
     */
    private int mOptionWidth = Utils.changeDipToPx(60 + 4);
    private int mOptionDistance = Utils.changeDipToPx(10);
    /**
     * mTop and mBottom use -1 for "unset", but as int fields they default to 0. Without the
     * setters, the column therefore gets BOTTOM gravity with zero top and bottom margins.
     */
    private int mTop;
    private int mBottom;
    /**
     * Width applied to the column on open; it stays 0 until setScreenWidth is called.
     */
    private int mWidth;

    /**
     * List order sets both vertical order and each item's animation delay.
     */
    private List<ResideMenuItem> menuItems;
    
    /**
     * initViews must run first so layout_menu exists; menuItems exists only after initValue.
     */
    public ResideMenu(Context context) {
        super(context);
        initViews(context);
        initValue(context);
    }

    public void setSideMenu(SidemenuView sidemenuView){
        mSidemenuView = sidemenuView;
    }
    public void setBackGroundColor(int optionBackgroundColor){
        mOptionBackgroundColor = optionBackgroundColor;
    }

    public void setDirection(String direction){
        mDirection = direction;
    }
    public void setOptionHeight(int optionHeight){
        mOptionHeight = optionHeight;
    }

    public void setOptionWidth(int optionWidth){
        mOptionWidth = optionWidth;
    }
    public void setOptionDistance(int optionDistance){
        mOptionDistance = optionDistance;
    }
    public void setMenuTop(int top){
        mTop = top;
    }
    public void setMenuBottom(int bottom){
        mBottom = bottom;
    }
    private void initViews(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.exmobi_sidemenu, this);
        layout_menu = (LinearLayout) findViewById(R.id.exmobi_layout_menu);
    }
    
    private void initValue(Context activity){
        this.activity = activity;
        menuItems = new ArrayList<ResideMenuItem>();
    }



    /**
     * Items are only stored here; they are attached to the column by showMenuDelay on the next
     * open.
     */
    public void addMenuItem(ResideMenuItem menuItem) {
        this.menuItems.add(menuItem);
    }

    /**
     * Keeps the caller's list reference, so later changes to that list affect the next open.
     */
    public void setMenuItems(List<ResideMenuItem> menuItems) {
        this.menuItems = menuItems;
    }
    public List<ResideMenuItem> getMenuItems() {
        return menuItems;
    }
    
    public void setMenuListener(OnMenuListener menuListener){
        this.menuListener = menuListener;
    }
    
    public OnMenuListener getMenuListener(){
        return menuListener;
    }

    /**
     * The flag is set first because showOpenMenuRelative builds and animates items only when
     * isOpened is true.
     */
    public void openMenu(){
        isOpened = true;
        showOpenMenuRelative();
    }
    /**
     * Caller must ensure layout_menu has a parent; showOpenMenuRelative checks this first.
     */
    private void removeMenuLayout(){
        
        ((ViewGroup) layout_menu.getParent()).removeView(layout_menu);
    }
    /**
     * Returns true only on the open-to-closed transition; a second call returns false without
     * animating or notifying.
     */
    public boolean closeMenu(){
        if(isOpened){
            isOpened = false;
            closeMenuDelay();
            if(menuListener != null)
                menuListener.closeMenu();
            return true;
        }
        return false;
    }
    
    public boolean isOpened(){
        return isOpened;
        
    }

    
    /**
     * Builds gravity from direction and the top/bottom settings. Example: direction "left", mTop
     * 200, mBottom -1 gives LEFT with topMargin 200. Both -1 gives LEFT or RIGHT plus
     * CENTER_VERTICAL.
     */
    private void showOpenMenuRelative(){
        setViewPadding();
                if(getParent() != null){
                    removeView(this);
                }

                // A view can have only one parent, so the column must be detached before addView
                // re-adds it.
                if(layout_menu.getParent() != null)
                    removeMenuLayout();

                LayoutParams params = null;
                if(layout_menu.getLayoutParams() != null) {
                    params = (FrameLayout.LayoutParams)layout_menu.getLayoutParams();
                    int gravity = Gravity.LEFT;
                    if( mDirection.equalsIgnoreCase("right")){
                       gravity = Gravity.RIGHT;
                    }
                    // Vertical centring applies only when neither top nor bottom is set; a set
                    // bottom adds BOTTOM gravity plus its margin.
                    if( mTop == -1 && mBottom == -1){
                       gravity = gravity | Gravity.CENTER_VERTICAL;
                    }
                    if( mBottom != -1){
                       gravity = gravity | Gravity.BOTTOM;
                       params.bottomMargin = mBottom;
                    }
                    params.gravity = gravity;
                    if( mTop != -1){
                        params.topMargin = mTop;
                    }
                    params.width =mWidth ;
                }
                addView(layout_menu, params);
                
                // Items are cleared and re-added on every open, so each open replays the entrance
                // animation. The listener is notified as soon as the animations start, not when
                // they end.
                if(isOpened){
                    index = menuItems.size() - 1;
                    layout_menu.removeAllViews();
                    showMenuDelay();
                    if(menuListener != null)
                        menuListener.openMenu();
                }
        
    }
    
    
   
    /**
     * Item views stay in the column. Each item's delay comes from its index, not from loop order,
     * so item 0 still starts first.
     */
    private void closeMenuDelay(){
        
        for (int i = menuItems.size() - 1; i >= 0; i--){
            closeMenuItem(menuItems.get(i), i);
        }
    }
    
    /**
     * Attached to every entrance animation, but every callback is empty.
     */
    private Animator.AnimatorListener animationListener = new Animator.AnimatorListener(){

        @Override
        public void onAnimationCancel(Animator animation) {
            
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            
        }

        @Override
        public void onAnimationStart(Animator animation) {
            
        }
    };

    /**
     * Slides the item one option width toward its own side: negative for left, positive for right.
     * Start delay is 50 ms per index, so item 3 starts 150 ms after the call.
     */
    private void closeMenuItem(ResideMenuItem menu, final int i){
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator trans =ObjectAnimator.ofFloat(menu, "translationX", 0.0f, - mOptionWidth);;
        if( mDirection.equalsIgnoreCase("right")){
            trans =ObjectAnimator.ofFloat(menu, "translationX", 0.0f,   mOptionWidth);;
        }
        set.playTogether(
                trans,
                ObjectAnimator.ofFloat(menu, "alpha", 0, 1)
                );
        set.setInterpolator(AnimationUtils.loadInterpolator(activity,
                android.R.anim.accelerate_decelerate_interpolator));
        set.addListener(closeAnimationListener);
        set.setStartDelay( i * 50);
        set.start();
    }

    private Animator.AnimatorListener closeAnimationListener = new Animator.AnimatorListener(){

        @Override
        public void onAnimationCancel(Animator animation) {
            
        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            
        }

        @Override
        public void onAnimationStart(Animator animation) {
            
        }
    };

    int index = 0;
    
    /**
     * Detaching all children first lets the same item views be added again without already having
     * a parent.
     */
    private void showMenuDelay(){
        layout_menu.removeAllViews();
        for (int i = 0; i < menuItems.size(); i++){
            showMenuItem(menuItems.get(i), i);
        }
    }

    /**
     * Read by showOpenMenuRelative, so it must be set before openMenu to take effect.
     */
    public void setScreenWidth(int width){
        mWidth =width ;
    }

    /**
     * Copies the menu's colour, direction and owner onto the item before adding it. Layout params
     * left on the item from an earlier open are reused and resized.
     */
    private void showMenuItem(ResideMenuItem menu, final int i){
        menu.setVisibility(View.VISIBLE);
        menu.setBackGroundColor(mOptionBackgroundColor);
        menu.setDirection(mDirection);
        menu.setSideMenu(mSidemenuView);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) menu.getLayoutParams();
        if(params != null){
            params.width = mOptionWidth;
            params.height = mOptionHeight;
        }else{
           params = new LinearLayout.LayoutParams(mOptionWidth, mOptionHeight);
        }
        // Only items after the first get a top margin, so spacing falls between items. Example:
        // three 60 dp items with 10 dp distance span 200 dp.
        if( i != 0 ) {
            params.setMargins(0, mOptionDistance, 0, 0);
        }
        if( mDirection.equalsIgnoreCase("right")){
            params.gravity =  Gravity.RIGHT;
        }
        layout_menu.addView(menu, params);

        // Alpha is zeroed first so the item stays invisible during its start delay, until the fade
        // begins.
        ViewHelper.setAlpha(menu, 0.0f);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator trans = ObjectAnimator.ofFloat(menu, "translationX", -mOptionWidth, 0.0f);
        if( mDirection.equalsIgnoreCase("right")){
            trans =ObjectAnimator.ofFloat(menu, "translationX", mOptionWidth, 0.0f);
        }
        set.playTogether(
                trans,
                ObjectAnimator.ofFloat(menu, "alpha", 0, 1)
        );
        set.setInterpolator(AnimationUtils.loadInterpolator(activity,
                android.R.anim.accelerate_decelerate_interpolator));
        set.addListener(animationListener);
        set.setStartDelay( i * 50);
        set.start();
    }
    private void setViewPadding(){
    }
    
    /**
     * openMenu fires right after entrance animations start; closeMenu fires right after exit
     * animations start.
     */
    public interface OnMenuListener{
        public void openMenu();
        public void closeMenu();
    }
    
}
