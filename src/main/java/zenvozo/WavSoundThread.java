package zenvozo;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * Joue le son n (ressource /son{n}.wav) sans bloquer l'appelant.
 */
class WavSoundThread extends Thread {

    private final int n;

    public WavSoundThread(int n) {
        this.n = n;
    }

    @Override
    public void run() {
        try (AudioInputStream in = AudioSystem.getAudioInputStream(getClass().getResource("/son" + n + ".wav"));
             Clip clip = AudioSystem.getClip()) {
            clip.open(in);
            clip.start();
            Thread.sleep(clip.getMicrosecondLength() / 1000 + 50);
        } catch (Exception e) {
            // pas de carte son : on n'insiste pas
            System.err.println("Son " + n + " : " + e);
        }
    }
}
