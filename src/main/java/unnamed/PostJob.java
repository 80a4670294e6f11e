package unnamed;

/**
 * Requests a url through the gateway on its own thread. Its listener hears
 * onSuccess when the job starts, onCancel when it has finished and onError
 * when it failed.
 */
class PostJob implements Runnable {
    final GatewayForm form;
    private final String url;
    private final String postData;
    private Listener listener;

    PostJob(GatewayForm form, String url, String postData) {
        this.form = form;
        this.url = url;
        this.postData = postData;
    }

    final void setListener(Listener listener) {
        this.listener = listener;
    }

    public final void run() {
        listener.onSuccess();
        try {
            work();
        } catch (Exception e) {
            listener.onError(e);
            return;
        }
        listener.onCancel();
    }

    void work() {
        GatewayForm.requestContent(form, form, url, postData);
    }
}
