/*
 * Shows a video in a WebView page built from an HTML asset with the stream URL filled in, plus a
 * countdown of the remaining viewing time and close and refresh buttons that notify a listener.
 * loadVideo stores the URL and timeout, then calls reload, which starts loading and posts a
 * 5-second watchdog. A page finish starts the countdown, which posts itself again every second
 * until time runs out and then offers refresh. A load error on the stream URL, or the watchdog
 * firing with mFinished still false for the latest load, reports failure instead.
 */
package se.altevel.sensation.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

import se.altevel.sensation.R;
import se.altevel.sensation.util.Util;

public class ModcamView extends LinearLayout {

    private static final String TAG = ModcamView.class.getName();

    public interface ModcamViewListener {
        public void onClose();
        public void onRefresh();
        public void onFail(int errorCode);
    }

    private final View mProgressbar;
    private final TextView mTextCountDown;
    private Button mCloseButton;
    private Button mRefreshButton;
    private WebView mWebView;

    private String mUrl;
    private ModcamViewListener mListener;

    private long mStartTime;
    private int mTimeoutTime;
    private boolean mFinished;
    private int mLoadCount;

    public ModcamView(Context context) {
        this(context, null);
    }

    public ModcamView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModcamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_modcam, this);

        mProgressbar = findViewById(R.id.progress);
        mProgressbar.setVisibility(INVISIBLE);

        mTextCountDown = (TextView) findViewById(R.id.text_countdown);
        mTextCountDown.setVisibility(INVISIBLE);

        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only errors for the stream URL itself count; failures of other resources are
                // ignored.
                if (failingUrl.equals(mUrl)) {
                    if (mListener != null) {
                        mListener.onFail(502);
                    }
                    mRefreshButton.setVisibility(VISIBLE);
                    mTextCountDown.setVisibility(INVISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Marks the load as finished so the pending watchdog does not report a failure.
                mFinished = true;
                mProgressbar.setVisibility(INVISIBLE);
                startCountdown();
            }
        });

        mCloseButton = (Button) findViewById(R.id.close_button);
        mCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClose();
                }
            }
        });

        mRefreshButton = (Button) findViewById(R.id.refresh_button);
        mRefreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onRefresh();
                }
            }
        });

    }

    public void setModcamViewListener(ModcamViewListener listener) {
        mListener = listener;
    }

    /**
     * Watchdog delay in milliseconds before an unfinished load counts as failed.
     */
    public static final int DELAY_MILLIS = 5000;

    public void loadVideo(String url, String timeout) {
        mUrl = url;
        // The timeout is read as whole seconds; a non-numeric value throws NumberFormatException
        // before reload runs.
        mTimeoutTime = Integer.parseInt(timeout);
        reload();
    }

    public void reload() {
        try {
            // Reset before posting the check. Otherwise a finish from an earlier load would
            // suppress this one's failure report. Checks posted by earlier reloads stay pending
            // but do nothing once a newer load has started.
            mFinished = false;
            // Each reload gets a new number, so only the watchdog of the latest load can act.
            final int load = ++mLoadCount;
            // Report a failure if the page hasn't finished loading in time
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mFinished && load == mLoadCount) {
                        if (mListener != null) { mListener.onFail(502); }
                        mRefreshButton.setVisibility(VISIBLE);
                        mTextCountDown.setVisibility(INVISIBLE);
                    }
                }
            }, DELAY_MILLIS);
            mRefreshButton.setVisibility(INVISIBLE);
            mProgressbar.setVisibility(VISIBLE);
            // If the asset can't be read, the error is only logged, but the watchdog is already
            // posted and reports a failure after 5 seconds.
            String htmlString = Util.toString(getContext().getAssets().open("videoview.html"));
            // The URL is HTML-escaped before replacing the placeholder, so a "&" in it becomes
            // "&amp;".
            htmlString = htmlString.replace("[HTTP_URL]", TextUtils.htmlEncode(mUrl));
            // Replaces whatever the WebView showed before with the generated page.
            mWebView.loadData(htmlString, "text/html", "UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "Error", e);
        }
    }

    private void startCountdown() {
        // Integer division truncates to whole seconds, matching the per-second countdown steps.
        mStartTime = System.currentTimeMillis() / 1000; // convert to seconds
        mTextCountDown.setVisibility(VISIBLE);
        mRefreshButton.setVisibility(INVISIBLE);
        updateCountdown();
    }

    private void updateCountdown() {
        long currentTimeSeconds = System.currentTimeMillis() / 1000L;
        // With a timeout of 90 and 35 seconds elapsed, countdown is 55, shown as 0 min 55 sec;
        // with a timeout of 125 and none elapsed, it shows 2 min 5 sec.
        long countdown = mTimeoutTime - (currentTimeSeconds - mStartTime);
        long min = countdown / 60;
        long sec = countdown % 60;
        if (countdown > 0) {
            mTextCountDown.setText(getResources().getString(R.string.modcam_timeleft, min, sec));
            // Each tick schedules the next one a second later, so the chain stops itself once the
            // countdown reaches zero.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateCountdown();
                }
            }, 1000);
        } else {
            // When time is up, the countdown is hidden and refresh is offered.
            mTextCountDown.setVisibility(INVISIBLE);
            mRefreshButton.setVisibility(VISIBLE);
        }
    }

}
