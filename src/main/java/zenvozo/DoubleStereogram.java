package zenvozo;

import java.awt.event.KeyEvent;
import java.util.Random;

import javax.swing.Timer;

/**
 * Exercice par paliers : le patient indique avec les flèches la cible qui ressort du
 * stéréogramme ; la vergence de l'essai suivant dépend de l'activité et de la réponse.
 */
class DoubleStereogram extends StereogramView {

    // touches des positions : 0=haut, 1=gauche, 2=droite, 3=bas
    static final int[] KEYS = { KeyEvent.VK_UP, KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT, KeyEvent.VK_DOWN };

    // plus forte vergence réussie depuis le lancement du programme
    static Double trophy;

    double initial;
    double vMax;
    double stepVert;
    double stepConv;
    double stepDiv;
    int stimulus;
    int max;
    int min;
    int activity;
    int dMin;
    Eye eyeOD;
    Eye eyeOG;
    Random rand = new Random();
    int position;
    long start;         // apparition de l'essai, en ms
    boolean up = true;  // sens des paliers (activité 0), convergence montrée (activité 3)
    double conv;        // valeurs des paliers alternés (activité 3)
    double div;

    public DoubleStereogram(int size, int distance, int initial, double vMin, double vMax, double stepVert,
            double stepConv, double stepDiv, boolean getOldTrophy) {
        super(distance);
        this.initial = getOldTrophy && trophy != null ? trophy : initial;
        this.vMax = vMax;
        this.stepVert = stepVert;
        this.stepConv = stepConv;
        this.stepDiv = stepDiv;
        vergence = this.initial;
        verticality = vMin;
        conv = this.initial;
        div = this.initial;
        eyeOD = new Eye(size, true);
        eyeOG = new Eye(size, false);
        addEyes(eyeOD, eyeOG);
    }

    public void setAppearence(int stimulus, int max, int min, int timeOut, int activity, int dMin) {
        this.stimulus = stimulus;
        this.max = max;
        this.min = min;
        this.activity = activity;
        this.dMin = dMin;
        if (activity == 4) {
            vergence = max;
        }
        timer = new Timer(timeOut * 1000, e -> result(false, timeOut * 10));   // time-out en secondes
        timer.setRepeats(false);
        setVisible(true);
        trial();
    }

    void trial() {
        position = rand.nextInt(4);
        new ResetStereogram(eyeOD.img, eyeOG.img, position, dMin, stimulus).run();
        placeEyes();
        repaint();
        start = System.currentTimeMillis();
        timer.restart();
    }

    @Override
    void answer(int keyCode) {
        for (int p = 0; p < 4; p++) {
            if (keyCode == KEYS[p]) {
                result(p == position, (int) ((System.currentTimeMillis() - start) / 100));
            }
        }
    }

    void result(boolean succeed, int delay) {
        ZenvoZo.newController.addResult(vergence, verticality, succeed, delay);
        if (succeed) {
            trophy = trophy == null ? vergence : Math.max(trophy, vergence);
            verticality = Math.min(verticality + stepVert, vMax);
        }
        next(succeed);
        trial();
    }

    /**
     * Vergence de l'essai suivant, selon l'activité.
     */
    void next(boolean succeed) {
        switch (activity) {
            case 0: // conv <-> div : on tourne au max, au min et sur un échec
                if (!succeed) {
                    up = !up;
                } else if (up) {
                    vergence = Math.min(vergence + stepConv, max);
                    up = vergence < max;
                } else {
                    vergence = Math.max(vergence - stepDiv, min);
                    up = vergence <= min;
                }
                break;
            case 1: // convergence
                vergence = succeed && vergence + stepConv <= max ? vergence + stepConv : initial;
                break;
            case 2: // divergence
                vergence = succeed && vergence - stepDiv >= min ? vergence - stepDiv : initial;
                break;
            case 3: // alternés : la valeur montrée s'éloigne sur un succès
                if (up) {
                    conv = succeed ? Math.min(conv + stepConv, max) : conv;
                    vergence = div;
                } else {
                    div = succeed ? Math.max(div - stepDiv, min) : div;
                    vergence = conv;
                }
                up = !up;
                break;
            default: // sauts entre max et min
                vergence = vergence == max ? min : max;
                break;
        }
    }
}
