// Stand-in for Nokia's device API (served by no registry): keeps the sound's state and tells
// its listener, but plays nothing.
package com.nokia.mid.sound;

public class Sound {
    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;
    public static final int SOUND_UNINITIALIZED = 3;

    private int state = SOUND_UNINITIALIZED;
    private int gain = 255;
    private SoundListener listener;

    public Sound(int freq, long duration) {
        state = SOUND_STOPPED;
    }

    public Sound(byte[] data, int type) {
        init(data, type);
    }

    public void init(byte[] data, int type) {
        state = data == null ? SOUND_UNINITIALIZED : SOUND_STOPPED;
    }

    public void setSoundListener(SoundListener listener) {
        this.listener = listener;
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    public void play(int loop) {
        if (state != SOUND_UNINITIALIZED) {
            // State stays SOUND_PLAYING until stop() is called; the Nokia API reports
            // SOUND_STOPPED when playback ends.
            setState(SOUND_PLAYING);
        }
    }

    public void stop() {
        if (state == SOUND_PLAYING) {
            setState(SOUND_STOPPED);
        }
    }

    private void setState(int state) {
        this.state = state;
        if (listener != null) {
            listener.soundStateChanged(this, state);
        }
    }
}
