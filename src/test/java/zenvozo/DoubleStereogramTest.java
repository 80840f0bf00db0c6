/*
 * Checks the stepped exercise in four ways. Every activity and stimulus opens a drawn window and
 * records an answer. Each activity gives an exact vergence sequence for a string of right and
 * wrong answers. Successes raise the verticality and the trophy, and a time-out records a failure.
 * The play helper fixes max 3, min -1, stepConv 2 and stepDiv 1 so that the sequences can be
 * traced by hand.
 */
package zenvozo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zenvozo.Program.edt;
import static zenvozo.Program.find;
import static zenvozo.Program.press;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

class DoubleStereogramTest {

    NewController controller = Program.start();

    DoubleStereogramTest() throws Exception {
    }

    static void answer(DoubleStereogram ds, boolean right) {
        // A wrong answer uses the next position's key, which always differs from the right one;
        // for example, position 3 gives KEYS[0].
        press(ds, DoubleStereogram.KEYS[right ? ds.position : (ds.position + 1) % 4]);
    }

    /** The vergence of each trial, for answers given as + (right) and - (wrong). */
    List<Double> play(int activity, String answers) throws Exception {
        List<Double> vergences = new ArrayList<>();
        edt(() -> {
            // The settings are initial 0, vMin 0, vMax 1, stepVert 0.5, stepConv 2, stepDiv 1 and
            // no trophy, then max 3 and min -1. The 20 s time-out keeps the timer from firing
            // during the answers.
            DoubleStereogram ds = new DoubleStereogram(NewController.imgSize, 70, 0, 0, 1, 0.5, 2, 1, false);
            ds.setAppearence(0, 3, -1, 20, activity, 15);
            vergences.add(ds.vergence);
            for (char a : answers.toCharArray()) {
                answer(ds, a == '+');
                vergences.add(ds.vergence);
            }
            press(ds, KeyEvent.VK_ESCAPE);
        });
        return vergences;
    }

    @Test
    void eachActivityAndStimulusOpensTheStereogramAndAnswersAreRecorded() throws Exception {
        for (int activity = 0; activity < 5; activity++) {
            for (int stimulus = 0; stimulus < 3; stimulus++) {
                // The loop variables are copied because a lambda can only capture effectively
                // final variables.
                int a = activity;
                int s = stimulus;
                edt(() -> {
                    find(controller.vergencePanel, JComboBox.class, "Stimulus").setSelectedIndex(s);
                    Program.startActivity(a, false);
                    DoubleStereogram ds = controller.doubleSt;
                    assertTrue(ds.isShowing());
                    assertEquals(s, ds.stimulus);
                    assertNotEquals(Color.BLACK.getRGB(), ds.eyeOD.img.getRGB(0, 0), "the stereogram is drawn");
                    int rows = NewController.csvDatasList.size();
                    answer(ds, true);
                    CSVDatas last = NewController.csvDatasList.get(rows);
                    assertTrue(last.succeed);
                    assertEquals(rows + 1, controller.vergencePanel.xySerieMax.getItemCount());
                    assertEquals(rows + 1, controller.vergencePanel.xySerieTime.getItemCount());
                    press(ds, KeyEvent.VK_ESCAPE);
                    assertFalse(ds.isDisplayable());
                });
            }
        }
    }

    @Test
    void stepsTurnAtTheLimitsAndOnAFailure() throws Exception {
        // The vergence rises by 2 to 2, then to 3, where it turns. It falls by 1 to -1, where it
        // turns again, then rises by 2 to 1. The failure turns without moving, so the last success
        // goes down to 0.
        assertEquals(List.of(0.0, 2.0, 3.0, 2.0, 1.0, 0.0, -1.0, 1.0, 1.0, 0.0), play(0, "+++++++-+"));
    }

    @Test
    void convergenceAndDivergenceGoBackToTheInitialValuePastTheLimitOrOnAFailure() throws Exception {
        // In activity 1, a step from 2 to 4 would pass max 3, so the vergence returns to 0, and a
        // failure also returns it to 0. In activity 2, a step from -1 to -2 would pass min -1, so
        // it returns to 0, and after the failure it stays at 0.
        assertEquals(List.of(0.0, 2.0, 0.0, 2.0, 0.0, 2.0), play(1, "+++-+"));
        assertEquals(List.of(0.0, -1.0, 0.0, 0.0, -1.0), play(2, "++-+"));
    }

    @Test
    void alternateStepsMoveTheShownValueOutwards() throws Exception {
        // conv and div are shown in turn, and a success moves the value just shown. The first
        // success raises conv to 2 while div (0) is shown next, the second lowers div to -1, the
        // failure leaves conv at 2, and conv later reaches max 3.
        assertEquals(List.of(0.0, 0.0, 2.0, -1.0, 2.0, -1.0, 3.0), play(3, "++-+++"));
    }

    @Test
    void jumpsAlternateBetweenMaxAndMin() throws Exception {
        // Activity 4 starts at max and alternates whatever the answer.
        assertEquals(List.of(3.0, -1.0, 3.0, -1.0), play(4, "+-+"));
    }

    @Test
    void successesRaiseTheVerticalityAndTheTrophyStartsTheNextExercise() throws Exception {
        edt(() -> {
            DoubleStereogram.trophy = null;
            NewController.csvDatasList.clear();
        });
        play(1, "++-+");
        List<Double> verticalities = new ArrayList<>();
        NewController.csvDatasList.forEach(d -> verticalities.add(d.verticality));
        // Each verticality is recorded before the success raises it by 0.5, capped at vMax 1: 0,
        // 0.5, 1, and the failure keeps 1.
        assertEquals(List.of(0.0, 0.5, 1.0, 1.0), verticalities);
        edt(() -> {
            DoubleStereogram ds = new DoubleStereogram(NewController.imgSize, 70, 0, 0, 1, 0.5, 2, 1, true);
            // Successes came at vergences 0, 2 and 0, so the trophy is 2, and an exercise that
            // asks for it starts there.
            assertEquals(2.0, ds.vergence);
            ds.dispose();
        });
    }

    @Test
    void theTimeOutIsAFailure() throws Exception {
        edt(() -> {
            // vMax 0 and stepVert 0 hold the verticality at 0; only the 1 s time-out matters here.
            controller.doubleSt = new DoubleStereogram(NewController.imgSize, 70, 0, 0, 0, 0, 2, 1, false);
            controller.doubleSt.setAppearence(0, 3, -1, 1, 0, 15);
        });
        int rows = NewController.csvDatasList.size();
        // 1.5 s lets the 1 s timer fire once; it restarts with the next trial, due at about 2 s.
        Thread.sleep(1500);
        edt(() -> {
            CSVDatas last = NewController.csvDatasList.get(rows);
            assertFalse(last.succeed);
            // A time-out records timeOut × 10 tenths of a second, here 10.
            assertEquals(10, last.delay);
            press(controller.doubleSt, KeyEvent.VK_ESCAPE);
        });
    }
}
