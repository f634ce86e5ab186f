package com.welmerex.gaea.client.manager;

/**
 * Named by the HTTP classes (os.net.Http, DirectHttp, xpush Ajax, xloc HttpManager) for a field
 * that none of them ever sets or reads. A factory that trusted every certificate would switch off
 * the server check of HTTPS, so none is built here: the type only stands for that unused field.
 */
public class TrustAllSSLSocketFactory {
}
