/*
 * Tracks one download's byte counts and state. type_ holds the status code (0 downloading, 1
 * downloaded, 2 paused, 3 installing, 4 waiting), which the methods below set and test.
 * getProgressInfo formats the byte counts for display. The speed and timing fields are stored here
 * and not computed.
 */
package com.welmerex.gaea.client.manager;

import com.welmerex.gaea.client.os.AppDataInfo;

import java.math.BigDecimal;

/**
 * 下载信息类
 */
public class DownLoadInfo {

    public AppDataInfo appinfo;//客户端信息
    public String cid_;//下载在线应用id
    public double downloadSpeed;//下载速度
    public long lastMillisecond = -1;//距离上次下载时间
    public String speedStr = "";// 下载的时候是多少k/s
    public long lastSize = -1;
    public long cacheBytes = 0;//本次缓存的字节数

    public long totalBytes_ = 0;//需要下载的字节
    public long currentBytes_ = 0;// 当前下载的字节
    public String updateTime_ = "";// 下载完成之后,需要保存,用在缓存中

    public int type_ = 0;//文件类型：0：下载中，1：已下载，2：暂停下载,3安装中 4等待下载

    public String filePath_ = "";// 文件路径
    public String fileName_ = "";// 文件保存在手机上的名字
    public String url_ = "";// 下载地址
    public int transId_ = -1;
    public boolean isPause_ = false;//是否在暂停中，超时用的

    /**
     * 下载完成
     */
    public void downloadComplete() {
        type_ = 1;
    }

    /**
     * 是否在安装中
     * @return
     */
    public boolean isInstallIng(){
        if(type_==3){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 是否在等待下载
     * @return
     */
    public boolean isWaitToDownload(){
        if(type_==4){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 开始安装
     */
    public void startInstall(){
        this.type_=3;
    }

    /**
     * 开始下载
     */
    public void startDownload(){
        this.type_=0;
    }

    /**
     * 该安装暂停
     */
    public void pausenstall(){
        // Sets the paused code, 2.
        this.type_=2;
    }

    /**
     * 获取进度
     * @return
     */
    public String getProgressInfo(){

        // Equal counts, including both at 0 before a download starts, show the total size only.
        if(this.currentBytes_== this.totalBytes_){
            // The test is strictly greater, so exactly 1,048,576 bytes shows as 1024.00K. For
            // example, 3,145,728 bytes gives 3.00M and 512,000 bytes gives 500.00K, rounded half
            // up to two decimals.
            if(this.totalBytes_>(1*1024*1024)){
                return new BigDecimal((double)this.totalBytes_/1024/1024).setScale(2,BigDecimal.ROUND_HALF_UP)+"M";
            }else{
                return new BigDecimal((double)this.totalBytes_/1024).setScale(2,BigDecimal.ROUND_HALF_UP)+"K";
            }
        }else{
            // While in progress both values are in kilobytes; for example, 1,536 of 10,240 bytes
            // gives 1.50 / 10.00 K.
            return String.valueOf(new BigDecimal((double)this.currentBytes_/1024).setScale(2,BigDecimal.ROUND_HALF_UP))+" / "+new BigDecimal((double)this.totalBytes_/1024).setScale(2,BigDecimal.ROUND_HALF_UP) + " K";
        }

    }
}
