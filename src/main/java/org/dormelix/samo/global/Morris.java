package org.dormelix.samo.global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.DiagonalMatrix;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;
import org.dormelix.samo.IModel;

/**
 * Morris one-at-a-time screening. Each of the r repetitions builds one trajectory of k+1 points on
 * a grid in [0,1]^k, maps it into the parameter ranges and yields one elementary effect per
 * parameter. The whole analysis runs inside the constructor.
 */
public class Morris implements IGlobalSensitivityAnalysis {

    /**
     * Model
     */
    private final IModel model;

    /**
     * Array of model's parameters
     */
    private final List<String> parameters;

    /**
     * Number of repetitions
     */
    private final int r;

    /**
     * Map of number of levels for each parameter
     */
    private final Map<String, Integer> p;

    /**
     * Map of the grid jump size for each parameter
     */
    private final Map<String, Integer> gridJump;

    /**
     * Map of the step sizes for each parameter
     */
    private final Map<String, Double> delta;

    /**
     * Number of model's parameters
     */
    private final int k;

    /**
     * Real Matrix B of dimension (k+1) x k
     */
    private RealMatrix B;

    /**
     * Real Matrix J_1 of dimension (k+1) x 1
     */
    private RealMatrix J_1;

    /**
     * Real Matrix J_k of dimension (k+1) x k
     */
    private RealMatrix J_k;

    /**
     * Map of elementary effects for each parameters. Is a list with size r
     */
    private Map<String, List<Double>> elementaryEffects;

    /**
     * Map of the infimum of parameter ranges
     */
    private final Map<String, Double> infimum;
    /**
     * Map of the supremum of parameter ranges
     */
    private final Map<String, Double> supremum;

    /**
     * Constructs an instance of {@link Morris} with the one-at-a-time method
     * <p/>
     * The number of levels and the grid jump size are the same for all
     * parameters.
     *
     * @param model
     *            - {@link IModel} to perform analysis on
     * @param r
     *            - repetitions
     * @param p
     *            - number of levels
     * @param gridJump
     *            - grid jump size
     * @param infimum
     *            map containing the infimum of parameter ranges
     * @param supremum
     *            map containing the supremum of parameter ranges
     */
    public Morris(IModel model, int r, int p, int gridJump,
            Map<String, Double> infimum, Map<String, Double> supremum) {
        // Together with the next check, p must in effect be at least 3, since no gridJump
        // satisfies 1 <= gridJump <= p-2 for smaller p.
        if (r < 1 || p < 1) {
            throw new IllegalArgumentException("r and p must be at least 1");
        }
        if (gridJump <= 0 || gridJump >= p - 1) {
            throw new IllegalArgumentException(
                    "gridJump must be between 1 and p-2");
        }
        this.model = model;
        // This order fixes which parameter column j of every sampling matrix and every permutation
        // index refers to.
        this.parameters = new ArrayList<>(model.getParameters());
        this.k = parameters.size();
        this.r = r;
        this.p = new HashMap<>();
        this.gridJump = new HashMap<>();
        this.delta = new HashMap<>();

        // map 'scalar' arguments to a map 'Parameter -> scalar value'
        for (String parameter : parameters) {
            this.p.put(parameter, p);
            this.gridJump.put(parameter, gridJump);
            // Step size on the unit grid, e.g. p = 4 and gridJump = 2 give delta = 2/3; the 1.0
            // forces floating point division.
            delta.put(parameter, gridJump / (p - 1.0));
        }

        // wrap arguments in map
        this.infimum = new HashMap<>(infimum);
        // Both maps must hold every model parameter; a missing key makes the unboxing in run throw
        // a NullPointerException.
        this.supremum = new HashMap<>(supremum);

        // The model is evaluated r * (k + 1) times before the constructor returns.
        init();
    }

    /**
     * Constructs an instance of the {@link Morris} sensitivity analysis method.
     * <p/>
     * The number of levels and the grid jump size are given per parameter.
     *
     * @param model
     *            {@link IModel} to perform analysis on
     * @param r
     *            - repetitions
     * @param p
     *            - map of number of levels for each parameter
     * @param gridJump
     *            - map of the grid jump size for each parameter
     * @param infimum
     *            map containing the infimum of parameter ranges
     * @param supremum
     *            map containing the supremum of parameter ranges
     */
    public Morris(IModel model, int r, Map<String, Integer> p,
            Map<String, Integer> gridJump, Map<String, Double> infimum,
            Map<String, Double> supremum) {
        // Unlike the other constructor, levels and grid jumps are not checked here. Both maps need
        // every parameter, p = 1 gives an infinite delta, and gridJump >= p makes Random.nextInt
        // throw an IllegalArgumentException during sampling.
        if (r < 1) {
            throw new IllegalArgumentException("r must be at least 1");
        }
        this.model = model;
        this.parameters = new ArrayList<>(model.getParameters());
        this.k = this.parameters.size();
        this.r = r;
        this.p = new HashMap<>(p);
        this.gridJump = new HashMap<>(gridJump);
        this.delta = new HashMap<>();

        for (String parameter : parameters) {
            delta.put(parameter,
                    this.gridJump.get(parameter) / (p.get(parameter) - 1.0));
        }

        // wrap arguments in map
        this.infimum = new HashMap<>(infimum);
        this.supremum = new HashMap<>(supremum);

        init();
    }

    /**
     * Initializes some necessary matrices, maps and then runs the algorithm.
     */
    private void init() {
        // real matrix B with entries (i,j) = 1, if i > j.
        B = new Array2DRowRealMatrix(k + 1, k);

        // Strictly lower triangular: row i has ones in columns 0..i-1, so row 0 is all zeros and
        // row k all ones. For k = 2: [[0,0],[1,0],[1,1]].
        for (int i = 0; i < k + 1; i++) {
            for (int j = 0; j < i; j++) {
                B.setEntry(i, j, 1.0);
            }
        }

        // real matrix J_1 of dimension (k+1) x 1 with all entries 1
        J_1 = new Array2DRowRealMatrix(k + 1, 1);

        // real matrix J_k of dimension (k+1) x k with all entries 1
        J_k = new Array2DRowRealMatrix(k + 1, k);

        for (int i = 0; i < k + 1; i++) {
            J_1.setEntry(i, 0, 1.0);
            for (int j = 0; j < k; j++) {
                J_k.setEntry(i, j, 1.0);
            }
        }

        // initialize map of elementary effect
        elementaryEffects = new HashMap<>();
        // run adds exactly one effect per parameter and repetition, so each list ends with r
        // entries.
        for (String p : parameters) {
            elementaryEffects.put(p, new ArrayList<Double>());
        }

        // start one-at-a-time sensitivity analysis
        run();
    }

    /**
     * The simple run of the Morris algorithm.
     */
    private void run() {
        // Each permutation visits every column once, so every parameter gets exactly one effect
        // per repetition.
        for (int repetition = 0; repetition < r; repetition++) {
            // compute a random permutation of size k
            List<Integer> permutation = randomPermutation(k);

            // RealMatrix S contains points in parametric space
            // each row is the previous row shifted in
            // one coordinate direction by delta
            RealMatrix S = newSamplingMatrix(permutation);

            // a place for model values
            RealVector vector = new ArrayRealVector(S.getRowDimension());

            // iterate over each row and compute the elementary effects
            for (int i = 0; i < S.getRowDimension(); i++) {
                // Column j of S belongs to parameters.get(j), and S entries lie in [0,1]. Example:
                // inf = 10, sup = 20 and entry 0.25 give 12.5.
                Map<String, Double> point = new HashMap<>();
                for (int j = 0; j < S.getColumnDimension(); j++) {
                    // look up parameter range
                    String parameter = parameters.get(j);
                    double inf = infimum.get(parameter);
                    double sup = supremum.get(parameter);

                    // transform from [0,1] into parametric space
                    point.put(parameter, inf + S.getEntry(i, j) * (sup - inf));
                }

                // calculate model value at new parametric point
                vector.setEntry(i, model.value(point));

                // make a pairwise computation of elementary effects
                if (i > 0) {
                    // init
                    double effect = 0.0;

                    // lookup the parameter index j that shifted in this
                    // row-vector
                    int j = permutation.get(i - 1);

                    // is it 'forward' difference quotient ?
                    if (S.getEntry(i - 1, j) < S.getEntry(i, j)) {
                        // Rows i-1 and i differ only in column permutation.get(i-1), by that
                        // parameter's delta. The effect is always taken from the lower to the
                        // higher coordinate, whichever direction D chose.
                        effect = vector.getEntry(i) - vector.getEntry(i - 1);
                    } else {
                        effect = vector.getEntry(i - 1) - vector.getEntry(i);
                    }

                    // look up parameter range
                    String parameter = parameters.get(j);
                    // The actual step in parameter space is delta * (sup - inf), e.g. 2/3 * 10 =
                    // 6.67, so the division yields a difference quotient.
                    double inf = infimum.get(parameter);
                    double sup = supremum.get(parameter);

                    // normalize efffect
                    effect = effect
                            / (delta.get(parameter) * (sup - inf));
                    // add to elementary effect according to parameter
                    elementaryEffects.get(parameter).add(effect);
                }
            }
        }
    }

    /**
     * Samples a random base point on the grid of each parameter.
     *
     * @return map of base point coordinates in [0,1]
     */
    private Map<String, Double> sampleBasePoint() {
        // Coordinates are drawn from {0, 1/(p-1), ..., (p-gridJump-1)/(p-1)} so that adding delta
        // stays within [0,1]. Example p = 4, gridJump = 2: base is 0 or 1/3, and 1/3 + 2/3 = 1.
        Map<String, Double> point = new HashMap<>();

        // Unseeded, like the other Random instances in this class, so repeated analyses sample
        // different trajectories.
        Random random = new Random();

        // iterate over each parameter
        for (String parameter : parameters) {
            // look up levels and grid jump
            int parameterP = p.get(parameter);
            int parameterGridJump = gridJump.get(parameter);

            // sample grid points
            double value = random.nextInt(parameterP
                    - parameterGridJump)
                    / (parameterP - 1.0);

            // add point to map to allow tuple like access
            point.put(parameter, value);
        }

        return point;
    }

    /**
     * Creates a new sampling matrix
     *
     * @param permutation
     *            - random permutation
     * @return (k+1)xk - sampling matrix
     */
    private RealMatrix newSamplingMatrix(List<Integer> permutation) {
        Random random = new Random();

        // RealMatrix x^* contains coordinates of a base-line-point
        Map<String, Double> base = sampleBasePoint();

        RealMatrix x = new Array2DRowRealMatrix(1, k);

        for (int i = 0; i < k; i++) {
            x.setEntry(0, i, base.get(parameters.get(i)));
        }

        // DiagonalMatrix D with entries +/-1
        DiagonalMatrix d = new DiagonalMatrix(k);

        for (int i = 0; i < k; i++) {
            // Maps nextInt(2), which is 0 or 1, to -1 or +1, choosing the direction each
            // coordinate moves.
            d.setEntry(i, i, 2 * random.nextInt(2) - 1);
        }

        // permutation matrix P with entries (i,j) = 0, if j != permutation(i),
        // 1 otherwise
        RealMatrix P = new Array2DRowRealMatrix(k, k);

        for (int i = 0; i < k; i++) {
            // Row i has its single 1 in column permutation(i); since permutation is a bijection,
            // each column also holds exactly one.
            P.setEntry(i, permutation.get(i), 1.0);
        }

        // DiagonalMatrix DELTA,
        // containing grid jump sizes according to variable ranges
        // and number of grid points
        DiagonalMatrix diagDelta = new DiagonalMatrix(k);

        for (int i = 0; i < k; i++) {
            // Halved because the bracketed matrix below has entries 0 or 2.
            diagDelta.setEntry(i, i,
                    delta.get(parameters.get(i)) / 2.0);
        }

        // S = J_1 x + ((2B - J_k) D + J_k) P DELTA/2. The bracket is 2 where row i > column c and
        // d_c = 1, or where i <= c and d_c = -1, else 0; P moves column c to column
        // permutation(c). Example k = 1, d = 1: rows x and x + delta; d = -1: rows x + delta and
        // x.
        RealMatrix S = J_1
                .multiply(x)
                .add(B.scalarMultiply(2)
                        .subtract(J_k)
                        .multiply(d)
                        .add(J_k)
                        .multiply(P)
                        .multiply(diagDelta)
                );
        return S;

    }

    /**
     * Return a random permutation of the set {0, 1, ..., k-1}
     *
     * @param k
     *            size of the permutation
     * @return permutation of k random integers
     */
    private List<Integer> randomPermutation(int k) {
        Random random = new Random();

        List<Integer> elements = new ArrayList<>();
        List<Integer> permutation = new ArrayList<>();

        for (int e = 0; e < k; e++) {
            elements.add(e);
        }

        int i;
        // Draws without replacement from the indices still left.
        for (int j = 0; j < k; j++) {
            i = random.nextInt(elements.size());

            permutation.add(elements.get(i));
            // remove(int) removes by position, not by the Integer value; the two differ once
            // elements have shifted.
            elements.remove(i);
        }
        return permutation;
    }

    public List<Double> getElementaryEffects(String parameter) {
        if (!this.parameters.contains(parameter)) {
            throw new IllegalArgumentException("Argument " + parameter
                    + " is not a parameter of the model");
        }
        // Returns a copy holding the r effects in repetition order.
        return new ArrayList<Double>(this.elementaryEffects.get(parameter));
    }

    /**
     * @param parameter
     *            string name of parameter
     * @return empirical mean value of elementary effects
     */
    public double mu(String parameter) {
        if (!this.parameters.contains(parameter)) {
            throw new IllegalArgumentException("Argument " + parameter
                    + " is not a parameter of the model");
        }
        List<Double> effects = this.elementaryEffects.get(parameter);
        double mu = 0;
        for (double effect : effects) {
            mu += effect;
        }
        // The list always holds r >= 1 entries, so this never divides by zero.
        mu /= effects.size();

        return mu;
    }

    /**
     * @param parameter
     *            string name of parameter
     * @return empirical average absolute value of elementary effects
     */
    public double muAbsolute(String parameter) {
        if (!this.parameters.contains(parameter)) {
            throw new IllegalArgumentException("Argument " + parameter
                    + " is not a parameter of the model");
        }
        List<Double> effects = this.elementaryEffects.get(parameter);
        double muAbsolute = 0;
        for (double effect : effects) {
            muAbsolute += Math.abs(effect);
        }
        muAbsolute /= effects.size();

        return muAbsolute;
    }

    /**
     * @param parameter
     *            string name of parameter
     * @return empirical standard deviation of elementary effects
     */
    public double sigma(String parameter) {
        if (!this.parameters.contains(parameter)) {
            throw new IllegalArgumentException("Argument " + parameter
                    + " is not a parameter of the model");
        }
        double mu = mu(parameter);

        List<Double> effects = this.elementaryEffects.get(parameter);

        double sigma = 0;

        if (effects.size() > 1) {
            for (double effect : effects) {
                sigma += Math.pow(effect - mu, 2);
            }
            // Sample standard deviation with divisor r - 1; with r = 1 it stays 0.
            sigma = Math.sqrt(sigma / (effects.size() - 1));
        }
        return sigma;
    }

    @Override
    public String toString() {
        String report = "MORRIS SENSITIVITY ANALYSIS\n";
        report += "REPETITIONS: " + r + "\n";

        report += String.format("%8s%8s%8s%8s%8s%8s%8s%8s", "NAME", "MU",
                "MU*", "SIGMA", "INF", "SUP", "LEVELS", "DELTA");

        for (String parameter : parameters) {
            double mu = mu(parameter);
            double muAbsolute = muAbsolute(parameter);
            double sigma = sigma(parameter);
            double inf = infimum.get(parameter);
            double sup = supremum.get(parameter);
            int level = p.get(parameter);
            int jump = gridJump.get(parameter);

            // The DELTA column prints gridJump/(p-1) as a fraction string rather than its value.
            report += String.format(
                    "\n%8s%8.2g%8.2g%8.2g%8.2g%8.2g%8d%8s", parameter, mu,
                    muAbsolute, sigma, inf, sup, level,
                    jump + "/" + (level - 1));
        }

        return report;
    }

    public IModel getModel() {
        return this.model;
    }

    public int getRepetitions() {
        return this.r;
    }

    /**
     * Getter function for the number of levels
     *
     * @return copy of the number of used levels
     */
    public Map<String, Integer> getLevels() {
        return new HashMap<>(this.p);
    }

    /**
     * Getter function for the grid jump size
     *
     * @return copy of the grid jump size
     */
    public Map<String, Integer> getGridJump() {
        return new HashMap<>(this.gridJump);
    }

    /**
     * Returns a copy; each value is gridJump / (p - 1) for that parameter.
     */
    public Map<String, Double> getDelta() {
        return new HashMap<>(this.delta);
    }

    public Map<String, Double> getInfimum() {
        return new HashMap<>(this.infimum);
    }

    public Map<String, Double> getSupremum() {
        return new HashMap<>(this.supremum);
    }
}
