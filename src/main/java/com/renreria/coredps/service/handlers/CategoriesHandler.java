/*
 * Stores the category list from an API response in the provider with one bulk insert, and sends no
 * success broadcast. A failure broadcasts apiFailed with its message, while onMessage ignores
 * whatever it is given.
 */
package com.renreria.coredps.service.handlers;

import android.content.Context;

import com.renreria.coredps.api.data.Categories;
import com.renreria.coredps.content.DpsContract;
import com.renreria.coredps.db.tables.CategoriesTable;
import com.renreria.coredps.service.BroadcastHelper;

public class CategoriesHandler extends DataHandler<Categories> {

    private Context mContext;

    public CategoriesHandler(Context context) {
        mContext = context;
    }

    @Override
    public void onData(final Categories data) {
        mContext.getContentResolver().bulkInsert(DpsContract.instance().categoriesUri(), CategoriesTable.make(data.getCategories()));
    }

    @Override
    public void onFailure(Integer code, String s) {
        BroadcastHelper.apiFailed(mContext, s);
    }

    @Override
    public void onMessage(int i, String s) {

    }
}
