package unnamed;

/**
 * <code>Listener</code> implementation which delegates
 * to another <code>Listener</code> instance upon completion.
 */
final class ForwardingCallback implements Listener {
    
    private final GatewayForm adScreen;
    private final Listener next;

    /**
     * Constructs an instance from the specified objects.
     * @param adScreen the main screen
     * @param next the delegate
     */
    public ForwardingCallback(GatewayForm adScreen, Listener next) {
        this.adScreen = adScreen;
        this.next = next;
    }

    public final void onCancel() {
        adScreen.restoreCommands();
        
        // forward to the next handler
        if (next != null) {
            next.onCancel();
        }
    }

    public final void onError(Exception e) {
        adScreen.restoreCommands();
        
        // forward to the next handler
        if (next != null) {
            next.onError(e);
        } else {
            adScreen.onFailure(e);
        }
    }

    public final void onSuccess() {
        adScreen.clearCommands();
        
        // forward to the next handler
        if (next != null) {
            next.onSuccess();
        }
    }

}
