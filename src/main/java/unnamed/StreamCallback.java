package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

/** Receives the entries of a binary responses stream. */
interface StreamCallback {
    public void receive(Hashtable headers, String contentType, long length, InputStream in);

    public void onStart();

    public void onFinish();
}
