/*
 * Plain record tying a URL to a local path and an update time; the no-argument constructor sets
 * all three to empty strings.
 */
package com.welmerex.gaea.client.manager;

public  class OpenFileDataInfo  {
	   public String url;
	   public String path;
	   public String updatetime;
	   public OpenFileDataInfo(){
		   url = "";
		   path = "";
		   updatetime = "";
	   }
	   public OpenFileDataInfo(String url,String path,String updatetime){
		   this.url = url;
		   this.path = path;
		   this.updatetime = updatetime;
	   }
}
