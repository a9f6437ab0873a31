/*
 * Reply to sending a comment: the RootData status plus the decoded comment, with no setter.
 */
package com.renreria.coredps.api.data;

import com.google.gson.annotations.SerializedName;

public class SendCommentResponce extends RootData
{
    @SerializedName("comment")
    Comment mComment;

    public Comment getComment()
    {
        return mComment;
    }

}
