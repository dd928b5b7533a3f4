/*
 * Serializable click-report entry: a URL with an integer click type and report type.
 */
package com.tencent.ads.data;

import java.io.Serializable;

/**
 * 点击上报地址模型类
 * 
 */
public class ClickReport implements Serializable {
	private static final long serialVersionUID = 6687233265038780146L;
	/**点击行为*/
	private int clickType;
	/**上报类型*/
	private int reportType = 1;
	/**上报地址*/
	private String url;

	public void setClickType(int clickType) {
		this.clickType = clickType;
	}

	public int getClickType() {
		return clickType;
	}

	/**
	 * reportType starts at 1 and keeps that value unless this is called; AdInfoParser always calls
	 * it.
	 */
	public void setReportType(int reportType) {
		this.reportType = reportType;
	}

	public int getReportType() {
		return reportType;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
