/*
 * Listener that adds the given command to a GatewayForm when an operation is cancelled or fails,
 * showing the error first on failure. Success adds nothing.
 */
package unnamed;

import javax.microedition.lcdui.Command;

final class CommandCallback implements Listener {
    private final GatewayForm owner;
    private final Command command;

    public CommandCallback(GatewayForm owner, Command command) {
        this.owner = owner;
        this.command = command;
    }

    public final void onCancel() {
        this.owner.addCommand(this.command);
    }

    public final void onSuccess() {
    }

    public final void onError(Exception e) {
        this.owner.showError(e);
        this.owner.addCommand(this.command);
    }
}
