package com.welmerex.gaea.export;

/**
 * 下载文件的信息。
 */
public class ExMobiDownloadInfo {
    /** 0：下载中，1：已下载，2：暂停下载，3：安装中，4：等待下载 */
    public int type = 0;
    public String fileName = "";
    public String filePath = "";
    public String url = "";
    /** 字节数 */
    public long totalSize = 0;
    public long downloadedSize = 0;
    public String updateTime = "";
}
