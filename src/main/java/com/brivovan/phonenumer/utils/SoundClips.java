package com.brivovan.phonenumer.utils;

/**
 * Sound clips of the scanner screen.
 */
public class SoundClips {

    /** A loaded clip player; release frees it. */
    public interface Player {
        void release();
    }
}
