/*
 * Drives the control window through the Program helpers and checks the tabs and charts, the
 * screen/projector switch, the glasses toggle, loading the settings file, the practitioner login,
 * the clamping between related settings, and the recording, CSV export and clearing of results.
 * Much of the state checked is static in ZenvoZo and NewController, so several tests restore or
 * clear it first. Modal dialogs are opened through invokeLater so that the test thread stays free
 * to reach them with Program.showing and close them.
 */
package zenvozo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zenvozo.Program.edt;
import static zenvozo.Program.find;

import java.awt.FileDialog;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ControllerTest {

    /**
     * JUnit creates a new test instance for each method by default, so each test gets its
     * controller here.
     */
    NewController controller = Program.start();
    VergencePanel panel = controller.vergencePanel;

    /**
     * The declaration is required because the field initializer above can throw a checked
     * exception, which every constructor must then declare.
     */
    ControllerTest() throws Exception {
    }

    /**
     * dispatchEvent hands a single click at (1, 1) straight to the component's listeners, with no
     * real mouse.
     */
    static void click(java.awt.Component c) {
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
    }

    @Test
    void startOpensTheControllerWithSettingsActivitiesAndCharts() throws Exception {
        edt(() -> {
            assertTrue(controller.isShowing());
            JTabbedPane tabs = find(controller, JTabbedPane.class, null);
            assertEquals("Vergence", tabs.getTitleAt(0));
            assertEquals("Saccades", tabs.getTitleAt(1));
            // There are 7 entries; indexes 1 and 6 are used in theSettingsStayConsistent.
            assertEquals(7, find(panel, JList.class, "Activité").getModel().getSize());
            assertNotNull(find(panel, JButton.class, "Démarrer l'activité"));
            assertTrue(panel.chartPanel1.isShowing() && panel.chartPanel2.isShowing());
            // The check relies on no gamepad being present where the tests run.
            assertFalse(controller.xBoxIcon.isEnabled(), "no gamepad on this machine");
        });
    }

    @Test
    void theScreenLabelSwitchesToTheProjectorProfileAndBack() throws Exception {
        edt(() -> {
            double r1 = ZenvoZo.screenResolution1;
            // Resolution 2 is set 10 above resolution 1 so that its copy into screenResolution1 is
            // visible. The projector profile shows distance 300 and uses resolution 2, and the
            // second click brings back 70 and r1.
            ZenvoZo.screenResolution2 = r1 + 10;
            click(panel.distLabel);
            assertEquals("VidéoProj.:", panel.distLabel.getText());
            assertEquals(300, panel.screenDistance.getValue());
            assertEquals(r1 + 10, ZenvoZo.screenResolution1);
            click(panel.distLabel);
            assertEquals("Ecran :", panel.distLabel.getText());
            assertEquals(70, panel.screenDistance.getValue());
            assertEquals(r1, ZenvoZo.screenResolution1);
        });
    }

    @Test
    void theGlassesImageFlipsTheGlasses() throws Exception {
        edt(() -> {
            // Each click inverts BR_glasses and updates the tooltip; the second click leaves the
            // static as it was found.
            boolean before = ZenvoZo.BR_glasses;
            click(controller.imgLunettes);
            assertEquals(!before, ZenvoZo.BR_glasses);
            assertEquals(before ? "Bleu sur l'oeil droit" : "Bleu sur l'oeil gauche",
                    controller.imgLunettes.getToolTipText());
            click(controller.imgLunettes);
            assertEquals(before, ZenvoZo.BR_glasses);
        });
    }

    @Test
    void theSettingsFileGivesTheCalibration(@TempDir Path dir) throws Exception {
        File file = dir.resolve("zenvozo.properties").toFile();
        // screenDistance1 is absent from the file, so readSettings keeps its current value; having
        // both resolution keys is what marks the calibration as done.
        Files.writeString(file.toPath(), "screenDistance2=250\nscreenResolution1=40.5\nscreenResolution2=12\n");
        edt(() -> {
            ZenvoZo.readSettings(file);
            panel.updateCalibrationStatus();
            assertEquals("Calibration : ok", controller.calibLabel.getText());
            assertEquals(250, ZenvoZo.screenDistance2);
            assertEquals(40.5, ZenvoZo.screenResolution1);
            assertEquals(12, ZenvoZo.screenResolution2);

            // readSettings falls back on the current values, so without this reset the missing
            // file would keep 250 for later tests.
            ZenvoZo.screenDistance2 = 300;
            // A missing file has no resolution keys, so the calibration is reported as estimated
            // and the resolution becomes screen dots per inch divided by 2.54, in pixels per cm;
            // the string round trip keeps that double exact.
            ZenvoZo.readSettings(dir.resolve("none").toFile());
            panel.updateCalibrationStatus();
            assertEquals("Calibration : nok => estimée", controller.calibLabel.getText());
            assertEquals(Toolkit.getDefaultToolkit().getScreenResolution() / 2.54, ZenvoZo.screenResolution1);
        });
    }

    @Test
    void aPractitionerNameUnlocksTheSettingsAndAnEmptyOneIsRefused() throws Exception {
        // connect is queued with invokeLater because the refusal message is modal and would block
        // the caller until closed.
        Program.edt(() -> SwingUtilities.invokeLater(() -> controller.connect(" ")));
        JDialog refusal = Program.showing(JDialog.class);
        assertNotNull(refusal, "an empty name is refused with a message");
        edt(() -> {
            // A blank name leaves the flag false; disposing the dialog ends its modal wait.
            assertFalse(ZenvoZo.userIsConnected);
            refusal.dispose();

            // After a valid name the settings are enabled, and the convergence limits accept -30
            // and 50.
            controller.connect("Dr Martin");
            assertTrue(ZenvoZo.userIsConnected);
            assertTrue(panel.initialValue.isEnabled() && panel.dMinValue.isEnabled());
            panel.minConvValue.setValue(-30);
            panel.maxConvValue.setValue(50);
            assertEquals(-30, panel.minConvValue.getValue());
            assertEquals(50, panel.maxConvValue.getValue());
        });
    }

    @Test
    void theSettingsStayConsistent() throws Exception {
        edt(() -> {
            // Each set value is clamped against the others. With initial 0, a min of 2 falls to 0
            // and a max of -1 rises to 0. With max 5, an initial of 9 falls to 5. A dMin of 25
            // stops at 20, the dMax then in place.
            panel.initialValue.setValue(0);
            panel.minConvValue.setValue(2);
            assertEquals(0, panel.minConvValue.getValue(), "min <= initial");
            panel.maxConvValue.setValue(-1);
            assertEquals(0, panel.maxConvValue.getValue(), "max >= initial");
            panel.maxConvValue.setValue(5);
            panel.initialValue.setValue(9);
            assertEquals(5, panel.initialValue.getValue(), "initial <= max");
            panel.initialValue.setValue(0);
            panel.dMinValue.setValue(25);
            assertEquals(20, panel.dMinValue.getValue(), "dMin <= dMax");

            JList<?> activities = find(panel, JList.class, "Activité");
            JComboBox<?> images = find(panel, JComboBox.class, "Images");
            JSpinner timeOut = find(panel, JSpinner.class, "Time-Out");
            // Activity 6 enables the image choice and disables the time-out; activity 1 does the
            // reverse.
            activities.setSelectedIndex(6);
            assertTrue(images.isEnabled());
            assertFalse(timeOut.isEnabled());
            activities.setSelectedIndex(1);
            assertFalse(images.isEnabled());
            assertTrue(timeOut.isEnabled());
        });
    }

    @Test
    void eachResultIsRecordedSavedAndADoubleClickClearsThem(@TempDir Path dir) throws Exception {
        edt(() -> {
            // The list is static and the series live in the panel, so both are cleared to make the
            // indexes start at 1.
            NewController.csvDatasList.clear();
            panel.xySerieMax.clear();
            panel.xySerieTime.clear();
            double[] vergences = { 1, 2, 1, -1, -0.5, -2 };
            for (double v : vergences) {
                controller.addResult(v, 0.5, v > 0, 12);
            }
            List<Integer> works = NewController.csvDatasList.stream().map(d -> d.work).collect(Collectors.toList());
            // Traced: 1 (first row, counts as rising) gives 2, 2 rising gives 2, 1 falling gives
            // 1, -1 falling gives -1, -0.5 rising gives -2, -2 falling gives -1.
            assertEquals(List.of(2, 2, 1, -1, -2, -1), works);
            CSVDatas last = NewController.csvDatasList.get(5);
            assertEquals(6, last.idx);
            assertEquals(0.5, last.verticality);
            assertEquals(12, last.delay);
            assertEquals(6, panel.xySerieMax.getItemCount());
            assertEquals(-2.0, panel.xySerieMax.getY(5));
            assertEquals(12.0, panel.xySerieTime.getY(5).doubleValue());
        });

        JPopupMenu menu = panel.chartPanel1.getPopupMenu();
        // The last popup entry is clicked later on the Swing thread because it opens a modal
        // FileDialog that blocks its caller.
        SwingUtilities.invokeLater(((JMenuItem) menu.getComponent(menu.getComponentCount() - 1))::doClick);
        FileDialog shown = Program.showing(FileDialog.class);
        edt(() -> {
            assertEquals(FileDialog.SAVE, shown.getMode(), "a save dialog, where a new name can be typed");
            // After the directory and file are set, hiding the dialog returns from its blocking
            // show with that choice, and the CSV is then written.
            shown.setDirectory(dir + File.separator);
            shown.setFile("results.csv");
            shown.setVisible(false);
        });
        Path csv = dir.resolve("results.csv");
        // The test waits for 7 lines because get(6), the seventh line, holds the sixth result, so
        // one line comes before the rows.
        Program.waitFor(() -> Files.exists(csv) && Files.readAllLines(csv).size() >= 7);
        // Fields are joined with ';', and a work of -1 is written as D_UP.
        assertEquals("6;D_UP;-2.0;0.5;false;12", Files.readAllLines(csv).get(6));

        edt(() -> {
            // clickCount 2 makes this a double click. It is passed to every chart mouse listener
            // of chartPanel2 with no chart entity and must empty the list and both series.
            MouseEvent doubleClick = new MouseEvent(panel.chartPanel2, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false);
            for (Object l : panel.chartPanel2.getListeners(ChartMouseListener.class)) {
                ((ChartMouseListener) l).chartMouseClicked(new ChartMouseEvent(panel.chart2, doubleClick, null));
            }
            assertEquals(0, NewController.csvDatasList.size());
            assertEquals(0, panel.xySerieMax.getItemCount() + panel.xySerieTime.getItemCount());
        });
    }
}
