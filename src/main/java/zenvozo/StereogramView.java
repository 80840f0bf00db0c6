package zenvozo;

import java.awt.Color;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.Timer;

/**
 * Fenêtre d'exercice : plein écran, fond noir, les deux yeux centrés et décalés par la vergence
 * et la verticalité. Échap ferme la fenêtre et arrête son timer.
 */
abstract class StereogramView extends JFrame {

    int distance;           // distance oeil-écran en cm
    double vergence;        // Δ, > 0 en convergence
    double verticality;     // Δ
    JComponent OD;          // oeil droit
    JComponent OG;          // oeil gauche
    Timer timer;

    StereogramView(int distance) {
        this.distance = distance;
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setUndecorated(true);
        setLayout(null);
        getContentPane().setBackground(Color.BLACK);
        setBounds(getGraphicsConfiguration().getBounds());     // plein écran, même sans gestionnaire de fenêtres
        setExtendedState(JFrame.MAXIMIZED_BOTH);
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    timer.stop();
                    dispose();
                } else {
                    answer(e.getKeyCode());
                }
            }
        });
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                placeEyes();
            }
        });
    }

    /**
     * Touche autre qu'Échap.
     */
    abstract void answer(int keyCode);

    void addEyes(JComponent od, JComponent og) {
        OD = od;
        OG = og;
        add(od);
        add(og);
    }

    int toPixels(double delta) {
        return (int) Math.round(delta * distance / 100 * ZenvoZo.screenResolution1);
    }

    /**
     * En convergence l'oeil droit part à gauche et le gauche à droite, chacun de la moitié du
     * décalage ; la verticalité monte l'oeil droit et descend le gauche.
     */
    void placeEyes() {
        int x = (getContentPane().getWidth() - OD.getWidth()) / 2;
        int y = (getContentPane().getHeight() - OD.getHeight()) / 2;
        int dx = toPixels(vergence) / 2;
        int dy = toPixels(verticality) / 2;
        OD.setLocation(x - dx, y - dy);
        OG.setLocation(x + dx, y + dy);
    }
}
