package zenvozo;

import java.awt.Color;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Déclencheur de la remise de bruit de CARY
 */
class ResetStereogramSlide implements Runnable {

    /**
     * These are static, so every new instance replaces the slides used by all instances.
     */
    static EyeSlide OD;
    static EyeSlide OG;

    int disparityInPixels;
    /**
     * Starts true so the first run fills the whole image. setDisparityInPixels can ask for this
     * again.
     */
    boolean resetAll = true;
    final ThreadLocalRandom rand = ThreadLocalRandom.current();
    int white = Color.WHITE.getRGB();

    public ResetStereogramSlide(EyeSlide od, EyeSlide og, int disparity) {
        OD = od;
        OG = og;
        this.disparityInPixels = disparity;
    }

    public void setDisparityInPixels(int disparity, boolean resetAll) {
        this.disparityInPixels = disparity;
        this.resetAll = resetAll;

    }

    /**
     * Remise du bruit de CARY. On dessine un losange centré, décalé horizontalement de la disparité
     * en sens opposé pour chaque oeil.
     */
    @Override
    public void run() {
        int size = EyeSlide.size;
        // on remplit d'abord l'écran
        if (resetAll) {
            // Every pixel is written, white or the eye's colour, so no previous diamond remains.
            for (int i = 0; i < size; i++) {
                for (int j = 0; j < size; j++) {
                    boolean b = rand.nextBoolean();
                    OD.img.setRGB(i, j, b ? white : OD.myCurrentColor);
                    OG.img.setRGB(i, j, b ? white : OG.myCurrentColor);
                }
            }
            resetAll = false;
        }
        int s1 = size / 4;
        int s2 = size / 2;
        int s3 = 3 * size / 4;
        // Row i holds 2i pixels centred on s2. Triangles growing from s1 and from s3 meet at the
        // centre. For size 400, the diamond spans columns 100 to 300.
        for (int i = 0; i <= s1; i++) {
            for (int j = 0; j < i; j++) {
                boolean b = rand.nextBoolean();
                int odColor = b ? white : OD.myCurrentColor;
                int ogColor = b ? white : OG.myCurrentColor;

                // The eyes are shifted in opposite directions. Columns must stay between 0 and
                // size - 1.
                OD.img.setRGB(s3 - i - disparityInPixels, s2 - j, odColor);
                OG.img.setRGB(s3 - i + disparityInPixels, s2 - j, ogColor);
                OD.img.setRGB(s3 - i - disparityInPixels, s2 + j, odColor);
                OG.img.setRGB(s3 - i + disparityInPixels, s2 + j, ogColor);
                OD.img.setRGB(s1 + i - disparityInPixels, s2 - j, odColor);
                OG.img.setRGB(s1 + i + disparityInPixels, s2 - j, ogColor);
                OD.img.setRGB(s1 + i - disparityInPixels, s2 + j, odColor);
                OG.img.setRGB(s1 + i + disparityInPixels, s2 + j, ogColor);
            }
        }

    }
}
