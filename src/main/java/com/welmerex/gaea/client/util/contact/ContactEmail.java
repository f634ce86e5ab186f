package com.welmerex.gaea.client.util.contact;

/**
 * One email address of a contact. type is the ContactsContract Email.TYPE_* value as text.
 */
public class ContactEmail {
	private String address;
	private String type;

	public ContactEmail(String address, String type) {
		this.address = address;
		this.type = type;
	}

	public String getAddress() {
		return address;
	}

	public String getType() {
		return type;
	}
}
