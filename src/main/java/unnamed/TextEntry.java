/*
 * A form field whose name and value are fixed at construction. It is written to the submission
 * unchanged every time its section is sent.
 */
package unnamed;

/** A hidden value of a form. */
final class TextEntry implements FormElement {
    private final String name;
    private final String value;

    TextEntry(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public final void appendTo(StringBuffer submission) {
        GatewayForm.appendParam(submission, name, value);
    }
}
