package unnamed;

/** The game wrapped by the ad gateway. */
public interface GameController {
    /** Starts or resumes the game. */
    public void resume();

    /** Shuts the application down. */
    public void quit();
}
