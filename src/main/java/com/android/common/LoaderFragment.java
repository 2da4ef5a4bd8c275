package com.android.common;

/**
 * An AsyncLoadFragment whose sub-pages go to its navigator (the container it sits in, or null).
 */
public abstract class LoaderFragment extends AsyncLoadFragment {

    public Dispatcher navigator;

    @Override
    public void onAttach(android.content.Context ctx) {
        super.onAttach(ctx);
        if (navigator == null) {
            navigator = pageHost;
        }
    }

    protected void reload(boolean showProgress) {
        load(showProgress);
    }
}
