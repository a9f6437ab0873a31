/*
 * Common base for records: Gson fills id, created, updated, version and state from their keys, and
 * Node and User inherit these along with Serializable. Every field is boxed, so any key missing
 * from the JSON leaves its field null.
 */
package com.renreria.coredps.api.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class PrimaryData implements Serializable
{
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private Long mId;

    @SerializedName("created")
    private Date mCreated;

    @SerializedName("version")
    private Integer mVersion;

    @SerializedName("updated")
    private Date mUpdated;

    @SerializedName("state")
    private Integer mState;

    public Long getId()
    {
        return mId;
    }

    public Date getCreated()
    {
        return mCreated;
    }

    public Integer getVersion()
    {
        return mVersion;
    }

    public Date getUpdated()
    {
        return mUpdated;
    }

    /**
     * State is a raw integer code; nothing here restricts its values.
     */
    public Integer getState()
    {
        return mState;
    }

    public void setId(Long mId)
    {
        this.mId = mId;
    }

    public void setState(Integer mState)
    {
        this.mState = mState;
    }

    public void setCreated(Date mCreated)
    {
        this.mCreated = mCreated;
    }

    public void setUpdated(Date mUpdated)
    {
        this.mUpdated = mUpdated;
    }

    public void setVersion(Integer mVersion)
    {
        this.mVersion = mVersion;
    }

}
