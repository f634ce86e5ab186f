/*
 * Breaks a string into lines that fit a rectangle and draws them on an Android Canvas. Callers set
 * the text and box, call initText to configure the paint and break the text into an
 * EventObj.TextInfo, then call drawText. The paint, typeface and font metrics are static and
 * shared by every instance, so an instance's initText must run before its drawText, with no other
 * instance reconfiguring the paint in between.
 */
package com.welmerex.gaea.client.os;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.util.Utils;

public class TextUtil {
    private int    mTextPosx       = 0;  // X坐标
    private int    mTextPosy       = 0;  // Y坐标
    private int    mTextWidth      = 0;  // 宽
    private int    mTextHeight     = 0;  // 高
    private int    mFontHeight     = 0;  // 字体高
    private int    mPageLineNum    = 0;  // 页面可以显示的行数
    private int    mFontColor      = 0;  // 文字颜色
    private int    mAlpha          = 0;  // 透明度
    private int    mCurrentLine    = 0;  // 当前行号
    private int    mTextSize       = 0;  // 字体大小

    private int style_;
    private int align_;
    private int valign_;

    private String mStrText;                                                  // 需要处理的string

    private static Typeface mTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);

    /**
     * Shared by all instances; initText resets it, so strike-through must be applied after
     * initText.
     */
    private static TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private static Paint.FontMetrics fm = null;
    
    private float tempWidth = 0.0f;
    private float yPox      = 0.0f;
    
    private boolean singleline_;
    private int lineHeight_;
    private EventObj.TextInfo textInfo_;

    public TextUtil() {

    }

    public TextUtil(String strText, Rect_ rc, int color, int alpha,
            int textSize, int align, int valign, boolean singleLine, int style, 
            int lineHeight, EventObj.TextInfo textInfo) {

    	if(strText==null){
    		strText="";
    	}
    	// Carriage returns become newlines so the line breaker only has to handle '\n';
    	// setAttributes skips this step and leaves lineHeight_ and textInfo_ unchanged.
    	this.mStrText = strText.replace("\r\n", "\n").replace("\r", "\n");
        this.mTextPosx   = rc.x_;
        this.mTextPosy   = rc.y_;
        this.mTextWidth  = rc.width_;
        this.mTextHeight = rc.height_;
        this.style_ = style ;
        this.align_ = align ;
        this.valign_ = valign;
        this.mFontColor = color;
        this.mAlpha = alpha;
        this.mTextSize = textSize;

        this.singleline_ = singleLine;
        this.lineHeight_ = lineHeight;
        this.textInfo_ = textInfo;
    }

    public void setAttributes(String strText, Rect_ rc, int color, int alpha,
            int textSize, int align, int valign, boolean singleLine, int style) {

        if(strText==null)
            strText="";
        this.mStrText = strText;
        this.mTextPosx   = rc.x_;
        this.mTextPosy   = rc.y_;
        this.mTextWidth  = rc.width_;
        this.mTextHeight = rc.height_;
        this.style_ = style ;
        this.align_ = align ;
        this.valign_ = valign;
        this.mFontColor = color;
        this.mAlpha = alpha;
        this.mTextSize = textSize;

        this.singleline_ = singleLine;
    }

    public void initText() {
    	mPaint.reset();
        Utils.getFontPaint(mTextSize, style_, mTypeface, mPaint);
        mPaint.setAntiAlias(true);  // 抗锯齿
        mPaint.setColor(mFontColor);
        mPaint.setAlpha(mAlpha);

        getTextIfon();
    }
    
    public void setstrike(boolean strike){
    	// Enabling strike-through turns underline off; disabling it leaves underline as it is.
    	mPaint.setStrikeThruText(strike);
    	if(strike){
    		mPaint.setUnderlineText(false);
    	}
    }

    public void getTextIfon() {
        /**
         * 获取行高等信息 
         */
        fm = mPaint.getFontMetrics();
        mFontHeight = (int) Math.ceil(fm.descent - fm.top + 0.5);
        tempWidth = mPaint.measureText(mStrText);

        // The measured width is capped at the box width; drawText uses it to center or right-align
        // a single line.
        if (tempWidth >= mTextWidth) {
            tempWidth = mTextWidth;
        }

        mPageLineNum = mTextHeight / mFontHeight; // 控件需要显示的行数

        /**
         * 获取string所有字符的宽度
         */
        int size = this.mStrText.length();
        float[] widths = new float[size];
        mPaint.getTextWidths(mStrText, widths);
        
        if(textInfo_ == null){
        	textInfo_ = new EventObj.TextInfo();
        }
        
        // Lines are computed only once per TextInfo: if it already holds lines, new text or a new
        // size does not break them again.
        if(textInfo_.mString.size() > 0){
        	return ;
        }
        
        if(this.singleline_){
        	textInfo_.mRealLine = 1;
        	textInfo_.mString.addElement(mStrText);
        	
        	// Character widths are rounded up and summed: with a 30-pixel box and 10-pixel
        	// characters, the fourth character brings the total to 40, so the line is cut to three
        	// characters. If even the first character is too wide, the line becomes empty.
        	float xPos = 0.0f;    // 记录XPOS 的坐标
        	for (int pos = 0; pos < size; pos++) {
        		xPos += (float) Math.ceil(Math.abs(widths[pos]));
        		if(xPos > mTextWidth){
        			textInfo_.mString.clear();
        			textInfo_.mString.addElement(mStrText.substring(0, pos));
        			break;
        		}
        	}
        }else{
        	float xPos = 0.0f;        // 记录XPOS 的坐标
        	int start = 0;

            for (int pos = 0; pos < size; pos++) {

                // 如果有换行符
                if (mStrText.charAt(pos) == '\n') {
                    textInfo_.mRealLine++;
                    textInfo_.mString.addElement(mStrText.substring(start, pos));
                    start = pos + 1;
                    xPos = 0.0f;
                } else {
                    xPos += (float) Math.ceil(Math.abs(widths[pos]));

                    if (xPos > mTextWidth) {// 累计宽度超过文本宽度时换行
                        textInfo_.mRealLine++;

                        String tmp = "";
                        tmp = mStrText.substring(start, pos);

                        textInfo_.mString.addElement(tmp);
                        // The overflowing character starts the next line; when it fits in the box
                        // on its own, pos steps back so the loop counts its width again on the new
                        // line.
                        start = pos;
                        if (mTextWidth > Math.ceil(Math.abs(widths[pos]))) {
                            pos--;
                        }
                        xPos = 0;

                    }
                }
                // Stops once the lines would exceed the box height and drops the line that
                // overflowed, unless it is the first.
                if ((float) (textInfo_.mRealLine * mFontHeight) > mTextHeight) {
                    textInfo_.mRealLine -= 1;
                    if (textInfo_.mRealLine > 0) {
                        textInfo_.mString.removeElementAt(textInfo_.mString.size() - 1);
                    }
                    break;
                }
            }

            // Adds the unfinished last line; text ending in '\n' leaves xPos at zero, so no empty
            // trailing line is added.
            if (start < size && xPos > 0) {
            	textInfo_.mRealLine++;
            	textInfo_.mString.addElement(mStrText.substring(start, size));
            }
            
            if(textInfo_.mString.isEmpty()){
            	textInfo_.mString.addElement(mStrText);
            }
            
        }
    }

    public void drawText(Canvas canvas, double alpha, boolean transStyle) {
        float x, y; 
        if(lineHeight_ <= 0){
        	lineHeight_ = 0;
        }
        
        if(fm == null){
        	fm = mPaint.getFontMetrics();
        }
        
        for (int displayLine = 0, line = mCurrentLine; line < textInfo_.mString.size()
                && displayLine <= mPageLineNum; line++, displayLine++) {

        	if(textInfo_.mRealLine == 1){
        	
        		y = mTextPosy + mFontHeight * displayLine;
                x = mTextPosx ;

		        if(valign_ == 50) // 垂直居中
		        {
					// fm.top is negative, so subtracting it moves the baseline down: box y 100,
					// height 40, line height 20 and top -18 give a baseline at 128.
					y = y + (mTextHeight - mFontHeight) / 2 - fm.top;
		        }
		        else if(valign_ == 100) // 底部
		        {
		        	// With transStyle, the baseline is lifted by fm.bottom so descenders stay
		        	// inside the box; otherwise it sits on the bottom edge.
		        	if(transStyle)
		        	{
		        		y = y + mTextHeight - fm.bottom;
		        	}else{
		        		y = y + mTextHeight ;
		        	}
		        }
		        else if(valign_ == 0) // 顶部
		        {
		        	y = y + mFontHeight / 2;
		        }
	
		        if(align_ == 50) // 水平居中
		        {           
		        	x = x + (mTextWidth - tempWidth) / 2;
				}
	            else if(align_ == 100) // 右对齐
	            {
	            	x = x + mTextWidth - tempWidth;
	            }
        	}else{
        		// The first line moves down by -fm.top and each later line adds lineHeight_, so
        		// lines are spaced mFontHeight plus lineHeight_ apart.
        		if(displayLine == 0){
        			yPox = yPox - fm.top;
        		}else{
        			yPox = yPox + (lineHeight_);
        		}
        		    		
        		y = mTextPosy + mFontHeight * displayLine +yPox;
        		x = mTextPosx;
        		
        	}     
        	
            // A positive alpha overrides the alpha set in initText, so 0.5 becomes 127; zero or
            // less keeps the earlier value.
            if (alpha > 0.0) {
                mPaint.setAlpha((int) (255 * alpha)); 
            }

            canvas.drawText((String) textInfo_.mString.elementAt(line), x, y, mPaint);
        }
    }

}
