package unnamed;

import java.io.InputStream;

/** Shows content read from a stream, such as a page shipped in the jar. */
final class UploadTask extends PostJob {
    private final String contentType;
    private final InputStream in;

    UploadTask(GatewayForm form, String contentType, InputStream in) {
        super(form, null, null);
        this.contentType = contentType;
        this.in = in;
    }

    void work() {
        form.dispatchContent(contentType, in);
    }
}
