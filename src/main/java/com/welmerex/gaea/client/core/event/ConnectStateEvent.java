/*
 * Reports connection or file-transfer progress: a state value, error text, total and transferred
 * byte counts, a transfer flag and a transaction id.
 */
package com.welmerex.gaea.client.core.event;

public class ConnectStateEvent extends EventObj{
	public short state_;
	public String error_;
	public int totalSize_;
	public int bytes_;
	public boolean isFileTransfer_;
	public int transactionid_;
	
	/**
	 * transactionid_ gets -99999 here, and state_ is left at Java's default 0 in this and the next
	 * constructor.
	 */
	public ConnectStateEvent(){
		super(23);
		error_ = "";
		totalSize_ = 0;
		bytes_=0;
		isFileTransfer_ = false;
		transactionid_ = -99999;
	}
	
	public ConnectStateEvent(int transactionIdIn){
		super(23);
		error_ = "";
		totalSize_ = 0;
		bytes_=0;
		isFileTransfer_ = false;
		transactionid_ = transactionIdIn;
	}
	
	/**
	 * Copies the state, error text, byte counts and transfer flag from rhs under the same type
	 * code 23.
	 */
	public ConnectStateEvent(ConnectStateEvent rhs){
		super(23);
		error_ = rhs.error_;
		totalSize_ = rhs.totalSize_;
		bytes_ = rhs.bytes_;
		isFileTransfer_ = rhs.isFileTransfer_;
		state_=rhs.state_;
	}
}
