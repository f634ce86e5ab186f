/*
 * Gives page scripts fingerprint and device-credential checks by forwarding to a touch-id engine
 * class. Each call uses the context of the current page window. The one-argument constructor
 * stores the global window object and initializes the engine at once. Verification results reach
 * scripts only through the callback function passed in.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

public class JSTouchIdUtil extends ScriptableObject {

  public JSTouchIdUtil() {

  }

  public JSTouchIdUtil(JSWindowValue glb) {
    // glob_ must be set before init, which reads the page window's context from it.
    this.glob_ = glb;
    init();
  }
  
  public void init() {
    ExmobiTouchIdEngine.init(glob_.getPageWindow().getContext());
  }
  
  public boolean jsFunction_isSupportTouch(Object[] o) {
    return ExmobiTouchIdEngine.hasSupportedTouchId(glob_.getPageWindow().getContext());
  }
  
  public boolean jsFunction_isKeyguardSecure(Object[] o) {
    return ExmobiTouchIdEngine.isKeyguardSecure();
  }
  
  public boolean jsFunction_isEnrolledFingerprints(Object[] o) {
    return ExmobiTouchIdEngine.hasEnrolledFingerprints(glob_.getPageWindow().getContext());
  }
  
  public void jsFunction_verifyAndroid(Object[] args) {
    // Runs only with exactly one argument; any other call is ignored silently. openConfirmDevice
    // follows the same rule.
    if (args != null && args.length == 1) {
      Function callback = JSUtil.getParamFunction(args, 0);
      ExmobiTouchIdEngine.verifyAndroid(glob_.getPageWindow().getContext(), callback);
    }
  }
  
  public void jsFunction_cancelVerifyAndroid(Object[] args) {
    ExmobiTouchIdEngine.cancelVerifyAndroid();
  }
  
  public void jsFunction_openConfirmDevice(Object[] args) {
    if (args != null && args.length == 1) {
      Function callback = JSUtil.getParamFunction(args, 0);
      ExmobiTouchIdEngine.openConfirmDeviceCredential(glob_.getPageWindow().getContext(), callback);
    }
  }
  
  public void jsFunction_verify(Object[] args) {
    // Intentionally does nothing.
  }
  

}
