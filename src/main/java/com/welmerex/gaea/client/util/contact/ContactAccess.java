package com.welmerex.gaea.client.util.contact;

/**
 * Base of the classes that read the phone's contacts; ContactAccess1 reads them through
 * ContactsContract.
 */
public abstract class ContactAccess {
}
