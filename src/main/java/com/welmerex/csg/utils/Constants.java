/*
 * Shared configuration read across the app: HTTP header names and values, request and HTTP result
 * codes, server and error strings, and the RSA key numbers that RSAUtil reads. Fields that are not
 * final are mutable global state. The ones declared without a value read as null until something
 * assigns them.
 */
package com.welmerex.csg.utils;

public class Constants {

	final public static String PROPERTY_ACCEPT_CHARSET = "Accept-Charset";
	final public static String PROPERTY_CT = "Content-Type";
	final public static String PROPERTY_ACCEPT_LANGUAGE = "Accept-Language";
	final public static String PROPERTY_ACCEPT_ENCODING = "Accept-Encoding";
	final public static String PROPERTY_ENCODE = "Content-Encoding";
	final public static String PROPERTY_GZIP = "gzip";

	/**
	 * Mutable and true by default.
	 */
	public static boolean debugMode = true;

	public static String GET_SRC_LIST_SERVER;
	public static String CTCC_NAME;// 接口产商
	public static String CLIENT_ID = "androidgc";
	public static String CLIENT_VERSION;// 客户端版本号|机型
	
	/**
	 * Both are base-10 digit strings that RSAUtil.getPublicKey parses with BigInteger as the
	 * modulus and the public exponent; any non-digit character makes parsing throw
	 * NumberFormatException.
	 */
	public static String RSAModel = "10064329997148553212154495891674726416454312197200467542895533748466302033559360397661347782979956156057350423837977670893106847775030643032168397968266097";
	public static String RSAPublic = "65537";

	public static String ERROR_SOCKET_TIMEOUT;
	public static String ERROR_UNKNOWN_SERVER;
	public static String ERROR_SOCKET_SERVER_ERROR;
	public static String ERROR_SOCKET_EXCEPT;
	
	public static String NGCS_REGISTER_URL;
	public static String NGCS_GETVERSION_IP;
	public static String NGCS_DEFAULT_UPDATE;
	public static String NGCS_DEFAULT;
	public static String NGCS_SENDLOG_URL;
	public static String NGCS_TYPE = "ngcs";
	
	public static boolean fileAvailable = true;
	
	/**
	 * REQUESTSUCESS shares the value 200 with HTTPSTATE_SUCCESS, and codes 201 to 205 reuse
	 * numbers that RspEvent also gives its RSP_* event codes, so a bare int does not show which
	 * set it came from.
	 */
	static public final int GETTOKEN = 100;
	static public final int REQUESTSUCESS = 200;
	static public final int UNKNOWN_HOST = 201;
	static public final int SOCKET_TIMEOUT = 202;
	static public final  int IOEXCEPTION = 203;
	static public final  int EXCEPTION = 204;
	static public final  int REQUESTERROR = 205;

	static public final int HTTPSTATE_SUCCESS = 200;
	static public final int HTTPSTATE_Fail = -200;
}
