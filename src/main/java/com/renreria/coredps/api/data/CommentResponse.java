/*
 * Holds comments under the comments key as an ArrayList, null when absent. There is no setter.
 */
package com.renreria.coredps.api.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CommentResponse extends RootData {

	@SerializedName("comments")
	ArrayList<Comment> mComments;

	public ArrayList<Comment> getComments() {
		return mComments;
	}

}
