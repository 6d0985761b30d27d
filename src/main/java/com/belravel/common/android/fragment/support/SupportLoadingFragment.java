/*
 * Adds to LoadingSupportFragment only the LoadListener contract, through which a host screen hears
 * when the fragment's load begins and when it completes.
 */
package com.belravel.common.android.fragment.support;

import com.belravel.common.android.fragment.LoadingSupportFragment;

/**
 * A loading fragment whose host screen follows its loads through {@link LoadListener}.
 */
public class SupportLoadingFragment extends LoadingSupportFragment {

    /** A host screen told when the fragment's load begins and when it completes (main thread). */
    public interface LoadListener {
        void onLoadBegin();

        void onLoadComplete();
    }
}
