/*
 * Shared static settings for the auth plugin utilities: HTTP header names, numeric status and
 * result codes, string settings, and the decimal RSA key parts that RSAUtil reads. Most fields are
 * public and non-final, so any caller can reassign them at run time.
 */
package com.welmerex.gaea.client.apppluginauth.utils;

public class Constants {
	/**
	 * One of the few non-final strings given a value here; the other non-final strings without one
	 * start as null.
	 */
	public static String url_ = "http://192.168.160.100:8001/process/getToken";
	public static String GET_SRC_LIST_SERVER;
	public static String CLIENT_ID = "androidgc";
	public static String CLIENT_VERSION;
	public static String NGCS_REGISTER_URL;
	public static String NGCS_SENDLOG_URL;
	public static String NGCS_DEFAULT;
	public static String NGCS_GETVERSION_IP;
	public static String NGCS_DEFAULT_UPDATE;
	public static String CTCC_NAME;
	
	
	/**
	 * Mutable flags, unlike the final constants below, so their values depend on whatever code
	 * last wrote them.
	 */
	public static boolean debugMode = true;
    public static boolean fileAvailable = true;

	
	public static final String PROPERTY_CT = "Content-Type";
	public static final String PROPERTY_GZIP = "gzip";
	public static final String PROPERTY_ENCODE = "Content-Encoding";
	public static final String PROPERTY_ACCEPT_CHARSET = "Accept-Charset";
	public static final String PROPERTY_ACCEPT_ENCODING = "Accept-Encoding";
	public static final String PROPERTY_ACCEPT_LANGUAGE = "Accept-Language";
	
	/**
	 * HTTPSTATE_SUCCESS and REQUESTSUCESS share the value 200, so code that compares raw ints
	 * cannot tell them apart.
	 */
	public static final int HTTPSTATE_Fail = -200;
	public static final int HTTPSTATE_SUCCESS = 200;
	
	
	public static String ERROR_SOCKET_TIMEOUT;
	public static String ERROR_SOCKET_EXCEPT;
	public static String ERROR_UNKNOWN_SERVER;
	public static String ERROR_SOCKET_SERVER_ERROR;
	
	/**
	 * Result codes 201 to 205 are distinct from each other, from GETTOKEN (100) and from the
	 * success value 200.
	 */
	public static final int UNKNOWN_HOST = 201;
	public static final int SOCKET_TIMEOUT = 202;
	public static final int IOEXCEPTION = 203;
	public static final int EXCEPTION = 204;
	public static final int REQUESTERROR = 205;
	public static final int GETTOKEN = 100;
	public static final int REQUESTSUCESS = 200;

	public static String NGCS_TYPE = "ngcs";

	/**
	 * Decimal strings that RSAUtil parses as base-10 BigIntegers: the RSA modulus and the
	 * exponent.
	 */
	public static String RSAModel="10064329997148553212154495891674726416454312197200467542895533748466302033559360397661347782979956156057350423837977670893106847775030643032168397968266097";
	public static String RSAPublic ="65537";
}
