/*
 * Tests the sliding stereogram windows, opened either from the vergence panel's activity list or
 * built directly with fixed arguments. In the list, row 5 opens the cued slider, or the disparity
 * slider with Ctrl held, and row 6 opens the image view. Each test runs on the event thread, reads
 * the window's vergence, disparity, eye images and timer, and sends keys straight to its key
 * listeners. Each window is closed with Escape or dispose.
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
import java.lang.reflect.Field;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

class SlidersTest {

    NewController controller = Program.start();
    VergencePanel panel = controller.vergencePanel;

    SlidersTest() throws Exception {
    }

    @Test
    void theCuedSliderSlidesAndRecordsEachAnswer() throws Exception {
        edt(() -> Program.startActivity(5, false));
        // Leaves the slider's timer time to move the vergence away from its initial value.
        Thread.sleep(400);
        edt(() -> {
            SliderStereogram_v2 slider = controller.sliderV2;
            assertTrue(slider.isShowing() && slider.timer.isRunning());
            assertNotEquals((double) (int) panel.initialValue.getValue(), slider.vergence, "the vergence slides");
            // Index 0 is the top of a Swing z-order.
            assertEquals(0, slider.getContentPane().getComponentZOrder(slider.cue), "the cue is above the eyes");
            // The cue's orientation is read by reflection, and it holds the key code that counts
            // as a right answer.
            Field orientation = CuedJLabel.class.getDeclaredField("orientation");
            orientation.setAccessible(true);
            // Each answer key appends one row, so the next two rows belong to this test.
            int rows = NewController.csvDatasList.size();
            int right = (int) orientation.get(slider.cue);
            press(slider, right);
            // The orientation is read again, because the cue may have changed after the first
            // answer; of up and down, the key opposite to it is a wrong answer.
            press(slider, (int) orientation.get(slider.cue) == KeyEvent.VK_UP ? KeyEvent.VK_DOWN : KeyEvent.VK_UP);
            assertTrue(NewController.csvDatasList.get(rows).succeed);
            assertFalse(NewController.csvDatasList.get(rows + 1).succeed);
            // A failed row records the vergence at the moment of the answer.
            assertEquals(slider.vergence, NewController.csvDatasList.get(rows + 1).vergence);
            assertTrue(slider.cue.isVisible());
            int d = slider.reset.disparityInPixels;
            assertTrue(d >= slider.dMin && d <= slider.dMax);
            press(slider, KeyEvent.VK_ESCAPE);
            assertFalse(slider.isDisplayable() || slider.timer.isRunning());
        });
    }

    @Test
    void ctrlStartsTheSliderWithDisparitySteps() throws Exception {
        edt(() -> {
            // With Ctrl held, the same row opens the disparity slider, which starts at the panel's
            // minimum disparity.
            Program.startActivity(5, true);
            SlideStereogramView slide = controller.slide;
            assertTrue(slide.isShowing() && slide.timer.isRunning());
            assertEquals(panel.dMinValue.getValue(), slide.reset.disparityInPixels);
            press(slide, KeyEvent.VK_ESCAPE);
            assertFalse(slide.isDisplayable() || slide.timer.isRunning());
        });
    }

    @Test
    void theSlideBouncesBetweenMinAndMaxAndPlacesTheEyes() throws Exception {
        edt(() -> {
            SlideStereogramView slide = new SlideStereogramView(4, -1, 1, 70, 0, 0, 2, 0, 2, 2);
            slide.setAppearence(true);
            // The expected values trace a bounce. The vergence climbs by 0.4, is clamped at 1,
            // falls by 0.4 to -1 and climbs again. The disparity switches from 0 to 2 when the
            // vergence reaches 1, and back to 0 when it reaches -1.
            double[] vergences = { 0.4, 0.8, 1, 0.6, 0.2, -0.2, -0.6, -1, -0.6 };
            int[] disparities = { 0, 0, 2, 2, 2, 2, 2, 0, 0 };
            for (int i = 0; i < vergences.length; i++) {
                slide.slide();
                assertEquals(vergences[i], slide.vergence, 1e-9);
                assertEquals(vergences[i] + 1, slide.verticality, 1e-9);
                assertEquals(disparities[i], slide.reset.disparityInPixels);
            }
            // The last step left the disparity at 0, so both eye images must be white at the same
            // pixels.
            int white = Color.WHITE.getRGB();
            for (int x = 0; x < NewController.imgSize; x++) {
                for (int y = 0; y < NewController.imgSize; y++) {
                    assertEquals(slide.eyeOD.img.getRGB(x, y) == white, slide.eyeOG.img.getRGB(x, y) == white,
                            "at disparity 0 the eyes match; nothing is left of the diamond at 2: " + x + "," + y);
                }
            }
            slide.vergence = 10;
            slide.verticality = 4;
            slide.placeEyes();
            // Dividing by screenResolution1 cancels the pixels-per-centimetre factor of the
            // formula in the message. That leaves 10 × 70 / 100 = 7, the 70 matching the
            // constructor argument.
            assertEquals(7, slide.toPixels(10 / ZenvoZo.screenResolution1), "Δ × distance / 100 × px per cm");
            int half = slide.toPixels(10) / 2;
            // Both eyes are offset from this centred position by half the vergence in pixels.
            int centre = (slide.getContentPane().getWidth() - slide.OD.getWidth()) / 2;
            assertEquals(centre - half, slide.OD.getX(), "convergence: OD to the left");
            assertEquals(centre + half, slide.OG.getX(), "convergence: OG to the right");
            assertTrue(slide.OD.getY() < slide.OG.getY(), "verticality: OD up, OG down");

            // Space toggles the timer on and off.
            press(slide, KeyEvent.VK_SPACE);
            assertTrue(slide.timer.isRunning());
            press(slide, KeyEvent.VK_SPACE);
            assertFalse(slide.timer.isRunning());
            // A directly built window is disposed by hand, since no Escape closes it.
            slide.dispose();
        });
    }

    @Test
    void eachImageOpensAndSlidesFromMin() throws Exception {
        for (int i = 0; i < 7; i++) {
            // A copy of the loop variable, because the lambda needs an effectively final value.
            int image = i;
            edt(() -> {
                find(panel, JComboBox.class, "Images").setSelectedIndex(image);
                Program.startActivity(6, false);
                ImageStereogramView view = controller.imageFrame;
                assertTrue(view.isShowing() && view.timer.isRunning());
                // Each image view starts at the panel's minimum convergence.
                assertEquals((int) panel.minConvValue.getValue(), view.vergence);
                press(view, KeyEvent.VK_ESCAPE);
                assertFalse(view.isDisplayable() || view.timer.isRunning());
            });
        }
    }

    @Test
    void aStereoPairShowsInItsEyesColours() throws Exception {
        edt(() -> {
            // left half: dark, light; right half: light, dark
            ImageStereogramView view = new ImageStereogramView("pair.png", 0, -1, 1, 70, 0.5);
            int white = Color.WHITE.getRGB();
            int last = NewController.imgSize - 1;
            // Each eye shows its own colour where its half of the pair is dark, and white
            // elsewhere.
            assertEquals(view.eyeOG.myCurrentColor, view.eyeOG.img.getRGB(0, 0));
            assertEquals(white, view.eyeOG.img.getRGB(last, last));
            assertEquals(white, view.eyeOD.img.getRGB(0, 0));
            assertEquals(view.eyeOD.myCurrentColor, view.eyeOD.img.getRGB(last, last));
            view.slide();
            // One slide steps the vergence up from -1 by 0.025.
            assertEquals(-1 + 0.025, view.vergence, 1e-9);
            // The verticality stays at the constructor's 0.5.
            assertEquals(0.5, view.verticality);
            view.dispose();
        });
    }
}
