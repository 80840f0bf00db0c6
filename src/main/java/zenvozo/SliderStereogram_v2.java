package zenvozo;

import java.awt.event.KeyEvent;
import java.util.Random;

/**
 * Slider avec cible : la vergence glisse entre min et max pendant que le patient indique avec
 * les flèches l'orientation de la cible ; chaque réponse change la disparité du losange.
 */
class SliderStereogram_v2 extends SlidingStereogramView {

    int dMin;
    int dMax;
    EyeSlide eyeOD;
    EyeSlide eyeOG;
    ResetStereogramSlide reset;
    CuedJLabel cue;
    long cueTime;   // apparition de la cible, en ms
    Random rand = new Random();

    public SliderStereogram_v2(int speed, int min, int max, int distance, int initial, double vMin, double vMax,
            int dMin, int dMax) {
        super(speed, min, max, distance, initial, vMin, vMax);
        this.dMin = dMin;
        this.dMax = dMax;
    }

    public void initSliderStereogram_v2() {
        cue = new CuedJLabel(25);
        add(cue);   // ajoutée avant les yeux, elle est dessinée par-dessus
        eyeOD = new EyeSlide(NewController.imgSize, true);
        eyeOG = new EyeSlide(NewController.imgSize, false);
        addEyes(eyeOD, eyeOG);
        reset = new ResetStereogramSlide(eyeOD, eyeOG, dMin);
        setVisible(true);
        cueTime = System.currentTimeMillis();
        timer.start();
    }

    @Override
    void update(boolean turned) {
        reset.run();
    }

    @Override
    void placeEyes() {
        super.placeEyes();
        cue.setLocation((getContentPane().getWidth() - cue.getWidth()) / 2,
                (getContentPane().getHeight() - cue.getHeight()) / 2);
    }

    @Override
    void answer(int keyCode) {
        if (keyCode < KeyEvent.VK_LEFT || keyCode > KeyEvent.VK_DOWN) {   // pas une flèche
            super.answer(keyCode);
            return;
        }
        ZenvoZo.newController.addResult(vergence, verticality, cue.check(keyCode),
                (int) ((System.currentTimeMillis() - cueTime) / 100));
        reset.setDisparityInPixels(dMin + rand.nextInt(dMax - dMin + 1), true);
        cue.alea();
        cue.setVisible(true);
        cueTime = System.currentTimeMillis();
    }
}
