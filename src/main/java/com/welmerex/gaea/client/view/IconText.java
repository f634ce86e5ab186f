/*
 * A sortable holder for one list entry's text, icon, colour, id and font settings, ordered by its
 * text. Font size, style and weight come from a CSSTable when one is given, and IconTextView reads
 * them later to choose a typeface.
 */
package com.welmerex.gaea.client.view;

import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.html.css.CSSTable;

public class IconText implements Comparable<IconText> {
    /**
     * Opaque white unless a constructor receives a non-null colour or SetmTextColor changes it.
     */
    private int mTextColor = 0xFFFFFFFF;  // 文字颜色
    private String   mText  = "";         //文字
    public  String   id;                  //id
    private boolean  mSelectable = false; //可选否
    private int      textSize;            //大小
    private int      fontStyle;           //风格
    private int      fontweight;          //weight
    private Drawable mIcon;               //图标

    public IconText(String text, Drawable bullet) {
        mIcon = bullet;
        mText = text;
    }

    /**
     * Without a table the font fields stay 0, which matches none of the style or weight values
     * IconTextView checks, so no special typeface is applied.
     */
    public IconText(String text, Drawable bullet, Integer color, CSSTable table) {
        mIcon = bullet;
        mText = text;
        if (color != null) mTextColor = color;
        if (table != null) {
            textSize = table.getFontSize(1, true);
            fontStyle = table.getFontStyle(); // 斜体，正常
            fontweight = table.getFontWeight(8); // 粗体，正常
        }
    }
    
    /**
     * The only constructor that sets id; otherwise it matches the four-argument one.
     */
    public IconText(String id, String text, Drawable bullet, Integer color, CSSTable table) {
        this.id = id;
        mIcon = bullet;
        mText = text;
        if (color != null) mTextColor = color;
        if (table != null) {
            textSize = table.getFontSize(1, true);
            fontStyle = table.getFontStyle(); // 斜体，正常
            fontweight = table.getFontWeight(8); // 粗体，正常
        }
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }

    public int getFontweight() {
        return fontweight;
    }

    public void setFontweight(int fontweight) {
        this.fontweight = fontweight;
    }

    public boolean isSelectable() {
        return mSelectable;
    }

    public void setSelectable(boolean selectable) {
        mSelectable = selectable;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public void SetmTextColor(int textcolor) {
        mTextColor = textcolor;
    }

    public int  getmTextColor() {
        return mTextColor;
    }

    @Override
    public int compareTo(IconText other) {
    // Compares by String order, so uppercase sorts before lowercase. A null own text throws
    // IllegalArgumentException, and a null text on other makes String.compareTo throw
    // NullPointerException.
    if(mText != null)
        return mText.compareTo(other.getText());
    else 
        throw new IllegalArgumentException();
    }
}
