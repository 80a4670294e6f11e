/*
 * Plays Nokia Sound clips built from byte arrays: load creates one Sound per array entry, and play
 * and stop pick a clip by index. load must run before play, because the array is only created
 * there and play catches no errors.
 */
package unnamed;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;

public class SoundPlayer extends ResultHandler implements SoundListener
{
    private Sound soundClip;
    private Sound[] sounds;

    public SoundPlayer()
    {
        try {
            this.soundClip = new Sound(0, 1L);
            this.soundClip.setSoundListener(this);
        } catch (Exception e) {
        }

        this.soundOn = true;
    }

    public final void play(int soundIndex, int volume, int repeat, int priority) {
        if (this.soundOn) {
            // Gain is set to 100 and the clip plays once, whatever volume, repeat and priority are
            // passed.
            this.sounds[soundIndex].setGain(100);
            this.sounds[soundIndex].play(1);
        }

    }

    public void soundStateChanged(Sound sound, int event) {
    }

    public final void stop(int soundIndex, int channel) {
        try {
            this.sounds[soundIndex].stop();
        } catch (Exception e) {
        }

    }

    public final void load(byte[][] data) {
        this.sounds = new Sound[data.length];
        for (int i = 0; i < data.length; ++i) {
            this.sounds[i] = new Sound(data[i], 1);
            this.sounds[i].setSoundListener(this);
            this.sounds[i].init(data[i], 1);
        }

    }
}
