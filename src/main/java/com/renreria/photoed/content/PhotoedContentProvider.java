/*
 * Android creates content providers before Application.onCreate runs. This provider therefore sets
 * the MainConfig authority from resources itself before base setup, rather than waiting for the
 * application to set it.
 */
package com.renreria.photoed.content;

import com.renreria.coredps.configs.MainConfig;
import com.renreria.coredps.content.DpsContentProvider;
import com.renreria.photoed.R;

public class PhotoedContentProvider extends DpsContentProvider {

    @Override
    public boolean onCreate() {
        MainConfig.getInstance().setAuthority(getContext().getResources().getString(R.string.authority));
        return super.onCreate();
    }
}
