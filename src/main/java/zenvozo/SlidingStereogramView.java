package zenvozo;

import java.awt.event.KeyEvent;

import javax.swing.Timer;

/**
 * Le glissement : toutes les 100 ms la vergence avance à la vitesse choisie, de la valeur
 * initiale vers le max, puis vers le min, et ainsi de suite ; la verticalité la suit de vMin (au
 * min) à vMax (au max). Espace met en pause et relance.
 */
abstract class SlidingStereogramView extends StereogramView {

    // Δ par seconde, dans l'ordre de la liste des vitesses
    static final double[] SPEEDS = { 0.25, 0.5, 1, 2, 4 };

    double speed;
    int min;
    int max;
    double vMin;
    double vMax;
    int direction = 1;

    SlidingStereogramView(int speed, int min, int max, int distance, int initial, double vMin, double vMax) {
        super(distance);
        this.speed = SPEEDS[speed];
        this.min = min;
        this.max = max;
        this.vMin = vMin;
        this.vMax = vMax;
        vergence = initial;
        verticality = vMin;
        timer = new Timer(100, e -> slide());
    }

    void slide() {
        vergence += direction * speed / 10;
        boolean turned = vergence >= max || vergence <= min;
        if (vergence >= max) {
            vergence = max;
            direction = -1;
        } else if (vergence <= min) {
            vergence = min;
            direction = 1;
        }
        verticality = max > min ? vMin + (vergence - min) * (vMax - vMin) / (max - min) : vMin;
        update(turned);
        placeEyes();
        repaint();
    }

    /**
     * À chaque pas du glissement ; turned quand il vient de tourner au max ou au min.
     */
    abstract void update(boolean turned);

    @Override
    void answer(int keyCode) {
        if (keyCode != KeyEvent.VK_SPACE) {
            return;
        }
        if (timer.isRunning()) {
            timer.stop();
        } else {
            timer.start();
        }
    }
}
