package com.welmerex.xloc.location;

import android.content.Context;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton. The returned list is the same object on every call and is cleared and refilled by the
 * next GSM or CDMA read.
 */
public class CellIDInfoManager {

	public static synchronized CellIDInfoManager getCellInstance() {
		return cellInstance;
	}

	private static CellIDInfoManager cellInstance = new CellIDInfoManager();
	private CdmaCellLocation cdma;
	private GsmCellLocation gsm;
	private int lac;
	private String mcc, mnc;
	private TelephonyManager manager;
	private ArrayList<CellIDInfo> CellID = new ArrayList<CellIDInfo>();

	/**
	 * Returns null when there is no telephony service or no cell location, or when the CDMA base
	 * station id is negative. For any other location type the list from the previous call is
	 * returned unchanged.
	 */
	public ArrayList<CellIDInfo> getCellIDInfo(Context context) {
		manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (manager == null) {
			return null;
		}
		CellLocation.requestLocationUpdate();
		CellIDInfo info = new CellIDInfo();
		CellLocation location = manager.getCellLocation();
		if (location == null) {
			return null;
		}

		if (location instanceof GsmCellLocation) {
			gsm = (GsmCellLocation) location;
			lac = gsm.getLac();

			String PLMN = "";
			if (manager != null) {
				PLMN = manager.getNetworkOperator();
			}

			if (PLMN != null) {
				// The first three characters become mcc and the next two become mnc; "46000" gives
				// "460" and "00". A shorter string keeps the mcc/mnc left from an earlier call.
				int plmnlen = PLMN.length();
				if (plmnlen >= 3) {
					this.mcc = PLMN.substring(0, 3);
				}

				if (plmnlen >= 5) {
					this.mnc = PLMN.substring(3, 5);
				}
			}

			if (this.mcc == null || "".equals(this.mcc)) {
				this.mcc = "460";
			}

			// Fallback taken from characters 3 to 5 of the subscriber id, or of ANDROID_ID when
			// that is null. It is used only when the value starts with "460".
			if (this.mnc == null || "".equals(this.mnc)) {
				String imsi = ((TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE))
						.getSubscriberId();
				if (imsi == null) {
					imsi = Settings.Secure.getString(context.getContentResolver(),
							Settings.Secure.ANDROID_ID);
				}

				if (imsi != null && imsi.startsWith("460")) {
					this.mnc = imsi.substring(3, 5);
				}
			}

			info.cellId = gsm.getCid();
			info.mobileCountryCode = mcc;
			info.mobileNetworkCode = mnc;
			info.locationAreaCode = lac;
			info.radioType = "gsm";

			CellID.clear();
			CellID.add(info);
			List<NeighboringCellInfo> info_list = manager
					.getNeighboringCellInfo();
			if (info_list != null) {
				int count = info_list.size();

				for (int i = 0; i < count; ++i) {
					NeighboringCellInfo nci = info_list
							.get(i);
					// Neighbour entries get no radioType, so CellIDInfo.equals never matches them.
					CellIDInfo newinfo = new CellIDInfo();

					newinfo.cellId = nci.getCid();
					newinfo.mobileCountryCode = mcc;
					newinfo.mobileNetworkCode = mnc;
					newinfo.locationAreaCode = lac;

					CellID.add(newinfo);
				}
			}

			return CellID;
		} else if (location instanceof CdmaCellLocation) {
			cdma = (CdmaCellLocation) location;
			int sid = cdma.getSystemId();
			int bsid = cdma.getBaseStationId();
			int nid = cdma.getNetworkId();

			if (bsid < 0) {
				return null;
			}

			info.cellId = bsid;
			info.locationAreaCode = nid;

			String operator = "";
			if (manager != null) {
				operator = manager.getNetworkOperator();
			}

			if (operator != null && operator.length() >= 3) {
				mcc = operator.substring(0, 3);
			}

			// This unconditionally replaces any mcc taken from the operator string.
			mcc = "460";
			info.mobileCountryCode = mcc;
			info.mobileNetworkCode = String.valueOf(sid);
			info.radioType = "cdma";
			info.setData(cdma.getBaseStationLatitude(),
					cdma.getBaseStationLongitude());
			CellID.clear();
			CellID.add(info);

			return CellID;
		}

		return CellID;
	}

}
