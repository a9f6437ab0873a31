/*
 * Holds one gallery entry parsed from JSON: a title, an order, the gallery_id and image_id values,
 * an author, and paths and sizes for the full image and its preview. Every number is boxed, so any
 * absent key leaves null. It is Serializable, so the whole object can be passed where Java
 * serialization is used.
 */
package com.renreria.coredps.api.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GalleryItem extends PrimaryData implements Serializable {

	@SerializedName("title")
	private String  mTitle;

	@SerializedName("order")
	private Integer mOrder;

	@SerializedName("gallery_id")
	private Integer mGalleryId;

	@SerializedName("image_id")
	private Integer mImageId;

	@SerializedName("image_author")
	private String  mImageAuthor;

	@SerializedName("image_path")
	private String  mImagePath;

	/**
	 * An Integer, so a size above 2147483647 cannot be held.
	 */
	@SerializedName("image_size")
	private Integer mImageSize;

	/**
	 * Preview path and size pair with the full image path and size above. Each value is set on its
	 * own, so one may be null while the other is not.
	 */
	@SerializedName("image_preview_path")
	private String  mImagePreviewPath;

	@SerializedName("image_preview_size")
	private Integer mImagePreviewSize;

	/**
	 * Keep this constant so that earlier serialized GalleryItem objects still load.
	 */
	private static final long serialVersionUID = 1l;

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public Integer getOrder() {
		return mOrder;
	}

	public void setOrder(Integer order) {
		mOrder = order;
	}

	public Integer getGalleryId() {
		return mGalleryId;
	}

	public void setGalleryId(Integer galleryId) {
		mGalleryId = galleryId;
	}

	public Integer getImageId() {
		return mImageId;
	}

	public void setImageId(Integer imageId) {
		mImageId = imageId;
	}

	public String getImageAuthor() {
		return mImageAuthor;
	}

	public void setImageAuthor(String imageAuthor) {
		mImageAuthor = imageAuthor;
	}

	public String getImagePath() {
		return mImagePath;
	}

	public void setImagePath(String imagePath) {
		mImagePath = imagePath;
	}

	public Integer getImageSize() {
		return mImageSize;
	}

	public void setImageSize(Integer imageSize) {
		mImageSize = imageSize;
	}

	public String getImagePreviewPath() {
		return mImagePreviewPath;
	}

	public void setImagePreviewPath(String imagePreviewPath) {
		mImagePreviewPath = imagePreviewPath;
	}

	public Integer getImagePreviewSize() {
		return mImagePreviewSize;
	}

	public void setImagePreviewSize(Integer imagePreviewSize) {
		this.mImagePreviewSize = imagePreviewSize;
	}
}
