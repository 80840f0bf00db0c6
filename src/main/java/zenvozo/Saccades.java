package zenvozo;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.MemoryImageSource;
import java.util.Random;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * 
 * Entrainement aux saccades.
 *
 * Une lettre aléatoire apparaît à intervalle régulier à une position aléatoire
 * dans un cercle autour du centre de l'écran.
 */
public class Saccades extends JFrame implements WindowListener, MouseMotionListener, KeyListener {

    int MARGIN_W = 200;
    int MARGIN_H = 100;
    int angle; // angle de vue
    int distance = 70; // distance oeil-écran en cm
    Cursor transparentCursor;
    JLabel item;
    private ScheduledThreadPoolExecutor executor;
    ScheduledFuture<?> schedFuture;
    private int delay_btwn = 1000;  // délai entre 2 caractères
    Random rand = new Random();
    int previous_letter = -1;
    private int charSize;
    private boolean isBold;
    private boolean isMinuscules;
    private boolean charExcluded;
    private boolean drawExtensionCircle = false;

    public Saccades(int size, int delay_btwn, boolean isBold, boolean isMinuscules, int angle, boolean charExcluded) {

        charSize = size;
        this.delay_btwn = delay_btwn;
        this.isBold = isBold;
        this.isMinuscules = isMinuscules;
        this.angle = angle;
        this.charExcluded = charExcluded;

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        this.setLayout(null);
        this.setBounds(getGraphicsConfiguration().getBounds());  // plein écran, même sans gestionnaire de fenêtres
        this.setExtendedState(JFrame.MAXIMIZED_BOTH);
        this.setUndecorated(true);
        this.getContentPane().setBackground(Color.CYAN);
        this.setAlwaysOnTop(true);
        setVisible(true);

        // The pixels are all zero, so alpha is zero and the cursor draws nothing.
        int[] pixels = new int[16 * 16];
        Image image = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(16, 16, pixels, 0, 16));
        transparentCursor = Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(0, 0), "invisibleCursor");

        executor = new ScheduledThreadPoolExecutor(1);
    }

    public void setAppearence() {
        addKeyListener(this);
        addWindowListener(this);
    }

    /**
     * A power-of-two n uses the high bits of one draw. Otherwise the result is taken modulo n, and
     * draws are repeated while the sum overflows, so the last partial block of ints is skipped. n
     * = 0 takes the first branch and returns 0.
     */
    public static int random(Random r, int n) {
        if ((n & -n) == n) {
            return (int) ((n * (long) r.nextInt()) >> 31);
        }
        int bits;
        int val;
        do {
            bits = r.nextInt();
            val = bits % n;
        } while (bits - val + (n - 1) < 0);
        return val;
    }

    private String getRandomChar() {
        int letter;
        do {
            letter = random(rand, 26);
        } while ((charExcluded & (letter == 22 | letter == 24 )) | letter == previous_letter); // W, Y

        char c;
        if (isMinuscules) {
            // 97 and 65 are 'a' and 'A'.
            c = (char) (letter + 97);
        } else {
            c = (char) (letter + 65);
        }
        previous_letter = letter;
        return String.valueOf(c);
    }

    private Point getRandomPosition() {
        // Radius in pixels at 96 px per inch. For example, distance 70 and angle 20 give 70 × sin
        // 10° ≈ 12.2 cm, which is 4.8 inches or about 459 px.
        double h = 96 * distance * Math.sin(Math.toRadians(angle / 2.0)) / 2.54;
        // Capped so the letter stays on screen vertically: the letters are placed around the
        // centre, so the cap is half the height. A value below 1 truncates to 0, and every letter
        // then lands at the centre.
        h = Math.min(h, getHeight() / 2 - MARGIN_H - item.getHeight());
        // The radius is uniform, so positions are denser near the centre. The angle is in whole
        // degrees.
        double d = random(rand, (int) h);
        double a = random(rand, 360);
        a = a / 180 * Math.PI; // passage en radians
        double x = d * Math.cos(a);
        double y = d * Math.sin(a);
        return new Point(getWidth() / 2 + (int) x, getHeight() / 2 + (int) y);
    }

    /**
     * Runs on the event thread at every tick: the executor only posts it there.
     */
    public void timeOut() {
        Point where = getRandomPosition();
        new WavSoundThread(1).start();
        item.setText(getRandomChar());
        item.setLocation(where.x, where.y);
    }

    public void hideCursor() {
        setCursor(transparentCursor);
    }

    @Override
    public void windowOpened(WindowEvent e
    ) {
        // The controller stays disabled until windowClosed.
        ZenvoZo.newController.setEnabled(false);

        hideCursor();

        // item only exists after the window opens, and paint and getRandomPosition read it.
        item = new JLabel(getRandomChar(), SwingConstants.CENTER);
        Font itemFont = item.getFont();
        if (isBold) {
            item.setFont(new Font(itemFont.getName(), Font.BOLD, charSize));
        } else {
            item.setFont(new Font(itemFont.getName(), Font.PLAIN, charSize));
        }
        // The label has no size yet, so this centring uses only the frame size. The bounds are a
        // square of at least 40 × 40, as tall as a line of the font, so any letter fits.
        int side = Math.max(40, item.getFontMetrics(item.getFont()).getHeight());
        item.setBounds(this.getWidth() / 2 - (item.getWidth() / 2), this.getHeight() / 2 - (item.getHeight() / 2), side, side);
        item.setForeground(Color.BLACK);

        item.setBackground(Color.CYAN);
        item.setOpaque(true);
        getContentPane().add(item);

        JLabel instructions = new JLabel("<échap> : quitter  <espace> : démarrer/arrêter   <e> : voir extension", SwingConstants.CENTER);
        instructions.setForeground(Color.GRAY);
        instructions.setBounds(10, getHeight() - 40, 400, 40);
        getContentPane().add(instructions);

    }

    @Override
    public void windowClosing(WindowEvent e
    ) {
        // Cancels the pending ticks so no further sound is played.
        executor.shutdownNow(); // évite de jouer d'autres wav
    }

    @Override
    public void windowClosed(WindowEvent e
    ) {
        ZenvoZo.newController.setEnabled(true);
        ZenvoZo.newController.setVisible(true);
        ZenvoZo.newController.setState(JFrame.NORMAL);  // on désiconifie le controller si nécéssaire
    }

    @Override
    public void windowIconified(WindowEvent e
    ) {
    }

    @Override
    public void windowDeiconified(WindowEvent e
    ) {
    }

    @Override
    public void windowActivated(WindowEvent e
    ) {
    }

    @Override
    public void windowDeactivated(WindowEvent e
    ) {
    }

    @Override
    public void mouseDragged(MouseEvent e
    ) {
    }

    @Override
    public void mouseMoved(MouseEvent e
    ) {
    }

    @Override
    public void keyTyped(KeyEvent e
    ) {
    }

    @Override
    public void paint(Graphics g
    ) {
        // on dessine les objets usuels de la fenêtre
        super.paint(g);
        if (drawExtensionCircle) {
            // This is the same radius as in getRandomPosition, so the circle outlines the area
            // where letter corners can land.
            double h = 96 * distance * Math.sin(Math.toRadians(angle / 2.0)) / 2.54;
            h = Math.min(h, getHeight() / 2 - MARGIN_H - item.getHeight());
            g.setColor(Color.GRAY);
            g.drawOval((getWidth() / 2) - (int) h, (getHeight() / 2) - (int) h, 2 * (int) h, 2 * (int) h);
        }

    }

    @Override
    public void keyPressed(KeyEvent ke
    ) {
        int keyCode = ke.getKeyCode();
        char c = ke.getKeyChar();
        if (keyCode == KeyEvent.VK_ESCAPE) {
            // Goes through windowClosing, then DISPOSE_ON_CLOSE and windowClosed, which stops the
            // executor and restores the controller.
            this.dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
        } else if (keyCode == KeyEvent.VK_SPACE) {
            // A scheduled periodic task stays in the queue, so an empty queue means the letters
            // are stopped.
            if (executor.getQueue().isEmpty()) {  // pour lancer la boucle on regarde que la queue est vide et pas le noyau
                executor.setCorePoolSize(1);
                schedFuture = executor.scheduleAtFixedRate(() -> {
                    SwingUtilities.invokeLater(this::timeOut);
                }, 1, delay_btwn, TimeUnit.MILLISECONDS);
            } else {
                // A shut-down executor rejects new tasks, so a fresh one replaces it for the next
                // start.
                executor.shutdownNow();
                executor = new ScheduledThreadPoolExecutor(1);
            }
        } else if (c == 'f') {
            // Color.red and Color.RED are the same object, so this reference comparison toggles
            // correctly.
            if (item.getBackground() == Color.red) {
                item.setBackground(Color.CYAN);
            } else {
                item.setBackground(Color.RED);
            }
        } else if (c == 'e') {
            drawExtensionCircle = !drawExtensionCircle;
            repaint();

        }
    }

    @Override
    public void keyReleased(KeyEvent ke
    ) {
    }

}
