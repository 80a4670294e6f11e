package unnamed;

import javax.microedition.lcdui.TextField;

/** A text or password field of a form, named by its label. */
final class MediaItem extends TextField implements FormElement {

    MediaItem(String label, String text, int maxSize, int constraints) {
        super(label, text, maxSize, constraints);
    }

    public final void appendTo(StringBuffer submission) {
        GatewayForm.appendParam(submission, getLabel(), getString());
    }
}
