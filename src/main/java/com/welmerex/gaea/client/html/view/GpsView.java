/*
 * A form control that reports a location: it holds a latitude, a longitude, a fix time and an
 * address, paints value_ as text and adds a value to the form when the form is posted. Callers set
 * the coordinates and time first and then call executeSuccess, which rebuilds value_ as latitude
 * and longitude in degree, minute and second parts plus the formatted time, joined by "|".
 * getParagraphPostParams replaces value_ again with localized labels and the raw decimal
 * coordinates before posting it under name_. Pen down and pen up are always consumed.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 地理位置上报控件
 *
 */
public class GpsView extends View
{
    public static final String Log_tag = "GpsView";
    
    private double latitude_ ; //纬度
    private double longitude_ ;//经度
    private long postime_ ; //定位时间
    private Font font;
    public String addresses_;
    /**
     * 定位 成功的状态
     */
    public int status_ ;
    
    public GpsView(Element owner_) {
        super(owner_);
        style_ |= 1;
        // The font comes from the CSS font style and size, with a size of 1.0 em passed as the
        // default.
        font = ResMng.gInstance_.getFont(cssTable_.getFontStyle(), cssTable_.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp()));
        setPropertiesFromAttributes();
    }
    private void setPropertiesFromAttributes()
    {
        AttributeSet attributes = getAttributes();
        // Name, value and id come from numbered attributes; value defaults to "0,0" and the other
        // two to empty.
        name_ = attributes.getAttribute_Str(200,"");
        value_ = attributes.getAttribute_Str(201,"0,0");
        id_ = attributes.getAttribute_Str(228,"");
    }
    public int getPreferredSpan(int axis, Context ctx)
    {
        // Width is the full screen width and height comes from Utils.getScreenHeightNum(120); any
        // other axis gives 0.
        int result = 0;
        switch(axis) {
        case Base.X_AXIS:
            result = Global.getGlobal().getScreenWidth();
            break;

        case Base.Y_AXIS:
            result = Utils.getScreenHeightNum(120);
            break;
        }
        return result;
    }
    public void paint(Graphic g, Rect_ r, Context ctx, EventObj.DrawViewEvent evt)
    {
        // Nothing is drawn for a null or empty value; the color comes from cssTable_, with white
        // passed as the default.
        if(value_ !=null && value_.length()>0){
            g.drawString(value_, cssTable_.getColor(UIbase.COLOR_White, false), r, 50, 50, font, -1);
        }
    }
    
    public boolean getParagraphPostParams(LinkeHashMap values) 
    {
        // value_ is replaced on every call, so a value from executeSuccess or setReuslt is not
        // what gets posted; for longitude 120.5 and latitude 30.5 it is the first label, then
        // 120.5, then the second label, then 30.5.
        value_= Utils.getString(R.string.exmobi_gpsview_longitude)+longitude_+Utils.getString(R.string.exmobi_gpsview_latitude) +latitude_;
        // With no name nothing is added, but true is still returned.
        if(name_!=null &&name_.length() >0)
            values.put(name_, value_);
        return true;
    }
    
    public void setLatitude(double latitude) {
        this.latitude_ = latitude;
    }
    
    public void setLongitude(double longitude) {
        this.longitude_ = longitude;
    }
    
    public void setPostime(long postime) {
        this.postime_ = postime;
    }
    public void setAddresses(String strAddresses){
        addresses_=strAddresses;
    }
    
    public void executeSuccess() 
    {
        // status_ is set to 1 only here; executeError leaves it and value_ unchanged.
        status_ = 1;
        // Each coordinate is split by truncation: whole degrees, then the fraction times 60 for
        // minutes and the rest times 60 for seconds; 30.5 gives 30, 30.0 and 0, so "30.30.0".
        int flatitude=(int)latitude_;
        double latitude_m=latitude_-flatitude;
        latitude_m*=60;
        int flatitude_m=(int)latitude_m;
        double latitude_s=latitude_m-flatitude_m;
        latitude_s*=60;
        int flatitude_s=(int)latitude_s;
        //-----------经度
        int flongitude=(int)longitude_;
        double longitude_m=longitude_-flongitude;
        longitude_m*=60;
        int flongitude_m=(int)longitude_m;
        double longitude_s=longitude_m-flongitude_m;
        longitude_s*=60;
        int flongitude_s=(int)longitude_s;
     // ----------时间
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        // postime_ is read as milliseconds since the epoch and formatted in the default time zone.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(postime_);
        
        String timeStr = dateFormat.format(cal.getTime());
        value_="";
        // The result has the form "30.30.0|120.15.0|" followed by the formatted time.
        value_=flatitude+"."+flatitude_m+"."+flatitude_s+"|";
        value_+=flongitude+"."+flongitude_m+"."+flongitude_s+"|";
        value_+=timeStr;
    }
    
    public void executeError() 
    {
    }
    
    public void dispose() 
    {
        
        
    }
    
    public boolean handlePenDownEvent(PenDownEvent e) 
    {
        // Pen events are always reported as handled, so they stop at this view.
        return true;
    }
    public boolean handlePenUpEvent(PenUpEvent event) 
    {
        return true;
    }
    public void setReuslt(String value){
        // Sets the text that paint shows; posting still replaces it with the coordinates.
        value_=value;
    }
}
