package com.welmerex.gaea.client.util.contact;

/**
 * One phone number of a contact. type is the ContactsContract Phone.TYPE_* value as text.
 */
public class ContactPhone {
	private String number;
	private String type;

	public ContactPhone(String number, String type) {
		this.number = number;
		this.type = type;
	}

	public String getNumber() {
		return number;
	}

	public String getType() {
		return type;
	}
}
