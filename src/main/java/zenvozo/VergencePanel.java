/*
 * Builds the vergence settings tab: absolutely positioned spinners for screen distance, horizontal
 * vergence limits, vertical offsets and disparity, plus an activity list, its options and a start
 * button. initPanel wires the controls, keeps the spinners' ordering constraints with change
 * listeners, and, on start, reads every spinner to build the chosen stereogram frame, which it
 * stores in the controller's fields and in NewController.currentFrame. Shared state lives in the
 * controller and in ZenvoZo's static fields (glasses colour, screen distances and resolutions,
 * gamepad and login flags). addGraphiques adds two charts whose series and
 * NewController.csvDatasList can be cleared by a double-click and exported to CSV. paintComponent
 * draws arrows between the spinners, using the same row anchors as the layout.
 */
package zenvozo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileSystemView;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.Marker;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

class VergencePanel extends JPanel {

    /**
     * Controller that owns the shared widgets (gamepad icon, glasses image, calibration label) and
     * receives the stereogram frames this panel creates; it must be set before initPanel runs,
     * since initPanel dereferences it throughout.
     */
    NewController parent = null;

    /**
     * Distance spinner, disabled until resetLimites; its value is either ZenvoZo.screenDistance1
     * or screenDistance2, depending on the label mode, and it is passed as an int to every
     * stereogram view.
     */
    JSpinner screenDistance;
    JSpinner initialValue;
    JSpinner minConvValue;
    JSpinner maxConvValue;
    JSpinner stepDivValue;
    JSpinner stepConvValue;
    JSpinner vMinValue;
    JSpinner vMaxValue;
    JSpinner stepVertValue;
    JSpinner dMinValue;
    JSpinner dMaxValue;
    JSpinner stepDispValue;

    /**
     * Clickable label whose text doubles as the mode flag: the exact text "Ecran :" means screen
     * mode, and any other text means projector mode; the click handler and updateScreenDistance
     * both test this string.
     */
    JLabel distLabel;

    /**
     * Row anchors (x = hPos*, y = vPos*) for the horizontal, vertical and disparity rows;
     * initPanel positions spinners relative to them and paintComponent draws its arrows from them,
     * so changing one moves both together.
     */
    int vPos = 155;
    int hPos = 125;
    int vPos2 = 220;
    int hPos2 = 125;
    int vPos3 = 285;
    int hPos3 = 125;

    /**
     * Charts built only by addGraphiques; they stay null if it is never called.
     */
    ChartPanel chartPanel1, chartPanel2;
    JFreeChart chart1, chart2;
    /**
     * Series plotted in the first chart; the double-click handlers on either chart clear both
     * series together with NewController.csvDatasList.
     */
    XYSeries xySerieMax;
    XYSeries xySerieTime;

    public VergencePanel(NewController controller) {
        parent = controller;
    }

    /**
     * Uses a null layout, so every component needs explicit bounds; call once, since each call
     * adds a new set of components and starts another gamepad polling task.
     */
    public void initPanel() {
        setLayout(null);
        setBackground(Color.CYAN);

        distLabel = new JLabel("Ecran :");
        distLabel.setFont(distLabel.getFont().deriveFont(13f));

        // Absolute bounds are required here because setLayout(null) means no layout manager will
        // size or place the label.
        distLabel.setBounds(25, 20, 100, 30);
        add(distLabel);
        distLabel.setToolTipText("Cliquez pour changer");

        // Model range is 20 to 500 in steps of 10, default 70, but the next lines overwrite the
        // value with ZenvoZo.screenDistance1, so screen mode is the starting state.
        screenDistance = new JSpinner(new SpinnerNumberModel(70, 20, 500, 10));
        screenDistance.setBounds(105, 25, 50, 22);
        screenDistance.setFont(screenDistance.getFont().deriveFont(14f));
        screenDistance.setValue(ZenvoZo.screenDistance1);
        screenDistance.setEnabled(false);
        add(screenDistance);

        distLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Toggles between screen and projector mode, loading the matching distance and
                // swapping the two static resolutions, so that screenResolution1 always belongs to
                // the current mode; two clicks restore the original order.
                if (distLabel.getText().equals("Ecran :")) {
                    distLabel.setText("VidéoProj.:");
                    screenDistance.setValue(ZenvoZo.screenDistance2);
                    double t = ZenvoZo.screenResolution1;
                    ZenvoZo.screenResolution1 = ZenvoZo.screenResolution2;
                    ZenvoZo.screenResolution2 = t;
                } else {
                    distLabel.setText("Ecran :");
                    screenDistance.setValue(ZenvoZo.screenDistance1);
                    double t = ZenvoZo.screenResolution1;
                    ZenvoZo.screenResolution1 = ZenvoZo.screenResolution2;
                    ZenvoZo.screenResolution2 = t;
                }
            }
        });

        JLabel JunitCM = new JLabel("cm");
        JunitCM.setFont(JunitCM.getFont().deriveFont(JunitCM.getFont().getStyle() | Font.ITALIC, 13f));
        JunitCM.setBounds(165, 20, 120, 30);
        add(JunitCM);

        // The gamepad icon is stored on the controller, not on this panel, so the polling task and
        // other code can reach it; it is greyed out while no controller is detected.
        parent.xBoxIcon = new JLabel("");
        parent.xBoxIcon.setBounds(200, 50, 64, 64);
        parent.xBoxIcon.setIcon(new ImageIcon(parent.xboxImage));
        parent.xBoxIcon.setEnabled(ZenvoZo.xboxConnected);
        add(parent.xBoxIcon);

        // Vérifie toutes les 5 secondes si une manette est connectée
        ScheduledExecutorService exec = Executors.newSingleThreadScheduledExecutor();
        // Runs ZenvoZo.controllers.update and refreshes the connected flag and the icon state.
        Runnable task = new Runnable() {
            public void run() {
                ZenvoZo.controllers.update();
                ZenvoZo.xboxConnected = ZenvoZo.controllers.getNumControllers() > 0;
                parent.xBoxIcon.setEnabled(ZenvoZo.xboxConnected);
            }
        };
        // The scheduler thread only posts the task with invokeLater, so the controller update and
        // the Swing call run on the event dispatch thread; the first run is immediate, then one
        // run every 5 seconds.
        exec.scheduleAtFixedRate(() -> SwingUtilities.invokeLater(task), 0, 5, TimeUnit.SECONDS);

        parent.imgLunettes = new JLabel("");
        parent.imgLunettes.setBounds(285, 0, 160, 128);

        // Sets the glasses icon before the label is added, so it shows the right colour order from
        // the first paint.
        updateAnaglyph();

        add(parent.imgLunettes);
        parent.imgLunettes.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Each click flips ZenvoZo.BR_glasses and redraws the icon; stereogram frames
                // created afterwards can read the new flag.
                if (ZenvoZo.BR_glasses) {
                    ZenvoZo.BR_glasses = false;
                } else {
                    ZenvoZo.BR_glasses = true;
                }
                updateAnaglyph();
            }
        });

        parent.calibLabel = new JLabel("Calibration ?");
        parent.calibLabel.setFont(distLabel.getFont().deriveFont(13f));
        parent.calibLabel.setBounds(25, 65, 160, 30);
        // JLabel is transparent by default, so without setOpaque(true) the green or red background
        // set by updateCalibrationStatus would not appear.
        parent.calibLabel.setOpaque(true);  // sinon la couleur de fond ne s'affiche pas
        add(parent.calibLabel);

        updateCalibrationStatus();

        // Added after the label, the spinner and the two icons, so it sits below them in Swing
        // z-order and appears only as a black frame around the top block.
        JPanel p1 = new JPanel();
        p1.setBounds(10, 10, 435, 110);
        p1.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        add(p1);

        JLabel title1Label = new JLabel("Horizontalité:");
        title1Label.setFont(title1Label.getFont().deriveFont(16f));
        title1Label.setBounds(hPos - 110, vPos - 4, 120, 28);
        add(title1Label);

        // Initial vergence: range -30 to 50, default 0, disabled until resetLimites; the listeners
        // below keep min <= initial <= max.
        initialValue = new JSpinner(new SpinnerNumberModel(0, -30, 50, 1));
        initialValue.setToolTipText("Valeur initiale");

        initialValue.setBounds(hPos + 130, vPos, 50, 22);
        initialValue.setFont(screenDistance.getFont().deriveFont(14f));
        initialValue.setEnabled(false);
        add(initialValue);

        // Minimum vergence: its model starts at -3 with range -3 to 10, replaced by a wider model
        // in resetLimites.
        minConvValue = new JSpinner(new SpinnerNumberModel(-3, -3, 10, 1));
        minConvValue.setToolTipText("Valeur minimum");

        minConvValue.setBounds(hPos, vPos, 50, 22);
        minConvValue.setFont(screenDistance.getFont().deriveFont(14f));
        minConvValue.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Pulls the minimum back down to the initial value when it would exceed it; for
                // example, with initial 0, raising min to 1 is reset to 0, and the event that
                // setValue fires then finds m == i and stops.
                int m = (int) minConvValue.getValue();
                int i = (int) initialValue.getValue();
                if (m > i) {
                    minConvValue.setValue(i);
                }
            }
        });
        add(minConvValue);

        maxConvValue = new JSpinner(new SpinnerNumberModel(5, -3, 10, 1));
        maxConvValue.setToolTipText("Valeur maximale");

        maxConvValue.setBounds(hPos + 260, vPos, 50, 22);
        maxConvValue.setFont(screenDistance.getFont().deriveFont(14f));
        maxConvValue.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Mirror of the minimum rule: with initial 2, lowering max to 1 sets it back to 2.
                int m = (int) maxConvValue.getValue();
                int i = (int) initialValue.getValue();
                if (m < i) {
                    maxConvValue.setValue(i);
                }
            }
        });
        add(maxConvValue);

        initialValue.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Keeps the initial value inside [min, max] by clamping it to the bound it
                // crossed; with min -3 and max 5, typing 8 yields 5.
                int M = (int) maxConvValue.getValue();
                int m = (int) minConvValue.getValue();
                int i = (int) initialValue.getValue();
                if (i < m) {
                    initialValue.setValue(m);
                } else if (i > M) {
                    initialValue.setValue(M);
                }
            }
        });

        JLabel jUnit = new JLabel("Δ");
        jUnit.setBounds(hPos + 320, vPos, 30, 22);
        jUnit.setFont((jUnit.getFont().deriveFont(14f)));
        add(jUnit);

        // Double-valued spinners (divergence, convergence and vertical steps) hold Double values,
        // which the start button reads with (double) casts; the int-based spinners hold Integer
        // and are read with (int).
        stepDivValue = new JSpinner(new SpinnerNumberModel(1.0, 0.25, 10, 0.25));
        stepDivValue.setToolTipText("Step");

        stepDivValue.setBounds(hPos + 55, vPos + 15, 50, 20);
        stepDivValue.setFont(stepDivValue.getFont().deriveFont(12f));
        ((JSpinner.DefaultEditor) stepDivValue.getEditor()).getTextField().setForeground(Color.GRAY);
        stepDivValue.setOpaque(false);
        stepDivValue.getEditor().setOpaque(false);
        ((JSpinner.DefaultEditor) stepDivValue.getEditor()).getTextField().setOpaque(false);
        stepDivValue.setBorder(null);
        stepDivValue.setEnabled(false);
        add(stepDivValue);

        stepConvValue = new JSpinner(new SpinnerNumberModel(2.0, 0.5, 10, 0.5));
        stepConvValue.setToolTipText("Step");

        stepConvValue.setBounds(hPos + 180, vPos + 15, 50, 20);
        stepConvValue.setFont(screenDistance.getFont().deriveFont(12f));
        ((JSpinner.DefaultEditor) stepConvValue.getEditor()).getTextField().setForeground(Color.GRAY);
        stepConvValue.setOpaque(false);
        stepConvValue.getEditor().setOpaque(false);
        ((JSpinner.DefaultEditor) stepConvValue.getEditor()).getTextField().setOpaque(false);
        stepConvValue.setBorder(null);
        stepConvValue.setEnabled(false);
        add(stepConvValue);

        // verticalité :

        JLabel title1Label2 = new JLabel("Verticalité :");
        title1Label2.setFont(title1Label.getFont().deriveFont(16f));
        title1Label2.setBounds(hPos2 - 110, vPos2 - 4, 120, 28);
        add(title1Label2);

        // Left and right vertical heights, 0 to 10 in quarter steps, both disabled until
        // resetLimites.
        vMinValue = new JSpinner(new SpinnerNumberModel(0.0, 0, 10, 0.25));
        vMinValue.setToolTipText("Hauteur gauche");

        vMinValue.setBounds(hPos2, vPos2, 50, 22);
        vMinValue.setFont(screenDistance.getFont().deriveFont(13f));
        vMinValue.setEnabled(false);
        add(vMinValue);

        vMaxValue = new JSpinner(new SpinnerNumberModel(0.0, 0, 10, 0.25));
        vMaxValue.setToolTipText("Hauteur droite");

        vMaxValue.setBounds(hPos2 + 130, vPos2, 50, 22);
        vMaxValue.setFont(screenDistance.getFont().deriveFont(13f));
        vMaxValue.setEnabled(false);
        add(vMaxValue);

        // Vertical step from 0 to 10 in steps of 0.1; it is placed with hPos, which equals hPos2,
        // so it sits under the vertical-row arrow.
        stepVertValue = new JSpinner(new SpinnerNumberModel(0.1, 0, 10, 0.1));
        stepVertValue.setToolTipText("Step");

        stepVertValue.setBounds(hPos + 55, vPos2 + 15, 50, 20);
        stepVertValue.setFont(screenDistance.getFont().deriveFont(12f));
        ((JSpinner.DefaultEditor) stepVertValue.getEditor()).getTextField().setForeground(Color.GRAY);
        stepVertValue.setOpaque(false);
        stepVertValue.getEditor().setOpaque(false);
        ((JSpinner.DefaultEditor) stepVertValue.getEditor()).getTextField().setOpaque(false);
        stepVertValue.setBorder(null);
        stepVertValue.setEnabled(false);
        add(stepVertValue);

        JLabel jUnit2 = new JLabel("Δ");
        jUnit2.setBounds(hPos + 190, vPos2, 30, 22);
        jUnit2.setFont((jUnit2.getFont().deriveFont(14f)));
        add(jUnit2);

        // disparité :
        JLabel title1Label3 = new JLabel("Disparité :");
        title1Label3.setFont(title1Label.getFont().deriveFont(16f));
        title1Label3.setBounds(hPos3 - 110, vPos3 - 4, 120, 28);
        add(title1Label3);

        // Disparity bounds in pixels: min from 5 to 30, default 15, and max from 5 to 50, default
        // 20; the two listeners below keep min <= max.
        dMinValue = new JSpinner(new SpinnerNumberModel(15, 5, 30, 1));
        dMinValue.setToolTipText("Disparité min");

        dMinValue.setBounds(hPos3, vPos3, 50, 22);
        dMinValue.setFont(screenDistance.getFont().deriveFont(14f));
        dMinValue.setEnabled(false);
        add(dMinValue);

        dMaxValue = new JSpinner(new SpinnerNumberModel(20, 5, 50, 1));
        dMaxValue.setToolTipText("Disparité max");

        dMaxValue.setBounds(hPos3 + 130, vPos3, 50, 22);
        dMaxValue.setFont(screenDistance.getFont().deriveFont(14f));
        dMaxValue.setEnabled(false);
        add(dMaxValue);

        dMaxValue.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Raises max to match min when it falls below it; with min 15, setting max to 12
                // gives 15.
                int M = (int) dMaxValue.getValue();
                int m = (int) dMinValue.getValue();
                if (M < m) {
                    dMaxValue.setValue(m);
                }
            }
        });

        dMinValue.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Caps min at the current max; with max 20, setting min to 25 gives 20.
                int M = (int) dMaxValue.getValue();
                int m = (int) dMinValue.getValue();
                if (m > M) {
                    dMinValue.setValue(M);
                }
            }
        });

        // Integer disparity step, used only by the SlideStereogramView branch of the start button.
        stepDispValue = new JSpinner(new SpinnerNumberModel(1, 0, 10, 1));
        stepDispValue.setToolTipText("Step");

        stepDispValue.setBounds(hPos3 + 55, vPos3 + 15, 50, 20);
        stepDispValue.setFont(screenDistance.getFont().deriveFont(12f));
        ((JSpinner.DefaultEditor) stepDispValue.getEditor()).getTextField().setForeground(Color.GRAY);
        stepDispValue.setOpaque(false);
        stepDispValue.getEditor().setOpaque(false);
        ((JSpinner.DefaultEditor) stepDispValue.getEditor()).getTextField().setOpaque(false);
        stepDispValue.setBorder(null);
        stepDispValue.setEnabled(false);
        add(stepDispValue);

        JLabel jUnit3 = new JLabel("pixels");
        jUnit3.setBounds(hPos + 190, vPos3, 50, 22);
        jUnit3.setFont((jUnit2.getFont().deriveFont(jUnit2.getFont().getStyle() | Font.ITALIC, 14f)));
        add(jUnit3);

        /// Activités :
        JSeparator s = new JSeparator();
        s.setBounds(hPos3 - 110, vPos3 + 60, 440, 5);
        add(s);

        // List positions drive the start button's branches: 0 to 4 are step and jump activities
        // handled by DoubleStereogram, 5 is the slider and 6 is the image slider; reordering the
        // list changes which view each entry starts.
        DefaultListModel<String> l1 = new DefaultListModel<>();
        l1.addElement("Steps: conv <-> div");
        l1.addElement("Steps: convergence");
        l1.addElement("Steps: divergence");
        l1.addElement("Steps Alternés : conv <-> div");
        l1.addElement("Jumps sur Max: conv <-> div");
        l1.addElement("Slider: conv <-> div");
        l1.addElement("Slider image: conv <-> div");

        JList<String> activityList = new JList<>(l1);
        activityList.setBounds(hPos3 - 108, vPos3 + 90, 230, 150);
        activityList.setToolTipText("Activité");
        activityList.setFont((screenDistance.getFont().deriveFont(14f)));
        activityList.setBackground(new Color(51, 204, 255));
        activityList.setBorder(new LineBorder(Color.BLUE));
        add(activityList);

        /// Options des activités, à droite de la liste :

        String[] stimTitles = { "Un carré", "Deux carrés", "Quatre ronds" };
        JComboBox<String> stimList = new JComboBox<>(stimTitles);
        stimList.setBounds(hPos3 + 150, vPos3 + 90, 150, 25);
        stimList.setToolTipText("Stimulus");
        add(stimList);

        JLabel toLabel = new JLabel("Time-out:");
        toLabel.setBounds(hPos3 + 150, vPos3 + 130, 60, 22);
        toLabel.setFont((toLabel.getFont().deriveFont(13f)));
        add(toLabel);

        JSpinner timeOutSpinner = new JSpinner(new SpinnerNumberModel(20, 10, 60, 2));
        timeOutSpinner.setToolTipText("Time-Out");
        timeOutSpinner.setFont((screenDistance.getFont().deriveFont(14f)));
        timeOutSpinner.setBounds(hPos3 + 215, vPos3 + 130, 50, 22);
        add(timeOutSpinner);

        JLabel toUnitLabel = new JLabel("sec.");
        toUnitLabel.setBounds(hPos3 + 275, vPos3 + 130, 60, 22);
        toUnitLabel.setFont((toUnitLabel.getFont().deriveFont(toUnitLabel.getFont().getStyle() | Font.ITALIC, 13f)));
        add(toUnitLabel);

        final JLabel sliderSpeedLabel = new JLabel("Vitesse:");
        sliderSpeedLabel.setBounds(hPos3 + 150, vPos3 + 170, 60, 22);
        sliderSpeedLabel.setFont((sliderSpeedLabel.getFont().deriveFont(13f)));
        add(sliderSpeedLabel);

        // Speed index 0 to 4, default 2 ("Moyen"), is passed as an int to the slider and image
        // views.
        String[] speedTitles = { "Très lent", "Lent", "Moyen", "Vite", "Très vite" };
        JComboBox<String> speedList = new JComboBox<>(speedTitles);
        speedList.setBounds(hPos3 + 215, vPos3 + 170, 85, 25);
        speedList.setToolTipText("Vitesse (slider & images)");
        speedList.setSelectedIndex(2);
        add(speedList);

        // The index of each title selects an image file in the start button's switch; keep both
        // lists in the same order.
        String[] imagesTitles = { "Cubes x2", "Ruban Möbius", "Sphère (polytope)", "Champignon", "Arcades", "Hypercube",
                "Poséidon" };
        JComboBox<String> imagesList = new JComboBox<>(imagesTitles);
        imagesList.setBounds(hPos3 + 150, vPos3 + 215, 150, 25);
        imagesList.setToolTipText("Images");
        add(imagesList);

        ListSelectionListener listSelectionListener = new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent listSelectionEvent) {
                // With no selection the index is -1, which counts as "< 5"; stimulus and time-out
                // apply only to step activities, speed only to indices 5 and 6, and the image
                // choice only to 6.
                int idx = activityList.getSelectedIndex();
                stimList.setEnabled(idx < 5);
                timeOutSpinner.setEnabled(idx < 5);
                toLabel.setEnabled(idx < 5);
                toUnitLabel.setEnabled(idx < 5);

                imagesList.setEnabled(idx == 6);
                sliderSpeedLabel.setEnabled(idx > 4);
                speedList.setEnabled(idx > 4);
                // Disparity and step spinners are toggled only for a connected user, so otherwise
                // they keep their previous state.
                if (ZenvoZo.userIsConnected) {
                    dMaxValue.setEnabled(idx > 4);
                    stepDispValue.setEnabled(idx < 5);
                    stepDivValue.setEnabled(idx < 5);
                    stepConvValue.setEnabled(idx < 5);
                }
            }
        };

        /// ajouter le Listener
        activityList.addListSelectionListener(listSelectionListener);
        // Selecting index 0 after the listener is attached fires it once, so the option controls
        // start with the enable state that matches the first activity.
        activityList.setSelectedIndex(0);

        final JButton startActivity = new JButton("Démarrer");

        startActivity.setBounds(hPos3 - 110, vPos3 + 260, 440, 50);
        startActivity.setForeground(new java.awt.Color(0, 153, 0));
        startActivity.setFont(startActivity.getFont().deriveFont(20f));
        startActivity.setToolTipText("Démarrer l'activité");
        add(startActivity);

        startActivity.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Every parameter is read from the spinners at click time, so the frame gets the
                // values shown then; later spinner edits do not reach an open frame.
                int idx = activityList.getSelectedIndex();
                if (idx < 5) {
                    boolean getOldTrophy = false;
                    // Holding Ctrl while clicking passes getOldTrophy = true to the step
                    // activities.
                    if ((evt.getModifiers() & ActionEvent.CTRL_MASK) != 0) {
                        getOldTrophy = true;
                    }

                    // The constructor takes the settings; setAppearence then adds the stimulus,
                    // the convergence bounds, the time-out, the activity index (0 to 4) and the
                    // minimum disparity.
                    parent.doubleSt = new DoubleStereogram(NewController.imgSize,
                            (int) screenDistance.getValue(),
                            (int) initialValue.getValue(),
                            (double) vMinValue.getValue(),
                            (double) vMaxValue.getValue(),
                            (double) stepVertValue.getValue(),
                            (double) stepConvValue.getValue(),
                            (double) stepDivValue.getValue(),
                            getOldTrophy);
                    parent.doubleSt.setAppearence(stimList.getSelectedIndex(),
                            (int) maxConvValue.getValue(),
                            (int) minConvValue.getValue(),
                            (int) timeOutSpinner.getValue(),
                            activityList.getSelectedIndex(),
                            (int) dMinValue.getValue());
                    NewController.currentFrame = parent.doubleSt;

                } else if (idx == 5) {
                    // For the slider activity, Ctrl selects SlideStereogramView with a disparity
                    // step and no explicit init call, while a plain click builds
                    // SliderStereogram_v2, maximizes it and then calls initSliderStereogram_v2.
                    if ((evt.getModifiers() & ActionEvent.CTRL_MASK) == 0) {
                        parent.sliderV2 = new SliderStereogram_v2(speedList.getSelectedIndex(),
                                (int) minConvValue.getValue(),
                                (int) maxConvValue.getValue(),
                                (int) screenDistance.getValue(),
                                (int) initialValue.getValue(),
                                (double) vMinValue.getValue(),
                                (double) vMaxValue.getValue(),
                                (int) dMinValue.getValue(),
                                (int) dMaxValue.getValue());
                        NewController.currentFrame = parent.sliderV2;
                        parent.sliderV2.setExtendedState(Frame.MAXIMIZED_BOTH);
                        parent.sliderV2.initSliderStereogram_v2();
                    } else {
                        parent.slide = new SlideStereogramView(speedList.getSelectedIndex(),
                                (int) minConvValue.getValue(),
                                (int) maxConvValue.getValue(),
                                (int) screenDistance.getValue(),
                                (int) initialValue.getValue(),
                                (double) vMinValue.getValue(),
                                (double) vMaxValue.getValue(),
                                (int) dMinValue.getValue(),
                                (int) dMaxValue.getValue(),
                                (int) stepDispValue.getValue());
                        parent.slide.setAppearence(false);
                        NewController.currentFrame = parent.slide;
                        parent.slide.setExtendedState(Frame.MAXIMIZED_BOTH);
                    }
                } else {
                    String file = null;
                    // Maps the image combo index to a file name; the default case covers an index
                    // of -1 by using the first image.
                    switch (imagesList.getSelectedIndex()) {
                        case 0:
                            file = "3d-practise.png";
                            break;
                        case 1:
                            file = "3dring.png";
                            break;
                        case 2:
                            file = "polytope.png";
                            break;
                        case 3:
                            file = "3D_champignon.png";
                            break;
                        case 4:
                            file = "3D_arcades.png";
                            break;
                        case 5:
                            file = "teseract.png";
                            break;
                        case 6:
                            file = "poseidon.png";
                            break;
                        default:
                            file = "3d-practise.png";
                            break;
                    }

                    // The image view receives only the speed, convergence bounds, distance and
                    // left height; the other spinners do not affect it.
                    parent.imageFrame = new ImageStereogramView(file,
                            speedList.getSelectedIndex(),
                            (int) minConvValue.getValue(),
                            (int) maxConvValue.getValue(),
                            (int) screenDistance.getValue(),
                            (double) vMinValue.getValue());
                    parent.imageFrame.setAppearence();
                    NewController.currentFrame = parent.imageFrame;
                    parent.imageFrame.setExtendedState(Frame.MAXIMIZED_BOTH);
                }
            }
        });

        JSeparator v = new JSeparator();
        v.setOrientation(SwingConstants.VERTICAL);
        // Vertical line at x = 470, separating the settings column from the charts that
        // addGraphiques places from x = 500.
        v.setBounds(470, 10, 15, 585);
        add(v);

        repaint();
    }

    /**
     * Chooses the glasses image from ZenvoZo.BR_glasses: imgBR when true, imgRB when false, each
     * with a tooltip saying which eye gets blue; it needs parent.imgLunettes to exist.
     */
    public void updateAnaglyph() {
        if (ZenvoZo.BR_glasses) {
            parent.imgLunettes.setIcon(new ImageIcon(parent.imgBR));
            parent.imgLunettes.setToolTipText("Bleu sur l'oeil gauche");
        } else {
            parent.imgLunettes.setIcon(new ImageIcon(parent.imgRB));
            parent.imgLunettes.setToolTipText("Bleu sur l'oeil droit");
        }
    }

    /**
     * Always returns to screen mode with distance d; the resolutions are swapped only when the
     * label shows projector mode, so they return to screen order without being swapped twice.
     */
    public void updateScreenDistance(int d) {
        if (!distLabel.getText().equals("Ecran :")) {  // on revient aux résolutions de l'écran
            double t = ZenvoZo.screenResolution1;
            ZenvoZo.screenResolution1 = ZenvoZo.screenResolution2;
            ZenvoZo.screenResolution2 = t;
        }
        distLabel.setText("Ecran :");
        screenDistance.setValue(d);
    }

    /**
     * Adds two charts to the right of the settings, one for the vergence series and one for
     * response times; call after initPanel so that both are on the same panel.
     */
    public void addGraphiques() {
        // graphiques :
        XYSeriesCollection xySeriesCollection1 = new XYSeriesCollection();
        xySerieMax = new XYSeries("Vergence (Δ)");
        xySeriesCollection1.addSeries(xySerieMax);
        chart1 = ChartFactory.createXYLineChart("", "", "", xySeriesCollection1, PlotOrientation.VERTICAL, true, false,
                false);
        chartPanel1 = new ChartPanel(chart1);
        chartPanel1.setBounds(500, 10, 450, 290);
        add(chartPanel1);
        chartPanel1.setVisible(true);

        JMenuItem mnuSaveCSV = new JMenuItem("Save CSV");

        // Supprimer les items par défaut du menu contextuel
        chartPanel1.getPopupMenu().remove(0);
        chartPanel1.getPopupMenu().remove(0);
        chartPanel1.getPopupMenu().remove(0);
        chartPanel1.getPopupMenu().remove(1);
        chartPanel1.getPopupMenu().remove(1);
        chartPanel1.getPopupMenu().remove(1);
        chartPanel1.getPopupMenu().remove(1);
        chartPanel1.getPopupMenu().remove(1);
        chartPanel1.getPopupMenu().remove(1);
        chartPanel1.getPopupMenu().remove(1);

        chartPanel1.getPopupMenu().addSeparator();
        chartPanel1.getPopupMenu().add(mnuSaveCSV);
        mnuSaveCSV.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                saveCSVDatas_toFile();
            }
        });

        XYSeriesCollection xySeriesCollection2 = new XYSeriesCollection();
        xySerieTime = new XYSeries("Tps de réponse (dixièmes de sec)");
        xySeriesCollection2.addSeries(xySerieTime);
        chart2 = ChartFactory.createXYLineChart("", "", "", xySeriesCollection2, PlotOrientation.VERTICAL, true, false,
                false);
        chartPanel2 = new ChartPanel(chart2);
        chartPanel2.setBounds(500, 310, 450, 290);
        add(chartPanel2);
        chartPanel2.setVisible(true);

        // Supprimer le PopupMenu du second graphique
        chartPanel2.setPopupMenu(null);

        chart1.setBackgroundPaint(Color.CYAN);
        XYPlot plot1 = chart1.getXYPlot();
        plot1.setBackgroundPaint(Color.lightGray);

        chart2.setBackgroundPaint(Color.CYAN);
        XYPlot plot2 = chart2.getXYPlot();
        plot2.setBackgroundPaint(Color.lightGray);

        // Ligne Horizontale 0 :
        Marker rangeMarker = new ValueMarker(0);
        rangeMarker.setPaint(Color.RED);
        rangeMarker.setStroke(new BasicStroke(2.0f));
        plot1.addRangeMarker(rangeMarker);
        plot2.addRangeMarker(rangeMarker);

        // Integer tick units on both axes of both plots keep the labels on whole numbers, such as
        // trial indices and tenths of a second.
        plot1.getRangeAxis().setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        plot2.getRangeAxis().setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        plot1.getDomainAxis().setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        plot2.getDomainAxis().setStandardTickUnits(NumberAxis.createIntegerTickUnits());

        XYLineAndShapeRenderer renderer1 = new XYLineAndShapeRenderer();
        renderer1.setSeriesPaint(0, Color.BLUE);
        renderer1.setSeriesShapesVisible(1, true);
        // Circle of diameter 4 centred on the data point, since its corner sits at (-2, -2).
        Ellipse2D circle = new Ellipse2D.Double(-2, -2, 4, 4);
        renderer1.setSeriesShape(0, circle);
        plot1.setRenderer(renderer1);

        XYLineAndShapeRenderer renderer2 = new XYLineAndShapeRenderer();
        renderer2.setSeriesPaint(0, Color.RED);
        renderer2.setSeriesShapesVisible(1, true);
        Rectangle rect = new Rectangle(2, 2);
        renderer2.setSeriesShape(0, rect);
        plot2.setRenderer(renderer2);

        chartPanel1.addChartMouseListener(new ChartMouseListener() {

            @Override
            public void chartMouseClicked(ChartMouseEvent cme) {
                // A double-click on either chart clears both series and the shared CSV list, so
                // the charts and a later export stay consistent.
                if (cme.getTrigger().getClickCount() == 2) {
                    xySerieMax.clear();
                    xySerieTime.clear();
                    NewController.csvDatasList.clear();
                }
            }

            @Override
            public void chartMouseMoved(ChartMouseEvent cme) {
            }
        });

        chartPanel2.addChartMouseListener(new ChartMouseListener() {
            @Override
            public void chartMouseClicked(ChartMouseEvent cme) {
                if (cme.getTrigger().getClickCount() == 2) {
                    xySerieMax.clear();
                    xySerieTime.clear();
                    NewController.csvDatasList.clear();
                }
            }

            @Override
            public void chartMouseMoved(ChartMouseEvent cme) {
            }
        });

    }

    /**
     * Exports NewController.csvDatasList as semicolon-separated lines; with an empty list it
     * returns before any dialog opens.
     */
    private void saveCSVDatas_toFile() {
        if (NewController.csvDatasList.size() == 0) {
            return;
        }

        // A FileDialog in SAVE mode is modal, so setVisible(true) blocks until the user confirms
        // or cancels; on cancel getFile returns null and the method returns.
        FileDialog dialog = new FileDialog((Frame) null, "Select File to Save");
        // "*.csv" is set as the initial file name, which serves as a filter hint on platforms that
        // honour it; the directory starts at the user's default documents folder.
        dialog.setFile("*.csv");
        dialog.setDirectory(FileSystemView.getFileSystemView().getDefaultDirectory().getPath());
        dialog.setMode(FileDialog.SAVE);
        dialog.setVisible(true);
        if (dialog.getFile() == null || dialog.getDirectory() == null)
            return;
        // The path is the directory plus the file name, because FileDialog returns the directory
        // with its trailing separator.
        String file = dialog.getDirectory() + dialog.getFile();
        System.out.println(file + " chosen.");
        if (file == null)
            return;
        try {
            FileWriter myWriter = new FileWriter(file);
            // The header fixes six columns; each data line below writes the same six fields in the
            // same order.
            myWriter.write("idx;work;vergence;verticality;suceed;delay\n");

            for (CSVDatas csvData : NewController.csvDatasList) {
                myWriter.write(csvData.idx + ";");
                // Translates the work code into a label: -2 gives D_DN, -1 gives D_UP, 1 gives
                // C_DN and 2 gives C_UP, and any other value, including 0, gives ERR, so a row
                // with idx 4 and work 1 starts "4;C_DN;".
                switch (csvData.work) {
                    case -2:
                        myWriter.write("D_DN");
                        break;
                    case -1:
                        myWriter.write("D_UP");
                        break;
                    case 1:
                        myWriter.write("C_DN");
                        break;
                    case 2:
                        myWriter.write("C_UP");
                        break;
                    default:
                        myWriter.write("ERR");
                }
                myWriter.write(
                        ";" + csvData.vergence +
                                ";" + csvData.verticality +
                                ";" + csvData.succeed +
                                ";" + csvData.delay +
                                "\n");
            }

            myWriter.close();
            System.out.println("Successfully wrote to the file.");
        } catch (IOException e) {
            System.out.println("An error occurred.");
            e.printStackTrace();
            // Write failures are reported in a modal error dialog on this panel, in addition to
            // the stack trace on the console.
            JOptionPane.showMessageDialog(this, "Erreur d'écriture : " + e.getMessage(), "Save CSV", JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Unlocks the spinners that initPanel disabled and replaces the min and max vergence models
     * with the wider -30 to 50 range, matching the initial spinner; any previous min and max
     * values are lost and reset to -4 and 20.
     */
    public void resetLimites() {
        screenDistance.setEnabled(true);
        initialValue.setEnabled(true);
        stepDivValue.setEnabled(true);
        stepConvValue.setEnabled(true);
        vMinValue.setEnabled(true);
        vMaxValue.setEnabled(true);
        stepVertValue.setEnabled(true);
        dMinValue.setEnabled(true);
        dMaxValue.setEnabled(true);

        // The change listeners are registered on the spinners rather than on the models, so the
        // min <= initial <= max rules still apply after the models are replaced.
        minConvValue.setModel(new SpinnerNumberModel(-4, -30, 50, 1));
        maxConvValue.setModel(new SpinnerNumberModel(20, -30, 50, 1));

        updateAnaglyph();
    }

    /**
     * Shows green "ok" when ZenvoZo.isCalibrated is set, and red otherwise with a note that values
     * are estimated; call it again whenever the calibration flag changes.
     */
    public void updateCalibrationStatus() {
        if (ZenvoZo.isCalibrated) {
            parent.calibLabel.setText("Calibration : ok");
            parent.calibLabel.setBackground(Color.GREEN);
        } else {
            parent.calibLabel.setText("Calibration : nok => estimée");
            parent.calibLabel.setBackground(Color.RED);
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Draws on a copy of the Graphics, so the blue 3 px stroke does not leak into child
        // painting, and disposes the copy at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor(Color.BLUE);
        g2.setStroke(new BasicStroke(3.0f));// float width

        // Shaft from the right edge of the 50 px wide min spinner (hPos + 50) to the left edge of
        // the max spinner (hPos + 260).
        g2.drawLine(hPos + 50, vPos + 10, hPos + 260, vPos + 10);

        // Each arrowhead is two 11 px strokes meeting the shaft end, spread 3 px above and below
        // the line at y = vPos + 10.
        g2.drawLine(hPos + 50, vPos + 10, hPos + 61, vPos + 7);
        g2.drawLine(hPos + 50, vPos + 10, hPos + 61, vPos + 13);
        g2.drawLine(hPos + 260 - 11, vPos + 7, hPos + 260, vPos + 10);
        g2.drawLine(hPos + 260 - 11, vPos + 13, hPos + 260, vPos + 10);

        // Shorter arrows for the vertical and disparity rows, ending at +130, where their
        // right-hand spinners begin.
        g2.drawLine(hPos2 + 50, vPos2 + 10, hPos2 + 130, vPos2 + 10);

        g2.drawLine(hPos + 50, vPos2 + 10, hPos + 61, vPos2 + 7);
        g2.drawLine(hPos + 50, vPos2 + 10, hPos + 61, vPos2 + 13);
        g2.drawLine(hPos + 130 - 11, vPos2 + 7, hPos + 130, vPos2 + 10);
        g2.drawLine(hPos + 130 - 11, vPos2 + 13, hPos + 130, vPos2 + 10);

        g2.drawLine(hPos3 + 50, vPos3 + 10, hPos3 + 130, vPos3 + 10);

        g2.drawLine(hPos3 + 50, vPos3 + 10, hPos3 + 61, vPos3 + 7);
        g2.drawLine(hPos3 + 50, vPos3 + 10, hPos3 + 61, vPos3 + 13);
        g2.drawLine(hPos3 + 130 - 11, vPos3 + 7, hPos3 + 130, vPos3 + 10);
        g2.drawLine(hPos3 + 130 - 11, vPos3 + 13, hPos3 + 130, vPos3 + 10);
        g2.dispose();
    }
}
