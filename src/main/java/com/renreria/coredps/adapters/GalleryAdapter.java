/*
 * Pages through gallery images as fragments, each built from the URL and title that the subclass's
 * Galleryable returns for the page index. The one click listener stored on the adapter is handed
 * to each page fragment as it is created, so a later setOnClickListener reaches only pages created
 * after it.
 */
package com.renreria.coredps.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.renreria.coredps.fragments.GalleryFragment;

public abstract class GalleryAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
    private View.OnClickListener mOnClickListener;

    public GalleryAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int i) {
        Galleryable article = getGalleryable(i);
        GalleryFragment fragment = GalleryFragment.newInstance(article.getUrl(i), article.getTitle(i));
        fragment.setImageClickListener(mOnClickListener);
        return fragment;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public abstract Galleryable getGalleryable(int i);


    /**
     * Both methods take the page position, so a single object can answer for every page.
     */
    public interface Galleryable {
        String getUrl(int pos);
        String getTitle(int pos);
    }

}
