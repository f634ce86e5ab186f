package com.welmerex.gaea.export;

/**
 * 监听ExMobiEngine安装、升级、卸载APP的结果。
 */
public interface ExMobiEngineListener {

    /**
     * 操作成功
     * 
     * @param state 状态
     */
    void onSuccess(int state);

    /**
     * 操作失败
     * 
     * @param error 错误类型
     * @param type 错误码
     */
    void onError(int error, int type);
}
