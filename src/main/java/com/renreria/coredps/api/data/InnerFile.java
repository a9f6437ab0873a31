/*
 * Describes one image file with its own Long id, dimensions, and paths and sizes for the full
 * image and a preview. It extends nothing, unlike the other entity classes here, so its id lives
 * in this class. Widths and heights are Strings and must be parsed before any arithmetic, while
 * sizes are Integer. It is Serializable for Java serialization.
 */
package com.renreria.coredps.api.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InnerFile implements Serializable {

	private String  mTitle;

	@SerializedName("id")
	private Long    mId;

	/**
	 * Kept as text. Integer.parseInt throws NumberFormatException on null or non-integer text, so
	 * "1024" gives 1024 but "1024px" fails.
	 */
	@SerializedName("image_width")
	private String  mImageWidth;

	@SerializedName("image_height")
	private String  mImageHeight;

	@SerializedName("image_size")
	private Integer mImageSize;

	@SerializedName("image_path")
	private String  mImagePath;

	/**
	 * Preview dimensions are also Strings and need the same parsing as the full-size ones.
	 */
	@SerializedName("image_preview_height")
	private String  mImagePreviewHeight;

	@SerializedName("image_preview_width")
	private String  mImagePreviewWidth;

	@SerializedName("image_preview_size")
	private Integer mImagePreviewSize;

	@SerializedName("image_preview_path")
	private String  mImagePreviewPath;

	/**
	 * Changing this value breaks loading of previously serialized InnerFile objects.
	 */
	private static final long serialVersionUID = 1l;

	public Long getId() {
		return mId;
	}

	public void setId(Long mId) {
		this.mId = mId;
	}

	public String getImagePreviewHeight() {
		return mImagePreviewHeight;
	}

	public void setImagePreviewHeight(String mImagePreviewHeight) {
		this.mImagePreviewHeight = mImagePreviewHeight;
	}

	public String getImagePreviewWidth() {
		return mImagePreviewWidth;
	}

	public void setImagePreviewWidth(String mImagePreviewWidth) {
		this.mImagePreviewWidth = mImagePreviewWidth;
	}

	public Integer getImagePreviewSize() {
		return mImagePreviewSize;
	}

	public void setImagePreviewSize(Integer mImagePreviewSize) {
		this.mImagePreviewSize = mImagePreviewSize;
	}

	public String getImagePreviewPath() {
		return mImagePreviewPath;
	}

	public void setImagePreviewPath(String mImagePreviewPath) {
		this.mImagePreviewPath = mImagePreviewPath;
	}

	public String getImageWidth() {
		return mImageWidth;
	}

	public void setImageWidth(String mImageWidth) {
		this.mImageWidth = mImageWidth;
	}

	public Integer getImageSize() {
		return mImageSize;
	}

	public void setImageSize(Integer mImageSize) {
		this.mImageSize = mImageSize;
	}

	public String getImagePath() {
		return mImagePath;
	}

	public void setImagePath(String mImagePath) {
		this.mImagePath = mImagePath;
	}

	public String getImageHeight() {
		return mImageHeight;
	}

	public void setImageHeight(String mImageHeight) {
		this.mImageHeight = mImageHeight;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}
}
