/*
 * Plain data holder for one download record: address, type, total and downloaded sizes, time,
 * cache path and file name, all starting empty or zero. FileStatus lists status codes 0 to 4.
 */
package com.welmerex.gaea.client.manager;

public class DownLoadDataInfo {
    public String url_="";//下载地址
    public String downloadtype_="";//下载类型
    /**
     * An int, so sizes are limited to 2,147,483,647 bytes.
     */
    public int totalSize_=0;//总的大小
    public int downloadedSize_=0;//已经下载的大小
    public String updatetime_ ="";//下载时间
    public String fileCachePath_ ="";//文件保存在系统默认缓存目录
    public String fileName_ ="";//该下载文件的名字

    public class FileStatus{
        //文件状态类型：0：下载中，1：已下载，2：暂停下载,3安装中 4等待下载
        public static final int DownLoading=0;
        public static final int Downloaded=1;
        public static final int DownLoadPause=2;
        public static final int DownLoadInstalling=3;
        public static final int DownLoadWaitToStart=4;
    }
}
