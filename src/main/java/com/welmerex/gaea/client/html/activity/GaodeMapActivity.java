/*
 * Hosts the AMap 2D map screen for the current HTML page. onCreate creates one MapView, passes it
 * the saved state and binds it to the page's map controls, including those of an HtmlGroup's left,
 * right and main sub-pages. It then sets the exmobi_main layout and gives the view to a
 * GaeaProcessor. That processor handles the key, activity-result, configuration and camera/decode
 * callbacks. Lifecycle callbacks are forwarded to the MapView while GaeaMain records the activity
 * status, and a one-second delayed task clears HtmlPage.screenLock and closes the active window's
 * page.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps2d.MapView;
import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.base.GaeaProcessor;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSCameraWindowHolder;
import com.welmerex.gaea.client.html.js.JSDecodeHolder;
import com.welmerex.gaea.client.html.view.GaodeMapView;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.mobiark.uaa.MobArkAgent;

public class GaodeMapActivity extends Activity implements GestureDetector.OnGestureListener {
    public static String key = "YOUR_AMAP_KEY";

    /**
     * Created in onCreate. It receives the onCreate, onResume, onPause, onSaveInstanceState and
     * onDestroy calls from this activity.
     */
    private MapView gaodeMap;
    /**
     * Holds the FrameLayout exmobi_main_screenlayout. It is published to GaeaMain through
     * setGaodeMainAbsoluteLayout.
     */
    private FrameLayout abloluteMain = null;
    private GaeaProcessor processor;

    // 是否按下了键盘
    private boolean keyDown = false;

    HtmlPage thisPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityUtil.setNoTitle(this);
        GaeaMain.initAppOrientation(this);
        ActivityUtil.prohibitScreenShot(this);

        MobArkAgent.setHardwareAccelerated(this);

        // The page's context and JS binding are updated before the map exists, so map controls
        // initialised below see this activity.
        thisPage = Utils.getPageButAlertPage();
        thisPage.context_ = this; // 设置/更新上下文
        thisPage.appendJs(this); // 设置/更新上下文

        // 初始化地图
        gaodeMap = new MapView(this);
        // The MapView receives the same bundle that onSaveInstanceState writes into below.
        gaodeMap.onCreate(savedInstanceState);

        // 将地图绑定到页面中的地图控件
        if (this.thisPage instanceof HtmlGroup) {
            if (thisPage.leftPage_ != null
                    && thisPage.leftPage_.getBaidumapList() != null) {
                for (GaodeMapView map : thisPage.leftPage_.getGaodemapList()) {
                    if (map != null) {
                        map.setMapView(gaodeMap);
                        map.init(this);
                    }
                }
            }

            if (thisPage.rightPage_ != null
                    && thisPage.rightPage_.getBaidumapList() != null) {
                for (GaodeMapView map : thisPage.rightPage_.getGaodemapList()) {
                    if (map != null) {
                        map.setMapView(gaodeMap);
                        map.init(this);
                    }
                }
            }

            if (thisPage.mainPage_ != null
                    && thisPage.mainPage_.getBaidumapList() != null) {
                for (GaodeMapView map : thisPage.mainPage_.getGaodemapList()) {
                    if (map != null) {
                        map.setMapView(gaodeMap);
                        map.init(this);
                    }
                }
            }
        }

        // The page's own list is bound under the same getBaidumapList guard, whether or not the
        // page is a group.
        if (thisPage != null && thisPage.getBaidumapList() != null) {
            for (GaodeMapView map : thisPage.getGaodemapList()) {
                if (map != null) {
                    map.setMapView(gaodeMap);
                    map.init(this);
                }
            }
        }

        // The content view is set only after binding. The MapView is handed to the processor
        // rather than added to this layout here.
        setContentView(R.layout.exmobi_main);
        abloluteMain = (FrameLayout) this.findViewById(R.id.exmobi_main_screenlayout);
        GaeaMain.getInstance().setGaodeMainAbsoluteLayout(abloluteMain);
        processor = new GaeaProcessor(this);
        // Unlike the Baidu screen, the drawing cache is enabled with no API level check.
        gaodeMap.setDrawingCacheEnabled(true);
        processor.initProcessor(gaodeMap, thisPage);

        // Input stays locked while the screen opens. The delayed task releases it after 1000 ms
        // and closes the active window's page.
        HtmlPage.screenLock = true;

        Utils.openPageHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                HtmlPage.screenLock = false;
                WinManagerModule windowManager = (WinManagerModule) EventManager
                        .getInstance().getModule(Module.MODULE_WINMANAGER);
                if (windowManager != null
                        && windowManager.getActiveWindow() != null) {
                    // 销毁AlertPage
                    windowManager.getActiveWindow().closeDestroyPage();
                }
            }
        }, 1000);

        // The page's transition is used only when OA settings exist, isUseOpenSwitch is set and
        // openAnimation is not 11.
        if (Global.getOaSetInfo() != null && Global.getOaSetInfo().isUseOpenSwitch
                && (thisPage.openAnimation != 11)) {
            this.overridePendingTransition(thisPage.openAnim,
                    thisPage.closeAnim);
        }

        // on load
        thisPage.onLoad(false);
        // Runs after onLoad, passing 1 and false, as the page's start event.
        thisPage.onStart(1, false);
    }

    public FrameLayout getGaoDeMapFrameLayout() {
        return abloluteMain;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Remembers the press so that only a release paired with it reaches the processor.
        keyDown = true;

        return this.processor.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A release with no press recorded here is consumed by returning true and is not
        // forwarded.
        if (keyDown) {
            keyDown = false;

            return this.processor.onKeyUp(keyCode, event);
        } else {
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        // Order matters: super.onDestroy first, then the page view and the status are cleared in
        // GaeaMain, then the MapView is destroyed and the processor reference dropped.
        super.onDestroy();

        GaeaMain.getInstance().removeHtmlPageScreenView(thisPage);

        GaeaMain.getInstance().setActyStatus(EventObj.ActivityStatus.OnDestroy);
        gaodeMap.onDestroy();

        if (this.processor != null) {
            this.processor = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        GaeaMain.getInstance().setActyStatus(EventObj.ActivityStatus.OnStart);
    }

    @Override
    protected void onResume() {
        super.onResume();
        gaodeMap.onResume();
        // If Global holds no OA settings, every activity is removed and the process is ended
        // rather than resuming the map.
        if (Global.getOaSetInfo() == null) {

            GaeaMain.removeAllActivity();
            int id = android.os.Process.myPid();
            android.os.Process.killProcess(id);
            this.finish();
            System.exit(0);
            ActivityManager am = (ActivityManager) this
                    .getSystemService(Context.ACTIVITY_SERVICE);
            am.killBackgroundProcesses(this.getPackageName());
        }

        // Each resume makes this activity the global context again.
        GaeaMain.setContext(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GaeaMain.getInstance().setActyStatus(EventObj.ActivityStatus.OnPause);
        gaodeMap.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GaeaMain.getInstance().setActyStatus(EventObj.ActivityStatus.OnStop);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView store its own state in the bundle that onCreate later passes back to
        // it.
        gaodeMap.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the window manager first. Only RESULT_OK results reach super and
        // then the processor.
        WinManagerModule windowManager = (WinManagerModule) EventManager
                .getInstance().getModule(Module.MODULE_WINMANAGER);
        if (windowManager != null) {
            windowManager.onActivityResoult(requestCode, resultCode, data);
        }

        if (resultCode != RESULT_OK)
            return;

        super.onActivityResult(requestCode, resultCode, data);

        this.processor.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Forwards configuration changes to the processor, which is created in onCreate.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        this.processor.onConfigurationChanged(newConfig);
    }

    // 处理拍照的回调
    public void setJsCameraWindowHolder(JSCameraWindowHolder jsCameraWindow) {
        processor.setJsCameraWindowHolder(jsCameraWindow);
    }

    // 处理二维码的回调
    public void setJsDecodeHolder(JSDecodeHolder jsDecodeWindow) {
        processor.setJsDecodeHolder(jsDecodeWindow);
    }

    public GaeaProcessor getProcessor() {
        return processor;
    }

    /**
     * All gesture listener methods return false or do nothing, so this activity consumes no
     * gesture.
     */
    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent event, MotionEvent event1, float velocityX,
            float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {

    }

    @Override
    public boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX,
            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }
}
