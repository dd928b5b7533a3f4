/*
 * Measures one landing-page visit. startLoadLp stamps the start, and endLoadLp or exit fixes the
 * load time once; a later exit records how long the page stayed open. The results, with the shown
 * time in seconds and an index, travel in a Parcel and can be written as JSON.
 */
package com.tencent.ad.config;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class AdPlayReport implements Parcelable {
	public int index;
	private long adDidShownTime;
	private long lpLoadDuration;
	/**
	 * -1 marks a stay that was never measured, and getShownDuration counts it as 0.
	 */
	private long lpStayDuration = -1;
	private transient long startLoadLp;
	private transient long endLoadLp;

	public AdPlayReport() {
	}

	public long getShownDuration() {
		return lpLoadDuration + Math.max(lpStayDuration, 0);
	}

	public long getLpLoadDuration() {
		return lpLoadDuration;
	}

	public long getLpStayDuration() {
		return lpStayDuration;
	}

	public void setAdDidShownTime(long time) {
		// Milliseconds rounded to whole seconds; for example, 1499 gives 1 and 1500 gives 2.
		adDidShownTime = Math.round(time / 1000f);
	}

	public void startLoadLp() {
		startLoadLp = System.currentTimeMillis();
	}

	public void endLoadLp() {
		if (lpLoadDuration <= 0 && startLoadLp > 0) {
			endLoadLp = System.currentTimeMillis();
			lpLoadDuration = endLoadLp - startLoadLp;
		}
	}

	public void exit() {
		// If loading never finished, exit records the load time instead. Otherwise it measures the
		// stay from the end of loading, once.
		if (endLoadLp == 0 && startLoadLp > 0 && lpLoadDuration == 0) {
			lpLoadDuration = System.currentTimeMillis() - startLoadLp;
		} else if (endLoadLp > 0 && lpStayDuration <= 0) {
			lpStayDuration = System.currentTimeMillis() - endLoadLp;
		}
	}

	public JSONObject toJsonObject() throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("adDidShownTime", adDidShownTime);
		jObj.put("lpLoadDuration", lpLoadDuration);
		jObj.put("lpStayDuration", lpStayDuration);
		return jObj;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match readFromParcel. The transient start and end stamps are not sent, so
		// a copy read from a parcel cannot time anything further.
		dest.writeInt(index);
		dest.writeLong(adDidShownTime);
		dest.writeLong(lpLoadDuration);
		dest.writeLong(lpStayDuration);
	}

	public static final Parcelable.Creator<AdPlayReport> CREATOR = new Parcelable.Creator<AdPlayReport>() {
		@Override
		public AdPlayReport createFromParcel(Parcel parcel) {
			return readFromParcel(parcel);
		}

		@Override
		public AdPlayReport[] newArray(int size) {
			return newTypedArray(size);
		}

		public AdPlayReport[] newTypedArray(int size) {
			return new AdPlayReport[size];
		}

		public AdPlayReport readFromParcel(Parcel parcel) {
			AdPlayReport report = new AdPlayReport();
			report.index = parcel.readInt();
			report.adDidShownTime = parcel.readLong();
			report.lpLoadDuration = parcel.readLong();
			report.lpStayDuration = parcel.readLong();
			return report;
		}

	};
}
