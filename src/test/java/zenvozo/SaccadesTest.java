/*
 * Drives the saccades activity through the shared running program. One test opens it from its tab
 * with the tab's checkboxes ticked, ticks the letters by hand, then checks the space, F and Escape
 * keys. The other builds a window directly and checks that the letters fit their label. Swing
 * calls go through edt, while waits and sleeps stay on the test thread so the window's own timer
 * can run between them.
 */
package zenvozo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zenvozo.Program.edt;
import static zenvozo.Program.find;
import static zenvozo.Program.press;
import static zenvozo.Program.waitFor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SaccadesTest {

    /**
     * Program.start launches the program only for the first test instance, so every test shares
     * one controller.
     */
    NewController controller = Program.start();

    /**
     * The field initializer throws a checked exception, which only an explicit constructor can
     * declare.
     */
    SaccadesTest() throws Exception {
    }

    @Test
    void theTabOpensSaccadesAndTheLettersFollowTheOptionsOnScreen() throws Exception {
        edt(() -> {
            // The second tab holds the saccade options; its spinners and button are found by
            // tooltip.
            Container tab = (Container) find(controller, JTabbedPane.class, null).getComponentAt(1);
            find(tab, JSpinner.class, "Angle de vue (°) :").setValue(40);
            find(tab, JSpinner.class, "Délai (ms) :").setValue(100);
            for (Component c : tab.getComponents()) {
                if (c instanceof JCheckBox) {
                    ((JCheckBox) c).setSelected(true);  // gras, minuscules, sans W ni Y
                }
            }
            find(tab, JButton.class, "Démarrer les saccades").doClick();
        });
        // Read after edt returns, once the click has opened the frame.
        Saccades saccades = (Saccades) NewController.currentFrame;
        // waitFor gives up silently after 5 s, so a label that never appears fails at the next use
        // instead.
        waitFor(() -> saccades.item != null);
        edt(() -> assertFalse(controller.isEnabled()));

        edt(() -> {
            String previous = "";
            // timeOut is called directly, so the 100 letters do not depend on the timer's delay.
            for (int i = 0; i < 100; i++) {
                saccades.timeOut();
                String letter = saccades.item.getText();
                assertNotEquals(previous, letter, "never the same letter twice in a row");
                // With lower case and no W or Y, only a to v, x and z may come up.
                assertTrue(letter.matches("[a-vxz]"), letter);
                int x = saccades.item.getX();
                int y = saccades.item.getY();
                assertTrue(x >= 0 && x + saccades.item.getWidth() <= saccades.getWidth(), "on screen: " + x);
                assertTrue(y >= 0 && y + saccades.item.getHeight() <= saccades.getHeight(), "on screen: " + y);
                previous = letter;
            }
            assertTrue(saccades.item.getFont().isBold());
        });

        // The listener adds on the event thread while the test thread reads, hence a concurrent
        // list.
        List<Boolean> onEventThread = new CopyOnWriteArrayList<>();
        saccades.item.addPropertyChangeListener("text", e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
        edt(() -> press(saccades, KeyEvent.VK_SPACE, ' '));
        // At a delay of 100 ms, 400 ms leaves room for several ticks.
        Thread.sleep(400);
        assertFalse(onEventThread.isEmpty(), "space starts the letters");
        assertFalse(onEventThread.contains(false), "each tick changes the letter on the event thread");
        edt(() -> press(saccades, KeyEvent.VK_SPACE, ' '));
        // The first pause lets a tick already under way land before the count is taken.
        Thread.sleep(200);
        int stopped = onEventThread.size();
        Thread.sleep(300);
        assertEquals(stopped, onEventThread.size(), "space stops them");

        edt(() -> {
            press(saccades, KeyEvent.VK_F, 'f');
            assertEquals(Color.RED, saccades.item.getBackground());
            press(saccades, KeyEvent.VK_ESCAPE);
        });
        // Closing re-enables the controller, and the next test starts only once it has.
        waitFor(controller::isEnabled);
        assertFalse(saccades.isDisplayable());
        assertTrue(controller.isEnabled());
    }

    @Test
    void bigLettersFitTheirLabel() throws Exception {
        // A lambda cannot assign a local, so the window is passed out through an array.
        Saccades[] opened = new Saccades[1];
        edt(() -> {
            opened[0] = new Saccades(60, 1000, true, false, 20, false);
            opened[0].setAppearence();
        });
        Saccades saccades = opened[0];
        waitFor(() -> saccades.item != null);
        edt(() -> {
            for (int i = 0; i < 50; i++) {
                saccades.timeOut();
                Dimension letter = saccades.item.getPreferredSize();
                // Each letter's preferred size must fit inside the label's bounds.
                assertTrue(letter.width <= saccades.item.getWidth() && letter.height <= saccades.item.getHeight(),
                        saccades.item.getText() + " " + letter + " in " + saccades.item.getSize());
            }
            press(saccades, KeyEvent.VK_ESCAPE);
        });
        waitFor(controller::isEnabled);
    }
}
