package unnamed;

public final class SlotScene extends SceneBase {
    public SlotScene(Dimensions dimensions) {
        super(dimensions);
    }
}
