package com.dravaria.restmycar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravaria.restmycar.R;
import com.dravaria.restmycar.Util;
import com.dravaria.restmycar.util.WebCheck;

public class WebFragment extends BaseFragment {

    public static final String INTENT_DATA_URL = "com.dravaria.restmycar.intent.extra.URL";
    public static final String INTENT_DATA_ASSET_FILE = "com.dravaria.restmycar.intent.extra.ASSET_FILE";
    public static final String INTENT_DATA_RAW_ID = "com.dravaria.restmycar.intent.extra.RAW_ID";
    public static final String INTENT_DATA_TITLE = "com.dravaria.restmycar.intent.extra.TITLE";

    private WebView webView;
    private String title = null;
    private String url;
    private String assetFile;
    /**
     * Kept as an Integer so null means never set; setData stores 0 when the key is missing,
     * because getInt defaults to 0.
     */
    private Integer rawId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.tab_web, container, false);
        webView = (WebView) v.findViewById(R.id.web);

        return v;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            getFragmentManager().popBackStackImmediate();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle data = getArguments();
        if (data != null) {
            setData(data);
        } else {
            updateView();
        }
    }

    private void updateView() {

        // Returns before the view exists or while detached; onActivityCreated calls this again
        // through setData once the view is ready.
        if (webView == null || getActivity() == null || getContext() == null) {
            return;
        }

        WebViewClient wvc = new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The WebView reports failed resource requests here, and each one triggers the
                // same local fallback.
                loadAssetOrRawId();
            }
        };

        webView.setWebViewClient(wvc);

        // test given url or load local asset file
        if (url != null) {
            WebCheck checker = new WebCheck() {
                @Override
                protected void onPostExecute(Boolean result) {
                    // A false result skips the web load and shows the local content instead.
                    if (!result) {
                        loadAssetOrRawId();
                    } else {
                        webView.loadUrl("http://" + WebFragment.this.url);
                    }
                }
            };
            checker.setStringUrl(url);
            checker.setContext(getContext());
            checker.execute();
        } else if (assetFile != null) {
            loadAssetFile();
        } else if (rawId != null) {
            loadRawId();
        }
    }

    private void loadAssetOrRawId() {
        if (assetFile != null) {
            loadAssetFile();
        } else if ((rawId != null) && (rawId != 0)) {
            loadRawId();
        }
    }

    private void loadAssetFile() {
        String html = Util.loadHtmlAssetToString(assetFile, getActivity());
        // With the asset folder as the base URL, relative links in the HTML point to files among
        // the app's assets.
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
    }

    private void loadRawId() {
        String html = Util.loadHtmlRawToString(rawId, getActivity());
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
    }

    @Override
    public void setData(Bundle data) {
        if (data != null) {

            url = data.getString(INTENT_DATA_URL);
            assetFile = data.getString(INTENT_DATA_ASSET_FILE);
            rawId = data.getInt(INTENT_DATA_RAW_ID);
            title = data.getString(INTENT_DATA_TITLE);

            // Each call replaces all four values, so a source left out of the bundle is cleared.
            updateView();
        }
    }
}
