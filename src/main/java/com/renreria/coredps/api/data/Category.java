/*
 * Adds a title and a boxed order, each null when absent, to what PrimaryData provides.
 */
package com.renreria.coredps.api.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Category extends PrimaryData implements Serializable {

	@SerializedName("title")
	private String  mTitle;

	@SerializedName("order")
	private Integer mOrder;

	/**
	 * Must stay fixed so that serialized Category objects still deserialize.
	 */
	private static final long serialVersionUID = 1L;

	public String getTitle() {
		return mTitle;
	}

	public Integer getOrder() {
		return mOrder;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public void setOrder(Integer order) {
		this.mOrder = order;
	}


}
