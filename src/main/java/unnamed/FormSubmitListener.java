/*
 * Collects the fields of one form section and answers its button. On press, each field writes
 * itself into one buffer in the order added. The result is then posted to the action through
 * GatewayForm.submitForm, or appended to the action url for GatewayForm.navigate.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

/** A form section: its button sends the section's fields to the action url. */
final class FormSubmitListener implements ItemCommandListener {
    private final GatewayForm form;
    private final String action;
    private final String method;
    private final Vector elements = new Vector();

    FormSubmitListener(GatewayForm form, String action, String method) {
        this.form = form;
        this.action = action;
        this.method = method;
    }

    final void addElement(FormElement element) {
        elements.addElement(element);
    }

    public final void commandAction(Command c, Item item) {
        StringBuffer submission = new StringBuffer();
        for (int i = 0; i < elements.size(); ++i) {
            ((FormElement) elements.elementAt(i)).appendTo(submission);
        }
        // Only a method equal to "post", in any letter case, posts; any other value, null
        // included, navigates. For that case an action of "a?x=1" gains '&' before the fields,
        // while "a" gains '?'.
        if ("post".equalsIgnoreCase(method)) {
            form.submitForm(action, submission.toString());
        } else {
            form.navigate(action + (action.indexOf('?') < 0 ? '?' : '&') + submission);
        }
    }
}
