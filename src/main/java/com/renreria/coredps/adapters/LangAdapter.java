/*
 * Lists locales as LangItem views, each labelled with the language's name in that language, e.g.
 * German shows as Deutsch. The row whose language code equals the current language is checked in
 * the parent ListView, with its position shifted past the header views because ListView counts
 * headers in its positions.
 */
package com.renreria.coredps.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renreria.coredps.ui.widget.LangItem;

import java.util.List;
import java.util.Locale;

public class LangAdapter extends ArrayAdapter<Locale> {
    /**
     * A language code compared with Locale.getLanguage; set it before rows are drawn.
     */
    private String mCurrentLang;

    public LangAdapter(@NonNull Context context, int resource, @NonNull List<Locale> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new LangItem(getContext());
        }

        Locale lang = getItem(position);
        ((LangItem) convertView).setText(lang.getDisplayLanguage(lang));
        if (mCurrentLang.equals(lang.getLanguage())) {
            ((ListView) parent).setItemChecked(position + ((ListView) parent).getHeaderViewsCount(), true);
        }
        return convertView;
    }


    public String getCurrentLang() {
        return mCurrentLang;
    }

    public void setCurrentLang(String currentLang) {
        this.mCurrentLang = currentLang;
    }
}
