package unnamed;

/** A field of a form on a gateway page. */
interface FormElement {
    /** Puts this field's name and value on the submission. */
    public void appendTo(StringBuffer submission);
}
