/*
 * Holds the slot screen's sprites; only passes a Viewport to SceneBase.
 */
package unnamed;

public final class SlotScene extends SceneBase {
    public SlotScene(Viewport dimensions) {
        super(dimensions);
    }
}
