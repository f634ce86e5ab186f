/*
 * Collects the current serving cell, plus any GSM neighbours, into a list held by a single shared
 * instance. getCellIDInfo clears and refills that list on every call and returns it, so getCellID
 * afterwards returns the same list, and references returned earlier see later changes. It returns
 * null when coarse location permission is missing, when no cell location is known, or when the GSM
 * operator string is shorter than five characters.
 */
package com.welmerex.gaea.client.util.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CellIDInfoManager {
	private static CellIDInfoManager cellInstance = new CellIDInfoManager();
	private ArrayList<CellIDInfo> CellID = new ArrayList<CellIDInfo>();
	public static synchronized CellIDInfoManager getCellInstance() {
		return cellInstance;
	}
	
	public ArrayList<CellIDInfo> getCellIDInfo(Context c) {
        if (ContextCompat.checkSelfPermission(GaeaMain.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Asks for the permission with request code 1 and returns at once, so the caller has
            // to call again after the user answers.
            ActivityCompat.requestPermissions(GaeaMain.getTopActivity(),
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    1);
            return null;
        }
		CellID.clear();
		TelephonyManager manager;
		String mcc, mnc;
		GsmCellLocation gsm;
		CdmaCellLocation cdma;
		int lac;
		manager = (TelephonyManager) c
				.getSystemService(Context.TELEPHONY_SERVICE);
		// For one phone model the update request is skipped; for all other models the cell
		// location is refreshed before it is read.
		if (!"eg968b".equalsIgnoreCase(Global.getGlobal().getPhoneModel())) {
			CellLocation.requestLocationUpdate();
		}
		CellIDInfo info = new CellIDInfo();
		CellLocation location = manager.getCellLocation();
		if (location == null)
			return null;
		if (location instanceof GsmCellLocation) {
			gsm = (GsmCellLocation) location;
			lac = gsm.getLac();
			String operator = manager.getNetworkOperator();
			if (operator == null || operator.length() < 5)
				return null;
			// The operator string is split by position; for example, "12345" gives country code
			// "123" and network code "45".
			mcc = operator.substring(0, 3);
			mnc = operator.substring(3, 5);
			info.cellId = gsm.getCid();
			info.mobileCountryCode = mcc;
			info.mobileNetworkCode = mnc;
			info.locationAreaCode = lac;
			info.radioType = "gsm";
			CellID.add(info);
			Log.i(info.toString());
			List<NeighboringCellInfo> infoLists = manager
					.getNeighboringCellInfo();
			int size = infoLists == null ? 0 : infoLists.size();
			for (int i = 0; i < size; i++) {
				// Neighbour entries reuse the serving cell's codes and area, and keep the empty
				// radio type and zero coordinates.
				CellIDInfo sinfo = new CellIDInfo();
				sinfo.cellId = infoLists.get(i).getCid();
				sinfo.mobileCountryCode = mcc;
				sinfo.mobileNetworkCode = mnc;
				sinfo.locationAreaCode = lac;
				CellID.add(sinfo);
			}
			return CellID;
		} else if (location instanceof CdmaCellLocation) {
			cdma = (CdmaCellLocation) location;
			int nSID = cdma.getSystemId();
			int nBID = cdma.getBaseStationId();
			int nNID = cdma.getNetworkId();
			CellIDInfo cdmaInfo = new CellIDInfo();
			// For CDMA, the base station id fills cellId, the network id fills the area code and
			// the system id fills the network code, while the country code is a fixed value.
			cdmaInfo.cellId = nBID;
			cdmaInfo.locationAreaCode = nNID;
			cdmaInfo.mobileCountryCode = "460";
			cdmaInfo.mobileNetworkCode = String.valueOf(nSID);
			cdmaInfo.radioType = "cdma";
			// 基站经纬度以0.25秒为单位，换算为度
			cdmaInfo.cdmaLatitude = (cdma.getBaseStationLatitude() * 1.0) / (4 * 3600);
			cdmaInfo.cdmaLongitude = (cdma.getBaseStationLongitude() * 1.0) / (4 * 3600);
			cdmaInfo.setData(cdma.getBaseStationLatitude(),
					cdma.getBaseStationLongitude());
			CellID.add(cdmaInfo);
			return CellID;
		}
		// Reached for any other location type, returning the list that was just cleared, so it is
		// empty.
		return CellID;
	}
	
	public ArrayList<CellIDInfo> getCellID() {
		return CellID;
	}
}
