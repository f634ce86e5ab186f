package com.welmerex.gaea.export;

/**
 * 已安装APP的信息；图标和首页为完整路径。
 */
public class ExMobiAppInfo {
    public String appId = "";
    public String appName = "";
    public String description = "";
    public String version = "";
    public String date = "";
    public String author = "";
    public String homePageSrc = "";
    public String iconMain = "";
    public String iconLogo = "";
    public String iconSelectedLogo = "";
}
