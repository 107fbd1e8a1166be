/*
 * Returns a WebView built in code as the fragment's whole view and loads the "url" argument into
 * it.
 */
package com.quarevex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page given in the "url" argument.
 */
public class PrivacyPolicyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires an attached activity and an arguments bundle; with getArguments() null the call
        // below throws a NullPointerException.
        WebView webView = new WebView(getActivity());
        // Links and redirects stay inside this view instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("url"));
        return webView;
    }

}
