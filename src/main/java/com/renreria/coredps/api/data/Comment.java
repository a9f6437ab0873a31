package com.renreria.coredps.api.data;

import com.google.gson.annotations.SerializedName;

/**
 * Not Serializable, unlike Category and Issue. The user and node ids are boxed and stay null when
 * absent, so check for null before unboxing them to int.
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
	private Integer mUser_Id;

	/**
	 * The node this comment belongs to, from node_id.
	 */
	@SerializedName("node_id")
	private Integer mNode_Id;

	@SerializedName("text")
	private String  mText;

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		mText = text;
	}

	public Integer getNode_Id() {
		return mNode_Id;
	}

	public void setNode_Id(Integer mnodeId) {
		this.mNode_Id = mnodeId;
	}

	public Integer getUser_Id() {
		return mUser_Id;
	}

	public void setUser_Id(Integer muserId) {
		this.mUser_Id = muserId;
	}

	public String getIp() {
		return mIp;
	}

	public void setIp(String mip) {
		this.mIp = mip;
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
