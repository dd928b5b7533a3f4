/*
 * Serializable description of one video file: id, definition, frame rate, streaming flag,
 * duration, URL list, key, bitrate, cache flag and size. Each constructor fills a different
 * subset, and the other fields are set through setters afterwards. The URL list and cache flag are
 * transient, so after deserialization they come back as null and false.
 */
package com.tencent.ads.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 视频文件类
 * 
 */
public class VideoFile implements Serializable {
	private static final long serialVersionUID = 7126910261789624068L;
	/*视频Vid*/
	private String vid;
	/*视频清晰度*/
	private String definition;
	/*视频帧率*/
	private int frameRate;
	/**
	 * The explicit false matches the default; only the three-argument constructor or setStreaming
	 * changes it.
	 */
	private boolean streaming = false;
	/*视频时长*/
	private int duration;
	/*连接列表*/
	private transient ArrayList<String> urlList = null;
	/*加密key*/
	private String encryptKey;
	private int bitrate;
	// 标记文件是否已缓存
	private transient boolean cached;
	/*文件大小*/
	private long fileSize;

	/**
	 * Leaves the URL list null, streaming false and all numbers 0.
	 */
	public VideoFile(String vid, String definition) {
		this.vid = vid;
		this.definition = definition;
	}

	/**
	 * vid and definition stay null when this constructor is used.
	 */
	public VideoFile(boolean staming, ArrayList<String> urlList, int duration) {
		this.streaming = staming;
		this.urlList = urlList;
		this.duration = duration;
	}

	public String getVid() {
		return vid;
	}

	public String getDefinition() {
		return definition;
	}

	public ArrayList<String> getUrlList() {
		return urlList;
	}

	/**
	 * Stores the list reference given, without copying it.
	 */
	public void setUrlList(ArrayList<String> urlList) {
		this.urlList = urlList;
	}

	public String getEncryptKey() {
		return encryptKey;
	}

	public void setEncryptKey(String encryptKey) {
		this.encryptKey = encryptKey;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getBitrate() {
		return bitrate;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public int getFrameRate() {
		return frameRate;
	}

	public void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public boolean isCached() {
		return cached;
	}

	public void setCached(boolean cached) {
		this.cached = cached;
	}

	public boolean isStreaming() {
		return streaming;
	}

	public void setStreaming(boolean streaming) {
		this.streaming = streaming;
	}

}
