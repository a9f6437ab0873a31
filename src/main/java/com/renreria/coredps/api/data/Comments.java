/*
 * Holds a parsed page of comments: the list, two counts from commentsCount and commentsCountTotal,
 * and integers under commentsToDelete. The fields are package-private, so code in this package can
 * assign them directly without the setters. Nothing here keeps either count consistent with the
 * list size, and every field is null when its key is absent.
 */
package com.renreria.coredps.api.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Comments extends RootData {

	@SerializedName("comments")
	List<Comment> mComments;

	@SerializedName("commentsCount")
	Integer       mCommentsCount;

	@SerializedName("commentsCountTotal")
	Integer       mCommentsCountTotal;

	@SerializedName("commentsToDelete")
	List<Integer> mCommentsToDelete;

	public List<Comment> getComments() {
		return mComments;
	}

	public void setComments(List<Comment> mComments) {
		this.mComments = mComments;
	}

	public Integer getCommentsCount() {
		return mCommentsCount;
	}

	public void setCommentsCount(Integer mCommentsCount) {
		this.mCommentsCount = mCommentsCount;
	}

	public Integer getCommentsCountTotal() {
		return mCommentsCountTotal;
	}

	public void setCommentsCountTotal(Integer commentsCountTotal) {
		this.mCommentsCountTotal = commentsCountTotal;
	}

	public List<Integer> getCommentsToDelete() {
		return mCommentsToDelete;
	}

	public void setCommentsToDelete(List<Integer> mCommentsToDelete) {
		this.mCommentsToDelete = mCommentsToDelete;
	}
}
