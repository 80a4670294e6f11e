/*
 * An exclusive choice field of a gateway form: each option is appended together with its own
 * submitted value, and on submit the value at the selected index is written as a name and value
 * parameter.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Image;

/** A choice of a form; the chosen option's value is submitted. */
final class ChoiceSection extends ChoiceGroup implements FormElement {
    private final String name;
    /**
     * Holds the submitted values in the order the options were appended, so index i of the group
     * maps to element i here; addOption keeps the two lists in step.
     */
    private final Vector values = new Vector();

    ChoiceSection(String name) {
        super(name, ChoiceGroup.EXCLUSIVE);
        this.name = name;
    }

    final void addOption(String text, Image image, String value) {
        append(text, image);
        values.addElement(value);
    }

    public final void appendTo(StringBuffer submission) {
        int selected = getSelectedIndex();
        // getSelectedIndex gives -1 when the group has no options, and then this field adds
        // nothing to the submission.
        if (selected >= 0) {
            GatewayForm.appendParam(submission, name, (String) values.elementAt(selected));
        }
    }
}
