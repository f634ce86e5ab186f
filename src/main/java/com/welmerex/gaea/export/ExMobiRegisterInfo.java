package com.welmerex.gaea.export;

/**
 * 激活EXMOBI平台的用户信息。
 */
public class ExMobiRegisterInfo {
    /** 企业编码 */
    public String ec = "";
    /** 用户名 */
    public String name = "";
    /** 手机号 */
    public String phone = "";
}
