/*
 * Holds one issue parsed from JSON: a title, a date, two image ids with their paths and sizes,
 * published and payment flags, and a purchase bundle and price. Both flags are boxed Booleans that
 * are null when absent, so unboxing them in a condition can throw NullPointerException. The price
 * stays a String exactly as received.
 */
package com.renreria.coredps.api.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class Issue extends PrimaryData implements Serializable {

	@SerializedName("title")
	private String  mTitle;

	/**
	 * How the date text becomes a Date depends on the Gson date format in use, which this class
	 * does not set.
	 */
	@SerializedName("date")
	private Date    mDate;

	@SerializedName("image_id")
	private Integer mImageId;

	@SerializedName("image_newsstand_id")
	private Integer mImageNewsstandId;

	@SerializedName("published")
	private Boolean mPublished;

	/**
	 * The key is is_payed. The getter is isPayed() and the setter is setPayed(), not the get/set
	 * naming used by the other fields.
	 */
	@SerializedName("is_payed")
	private Boolean mIsPayed;

	@SerializedName("purchase_bundle")
	private String  mPurchaseBundle;

	/**
	 * Paths and sizes come in two pairs, one under the image_ keys and one under the
	 * image_newsstand_ keys, and each value may be null on its own.
	 */
	@SerializedName("image_path")
	private String  mImagePath;

	@SerializedName("image_size")
	private Integer mImageSize;

	@SerializedName("image_newsstand_path")
	private String  mImageNewsstandPath;

	@SerializedName("image_newsstand_size")
	private Integer mImageNewsstandSize;

	/**
	 * Text, not a number. No parsing or currency handling happens here.
	 */
	@SerializedName("purchase_price")
	private String mPurchasePrice;

	/**
	 * Keep this value so that issues serialized earlier still deserialize.
	 */
	private static final long serialVersionUID = 1l;

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public Date getDate() {
		return mDate;
	}

	public void setDate(Date date) {
		mDate = date;
	}

	public Integer getImageId() {
		return mImageId;
	}

	public void setImageId(Integer imageId) {
		mImageId = imageId;
	}

	public Integer getImageNewsstandId() {
		return mImageNewsstandId;
	}

	public void setImageNewsstandId(Integer imageNewsstandId) {
		this.mImageNewsstandId = imageNewsstandId;
	}

	public Boolean getPublished() {
		return mPublished;
	}

	public void setPublished(Boolean published) {
		this.mPublished = published;
	}

	public Boolean isPayed() {
		return mIsPayed;
	}

	public void setPayed(Boolean isPayed) {
		this.mIsPayed = isPayed;
	}

	public String getPurchaseBundle() {
		return mPurchaseBundle;
	}

	public void setPurchaseBundle(String purchaseBundle) {
		this.mPurchaseBundle = purchaseBundle;
	}

	public String getImagePath() {
		return mImagePath;
	}

	public void setImagePath(String imagePath) {
		this.mImagePath = imagePath;
	}

	public Integer getImageSize() {
		return mImageSize;
	}

	public void setImageSize(Integer mImageSize) {
		this.mImageSize = mImageSize;
	}

	public String getImageNewsstandPath() {
		return mImageNewsstandPath;
	}

	public void setImageNewsstandPath(String mImageNewsstandPath) {
		this.mImageNewsstandPath = mImageNewsstandPath;
	}

	public Integer getImageNewsstandSize() {
		return mImageNewsstandSize;
	}

	public void setImageNewsstandSize(Integer mImageNewsstandSize) {
		this.mImageNewsstandSize = mImageNewsstandSize;
	}

	public String getPurchasePrice() {
		return mPurchasePrice;
	}

	public void setPurchasePrice(String mPurchasePrice) {
		this.mPurchasePrice = mPurchasePrice;
	}
}
