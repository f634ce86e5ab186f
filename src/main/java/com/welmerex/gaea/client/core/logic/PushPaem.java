/*
 * Plain holder pairing a key with a name, both public and defaulting to empty strings.
 */
package com.welmerex.gaea.client.core.logic;

public class PushPaem {
	public PushPaem(){
		
	}
	
	public PushPaem(String key, String name){
		key_ = key;
		name_ = name;
	}
	
	public String key_ = "";
	public String name_ = "";
}
