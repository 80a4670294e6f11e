package unnamed;

import java.io.InputStream;

/** Handles the answer the gateway gives for a url. */
interface ResponseHandler {
    public void onResponse(int status, String contentType, String url, InputStream in);
}
