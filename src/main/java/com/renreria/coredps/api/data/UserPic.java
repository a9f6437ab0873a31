/*
 * Holds one image record decoded from a nested JSON object: path, size, width, height, hash and
 * MIME type. It does not extend PrimaryData, so it has no id or timestamps, and it is not
 * Serializable.
 */
package com.renreria.coredps.api.data;

import com.google.gson.annotations.SerializedName;

public class UserPic
{
    @SerializedName("path")
    private String mPath;

    @SerializedName("size")
    private Integer mSize;

    /**
     * Width and height are boxed and may be null, so compute a ratio such as 640/480 only after
     * checking that both are present and that height is not zero.
     */
    @SerializedName("width")
    private Integer mWidth;

    @SerializedName("height")
    private Integer mHeight;

    /**
     * The hash is stored as received; nothing here computes or checks it.
     */
    @SerializedName("hash")
    private String mHash;

    @SerializedName("mime")
    private String mMime;

    public String getPath()
    {
        return mPath;
    }

    public Integer getSize()
    {
        return mSize;
    }

    public Integer getWidth()
    {
        return mWidth;
    }

    public Integer getHeight()
    {
        return mHeight;
    }

    public String getHash()
    {
        return mHash;
    }

    public String getMime()
    {
        return mMime;
    }

    public void setPath(String mPath)
    {
        this.mPath = mPath;
    }

    public void setSize(Integer mSize)
    {
        this.mSize = mSize;
    }

    public void setWidth(Integer mWidth)
    {
        this.mWidth = mWidth;
    }

    public void setHeight(Integer mHeight)
    {
        this.mHeight = mHeight;
    }

    public void setHash(String mHash)
    {
        this.mHash = mHash;
    }

    public void setMime(String mMime)
    {
        this.mMime = mMime;
    }

}
