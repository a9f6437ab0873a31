/*
 * Holds a parsed reply with an issue list, a count, and Integer values from the issuesToDelete
 * key, each null when its key is absent. It is Serializable, and Issue is as well, so the reply
 * can be written whole with Java serialization.
 */
package com.renreria.coredps.api.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Issues extends RootData implements Serializable {

	@SerializedName("issuesCount")
	private Integer       mIssuesCount;

	@SerializedName("issues")
	private List<Issue>   mIssues;

	@SerializedName("issuesToDelete")
	private List<Integer> mIssuesToDelete;

	/**
	 * Changing this constant makes older serialized Issues objects fail to load with
	 * InvalidClassException.
	 */
	private static final long  serialVersionUID = 1l;

	public List<Issue> getIssues() {
		return mIssues;
	}

	public void setIssues(List<Issue> mIssues) {
		this.mIssues = mIssues;
	}

	public Integer getIssuesCount() {
		return mIssuesCount;
	}

	public void setIssuesCount(Integer mIssuesCount) {
		this.mIssuesCount = mIssuesCount;
	}

	public List<Integer> getIssuesToDelete() {
		return mIssuesToDelete;
	}

	public void setIssuesToDelete(List<Integer> mIssuesToDelete) {
		this.mIssuesToDelete = mIssuesToDelete;
	}
}
