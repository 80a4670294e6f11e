package unnamed;

/**
 * The sound player for phones without the Nokia sound API, so it plays nothing.
 * SoundPlayer extends it where that API is present.
 */
public class ResultHandler {

    /** The "sound on" flag the menus toggle. */
    public boolean soundOn;

    /** Plays a sound. */
    public void play(int sound, int volume, int repeat, int priority) {
    }

    /** Stops a sound. */
    public void stop(int sound, int channel) {
    }

    /** Loads the sounds. */
    public void load(byte[][] data) {
    }

    /** Turns a string of hex digit pairs into its bytes. */
    public static byte[] decodeHex(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; ++i) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }
}
