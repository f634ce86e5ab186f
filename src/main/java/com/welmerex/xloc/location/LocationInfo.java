package com.welmerex.xloc.location;

/**
 * 位置信息
 */
public class LocationInfo {
    /**
     * Every field defaults to an empty string instead of null.
     */
    public String latitude = "";//纬度
    public String longitude = "";//经度
    public String location = ""; //定位地址

    public String locationtime = ""; //定位时间

    public String accuracy = "";  //定位精度
}
