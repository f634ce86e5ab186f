package com.welmerex.gaea.client.core.event;

/**
 * 录音参数实体
 */
public class RecordingParams
{
	/**
	 * The values given in these comments are per-device; the constructor always applies the MPU
	 * set.
	 */
	public int   audioSource ;   // MPU :  4  H7 : 1
        
    public int   audioFormat;    // MPU : 2
    public int   audioEncoder;   // MPU : 3  H7 : 8
    public int   audioChannels ; // MPU : 1
            
	/**设备型号*/
	public String phoneModel = "";
	
	/**手机系统版本号*/
	public String versionRelease = "";
	
	/**手机品牌*/
	public String phoneBrand = "";
	
	/**
	 * The device strings are stored as passed and may be null.
	 */
	public RecordingParams(String _phoneModel,String _versionRelease,String _phoneBrand){
		audioSource = 4;   // MPU :  4  H7 : 1
	      
		audioFormat = 2;    // MPU : 2
		audioEncoder = 3;   // MPU : 3  H7 : 8
		audioChannels = 1; // MPU : 1
			      
		phoneModel = _phoneModel;
		versionRelease = _versionRelease;
		phoneBrand = _phoneBrand;
	}
}
