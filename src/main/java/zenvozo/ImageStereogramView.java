package zenvozo;

import java.awt.Color;
import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Slider d'images : une paire stéréo côte à côte (moitié gauche pour l'oeil gauche, moitié
 * droite pour l'oeil droit) glisse entre min et max.
 */
class ImageStereogramView extends SlidingStereogramView {

    Eye eyeOD;
    Eye eyeOG;

    public ImageStereogramView(String file, int speed, int min, int max, int distance, double vMin) {
        super(speed, min, max, distance, min, vMin, vMin);
        eyeOD = new Eye(NewController.imgSize, true);
        eyeOG = new Eye(NewController.imgSize, false);
        addEyes(eyeOD, eyeOG);
        Image pair = new ImageIcon(getClass().getResource("/" + file)).getImage();
        int w = pair.getWidth(null) / 2;
        draw(pair, 0, w, pair.getHeight(null), eyeOG);
        draw(pair, w, w, pair.getHeight(null), eyeOD);
    }

    /**
     * La moitié qui part de x est mise à l'échelle de l'oeil ; le sombre prend la couleur de
     * l'oeil, le clair devient blanc.
     */
    private void draw(Image pair, int x, int w, int h, Eye eye) {
        eye.img.getGraphics().drawImage(pair, 0, 0, Eye.size, Eye.size, x, 0, x + w, h, null);
        for (int i = 0; i < Eye.size; i++) {
            for (int j = 0; j < Eye.size; j++) {
                Color c = new Color(eye.img.getRGB(i, j));
                boolean dark = c.getRed() + c.getGreen() + c.getBlue() < 3 * 128;
                eye.img.setRGB(i, j, dark ? eye.myCurrentColor : Color.WHITE.getRGB());
            }
        }
    }

    public void setAppearence() {
        setVisible(true);
        timer.start();
    }

    @Override
    void update(boolean turned) {
    }
}
