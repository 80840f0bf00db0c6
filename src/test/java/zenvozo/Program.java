package zenvozo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.SwingUtilities;

/**
 * Starts the program once for all the tests, and drives its windows on the event thread.
 */
final class Program {

    interface Action {
        void run() throws Exception;
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static NewController start() throws Exception {
        if (ZenvoZo.newController == null) {
            ZenvoZo.main(new String[0]);
            edt(() -> { });
        }
        return ZenvoZo.newController;
    }

    static void edt(Action action) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                action.run();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** Waits until the condition holds, for 5 s at most. */
    static void waitFor(Condition condition) throws Exception {
        for (int i = 0; i < 100 && !condition.holds(); i++) {
            Thread.sleep(50);
        }
    }

    /** The showing window of that type, once one opens; null after 5 s. */
    static <T extends Window> T showing(Class<T> type) throws Exception {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
        }
        return null;
    }

    /** The component of that type, with that tooltip when one is given. */
    static <T extends Component> T find(Container c, Class<T> type, String tip) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (tip == null || tip.equals(((JComponent) child).getToolTipText()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, tip);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void press(Component c, int keyCode, char keyChar) {
        for (KeyListener l : c.getKeyListeners()) {
            l.keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, keyCode, keyChar));
        }
    }

    static void press(Component c, int keyCode) {
        press(c, keyCode, KeyEvent.CHAR_UNDEFINED);
    }

    /** Selects the activity row and clicks Démarrer, with Ctrl held or not. */
    static void startActivity(int row, boolean ctrl) throws Exception {
        VergencePanel panel = start().vergencePanel;
        find(panel, JList.class, "Activité").setSelectedIndex(row);
        JButton button = find(panel, JButton.class, "Démarrer l'activité");
        for (ActionListener l : button.getActionListeners()) {
            l.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "", ctrl ? ActionEvent.CTRL_MASK : 0));
        }
    }
}
