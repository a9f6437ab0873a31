/*
 * Holds a parsed reply with a banner list, a count, and a list of integers from the
 * bannersToDelete key. Each field is null when its key is missing, and nothing here ties the count
 * to the list size.
 */
package com.renreria.coredps.api.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Banners extends RootData {

	@SerializedName("bannerItems")
	private List<Banner> mBanners;

	@SerializedName("bannerItemsCount")
	private Integer      mBannersCount;

	@SerializedName("bannersToDelete")
	private List<Integer> mBannersToDelete;

	public List<Banner> getBanners() {
		return mBanners;
	}

	public void setBanners(List<Banner> mBanners) {
		this.mBanners = mBanners;
	}

	public Integer getBannersCount() {
		return mBannersCount;
	}

	public void setBannersCount(Integer mBannersCount) {
		this.mBannersCount = mBannersCount;
	}


	public List<Integer> getBannersToDelete() {
		return mBannersToDelete;
	}

	public void setBannersToDelete(List<Integer> mBannersToDelete) {
		this.mBannersToDelete = mBannersToDelete;
	}
}
