package zenvozo;

/**
 * Une réponse enregistrée, une ligne du fichier CSV.
 */
class CSVDatas {

    int idx;
    /**
     * ±1 convergence ou divergence, ×2 quand la vergence monte : C_UP = 2, C_DN = 1, D_UP = -1,
     * D_DN = -2.
     */
    int work;
    double vergence;
    double verticality;
    boolean succeed;
    int delay;  // dixièmes de seconde

    public CSVDatas(int idx, int work, double vergence, double verticality, boolean succeed, int delay) {
        this.idx = idx;
        this.work = work;
        this.vergence = vergence;
        this.verticality = verticality;
        this.succeed = succeed;
        this.delay = delay;
    }
}
