package com.welmerex.gaea.client.util.contact;

import java.util.ArrayList;

/**
 * One contact with what ContactAccess1 reads of it. Fields never set stay null.
 */
public class ContactCustom {
	private String id;
	private String displayName;
	private ArrayList<ContactPhone> phone;
	private ArrayList<ContactEmail> email;
	private String company;
	private ArrayList<ContactStructurePostal> structPost;
	private String groupId;
	private String groupName;
	private String isSystemGroup;
	private String birthday;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public ArrayList<ContactPhone> getPhone() {
		return phone;
	}

	public void setPhone(ArrayList<ContactPhone> phone) {
		this.phone = phone;
	}

	public ArrayList<ContactEmail> getEmail() {
		return email;
	}

	public void setEmail(ArrayList<ContactEmail> email) {
		this.email = email;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public ArrayList<ContactStructurePostal> getStructPost() {
		return structPost;
	}

	public void setStructPost(ArrayList<ContactStructurePostal> structPost) {
		this.structPost = structPost;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * "true" or "false".
	 */
	public String getisSystemGroup() {
		return isSystemGroup;
	}

	public void setisSystemGroup(String isSystemGroup) {
		this.isSystemGroup = isSystemGroup;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
}
