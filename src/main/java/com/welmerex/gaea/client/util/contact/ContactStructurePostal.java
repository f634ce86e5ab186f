package com.welmerex.gaea.client.util.contact;

/**
 * One postal address of a contact. type is the ContactsContract StructuredPostal.TYPE_* value as
 * text.
 */
public class ContactStructurePostal {
	private String address;
	private String type;

	public ContactStructurePostal(String address, String type) {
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
