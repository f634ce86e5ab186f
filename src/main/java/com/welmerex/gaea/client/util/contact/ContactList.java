package com.welmerex.gaea.client.util.contact;

import java.util.ArrayList;

/**
 * Keeps contacts in the order they were added. The constructor ensures a non-null list. addContact
 * appends to whatever list setContacts last stored.
 */
public class ContactList {
	private ArrayList<ContactCustom> contacts;  // 单个联系人实体集合，该list用于所有已加载联系人信息的集合

	public ContactList() {
		contacts = new ArrayList<ContactCustom>();
	}

	/**
	 * 
	 * @return ArrayList<ContactCustom>{@link ContactList#contacts}
	 */
	public ArrayList<ContactCustom> getContacts() {
		return contacts;
	}

	/**
	 * 设置ArrayList<ContactCustom> {@link ContactList#contacts}
	 * @param contacts
	 */
	public void setContacts(ArrayList<ContactCustom> contacts) {
		this.contacts = contacts;
	}

	/**
	 * 增加单个联系人到总体集合 {@link ContactList#contacts}中
	 * @param contact
	 */
	public void addContact(ContactCustom contact) {
		// No de-duplication: adding the same contact twice lists it twice.
		this.contacts.add(contact);
	}
}
