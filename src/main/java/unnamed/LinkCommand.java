package unnamed;

import javax.microedition.lcdui.Command;

/**
 * Command carrying a menu id, a target and a url.
 */
final class LinkCommand extends Command {

    private final String menuId;
    private final String target;
    private final String url;

    /**
     * Constructs an object from the specified information.
     * @param menuId the value returned by getMenuId()
     * @param type the command type
     * @param priority the command priority
     * @param url the value returned by getUrl()
     * @param target the value returned by getTarget()
     * @param label the command label
     */
    public LinkCommand(String menuId, int type, int priority, String url, String target, String label) {
        super(label, type, priority);
        this.menuId = menuId;
        this.url = url;
        this.target = target;
    }

    /**
     * @return the menu id
     */
    public final String getMenuId() {
        return menuId;
    }

    /**
     * @return the target
     */
    public final String getTarget() {
        return target;
    }

    /**
     * @return the url
     */
    public final String getUrl() {
        return url;
    }

}
