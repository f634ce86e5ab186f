/*
 * Wraps a WebView in a RelativeLayout and, in the horizontal style, adds a progress bar inflated
 * from a layout resource, both created during construction. The WebView fills the view. The bar
 * spans the full width at mBarHeight pixels and is added second, so it is drawn over the top edge
 * of the page. Callers get both through the getters and set the bar's 0 to 100 value themselves.
 */
package com.welmerex.gaea.client.mam.html5;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.welmerex.gaea.client.R;

public class WebViewWithProgress extends RelativeLayout {
    public enum ProgressStyle {Horizontal, Circle}
    /**
     * Public and not final; it is copied into mBarHeight at field initialization, so a change
     * affects only views created afterwards.
     */
    public static int DEFAULT_BAR_HEIGHT = 8;
    private WebView mWebView = null;
    private ProgressBar progressBar=null;
    private RelativeLayout progressBar_circle=null;
    /**
     * Field initializers run before init(), so init always sees Horizontal here.
     */
    private int mProgressStyle=ProgressStyle.Horizontal.ordinal();
    private int mBarHeight=DEFAULT_BAR_HEIGHT;
    private Context context;

    public WebViewWithProgress(Context context) {
        super(context);
        this.context=context;
        init();
    }
    public WebViewWithProgress(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context=context;
        init();
    }

    private void init() {
        mWebView=new WebView(context);
        addView(mWebView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        // For any other style progressBar stays null and getProgressBar returns null.
        if(mProgressStyle==ProgressStyle.Horizontal.ordinal()){
            progressBar=(ProgressBar)LayoutInflater.from(context).inflate(R.layout.exmobi_mam_html5_progress_horizontal,null);
            progressBar.setMax(100);
            progressBar.setProgress(0);
            addView(progressBar,LayoutParams.MATCH_PARENT,mBarHeight);
        }
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }
    public WebView getWebView(){
        return mWebView;
    }
}
