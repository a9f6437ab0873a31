/*
 * Static shortcuts that delete rows through the ContentResolver at DpsContract's issue, category
 * and node URIs. A null selection deletes every row there; deleteSecretIssues deletes only issues
 * whose _state is 1.
 */
package com.renreria.coredps.db;

import android.content.Context;

import com.renreria.coredps.content.DpsContract;

public class QueryHelper {
	
	public static void deleteAllIssues(Context c) {
		c.getContentResolver().delete(DpsContract.instance().issuesUri(), null, null);
	}
	
	public static void deleteAllCategories(Context c) {
		c.getContentResolver().delete(DpsContract.instance().categoriesUri(), null, null);
	}
	
	public static void deleteAllNodes(Context c) {
		c.getContentResolver().delete(DpsContract.instance().nodesUri(), null, null);
	}
	
	public static void deleteSecretIssues(Context c) {
		c.getContentResolver().delete(DpsContract.instance().issuesUri(), "_state=1", null);
	}
}
