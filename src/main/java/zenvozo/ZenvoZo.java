package zenvozo;

import java.awt.Toolkit;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

import javax.swing.SwingUtilities;

import com.studiohartman.jamepad.ControllerManager;

/**
 * Point d'entrée : lit les réglages et ouvre la fenêtre de contrôle.
 */
public class ZenvoZo {

    // lunettes : true = filtre bleu sur l'oeil gauche
    static boolean BR_glasses = true;
    static NewController newController;
    // distances oeil-écran en cm : écran, vidéoprojecteur
    static int screenDistance1 = 70;
    static int screenDistance2 = 300;
    // résolutions en pixels par cm
    static double screenResolution1;
    static double screenResolution2;
    static boolean isCalibrated = false;
    static boolean xboxConnected = false;
    static boolean userIsConnected = false;
    static ControllerManager controllers;

    public static void main(String[] args) throws IOException {
        readSettings(new File("zenvozo.properties"));
        controllers = new ControllerManager();
        controllers.initSDLGamepad();
        SwingUtilities.invokeLater(() -> {
            newController = new NewController();
            newController.setVisible(true);
        });
    }

    /**
     * Le fichier est facultatif. Sans résolutions, elles sont estimées à partir de celle de
     * l'écran et la calibration reste à faire.
     */
    static void readSettings(File file) throws IOException {
        Properties p = new Properties();
        if (file.exists()) {
            try (Reader r = new FileReader(file)) {
                p.load(r);
            }
        }
        screenDistance1 = Integer.parseInt(p.getProperty("screenDistance1", "" + screenDistance1));
        screenDistance2 = Integer.parseInt(p.getProperty("screenDistance2", "" + screenDistance2));
        isCalibrated = p.containsKey("screenResolution1") && p.containsKey("screenResolution2");
        String estimated = "" + Toolkit.getDefaultToolkit().getScreenResolution() / 2.54;
        screenResolution1 = Double.parseDouble(p.getProperty("screenResolution1", estimated));
        screenResolution2 = Double.parseDouble(p.getProperty("screenResolution2", estimated));
    }
}
