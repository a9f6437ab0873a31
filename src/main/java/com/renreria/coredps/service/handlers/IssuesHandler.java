/*
 * Syncs issues from an API response. onData first deletes each issue id listed for deletion, then
 * bulk-inserts the issues into both the issues table and the downloaded-issues table. A failure
 * broadcasts apiFailed, and messages are ignored.
 */
package com.renreria.coredps.service.handlers;

import android.content.Context;

import com.renreria.coredps.api.data.Issues;
import com.renreria.coredps.content.DpsContract;
import com.renreria.coredps.db.tables.DownloadedIssuesTable;
import com.renreria.coredps.db.tables.IssuesTable;
import com.renreria.coredps.service.BroadcastHelper;

public class IssuesHandler extends DataHandler<Issues> {

    private Context mContext;

    public IssuesHandler(Context context) {
        mContext = context;
    }

    @Override
    public void onData(final Issues data) {
        // Deletes run before the inserts, so an id present in both the delete list and the issue
        // list ends up stored again.
        for (long issueId : data.getIssuesToDelete()) {
            mContext.getContentResolver().delete(DpsContract.instance().issuesUri(),
                    "_id=" + issueId, null);
        }
        mContext.getContentResolver().bulkInsert(DpsContract.instance().issuesUri(), IssuesTable.make(data.getIssues()));
        mContext.getContentResolver().bulkInsert(DpsContract.instance().downloadedIssuesUri(), DownloadedIssuesTable.make(data.getIssues()));
    }

    @Override
    public void onFailure(Integer code, String s) {
        BroadcastHelper.apiFailed(mContext, s);
    }

    @Override
    public void onMessage(int message, String s) {

    }
}
