package com.renreria.coredps.api.data;

import com.google.gson.annotations.SerializedName;

/**
 * Serializable through PrimaryData, so comments travel in broadcast extras. The user and node ids
 * are boxed and stay null when absent, so check for null before unboxing them to int.
 */
public class Comment extends PrimaryData {

	@SerializedName("ip")
	private String  mIp;

	@SerializedName("user_name")
	private String  mUserName;

	@SerializedName("user_pic")
	private String  mUserPic;

	/**
	 * Read from user_id. It is unrelated to the id this class inherits.
	 */
	@SerializedName("user_id")
	private Integer mUserId;

	/**
	 * The node this comment belongs to, from node_id.
	 */
	@SerializedName("node_id")
	private Integer mNodeId;

	@SerializedName("text")
	private String  mText;

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		mText = text;
	}

	public Integer getNodeId() {
		return mNodeId;
	}

	public void setNodeId(Integer nodeId) {
		this.mNodeId = nodeId;
	}

	public Integer getUserId() {
		return mUserId;
	}

	public void setUserId(Integer userId) {
		this.mUserId = userId;
	}

	public String getIp() {
		return mIp;
	}

	public void setIp(String ip) {
		this.mIp = ip;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String mUserName) {
		this.mUserName = mUserName;
	}

	public String getUserPic() {
		return mUserPic;
	}

	public void setUserPic(String mUserPic) {
		this.mUserPic = mUserPic;
	}
}
