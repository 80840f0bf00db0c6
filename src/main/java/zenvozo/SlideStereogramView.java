package zenvozo;

/**
 * Slider par paliers de disparité : la vergence glisse entre min et max et, à chaque
 * retournement, la disparité du losange monte d'un pas, et revient à dMin après dMax.
 */
class SlideStereogramView extends SlidingStereogramView {

    int dMin;
    int dMax;
    int stepDisp;
    EyeSlide eyeOD;
    EyeSlide eyeOG;
    ResetStereogramSlide reset;

    public SlideStereogramView(int speed, int min, int max, int distance, int initial, double vMin, double vMax,
            int dMin, int dMax, int stepDisp) {
        super(speed, min, max, distance, initial, vMin, vMax);
        this.dMin = dMin;
        this.dMax = dMax;
        this.stepDisp = stepDisp;
        eyeOD = new EyeSlide(NewController.imgSize, true);
        eyeOG = new EyeSlide(NewController.imgSize, false);
        addEyes(eyeOD, eyeOG);
        reset = new ResetStereogramSlide(eyeOD, eyeOG, dMin);
    }

    public void setAppearence(boolean paused) {
        setVisible(true);
        if (!paused) {
            timer.start();
        }
    }

    @Override
    void update(boolean turned) {
        if (turned) {
            int d = reset.disparityInPixels + stepDisp;
            reset.setDisparityInPixels(d > dMax ? dMin : d, true);
        }
        reset.run();
    }
}
