package com.welmerex.xloc.location;

/**
 * One cell record. CDMA base-station coordinates go into CdmaLatitude/CdmaLongitude via setData;
 * Latitude and Longitude stay 0 unless set directly.
 */
public class CellIDInfo {
	public int cellId = -1;
	public String mobileCountryCode = "";
	public String mobileNetworkCode = "";
	public int locationAreaCode;
	public String radioType = "";
	public long CdmaLatitude = 0;
	public long CdmaLongitude = 0;
	public long Latitude = 0;
	public long Longitude = 0;

	public CellIDInfo() {
	}

	public void setData(long argLatitude, long argLongitude) {
		CdmaLatitude = argLatitude;
		CdmaLongitude = argLongitude;
	}

	/**
	 * The CDMA coordinates are not included in this text.
	 */
	public String toString() {
		StringBuffer stringBuilder = new StringBuffer();
		stringBuilder.append("  cellId:");
		stringBuilder.append(cellId);
		stringBuilder.append("  mobileCountryCode:");
		stringBuilder.append(mobileCountryCode);
		stringBuilder.append("  mobileNetworkCode:");
		stringBuilder.append(mobileNetworkCode);
		stringBuilder.append("  locationAreaCode :");
		stringBuilder.append(locationAreaCode);
		stringBuilder.append("  radioType :");
		stringBuilder.append(radioType);
		stringBuilder.append("  latitude :");
		stringBuilder.append(Latitude);
		stringBuilder.append("  Longitude :");
		stringBuilder.append(Longitude);
		stringBuilder.append("\r\n");
		return stringBuilder.toString();
	}

	/**
	 * This overloads rather than overrides Object.equals, so collections and hashCode do not use
	 * it. A match needs a positive cellId on the argument, non-empty codes and radio type, and
	 * compares them case-insensitively. locationAreaCode is not compared.
	 */
	public boolean equals(CellIDInfo cell) {
		boolean ret = false;
		if (cell != null && cell.cellId > 0 && cell.cellId == cellId) {
			if (cell.mobileCountryCode.length() > 0
					&& cell.mobileCountryCode
							.equalsIgnoreCase(mobileCountryCode)) {
				if (cell.mobileNetworkCode.length() > 0
						&& cell.mobileNetworkCode
								.equalsIgnoreCase(mobileNetworkCode)) {
					if (cell.radioType.length() > 0
							&& cell.radioType.equalsIgnoreCase(radioType)) {
						ret = true;
					}
				}
			}
		}

		return ret;
	}
}
