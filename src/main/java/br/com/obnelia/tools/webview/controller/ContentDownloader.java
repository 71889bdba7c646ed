/*
 * Queues a file with the system DownloadManager under the public Downloads folder, with a
 * notification that stays once it finishes. It then registers a receiver for download-complete
 * broadcasts. The receiver reacts only to the id this call got: it unregisters itself, then
 * reports the file name and whether the address is external. A new download replaces the receiver
 * of the previous one, so only the latest download is reported.
 */
package br.com.obnelia.tools.webview.controller;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.request.UOLRequestSingleton;

/**
 * Downloads a file to the public Downloads folder through the system DownloadManager and tells
 * its listener when it is done, while the download is watched.
 */
public class ContentDownloader {

    private final DownloadListener mListener;
    private BroadcastReceiver mReceiver;

    public interface DownloadListener {
        /**
         * @param isExternalWebSite true when the file comes from an address the config sends no
         *                          request headers to, that is, not from the app's own servers
         */
        void onCompletedDownload(String filename, boolean isExternalWebSite);
    }

    public ContentDownloader(final DownloadListener listener) {
        mListener = listener;
    }

    public void downloadFile(final String url) {
        final Context context = UOLSingleton.getInstance().getApplicationContext();
        // The name is guessed from the URL alone, with no content disposition or MIME type; for
        // example, an address ending in /files/report.pdf gives report.pdf.
        final String filename = URLUtil.guessFileName(url, null, null);
        final boolean external = UOLRequestSingleton.getInstance().getRequestSetupConfigBean().getHeaders(url).isEmpty();
        final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
        final long id = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        // The previous receiver is removed before the new one is made, so a download started
        // earlier is no longer reported even if it finishes later.
        stopDownloadMonitor();
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context receiverContext, final Intent intent) {
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == id) {
                    // The receiver is unregistered before the listener runs, so the listener may
                    // start another download; a broadcast for any other id is ignored and the
                    // receiver stays.
                    stopDownloadMonitor();
                    mListener.onCompletedDownload(filename, external);
                }
            }
        };
        context.registerReceiver(mReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Stops watching the download; the download itself goes on.
     */
    public void stopDownloadMonitor() {
        if (mReceiver != null) {
            // Uses the same application context that registerReceiver was called on.
            UOLSingleton.getInstance().getApplicationContext().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
}
