/*
 * Holds one banner, either parsed by Gson from JSON under each field's @SerializedName key or
 * rebuilt from a database cursor row by the constructor. The two paths differ in what a missing
 * value becomes. Gson leaves the field null, while the constructor uses the Utils fallbacks. The
 * getters and setters pass values through unchanged and do no checks.
 */
package com.renreria.coredps.api.data;

import android.database.Cursor;

import com.renreria.coredps.db.tables.BannersTable;
import com.renreria.coredps.db.tables.Utils;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Banner extends PrimaryData {

	@SerializedName("title")
	private String  mTitle;

	@SerializedName("start_date")
	private Date    mStartDate;

	@SerializedName("end_date")
	private Date    mEndDate;

	/**
	 * Boxed like the other numbers here, so it is null after JSON parsing when the key is absent
	 * but 0 when read from a cursor. Compare it with null before unboxing.
	 */
	@SerializedName("order")
	private Integer mOrder;

	@SerializedName("show_time")
	private Integer mShowTime;

	@SerializedName("wait_time")
	private Integer mWaitTime;

	/**
	 * Six image fields follow, one per JSON key. On the cursor path each one falls back to 0.
	 */
	@SerializedName("image_ipad_portrait")
	private Integer mImageIpadPortrait;

	@SerializedName("image_ipad_landscape")
	private Integer mImageIpadLandscape;

	@SerializedName("image_iphone_portrait")
	private Integer mImageIphonePortrait;

	@SerializedName("image_iphone5_portrait")
	private Integer mImageIphone5Portrait;

	@SerializedName("image_iphone6_portrait")
	private Integer mImageIphone6Portrait;

	@SerializedName("image_iphone6plus_portrait")
	private Integer mImageIphone6PlusPortrait;

	@SerializedName("link")
	private String  mLink;

	@SerializedName("file_id")
	private Integer mFileId;

	/**
	 * Has no m prefix. Its getter is isHtml() rather than getIsHtml(), and its setter is
	 * setIsHtml.
	 */
	@SerializedName("is_html")
	private Boolean isHtml;

	@SerializedName("file_path")
	private String  mFilePath;

	/**
	 * Long, while the image sizes in GalleryItem, InnerFile and Issue are Integer.
	 */
	@SerializedName("file_size")
	private Long    mFileSize;

	@SerializedName("file_hash")
	private String  mFileHash;

	/**
	 * This constructor reads one cursor row, by the BannersTable column names: each is its JSON
	 * key with a leading underscore, e.g. "_show_time" for show_time. The last argument is the
	 * fallback handed to Utils. Numbers fall back to 0, except file size. Gson does not run this
	 * constructor, because the class has no no-argument one, so objects parsed from JSON never get
	 * these fallbacks. Id fields from PrimaryData are not set here.
	 */
	public Banner(Cursor cursor) {
		// Strings and dates fall back to null, so getTitle, getStartDate, getEndDate, getLink,
		// getFilePath and getFileHash may return null on either path.
		this.mTitle = Utils.getStringValue(cursor, BannersTable.Columns.TITLE, null);
		this.mStartDate = Utils.getDateValue(cursor, BannersTable.Columns.START_DATE, null);
		this.mEndDate = Utils.getDateValue(cursor, BannersTable.Columns.END_DATE, null);
		// A missing order column yields 0, the same as a stored order of 0, so the two cannot be
		// told apart on this path.
		this.mOrder = Utils.getIntValue(cursor, BannersTable.Columns.ORDER, 0);
		this.mShowTime = Utils.getIntValue(cursor, BannersTable.Columns.SHOW_TIME, 0);
		this.mWaitTime = Utils.getIntValue(cursor, BannersTable.Columns.WAIT_TIME, 0);
		this.mImageIpadPortrait = Utils.getIntValue(cursor, BannersTable.Columns.IMAGE_IPAD_PORTRAIT, 0);
		this.mImageIpadLandscape = Utils.getIntValue(cursor, BannersTable.Columns.IMAGE_IPAD_LANDSCAPE, 0);
		this.mImageIphonePortrait = Utils.getIntValue(cursor, BannersTable.Columns.IMAGE_IPHONE_PORTRAIT, 0);
		this.mImageIphone5Portrait = Utils.getIntValue(cursor, BannersTable.Columns.IMAGE_IPHONE5_PORTRAIT, 0);
		this.mImageIphone6Portrait = Utils.getIntValue(cursor, BannersTable.Columns.IMAGE_IPHONE6_PORTRAIT, 0);
		this.mImageIphone6PlusPortrait = Utils.getIntValue(cursor, BannersTable.Columns.IMAGE_IPHONE6PLUS_PORTRAIT, 0);
		this.mLink = Utils.getStringValue(cursor, BannersTable.Columns.LINK, null);
		this.mFileId = Utils.getIntValue(cursor, BannersTable.Columns.FILE_ID, 0);
		// On this path a missing column gives false, never null, unlike a parsed banner without
		// is_html.
		this.isHtml = Utils.getBooleanValue(cursor, BannersTable.Columns.IS_HTML, false);
		this.mFilePath = Utils.getStringValue(cursor, BannersTable.Columns.FILE_PATH, null);
		// -1 keeps a missing size apart from a real size of 0. Test for -1 on cursor-built banners
		// and for null on parsed ones.
		this.mFileSize = Utils.getLongValue(cursor, BannersTable.Columns.FILE_SIZE, -1L);
		this.mFileHash = Utils.getStringValue(cursor, BannersTable.Columns.FILE_HASH, null);
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public Date getStartDate() {
		return mStartDate;
	}

	public void setStartDate(Date startDate) {
		mStartDate = startDate;
	}

	public Date getEndDate() {
		return mEndDate;
	}

	public void setEndDate(Date endDate) {
		mEndDate = endDate;
	}

	public Integer getOrder() {
		return mOrder;
	}

	public void setOrder(Integer order) {
		mOrder = order;
	}

	public Integer getShowTime() {
		return mShowTime;
	}

	public void setShowTime(Integer showTime) {
		mShowTime = showTime;
	}

	public Integer getWaitTime() {
		return mWaitTime;
	}

	public void setWaitTime(Integer waitTime) {
		mWaitTime = waitTime;
	}

	public Integer getImageIpadPortrait() {
		return mImageIpadPortrait;
	}

	public void setImageIpadPortrait(Integer imageIpadPortrait) {
		mImageIpadPortrait = imageIpadPortrait;
	}

	public Integer getImageIpadLandscape() {
		return mImageIpadLandscape;
	}

	public void setImageIpadLandscape(Integer imageIpadLandscape) {
		mImageIpadLandscape = imageIpadLandscape;
	}

	public Integer getImageIphonePortrait() {
		return mImageIphonePortrait;
	}

	public void setImageIphonePortrait(Integer imageIphonePortrait) {
		mImageIphonePortrait = imageIphonePortrait;
	}

	public Integer getImageIphone5Portrait() {
		return mImageIphone5Portrait;
	}

	public void setImageIphone5Portrait(Integer imageIphone5Portrait) {
		mImageIphone5Portrait = imageIphone5Portrait;
	}

	public Integer getImageIphone6Portrait() {
		return mImageIphone6Portrait;
	}

	public void setImageIphone6Portrait(Integer imageIphone6Portrait) {
		mImageIphone6Portrait = imageIphone6Portrait;
	}

	public Integer getImageIphone6PlusPortrait() {
		return mImageIphone6PlusPortrait;
	}

	public void setImageIphone6PlusPortrait(Integer imageIphone6PlusPortrait) {
		mImageIphone6PlusPortrait = imageIphone6PlusPortrait;
	}

	public String getLink() {
		return mLink;
	}

	public void setLink(String link) {
		mLink = link;
	}

	public Integer getFileId() {
		return mFileId;
	}

	public void setFileId(Integer fileId) {
		mFileId = fileId;
	}

	/**
	 * Returns a Boolean, so using it directly in an if unboxes it. That throws
	 * NullPointerException when a parsed banner had no is_html key.
	 */
	public Boolean isHtml() {
		return isHtml;
	}

	public void setIsHtml(Boolean isHtml) {
		this.isHtml = isHtml;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public void setFilePath(String filePath) {
		mFilePath = filePath;
	}

	public Long getFileSize() {
		return mFileSize;
	}

	public void setFileSize(Long fileSize) {
		mFileSize = fileSize;
	}

	public String getFileHash() {
		return mFileHash;
	}

	public void setFileHash(String fileHash) {
		mFileHash = fileHash;
	}
}
