package com.jalrelia.adsdk.core.network.callback;

public interface DownloadCallback {
    void downloadSuccess();

    /**
     * @param progress percent downloaded
     * @param count    content length in bytes
     */
    void donwload(int progress, int count);

    void downloadError(Exception e);
}
