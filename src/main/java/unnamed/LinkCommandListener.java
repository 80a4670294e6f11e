/*
 * Turns an item's command into a LinkCommand that carries this link's url and target, keeping the
 * pressed command's label, type and priority. It passes that command to the form's own
 * commandAction with the form as the source, so items open links the same way the menu does.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

/** Opens a link item's url as the gateway opens a menu link. */
final class LinkCommandListener implements ItemCommandListener {
    private final GatewayForm form;
    private final String url;
    private final String target;

    LinkCommandListener(GatewayForm form, String url, String target) {
        this.form = form;
        this.url = url;
        this.target = target;
    }

    public final void commandAction(Command c, Item item) {
        form.commandAction(new LinkCommand(null, c.getCommandType(), c.getPriority(), url, target, c.getLabel()), form);
    }
}
