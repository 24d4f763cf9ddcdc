/*
 * Holds one advert entry filled from a server JSON object. parse() maps JSON fields onto the
 * setters and turns the display time into whole seconds. The download flag, creation time and
 * first-show flag are never set by parse(), so they keep their defaults until a caller sets them.
 */
package com.zenlanor.fz.bundle.api.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertModel extends BaseModel{
	
	/**
	 * String fields start as empty strings, so their getters return non-null values until a setter
	 * is passed null.
	 */
	private String imgUrl ="";
	private String logoUrl ="";
	private String apkUrl = "";
	private int id;
	private int showSec;
	private boolean canShow = false;
	private String adTitle ="";
	private boolean isdownload=false;
	private String packageName="";
	private String md5Code="";
	private long createTime;
	/**
	 * Starts true and changes only through setFirstShow.
	 */
	private boolean isFirstShow=true;
	
	
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getShowSec() {
		return showSec;
	}
	public void setShowSec(int showSec) {
		this.showSec = showSec;
	}
	
	public boolean isCanShow() {
		return canShow;
	}
	public void setCanShow(boolean canShow) {
		this.canShow = canShow;
	}
	@Override
	public void parse(JSONObject json) throws JSONException {
		
		// optInt and optString return 0 or "" for missing keys, so a sparse object still parses
		// without throwing.
		setId(json.optInt("id"));
		// Only the value 1 enables showing; a missing key, 0 or any other number leaves canShow
		// false.
		setCanShow(json.optInt("isShow", 0) == 1);
		// Integer division drops the remainder, so 2500 ms becomes 2 seconds and anything under
		// 1000 becomes 0.
		setShowSec(json.optInt("time") / 1000);  //毫秒换取秒
		// The three URL fields are trimmed of surrounding whitespace, while the title, package
		// name and md5 are stored as received.
		setImgUrl(json.optString("image").trim());
		setLogoUrl(json.optString("logoImage").trim());
		setApkUrl(json.optString("androidUrl").trim());
		setAdTitle(json.optString("title"));
		setPackageName(json.optString("packageName"));
		setMd5Code(json.optString("md5"));
	}
	public String getLogoUrl() {
		return logoUrl;
	}
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
	public String getApkUrl() {
		return apkUrl;
	}
	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}
	public String getAdTitle() {
		return adTitle;
	}
	public void setAdTitle(String adTitle) {
		this.adTitle = adTitle;
	}
	public boolean isdownload() {
		return isdownload;
	}
	
	 
	public void setIsdownload(boolean isdownload) {
		this.isdownload = isdownload;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getMd5Code() {
		return md5Code;
	}
	public void setMd5Code(String md5Code) {
		this.md5Code = md5Code;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	@Override
	public String toString() {
		// Prints id under the label "sortId" and leaves out packageName, createTime and
		// isFirstShow.
		return "AdvertModel [imgUrl=" + imgUrl + ", logoUrl=" + logoUrl + ", apkUrl="
				+ apkUrl + ", sortId=" + id + ", showSec=" + showSec
				+ ", canShow=" + canShow + ", adTitle=" + adTitle
				+ ", isdownload=" + isdownload + ", md5Code=" + md5Code + "]";
	}
	public boolean isFirstShow() {
		return isFirstShow;
	}
	public void setFirstShow(boolean isFirstShow) {
		this.isFirstShow = isFirstShow;
	}
	
	
	

}
