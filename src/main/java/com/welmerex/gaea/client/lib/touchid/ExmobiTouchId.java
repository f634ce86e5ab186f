/*
 * Wraps the platform fingerprint API behind static methods and reports outcomes to one
 * java.util.Observer as a "code:description" string. init must run first, because it fetches the
 * fingerprint and keyguard services that the check methods dereference and builds the shared
 * cancellation signal and callback. verifyAndroid stores the observer and runs the hardware,
 * lock-screen and enrollment checks in that order. Only after all three pass does it start
 * authentication. The callback and cancelVerifyAndroid then write sCode and sErrDescription and
 * notify that same observer. All state is static, so one verification is tracked at a time and
 * each new call replaces the previous observer.
 */
package com.welmerex.gaea.client.lib.touchid;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import java.util.Observer;

public class ExmobiTouchId {

    /**
     * Set by init only on API 23 and up; the check methods test the SDK level before touching it.
     */
    private static FingerprintManager sFingerprintManager;
    private static KeyguardManager sKeyguardManager;
    private static CancellationSignal sCancellationSignal;
    private static FingerprintManager.AuthenticationCallback mAuthenticationCallback;
    /**
     * Receives each result of the current verification; each verifyAndroid call replaces it.
     */
    private static Observer sObserver;
    /**
     * 指纹识别成功：0;
     * 指纹识别失败：-1;
     * 自定义异常: -2;
     * android 6.0 以下设备无法使用指纹识别：-3;
     * 设备未开启锁屏密码：-4;
     * 设备未录入指纹：-5;
     * 用户取消指纹录入：-6;
     * 其他错误：1.
     */
    private static int sCode = 1;
    /**
     * Paired with sCode to build the message sent to the observer; for example code -5 gives "-5:"
     * followed by this text.
     */
    private static String sErrDescription;
    /**
     * 主要用于标记用户取消指纹验证的情况。
     * 当用户主动取消指纹验证时，onAuthenticationError 不做任何处理。
     */
    private static boolean sCancelByUser;
    /**
     * Passed to startActivityForResult by openConfirmDeviceCredential, so the calling Activity can
     * recognise the result in onActivityResult.
     */
    public static final int REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 3001;

    public static void init(Context context){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            sFingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        }
        sKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        // verifyAndroid hands both of these to authenticate, so init must be called before it.
        initCancellationSignal();
        initAuthenticationCallback();
    }

    /**
     * A used CancellationSignal cannot be reused; cancelVerifyAndroid clears it, so verifyAndroid
     * creates a fresh one before the next authenticate.
     */
    private static void initCancellationSignal(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            sCancellationSignal = new CancellationSignal();
        }
    }

    private static void initAuthenticationCallback(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            mAuthenticationCallback = new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    // 用户主动取消时忽略本次错误回调
                    if(sCancelByUser){
                        sCancelByUser = false;
                        return;
                    }
                    // Any system error that is not a user cancel is reported as -2, whatever
                    // errorCode says.
                    sCode = -2;
                    sErrDescription = "指纹验证错误";
                    sObserver.update(null,sCode + ":" + sErrDescription);
                }

                @Override
                public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                    // Help hints are not forwarded to the observer.
                    super.onAuthenticationHelp(helpCode, helpString);
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    sCode = 0;
                    sErrDescription = "指纹验证成功";
                    sObserver.update(null,sCode + ":" + sErrDescription);
                }

                @Override
                public void onAuthenticationFailed() {
                    // A finger was read but not matched; this is reported as -1.
                    sCode = -1;
                    sErrDescription = "指纹验证失败";
                    sObserver.update(null,sCode + ":" + sErrDescription);
                }
            };
        }
    }

    public static boolean hasSupportedTouchId(Context context){
        // && short-circuits, so below API 23 neither the permission check nor sFingerprintManager
        // is touched; above it, sFingerprintManager must already have been set by init.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                checkFingerprintPermission(context) &&
                sFingerprintManager.isHardwareDetected();
    }

    public static boolean isKeyguardSecure(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                sKeyguardManager.isKeyguardSecure();
    }

    public static boolean hasEnrolledFingerprints(Context context){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                checkFingerprintPermission(context) && sFingerprintManager.hasEnrolledFingerprints();
    }

    public static void verifyAndroid(Context context, Observer o){
        // Reset here so that a cancel flag left from an earlier session cannot swallow an error
        // from this one.
        sCancelByUser = false;
        sObserver = o;
        // Without an observer nothing could be reported, so no checks run.
        if(sObserver == null){
            return;
        }

        if(!hasSupportedTouchId(context)){
            sCode = -3;
            sErrDescription = "设备缺少指纹识别模块";
            sObserver.update(null,sCode + ":" + sErrDescription);
            return;
        }

        if(!isKeyguardSecure()){
            sCode = -4;
            sErrDescription = "设备未开启锁屏密码";
            sObserver.update(null,sCode + ":" + sErrDescription);
            return;
        }

        if(!hasEnrolledFingerprints(context)){
            sCode = -5;
            sErrDescription = "设备未录入指纹";
            sObserver.update(null,sCode + ":" + sErrDescription);
            return;
        }

        // Rechecked so that authenticate, an API 23 call, is reached only with permission and a
        // manager; otherwise code 1 is reported.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkFingerprintPermission(context)
                && sFingerprintManager != null){
            if(sCancellationSignal == null){
                initCancellationSignal();
            }
            // No crypto object, flags 0 and a null handler, so the callbacks arrive on the main
            // looper.
            sFingerprintManager.authenticate(null,sCancellationSignal,
                    0,mAuthenticationCallback,null);
        }else{
            sCode = 1;
            sErrDescription = "其他错误";
            sObserver.update(null,sCode + ":" + sErrDescription);
        }
    }

    public static void cancelVerifyAndroid(){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
            return;
        }

        // Does nothing when no signal is held, for example before init or after an earlier cancel,
        // so cancelling twice reports -6 only once.
        if(sCancellationSignal != null){
            sCancellationSignal.cancel();
            sCancellationSignal = null;
            // Marks the error callback that follows the cancel as one to ignore, so the observer
            // sees -6 and not -2.
            sCancelByUser = true;
            sCode = -6;
            sErrDescription = "用户取消指纹录入";
            sObserver.update(null,sCode + ":" + sErrDescription);
        }
    }

    public static void openConfirmDeviceCredential(Context context){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            return;
        }

        // Returns null when no secure lock screen is set, in which case nothing opens.
        Intent intent = sKeyguardManager.createConfirmDeviceCredentialIntent("Fingerprint", "指纹识别");
        // startActivityForResult needs an Activity; any other Context is skipped.
        if (intent != null && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent,REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS);
        }
    }

    public static boolean checkFingerprintPermission(Context context){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(Manifest.permission.USE_FINGERPRINT)
                == PackageManager.PERMISSION_GRANTED;
    }
}
