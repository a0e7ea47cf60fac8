/*
 * Overlay shown over a web page that switches between loading, error, network-error and full-error
 * layouts in updateStatus. Which child views are visible depends on the status. Nothing is changed
 * when no ConfigModel is loaded, and the whole overlay is hidden when the loading animation type
 * is 1. Close and retry taps are sent to an optional listener.
 */
package com.gardavex.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardavex.MainApplication;
import com.gardavex.R;
import com.gardavex.model.LoadingStatus;

public class MSWebViewLoadingView extends LinearLayout {

    private ProgressBar mProgressBar;
    private TextView mLoadingText;
    private ImageView mCloseImageView;
    private Button mRetryButton;
    private ImageView mLoadingImageView;

    public MSWebViewLoadingView(Context context) {
        this(context, null);
    }

    public MSWebViewLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MSWebViewLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.web_browser_loading_view, this, true);
        mProgressBar = view.findViewById(R.id.loading_progressbar);
        mLoadingText = view.findViewById(R.id.loading_text_view);
        mCloseImageView = view.findViewById(R.id.web_browse_close_button);
        mRetryButton = view.findViewById(R.id.web_view_retry_button);
        mLoadingImageView = view.findViewById(R.id.tip_image_view);
        // The view starts in the loading state. This has no effect if MainApplication has no
        // ConfigModel yet when the view is built.
        updateStatus(LoadingStatus.STATUS_LOADING);
        mCloseImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnLoadingViewClickListener != null) {
                    mOnLoadingViewClickListener.onCloseClicked();
                }
            }
        });

        mRetryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnLoadingViewClickListener != null) {
                    mOnLoadingViewClickListener.onRetryClicked();
                }
            }
        });
    }

    /**
     * loadingText must not be null, because toString() is called on it. The one-argument overload
     * passes "" for the default text.
     */
    public void updateStatus(LoadingStatus status, CharSequence loadingText) {
        if(MainApplication.getConfigModel() == null){
            return;
        }
        if(MainApplication.getConfigModel().getLoadingAnimationType() == 1) {
            setVisibility(GONE);
            return;
        }else{
            // The tip image is hidden first, so only STATUS_NETWORK_ERROR shows it again below.
            mLoadingImageView.setVisibility(GONE);
        }

        switch (status) {
            case STATUS_GONE:
                setVisibility(View.GONE);
                break;
            case STATUS_LOADING:
                setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mCloseImageView.setVisibility(GONE);
                mRetryButton.setVisibility(GONE);
                if (TextUtils.isEmpty(loadingText.toString())) {
                    mLoadingText.setText(R.string.web_browser_loading);
                } else {
                    mLoadingText.setText(loadingText);
                }
                break;
            case STATUS_ERROR:
                this.setVisibility(VISIBLE);
                // This text is always replaced below. An empty loadingText gives
                // web_browser_refresh, not web_browser_loading_fail.
                mLoadingText.setText(R.string.web_browser_loading_fail);
                mCloseImageView.setVisibility(GONE);
                // INVISIBLE rather than GONE keeps the bar's space, so the layout does not shift
                // between states.
                mProgressBar.setVisibility(View.INVISIBLE);
                mRetryButton.setVisibility(VISIBLE);
                if (TextUtils.isEmpty(loadingText.toString())) {
                    mLoadingText.setText(R.string.web_browser_refresh);
                } else {
                    mLoadingText.setText(loadingText);
                }
                break;
            case STATUS_NETWORK_ERROR:
                this.setVisibility(VISIBLE);
                // This state ignores loadingText and always shows the no-network message.
                mLoadingText.setText(R.string.web_browser_loading_fail_no_network);
                mCloseImageView.setVisibility(GONE);
                mProgressBar.setVisibility(View.INVISIBLE);
                mRetryButton.setVisibility(VISIBLE);
                mLoadingImageView.setVisibility(VISIBLE);
                break;
            case STATUS_FULL_ERROR:
                this.setVisibility(VISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
                mCloseImageView.setVisibility(VISIBLE);
                // The new button label is never reset by the other states, so it stays after
                // leaving this one.
                mRetryButton.setText(R.string.web_browser_refresh);
                mRetryButton.setVisibility(VISIBLE);

                if (TextUtils.isEmpty(loadingText.toString())) {
                    mLoadingText.setText(R.string.web_browser_loading_fail);
                } else {
                    mLoadingText.setText(loadingText);
                }
                break;
        }
    }

    public void updateStatus(LoadingStatus status) {
        updateStatus(status, "");
    }

    /**
     * This may be null, in which case close and retry taps do nothing.
     */
    OnLoadingViewClickListener mOnLoadingViewClickListener;

    public void setOnLoadingViewClickListener(OnLoadingViewClickListener onLoadingViewClickListener) {
        mOnLoadingViewClickListener = onLoadingViewClickListener;
    }

    /**
     * The bar is exposed so callers can set its progress directly.
     */
    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    public interface OnLoadingViewClickListener {
        public void onCloseClicked();
        public void onRetryClicked();
    }

}
