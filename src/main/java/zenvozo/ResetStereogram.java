/*
 * Draws a random-dot stereogram pair into two square images, one per eye. run first covers every
 * pixel with white or the eye's colour at random, then redraws a patch of fresh noise shifted left
 * by the disparity in od and right in og, so only the binocular shift shows the target. The
 * constructor sets the eye colours from ZenvoZo.BR_glasses and takes the side from od's height.
 * game picks a square, a square plus its opposite, or circles. run rewrites position, and in game
 * 1 disparity, so calling it again on the same object starts from those new values.
 */
package zenvozo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Déclencheur de la remise de bruit de CARY
 */
class ResetStereogram implements Runnable {

    BufferedImage od;
    BufferedImage og;
    final ThreadLocalRandom rand;
    int red = 0xFF00FFFF; // couleur par défaut de l'oeil droit
    int cyan = 0xFFFF0000; // couleur par défaut de l'oeil gauche
    int white = Color.WHITE.getRGB();
    /**
     * Position de la cible : 0=haut, 1=gauche, 2=droite, autre=bas
     */
    int position = 0;
    /**
     * Side of the square area drawn, taken from od's height; og must be at least as large, or
     * setRGB throws.
     */
    int size;
    /**
     * Horizontal offset in pixels, subtracted in od and added in og. With the 30-pixel border, a
     * value from -30 to 30 keeps a left or right target inside a square image: on the right, the
     * last column is size - 31 + disparity.
     */
    int disparity;
    /**
     * mode de jeu
     * 0=une cible carrée
     * 1=une cible carrée et une seconde à la position opposée
     * 2=cibles rondes
     */
    int game;
    public  Graphics2D odGraphics;
    public  Graphics2D ogGraphics;
    
    
    public ResetStereogram(BufferedImage od, BufferedImage og, int position, int disparity, int game) {
        this.rand = ThreadLocalRandom.current();
        this.od = od;
        this.og = og;
        this.position = position;
        this.disparity = disparity;
        this.game = game;
        // Swaps the two eye colours when BR_glasses is false.
        if (ZenvoZo.BR_glasses == false) {  // on inverse les couleurs des deux yeux
            int t = cyan;
            cyan = red;
            red = t;
        }
        size = od.getHeight();
        odGraphics = od.createGraphics();
        ogGraphics = og.createGraphics();
    }

    private void fillAllRandom() {
        odGraphics.setPaint(new Color(red));
        odGraphics.fillRect(0, 0, size, size);
        ogGraphics.setPaint(new Color(cyan));
        ogGraphics.fillRect(0, 0, size, size);
    }

    @Override
    public void run() {
        // Writes every pixel, so nothing from an earlier run remains before the target is drawn.
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                boolean b = rand.nextBoolean();
                od.setRGB(i, j, b ? white : red);
                og.setRGB(i, j, b ? white : cyan);
            }
        }
        // For size 600: t = 200 and t2 = 100, so a top target has dh = 30 (row) and dc = 600/2 -
        // 100 = 200 (column), and spans columns 200 to 399 before the shift.
        int t = (size / 3);    // taille de la cible
        int t2 = t / 2;
        int dh;
        int dc;
        int bord = 30;
        switch (position) {
            case 0:   //haut
                dh = bord;
                dc = (size / 2) - t2;
                break;
            case 1:  //gauche
                dh = (size / 2) - t2;
                dc = bord;
                break;
            case 2:   //droite
                dh = (size / 2) - t2;
                dc = size - t - bord;
                break;
            default: //bas
                dh = size - t - bord;
                dc = (size / 2) - t2;
                break;
        }
        // Games 0 and 1 fill the whole t×t square; any other value keeps only the disc.
        if (game < 2) {
            for (int i = 0; i < t; i++) {
                for (int j = 0; j < t; j++) {
                    boolean b = rand.nextBoolean();
                    od.setRGB(dc + i - disparity, j + dh, b ? white : red);
                    og.setRGB(dc + i + disparity, j + dh, b ? white : cyan);
                }
            }
        } else {
            for (int i = 0; i < t; i++) {
                for (int j = 0; j < t; j++) {
                    boolean b = rand.nextBoolean();
                    // Distance from the patch centre (t2, t2); only points with rt ≤ t2 are drawn.
                    // For t = 200, the point i = 0, j = 100 gives rt = 100 and is kept.
                    double rt = Math.sqrt((i - t2) * (i - t2) + (j - t2) * (j - t2));
                    if (rt <= t2) {
                        od.setRGB(dc + i - disparity, j + dh, b ? white : red);
                        og.setRGB(dc + i + disparity, j + dh, b ? white : cyan);
                    }
                }
            }
        }
        // Game 1 flips the position to its opposite and recomputes the corner, so the second
        // square lies across the centre from the first.
        if (game == 1) {
            switch (position) {
                case 0:   //haut
                    position = 3;
                    break;
                case 1:  //gauche
                    position = 2;
                    break;
                case 2:   //droite
                    position = 1;
                    break;
                default: //bas
                    position = 0;
                    break;
            }
            switch (position) {
                case 0:   //haut
                    dh = bord;
                    dc = (size / 2) - t2;
                    break;
                case 1:  //gauche
                    dh = (size / 2) - t2;
                    dc = bord;
                    break;
                case 2:   //droite
                    dh = (size / 2) - t2;
                    dc = size - t - bord;
                    break;
                default: //bas
                    dh = size - t - bord;
                    dc = (size / 2) - t2;
                    break;
            }
            // Lowering the field gives the second square 2 pixels less offset, and therefore a
            // different depth. A later run also keeps this value.
            disparity -= 2;
            for (int i = 0; i < t; i++) {
                for (int j = 0; j < t; j++) {
                    boolean b = rand.nextBoolean();
                    od.setRGB(dc + i - disparity, j + dh, b ? white : red);
                    og.setRGB(dc + i + disparity, j + dh, b ? white : cyan);
                }
            }
        } else if (game == 2) {
            int pos3 = 0;
            int pos4 = 0;
            switch (position) {
                case 0:   //haut
                    position = 3;
                    pos3 = 1;
                    pos4 = 2;
                    break;
                case 1:  //gauche
                    position = 2;
                    pos3 = 3;
                    pos4 = 0;
                    break;
                case 2:   //droite
                    position = 1;
                    pos3 = 0;
                    pos4 = 3;
                    break;
                default: //bas
                    position = 0;
                    pos3 = 2;
                    pos4 = 1;
                    break;
            }
            // The disparities are d, d - 1, d - 2 and d - 3, counting the first circle drawn with
            // the full disparity.
            drawCircle(position, disparity - 1);
            drawCircle(pos3, disparity - 2);
            drawCircle(pos4, disparity - 3);
        }

    }

    /**
     * Places the corner for pos the same way run does, and draws one noise-filled disc with the
     * given disparity.
     */
    private void drawCircle(int pos, int disparity) {
        int t = (size / 3);    // taille de la cible
        int t2 = t / 2;
        int dh;
        int dc;
        int bord = 30;
        switch (pos) {
            case 0:   //haut
                dh = bord;
                dc = (size / 2) - t2;
                break;
            case 1:  //gauche
                dh = (size / 2) - t2;
                dc = bord;
                break;
            case 2:   //droite
                dh = (size / 2) - t2;
                dc = size - t - bord;
                break;
            default: //bas
                dh = size - t - bord;
                dc = (size / 2) - t2;
                break;
        }
        for (int i = 0; i < t; i++) {
            for (int j = 0; j < t; j++) {
                boolean b = rand.nextBoolean();
                double rt = Math.sqrt((i - t2) * (i - t2) + (j - t2) * (j - t2));
                if (rt <= t2) {
                    od.setRGB(dc + i - disparity, j + dh, b ? white : red);
                    og.setRGB(dc + i + disparity, j + dh, b ? white : cyan);
                }
            }
        }
    }
}
