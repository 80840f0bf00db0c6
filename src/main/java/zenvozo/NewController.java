/*
 * Builds the control window: a "Vergence" tab holding the VergencePanel and a "Saccades" tab built
 * here, plus a menu whose entry logs a practitioner in through connect. The exercise windows
 * report each answer to addResult. addResult appends a row to the static csvDatasList and a point
 * to each of the panel's two series, so the list and the charts stay in step through the same
 * 1-based index. The Saccades start button opens a new Saccades window on every click and keeps
 * the latest one in currentFrame.
 */
package zenvozo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;

/**
 * Fenêtre de contrôle : réglages et activités de vergence, saccades, résultats.
 */
class NewController extends JFrame {

    JLabel xBoxIcon;
    JLabel imgLunettes;
    JLabel calibLabel;
    Image xboxImage = new ImageIcon(getClass().getResource("/manette.png")).getImage();
    Image imgBR = new ImageIcon(getClass().getResource("/lunettesBR.png")).getImage();
    Image imgRB = new ImageIcon(getClass().getResource("/lunettesRB.png")).getImage();

    DoubleStereogram doubleSt;
    SliderStereogram_v2 sliderV2;
    SlideStereogramView slide;
    ImageStereogramView imageFrame;
    /**
     * Static, so it points to the last window opened from the Saccades tab, whichever controller
     * opened it.
     */
    static JFrame currentFrame;

    /**
     * Static and shared by every controller, so rows last as long as the JVM unless cleared;
     * addResult takes the next index from its size.
     */
    static List<CSVDatas> csvDatasList = new ArrayList<>();
    /**
     * The stereogram views read this to size each eye's image.
     */
    static int imgSize = 600;   // côté des stéréogrammes en pixels

    /**
     * Created in a field initializer, so it receives this before the constructor body runs;
     * initPanel and addGraphiques are called on it there.
     */
    VergencePanel vergencePanel = new VergencePanel(this);

    public NewController() {
        super("Entraînement de la vergence");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        vergencePanel.initPanel();
        vergencePanel.addGraphiques();
        vergencePanel.setPreferredSize(new Dimension(960, 610));

        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("Vergence", vergencePanel);
        tabs.addTab("Saccades", saccadesPanel());
        add(tabs);

        JMenuBar menuBar = new JMenuBar();
        JMenu menu = new JMenu("Praticien");
        JMenuItem connexion = new JMenuItem("Connexion...");
        connexion.addActionListener(e -> connect(JOptionPane.showInputDialog(this, "Nom du praticien :")));
        menu.add(connexion);
        menuBar.add(menu);
        setJMenuBar(menuBar);

        // Packs after the menu bar is set, so the window's size covers the bar as well as the
        // 960×610 panel.
        pack();
    }

    /**
     * Simple nom du praticien, sans mot de passe : il débloque les réglages.
     */
    void connect(String name) {
        // showInputDialog gives null when the dialog is cancelled, and this returns without a
        // message or any change.
        if (name == null) {
            return;
        }
        // isBlank also refuses a name made only of spaces, such as " ".
        if (name.isBlank()) {
            JOptionPane.showMessageDialog(this, "Connexion refusée : nom vide.");
            return;
        }
        ZenvoZo.userIsConnected = true;
        setTitle("Entraînement de la vergence - " + name);
        vergencePanel.resetLimites();
    }

    /**
     * Enregistre une réponse : une ligne CSV et un point sur chacun des deux graphiques.
     */
    void addResult(double vergence, double verticality, boolean succeed, int delay) {
        // With an empty list the first row gets index 1.
        int idx = csvDatasList.size() + 1;
        // With no earlier row the vergence is compared with itself, so the first row counts as
        // rising.
        double previous = csvDatasList.isEmpty() ? vergence : csvDatasList.get(csvDatasList.size() - 1).vergence;
        // The sign comes from the vergence, with 0 counted as convergence, and the factor is 2
        // when it rose or stayed equal: vergences 1, 2, 1, -1, -0.5, -2 give 2, 2, 1, -1, -2, -1.
        int work = (vergence >= 0 ? 1 : -1) * (vergence >= previous ? 2 : 1);
        csvDatasList.add(new CSVDatas(idx, work, vergence, verticality, succeed, delay));
        // Both series use idx as x, so point n on each chart matches row n of the list.
        vergencePanel.xySerieMax.add(idx, vergence);
        vergencePanel.xySerieTime.add(idx, delay);
    }

    private JPanel saccadesPanel() {
        // With the null layout, setBounds places every component: label and spinner rows are 40 px
        // apart from y=25 (25, 65, 105), and the checkboxes are 30 px apart from 145.
        JPanel p = new JPanel(null);
        p.setBackground(Color.CYAN);

        // Letter size runs 10–30 (default 20), the delay 100–5000 ms in steps of 100 (default
        // 1000), and the angle 5–60° (default 20).
        JSpinner size = new JSpinner(new SpinnerNumberModel(20, 10, 30, 1));
        JSpinner delay = new JSpinner(new SpinnerNumberModel(1000, 100, 5000, 100));
        JSpinner angle = new JSpinner(new SpinnerNumberModel(20, 5, 60, 1));
        String[] titles = { "Taille des lettres :", "Délai (ms) :", "Angle de vue (°) :" };
        JSpinner[] spinners = { size, delay, angle };
        for (int i = 0; i < 3; i++) {
            JLabel l = new JLabel(titles[i]);
            l.setBounds(25, 25 + 40 * i, 140, 25);
            p.add(l);
            spinners[i].setBounds(170, 25 + 40 * i, 70, 25);
            spinners[i].setToolTipText(titles[i]);
            p.add(spinners[i]);
        }
        JCheckBox bold = new JCheckBox("Gras");
        JCheckBox minuscules = new JCheckBox("Minuscules");
        JCheckBox excluded = new JCheckBox("Sans W ni Y");
        JCheckBox[] boxes = { bold, minuscules, excluded };
        for (int i = 0; i < 3; i++) {
            boxes[i].setBounds(25, 145 + 30 * i, 200, 25);
            // Not opaque, so the cyan panel shows behind each box.
            boxes[i].setOpaque(false);
            p.add(boxes[i]);
        }

        JButton start = new JButton("Démarrer");
        start.setBounds(25, 250, 440, 50);
        start.setForeground(new Color(0, 153, 0));
        start.setFont(start.getFont().deriveFont(20f));
        start.setToolTipText("Démarrer les saccades");
        start.addActionListener(e -> {
            // The values are read when the button is clicked, not when the panel is built. The int
            // casts rely on the integer SpinnerNumberModels above.
            Saccades saccades = new Saccades((int) size.getValue(), (int) delay.getValue(), bold.isSelected(),
                    minuscules.isSelected(), (int) angle.getValue(), excluded.isSelected());
            saccades.setAppearence();
            currentFrame = saccades;
        });
        p.add(start);
        return p;
    }
}
