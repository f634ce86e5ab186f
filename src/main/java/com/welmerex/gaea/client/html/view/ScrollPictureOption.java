/*
 * Holds one scroll-picture entry's index, id, link, image source, description and target, plus
 * nested entries in childOption; dispose disposes each nested entry and then empties the list.
 */
package com.welmerex.gaea.client.html.view;

import java.util.ArrayList;

public class ScrollPictureOption{
	public int index=0;
	public String scrollPictureId="";
	public String scrollPictureHref="";
	public String scrollPictureSrc="";
	public String scrollPictureDescprition="";
	public String scrollPictureTarget="";
	public ArrayList<ScrollPictureOption> childOption=new ArrayList<ScrollPictureOption>(0); //list<img>
	public void dispose() {
		if(this.childOption!=null&&!this.childOption.isEmpty()){
			for (int i = 0; i < this.childOption.size(); i++) {
				this.childOption.get(i).dispose();
			}
			this.childOption.clear();
		}
	}
}
