/*
 * Holds the result of a file request, namely which FileRequest.RequestType it was and the download
 * path, both fixed at construction and read through getters.
 */
package com.valtatix.serverlib.source.response.volley;

public final class FileResponse {
    private final String downloadPath;
    private final FileRequest.RequestType requestType;

    public FileResponse(FileRequest.RequestType requestType, String downloadPath) {
        this.requestType = requestType;
        this.downloadPath = downloadPath;
    }

    public final String getDownloadPath() {
        return this.downloadPath;
    }

    public final FileRequest.RequestType getRequestType() {
        return this.requestType;
    }
}
