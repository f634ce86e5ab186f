package com.welmerex.gaea.client.util.location;

/**
 * Holds a point in microdegrees (degrees times 1000000) and is not changed after construction.
 */
public class GeoPoint {
	

	 
	    /** 纬度（microdegrees）. */  
	    private int Latitude;  
	    /** 经度（microdegrees）.*/  
	    private int Longitude;  
	     
	   /**
	    * 构造函数
	    * @param latitude 纬度，单位：微度
	    * @param longitude 经度，单位：微度
	    */
	    public GeoPoint(int latitude, int longitude) 
	    {  
	        Latitude=latitude;  
	        Longitude=longitude;  
	        return;  
	    }  
	     
	     
	    /**
	     * 获取纬度值    单位：微度
	     * @return  纬度值  
	     */
	    public int getLatitudeE6(){  
	        return Latitude;  
	    }  
	     
	    /**
	     * 获取经度值   单位 ：微度
	     * @return 经度值 
	     */
	    public int getLongitudeE6(){  
	        return Longitude;  
	    } 
	    
	    /**
	     * 获取纬度值    单位：度
	     * @return  纬度值  
	     */
	    public int getLatitude(){  
	        // Integer division drops the fraction toward zero: 39915000 gives 39, and -116404000
	        // gives -116.
	        return Latitude /1000000;  
	    }  
	     
	    /**
	     * 获取经度值   单位 ：度
	     * @return 经度值 
	     */
	    public int getLongitude(){  
	        return Longitude/1000000;  
	    } 
	   
	     

}
