// Stand-in for Nokia's device API (served by no registry).
package com.nokia.mid.sound;

public interface SoundListener {
    void soundStateChanged(Sound sound, int event);
}
