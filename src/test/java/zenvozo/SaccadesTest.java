package zenvozo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zenvozo.Program.edt;
import static zenvozo.Program.find;
import static zenvozo.Program.press;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

class SaccadesTest {

    NewController controller = Program.start();

    SaccadesTest() throws Exception {
    }

    @Test
    void theTabOpensSaccadesAndTheLettersFollowTheOptionsOnScreen() throws Exception {
        edt(() -> {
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
        Saccades saccades = (Saccades) NewController.currentFrame;
        for (int i = 0; i < 100 && saccades.item == null; i++) {
            Thread.sleep(50);
        }
        edt(() -> assertFalse(controller.isEnabled()));

        String previous = "";
        for (int i = 0; i < 100; i++) {
            saccades.timeOut();
            String letter = saccades.item.getText();
            assertNotEquals(previous, letter, "never the same letter twice in a row");
            assertTrue(letter.matches("[a-vxz]"), letter);
            int x = saccades.item.getX();
            int y = saccades.item.getY();
            assertTrue(x >= 0 && x + saccades.item.getWidth() <= saccades.getWidth(), "on screen: " + x);
            assertTrue(y >= 0 && y + saccades.item.getHeight() <= saccades.getHeight(), "on screen: " + y);
            previous = letter;
        }
        assertTrue(saccades.item.getFont().isBold());

        edt(() -> press(saccades, KeyEvent.VK_SPACE, ' '));
        String before = saccades.item.getText();
        Thread.sleep(400);
        assertNotEquals(before, saccades.item.getText(), "space starts the letters");
        edt(() -> press(saccades, KeyEvent.VK_SPACE, ' '));
        Thread.sleep(200);
        String stopped = saccades.item.getText();
        Thread.sleep(300);
        assertEquals(stopped, saccades.item.getText(), "space stops them");

        edt(() -> {
            press(saccades, KeyEvent.VK_F, 'f');
            assertEquals(Color.RED, saccades.item.getBackground());
            press(saccades, KeyEvent.VK_ESCAPE);
        });
        for (int i = 0; i < 100 && !controller.isEnabled(); i++) {
            Thread.sleep(50);
        }
        assertFalse(saccades.isDisplayable());
        assertTrue(controller.isEnabled());
    }
}
