/*
 * Shows a web page in a dialog, with a title bar on top and a WebView below, both built in code
 * when the dialog is first created. The web view client keeps navigation on the starting page's
 * host, hands other hosts to an external app, shows a loading spinner for each page and closes the
 * dialog on load errors. Page scripts reach the dialog through a bridge object that shows or hides
 * a tip spinner, goes back, or closes the dialog. The close button, the back key with no history
 * left, load errors and the bridge's close call all run doCloseCallback, which dismisses the
 * dialog, drops the view references and calls the listener's onClosed.
 */
package com.zenrodex.net;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class HoyoDialog extends Dialog {

    private WebView webView;
    /**
     * Dialog content size in pixels, 300 by 400 unless setWidth or setHeight change it.
     */
    private int width = 300;
    private int height = 400;
    private LinearLayout mContent;
    private TextView titleView;
    private RelativeLayout dialogTitle;
    private HoyoListener listener;
    /**
     * Shared match-parent params for the web view; FILL_PARENT has the same value as MATCH_PARENT.
     */
    private static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);
    /**
     * Spinner for the showTip and hideTip bridge calls. The page-load spinner is a separate field
     * inside DJWebViewClient, so clearing this one leaves that one alone.
     */
    private ProgressDialog progressDialog;
	private WebViewClient webViewClient;
	private String url;
	private Handler uiHandler = new Handler(Looper.getMainLooper());

    public HoyoDialog(Context context, String _url, HoyoListener _listener) {
        super(context);
        url = _url;
        listener = _listener;
		// The client is built here, before onCreate, so its one loading spinner is created up
		// front and reused for every page load.
		webViewClient = new DJWebViewClient();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before any content is added, so this comes before
        // setUpTitle and setUpWebView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        mContent = new LinearLayout(getContext());
        mContent.setOrientation(LinearLayout.VERTICAL);

        // The order matters: the vertical layout stacks the title bar above the web view.
        setUpTitle();
        setUpWebView();
        // Width and height are read only here, when the dialog is first shown, so setWidth and
        // setHeight must be called before show.
        addContentView(mContent, new FrameLayout.LayoutParams(width, height));
    }

    /**
     * Routes in-dialog navigation and tracks page loading; one instance serves the dialog for its
     * whole life and owns its own loading spinner.
     */
    private class DJWebViewClient extends WebViewClient {

		private ProgressDialog progressDialog;

		public DJWebViewClient() {
			super();
			progressDialog = new ProgressDialog(getContext());
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("加载中...");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			super.shouldOverrideUrlLoading(view, url);
			Log.e("url", url);
			// Only pages on the first page's host get the "android" bridge; others open in the browser.
			if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(HoyoDialog.this.url).getHost())) {
				// A link to another host goes to whatever app handles ACTION_VIEW for it, and
				// returning true stops the WebView from loading it. TextUtils.equals counts two
				// null hosts as equal, so two URIs without a host stay in the dialog.
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
			// Same-host links are loaded into this WebView, which keeps them inside the dialog.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			String message = "[description:" + description + "] [errorCode:"
					+ errorCode + "] [failingUrl:" + failingUrl + "]";
			Log.d("onReceivedError", message);
			// The dialog closes first, so the listener gets onClosed before onError. The error
			// message joins the description, the code and the failing URL.
			doCloseCallback(getContext());
			listener.onError(new Error(message));
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Shown at each page start and dismissed in onPageFinished. Showing a dialog that is
			// already visible does nothing, so redirects don't stack spinners.
			progressDialog.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressDialog.dismiss();
			// Writes cookies from memory to storage after each page, so cookies the page set
			// persist.
			CookieSyncManager.getInstance().sync();
		}

	}
    
    /**
     * Builds the title bar: a bold 20sp title centred, and a 30sp close mark on the right edge.
     * onReceivedTitle fills in the title text later.
     */
    private void setUpTitle() {
        dialogTitle = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setLayoutParams(titleLayoutParams);

        TextView close = new TextView(getContext());
        close.setText("×");
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        close.setLayoutParams(closeLayoutParams);
        close.setClickable(true);
        // Closing goes through doCloseCallback, not a plain dismiss, so the listener gets
        // onClosed.
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doCloseCallback(v.getContext());
            }
        });

        dialogTitle.addView(titleView);
        dialogTitle.addView(close);

        dialogTitle.setLayoutParams(new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        dialogTitle.setPadding(0, 3, 8, 3);
        mContent.addView(dialogTitle);
    }

    /**
     * Creates the web view and attaches the chrome client, the shared DJWebViewClient and the
     * bridge. It then starts loading url and sets the storage and cache options before adding the
     * view below the title.
     */
    private void setUpWebView() {
        webView = new WebView(getContext());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setLayoutParams(FILL);
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                    JsResult result) {
                // A page's alert() is shown through Util.alert and confirmed right away, which
                // resumes the page script.
                Util.alert(view.getContext(), message);
                result.confirm();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // onReceivedTitle can arrive after doCloseCallback has cleared titleView, hence
                // the null check.
                if (titleView != null) {
                    titleView.setText(title);
                }
            }
        });
		webView.setWebViewClient(webViewClient);
        webView.requestFocus();
        // Page JavaScript reaches AndroidBridge as window.android.
        webView.addJavascriptInterface(new AndroidBridge(), "android");
        webView.loadUrl(url);
        WebSettings ws = webView.getSettings();
        ws.setAllowFileAccess(true);
		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(false);
		ws.setDomStorageEnabled(true);
		// 1024*1024*12 = 12,582,912 bytes of application cache.
		ws.setAppCacheMaxSize(1024*1024*12);
		// Cache files go in an app-private directory from getDir, which creates the directory if
		// it is absent.
		String appCacheDir = getContext().getDir("cache", Context.MODE_PRIVATE).getPath();  
		ws.setAppCachePath(appCacheDir);
		ws.setAllowFileAccess(true);  
		ws.setAppCacheEnabled(true); 
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        mContent.addView(webView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event counts; repeats from a held key get the default handling. Back
        // walks the page history and closes the dialog once there is none, and returning true
        // consumes the key either way.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
				doCloseCallback(getContext());
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Null before onCreate has run and after doCloseCallback.
     */
    public WebView getWebView() {
        return webView;
    }

    public void setWidth(int _w) {
        width = _w;
    }

    public void setHeight(int _h) {
        height = _h;
    }

    // Exposed to page scripts under the name "android". Page scripts call it on a background
    // thread, so the tip and close calls are posted to the main thread.
    private class AndroidBridge {
        /**
         * Only type 1 opens a spinner with the given message; other types do nothing. Each type 1
         * call builds a fresh ProgressDialog into the progressDialog field.
         */
        @JavascriptInterface
        public void showTip(final String message, final int type) {
            uiHandler.post(new Runnable() {
                public void run() {
                    if (type == 1) {
                        progressDialog = new ProgressDialog(webView.getContext());
                        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setMessage(message);
                        progressDialog.show();
                    }
                }
            });
        }

        @JavascriptInterface
        public void hideTip(int type) {
            uiHandler.post(new Runnable() {
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            });
        }

        @JavascriptInterface
        public void closeDialog() {
            uiHandler.post(new Runnable() {
                public void run() {
                    doCloseCallback(getContext());
                }
            });
        }

        @JavascriptInterface
        public void goBack() {
            webView.goBack();
        }
    }

	/**
	 * Dismisses the dialog and drops its view and client references but keeps the listener.
	 * onClosed is called last, so a listener that opens another dialog from onClosed does so after
	 * this one is dismissed.
	 */
	public void doCloseCallback(Context context){
		dismiss();
		progressDialog = null;
		webViewClient = null;
		mContent = null;
		dialogTitle = null;
		titleView = null;
		webView = null;
		listener.onClosed();
	}

}
