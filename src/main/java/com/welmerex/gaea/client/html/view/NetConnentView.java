/*
 * Shows network progress for a transaction in a CustomDialog. showProgress and
 * showDirectHttpProgress store the byte counts and status, open the dialog once per cycle (guarded
 * by isInitRc_), and then post percentage and size text updates to Utils.openPageHander. When
 * iswhirling_ is set, the dialog has no byte updates and its caption follows appState_.
 * cancelAndExit posts interrupts for the stored transaction ids and then calls close. Both close
 * and closeProgress return the window manager's showView_ to ShowNormal, clear the counters and
 * state, and dismiss the dialog through dispose.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.InterruptEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CustomDialog;

/**
 * 网络连接提示图层
 * 
 */
public class NetConnentView extends View {
	/** 加载的提示文字 */
	public String loadingCaption_ = Utils.getString(R.string.exmobi_res_msg_loading);
	public int progressdis_;
	public int progresswidth_;
	public int yPoint_;
	public boolean iswhirling_ = false;
	/**
	 * Set once the dialog has been shown for the current cycle; close, closeProgress and refresh
	 * clear it so the next progress call shows the dialog again.
	 */
	public boolean isInitRc_ = false;
	public boolean ischicked_ = false;
	public int viewWidth_;
	public int viewHeight_;

	private CustomDialog processDialog;

	/**
	 * Byte counts from the latest progress call; refreshLoadingProgress divides current by total
	 * for the percentage.
	 */
	private int currentBytes_ = 0;
	private int totalBytes_ = 0;
	/**
	 * -99999 means no pending transaction: cancelAndExit posts an interrupt only for another
	 * value, and close and closeProgress restore it.
	 */
	public int transactionID_ = -99999;
	/**
	 * -1 means no direct-connection transaction, so cancelAndExit skips the DirectConnectManager
	 * interrupt.
	 */
	public int directCurrentTransactionID_ = -1;
	public boolean isCancel_ = false;
	public String setupInfo_ = Utils.getString(R.string.exmobi_res_msg_nowinstall);
	public String removeInfo_ = Utils.getString(R.string.exmobi_res_msg_nowuninsta);
	public String bgappsetup_ =Utils.getString(R.string.exmobi_res_msg_bgnowinstall);
	public int pointcount_ = 0;
	public boolean isRefresh_ = false;
	public EventObj.ShowViewState appState_ = EventObj.ShowViewState.ShowNcView;
	public int currentImgIndex_ = 0;
	public int mCommand_ = -1;
	/**
	 * Picks the caption that getTextInfo returns.
	 */
	private EventObj.NetStatus status_ = EventObj.NetStatus.ConnectServer;

	public NetConnentView(Element elem) {
		super(elem);
		penDown_ = false;
		// 设置属性
		this.setPropertiesFromAttributes();
	}

	@Override
	public int getPreferredSpan(int nAxis, Context context) {
		// Axis 0 gives the full screen width and axis 1 the height from
		// Utils.getScreenHeightNum(25); any other axis gives 0.
		int nSpan = 0;
		switch (nAxis) {
		case 0:
			nSpan = Global.getGlobal().screenAllWidth_;
			break;
		case 1:
			nSpan = Utils.getScreenHeightNum(25);
			break;
		}
		return nSpan;
	}

	@Override
	public int getAlignment(int axis, int Y) {
		// The Y argument is ignored and 0 is passed up instead.
		return super.getAlignment(axis, 0);
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent pe) {
		// Only tracks the pressed state and returns true for every press.
		penDown_ = true;
		return true;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent pe) {
		penDown_ = false;
		return true;
	}

	public void cancelAndExit() {
		// Interrupts go through EventManager for the normal transaction and straight to
		// DirectConnectManager for a direct one.
		if (transactionID_ != -99999) {
			InterruptEvent ie = new InterruptEvent(transactionID_);
			EventManager.getInstance().postEvent(
					3, ie,
					GaeaMain.getContext());
		}
		if( DirectConnectManager.Instance_ != null && directCurrentTransactionID_ != -1){
			InterruptEvent ie = new InterruptEvent(directCurrentTransactionID_);
			DirectConnectManager.Instance_.handleInterruptEvent(ie, GaeaMain.getContext());
		}
		// Set before close, which does not clear it, so the flag stays readable after the view is
		// closed.
		isCancel_ = true;
		close();
	}

	public void close() {
		WinManagerModule winMgr = (WinManagerModule) EventManager.getInstance()
				.getModule(Module.MODULE_WINMANAGER);
		winMgr.showView_=EventObj.ShowViewState.ShowNormal;
		isInitRc_ = false;
		ischicked_ = false;
		currentBytes_ = 0;
		totalBytes_ = 0;
		transactionID_ = -99999;
		currentImgIndex_ = 0;
		appState_ = EventObj.ShowViewState.ShowNcView;
		status_ = EventObj.NetStatus.ConnectServer;
		dispose();
		// Repaints unless the active page is an alert page; a missing window or page still
		// triggers invalidate.
		if((winMgr.getActiveWindow()==null) || (winMgr.getActiveWindow().getActivePage() ==null) || !winMgr.getActiveWindow().getActivePage().isAlertPage_)
			invalidate();
	}

	/**
	 * Forces the next showProgress or paint call to show the dialog again.
	 */
	public void refresh() {
		isInitRc_ = false;
		isRefresh_ = true;
	}

	public String getTextInfo() {
		// upload and downloadClient share one string; a status with no case falls back to
		// loadingCaption_.
		switch (status_) {
		case ConnectServer:
			return Utils.getString(R.string.exmobi_res_dld_conserver);
		case SendData:
			return Utils.getString(R.string.exmobi_res_msg_sending);
		case RevcData:
			return Utils.getString(R.string.exmobi_res_msg_receiving);
		case BGappDataRevc:
			return Utils.getString(R.string.exmobi_res_msg_bgnowinstall);
		case SetupApp:
			return Utils.getString(R.string.exmobi_res_msg_nowinstaapp);
		case upload:
			return Utils.getString(R.string.exmobi_res_msg_recvfinsed);
		case downloadClient:
			return Utils.getString(R.string.exmobi_res_msg_recvfinsed);
		case FormSubimt:
			return Utils.getString(R.string.exmobi_res_msg_formsubmit);
		default:
			return loadingCaption_;
		}

	}
	/**
	 * Same reset as close, but it also clears iswhirling_ and neither repaints nor updates the
	 * display state.
	 */
	public void closeProgress() {
		WinManagerModule winMgr = (WinManagerModule) EventManager.getInstance()
				.getModule(Module.MODULE_WINMANAGER);
		winMgr.showView_=EventObj.ShowViewState.ShowNormal;
		isInitRc_ = false;
		ischicked_ = false;
		currentBytes_ = 0;
		totalBytes_ = 0;
		transactionID_ = -99999;
		iswhirling_ = false;
		appState_ = EventObj.ShowViewState.ShowNcView;
		status_ = EventObj.NetStatus.ConnectServer;
		currentImgIndex_ = 0;
		dispose();
	}

	@Override
	public void dispose() {
		// Exceptions from dismiss or cancel are swallowed; nulling the field makes the next show
		// build a new dialog.
		try {
			if (processDialog != null) {
				processDialog.dismiss();
				processDialog.cancel();
				processDialog = null;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 显示加载进度
	 * 
	 * @param currentBytes
	 *            ：当前接受字节
	 * @param totalBytes
	 *            ：总字节
	 */
	public void showProgress(int currentBytes, int totalBytes,
			EventObj.NetStatus status, Context context) {
		NetConnentView ncview = this;

		// A report of 0 of 0 is stored as 0 of 1, so the size text reads "0/1" and the percentage
		// is 0.
		if(totalBytes==0&&currentBytes==0){
			totalBytes=1;
		}
		
		ncview.currentBytes_ = currentBytes;
		ncview.totalBytes_ = totalBytes;
		ncview.status_ = status;
		// Inside the Gaea processor activity the update runs through paint, which also hides the
		// soft input panel; elsewhere the dialog is driven directly.
		if (Utils.isGaeaProcessorActivity(context)) {
			ncview.paint(null, null, context, new EventObj.DrawViewEvent());
		} else {
			if (!ncview.isInitRc_) {
				ncview.isInitRc_ = true;
				ncview.isRefresh_ = false;
				if (processDialog == null) {
					processDialog = new CustomDialog(context);
				}
				// The whirling dialog gets no byte updates, only its appState_ caption.
				if (ncview.iswhirling_) {
					ncview.showWhirlingProgress();
				} else {
					ncview.showLoadingProgress();
				}

			}
			if (!ncview.iswhirling_) {
				refreshLoadingProgress();
			}
		}
	}

	public void showDirectHttpProgress(int currentBytes,int totalBytes,String transferEncoding,EventObj.NetStatus status,Context context){
		NetConnentView ncview = this;
		
		if(totalBytes==0&&currentBytes==0){
			totalBytes=1;
		}
		
		ncview.currentBytes_ = currentBytes;
		ncview.totalBytes_ = totalBytes;
		ncview.status_ = status;
		if (!ncview.isInitRc_) {
			ncview.isInitRc_ = true;
			ncview.isRefresh_ = false;
			if (processDialog == null) {
				processDialog = new CustomDialog(context);
			}
			if (ncview.iswhirling_) {
				ncview.showWhirlingProgress();
			} else {
				ncview.showLoadingProgress();
			}

		}
		if (!ncview.iswhirling_) {
				// With chunked transfer the total is unknown, so only the received size is shown;
				// other encodings show size and percentage.
				if(transferEncoding.equalsIgnoreCase("chunked")){
					refreshLoadingDirectHttpTrunkProgress();
				}
				else{
					refreshLoadingProgress();
				}
		}
	}
	public void showProcessDialog(Context context) {
		if (processDialog == null) {
			processDialog = new CustomDialog(context);
		}
		if (iswhirling_) {
			showWhirlingProgress();
		} else {
			showLoadingProgress();
		}
	}

	@Override
	public void paint(Graphic g, Rect_ clip, Context c, EventObj.DrawViewEvent dv) {
		Utils.hideSoftInputPanel(getPage(), false);
		if (!isInitRc_) {
			isInitRc_ = true;
			isRefresh_ = false;
			showProcessDialog(c);

		}
		if (!iswhirling_) {
			refreshLoadingProgress();
		}
	}

	/**
	 * Example: 512000 of 1048576 bytes gives 51200000 / 1048576 = 48.8, truncated to 48, with info
	 * "500K/1.00M".
	 */
	private void refreshLoadingProgress() {

		try {
			double tmppercent = (double) currentBytes_ * 100;
			final int percent = (int) (tmppercent / totalBytes_);
			if (null != processDialog) {
				processDialog.setCancelable(false);
				String per = "";
				per = FormatSize(currentBytes_) + "/"
						+ FormatSize(totalBytes_);
				final String info = per;
				// Dialog changes are posted to Utils.openPageHander rather than made on the
				// calling thread.
				Utils.openPageHander.post(new Runnable() {
					public void run() {
						// Checked again because dispose may null the dialog before the posted task
						// runs.
						if (processDialog != null) {
							try {
								processDialog.setProgressInfo(getTextInfo());
								processDialog.changeview(info, percent);
							} catch (Exception e) {
								Log.e(e.getMessage());
							}
						}
					}
				});
			}
		} catch (Exception e) {

		}

	}
	private void refreshLoadingDirectHttpTrunkProgress() {

		try {
			if (null != processDialog) {
				processDialog.setCancelable(false);
				final String strCurrent = FormatSize(currentBytes_);
				// Integer division means text appears only once at least 31744 bytes (31 KB) have
				// arrived.
				if(currentBytes_/1024>30)
				{
				Utils.openPageHander.post(new Runnable() {
					public void run() {
						if (processDialog != null) {
							try {
								processDialog.setProgressInfo(getTextInfo());
								processDialog.setText(strCurrent);
							} catch (Exception e) {
								Log.e(e.getMessage());
							}
						}
					}
				});
				}
			}
		} catch (Exception e) {

		}
	}
	private void showWhirlingProgress() {
		if (processDialog == null) {
			return;
		}

		// Any other appState_ leaves the dialog's current caption unchanged.
		if (appState_ == EventObj.ShowViewState.showSetupApp) {
			processDialog.setProgressInfo(setupInfo_);
		}else if(appState_ == EventObj.ShowViewState.showRemoveApp){
			processDialog.setProgressInfo(removeInfo_);
		}else if(appState_ == EventObj.ShowViewState.BGappSetup){
			processDialog.setProgressInfo(bgappsetup_);
		}

		if (null != processDialog) {
			try {
				processDialog.show();
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}

	}

	private void showLoadingProgress() {
		// Every caller shown here creates processDialog before calling this.
		processDialog.setProgressInfo(getTextInfo());
		processDialog.setProgressPesentInfo(" ");
		if (null != processDialog) {
			try {
				processDialog.show();
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}

	/**
	 * Below 1024 gives the raw byte count, below 1048576 whole KB (truncated), and otherwise MB
	 * with two decimals taken from the KB remainder.
	 */
	public static String FormatSize(int size) {
		StringBuffer sb = new StringBuffer("");
		if (size < 1024) { // < 1KB
			sb.append(size);
		} else if (size < 1048576) { // >= 1KB && < 1MB
			sb.append(size >> 10);
			sb.append("K");
		} else {
			int megabytes = size >> 20; // MB
			size = size >> 10;
			// Multiplication binds before the shift, so this is (kb remainder * 100) >> 10.
			// Example: 1572864 gives megabytes 1 and size 1536; 1536 & 1023 = 512, 51200 >> 10 =
			// 50, so the result is "1.50M".
			int hundredths = (size & 0x03FF) * 100 >> 10;
			// Pads one-digit hundredths: 1100000 gives remainder 50 and hundredths 4, so the
			// result is "1.04M", not "1.4M".
			if (hundredths < 10) {
				sb.append(megabytes);
				sb.append(".");
				sb.append("0"); // 要补0
				sb.append(hundredths);
				sb.append("M");
			} else {
				sb.append(megabytes);
				sb.append(".");
				sb.append(hundredths);
				sb.append("M");
			}
		}
		return sb.toString();
	}

	/**
	 * 设置属性
	 */
	private void setPropertiesFromAttributes() {

	}
}
