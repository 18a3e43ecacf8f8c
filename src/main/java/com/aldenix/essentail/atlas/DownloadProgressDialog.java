/*
 * Modal, untitled dialog that shows a message and a progress bar while a download runs.
 * updateProgress refreshes both, and tapping the bar dismisses the dialog and reports the
 * cancellation through CancelCallback.
 */
package com.aldenix.essentail.atlas;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class DownloadProgressDialog extends Dialog implements View.OnClickListener {
    private TextView messageView = null;
    private ProgressBar progressBarView = null;
    private int cancelled = 0;
    CancelCallback cancelListener;

    public DownloadProgressDialog(Context context, CancelCallback cancelListener) {
        super(context);
        this.cancelListener = cancelListener;
        initViews();
    }

    private void initViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress);
        // Back presses and outside taps cannot close it, so tapping the progress bar is the only
        // user action that does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        messageView = findViewById(R.id.tv_download_dialog);
        progressBarView = findViewById(R.id.progress_bar_download_dialog);
        // Tapping the progress bar cancels the download
        progressBarView.setOnClickListener(this);


    }

    public void updateProgress(String message, float progress) {
        messageView.setText(message);
        progressBarView.setProgress(progress);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.progress_bar_download_dialog: {
                cancelled = 1;
                // The dialog is dismissed before the callback runs, so the callback always sees it
                // already closed.
                dismiss();
                cancelListener.cancel();
                break;
            }
        }
    }
}
