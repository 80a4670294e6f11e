package unnamed;

import javax.microedition.lcdui.Command;

/**
 * Command carrying a tag, a hint and a detail string.
 */
final class LinkCommand extends Command {

    private final String tag;
    private final String hint;
    private final String detail;

    /**
     * Constructs an object from the specified information.
     * @param tag the value returned by getTag()
     * @param type the command type
     * @param priority the command priority
     * @param url the value returned by getDetail()
     * @param content the value returned by getHint()
     * @param content2 the command label
     */
    public LinkCommand(String tag, int type, int priority, String url, String content, String content2) {
        super(content2, type, priority);
        this.tag = tag;
        this.detail = url;
        this.hint = content; 
    }

    /**
     * @return the tag
     */
    public final String getTag() {
        return tag;
    }

    /**
     * @return the hint text
     */
    public final String getHint() {
        return hint;
    }

    /**
     * @return the detail
     */
    public final String getDetail() {
        return detail;
    }

}
