package com.renreria.coredps.api.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A node's photo gallery: its title and its items, as the server sends them under a node's
 * "gallery" key.
 */
public class Gallery extends PrimaryData implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("title")
	private String mTitle;

	@SerializedName("gallery_items")
	private List<GalleryItem> mGalleryItems;

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public List<GalleryItem> getGalleryItems() {
		return mGalleryItems;
	}
}
