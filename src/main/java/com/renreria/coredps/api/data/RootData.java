/*
 * Base for reply objects, carrying the status values Gson reads from executionTime, resultCode,
 * message and error. It is not Serializable, so when a Serializable subclass such as Nodes is
 * written with Java serialization, these fields are not saved and come back null.
 */
package com.renreria.coredps.api.data;

import com.google.gson.annotations.SerializedName;

public class RootData
{
    @SerializedName("executionTime")
    private Double mExecutionTime;

    @SerializedName("resultCode")
    private Integer mResultCode;

    @SerializedName("message")
    private String mMessage;

    @SerializedName("error")
    private String mError;

    public Double getExecutionTime()
    {
        return mExecutionTime;
    }

    /**
     * Boxed; null when resultCode was absent.
     */
    public Integer getResultCode()
    {
        return mResultCode;
    }

    public void setExecutionTime(Double mExecutionTime)
    {
        this.mExecutionTime = mExecutionTime;
    }

    public void setResultCode(Integer mResultCode)
    {
        this.mResultCode = mResultCode;
    }

    public String getMessage()
    {
        return mMessage;
    }

    public void setMessage(String mMessage)
    {
        this.mMessage = mMessage;
    }

    public String getError()
    {
        return mError;
    }

    public void setError(String mError)
    {
        this.mError = mError;
    }

}
