/*
 * Holds a parsed reply with a category list, a count, and Long values from the categoriesToDelete
 * key, each null when its key is absent. It is Serializable, and Category is too, so the whole
 * object can go through Java serialization as long as the list implementation is serializable.
 */
package com.renreria.coredps.api.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Categories extends RootData implements Serializable {

	@SerializedName("categoriesCount")
	private Integer        mCategoriesCount;

	@SerializedName("categories")
	private List<Category> mCategories;

	@SerializedName("categoriesToDelete")
	private List<Long>     mCategoriesToDelete;

	/**
	 * Changing this value makes previously serialized Categories objects fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long     serialVersionUID = 1l;

	public List<Category> getCategories() {
		return mCategories;
	}

	public Integer getCategoriesCount() {
		return mCategoriesCount;
	}

	public List<Long> getCategoriesToDelete() {
		return mCategoriesToDelete;
	}

	public void setCategoriesCount(Integer categoriesCount) {
		this.mCategoriesCount = categoriesCount;
	}

	public void setCategories(List<Category> categories) {
		this.mCategories = categories;
	}

	public void setCategoriesToDelete(List<Long> categoriesToDelete) {
		this.mCategoriesToDelete = categoriesToDelete;
	}

}
