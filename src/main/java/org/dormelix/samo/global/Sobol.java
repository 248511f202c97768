package org.dormelix.samo.global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dormelix.samo.IModel;
import org.dormelix.samo.util.PowerSet;

/**
 * Variance-based indices from two samples paired by index. Total indices use half the mean squared
 * difference; set indices combine cached mean products of model values by inclusion-exclusion.
 */
public class Sobol implements IGlobalSensitivityAnalysis {

    /**
     * List of first parameter points which contain distinct substituted values
     * of the parameter which is under consideration
     */
    private List<Map<String, Double>> points1;

    /**
     * List of second parameter points which contain distinct substituted values
     * of the parameter which is under consideration
     */
    private List<Map<String, Double>> points2;

    /**
     * List of model values at the first points
     */
    private List<Double> values;

    /**
     * Name of the model's parameters
     */
    private Set<String> parameters;

    /**
     * Total variance of the model's output f(x)
     */
    private double d;

    /**
     * Mean of the model's output f(x)
     */
    private double f0;

    /**
     * {@link IModel} under consideration
     */
    private IModel model;

    /**
     * number of sampled parameter points
     */
    private int n;

    /**
     * Buffer recent 'Monte Carlo variances'
     */
    private Map<Set<String>, Double> dMC;


    /**
     * Constructs an instance of the Sobol sensitivity analysis method.
     *
     * @param model {@link IModel} to perform analysis on
     * @param points1 first set of parameter points
     * @param points2 second set of parameter points
     */
    public Sobol(IModel model, List<Map<String, Double>> points1,
                       List<Map<String, Double>> points2) {
        this.model = model;
        // The set is used as returned by the model, not copied.
        this.parameters = this.model.getParameters();
        // Only the first n pairs are used; extra points in the longer list are ignored.
        this.n = Math.min(points1.size(), points2.size());
        this.points1 = points1;
        this.points2 = points2;

        init();
    }

    /**
     * Initializes some necessary maps and then evaluates the model at the
     * input points.
     */
    private void init() {
        this.dMC = new HashMap<>();
        this.values = new ArrayList<>();

        double sum = 0;
        double sumSquares = 0;

        // evaluate the model at first set of points
        for (int i = 0; i < this.n; i++) {
            Map<String, Double> point = this.points1.get(i);
            // The model is evaluated only at points1 here; values keeps these n results for every
            // later estimate.
            double value = model.value(point);
            this.values.add(value);
            sum += value;
            sumSquares += Math.pow(value, 2);
        }

        // compute mean and variance of the model's output
        this.f0 = sum / this.n;
        // Population variance with divisor n. Example: values 1 and 3 give f0 = 2 and d = 10/2 - 4
        // = 1. If all values are equal, d is 0 and every index divides by zero.
        this.d = sumSquares / this.n - Math.pow(this.f0, 2);

    }

    /**
     * Return the total sensitivity index of a parameter. This index measures
     * the contribution of a parameter and of all possible interactions between
     * this parameter and other parameters to the model output variance.
     *
     * @param parameter string name of the parameter
     * @return contribution of the given parameter to the model output variance
     */
    public double totalSensitivity(String parameter) {
        // Not cached: each call costs n model evaluations.
        double sum = 0;

        for (int i = 0; i < this.n; i++) {

            // substitute first set of points' entries with values from the
            // second set based on the given parameter name
            Map<String, Double> point = new HashMap<>();
            for (String p : this.parameters) {
                if (!p.equals(parameter)) {
                    point.put(p, this.points1.get(i).get(p));
                } else {
                    // Only the analysed parameter comes from points2, so half the mean squared
                    // difference estimates the output variance due to it together with all its
                    // interactions.
                    point.put(p, this.points2.get(i).get(p));
                }
            }

            // add the square of difference between first model values and
            // values at the newly substituted points
            sum += Math.pow(this.values.get(i) - this.model.value(point), 2);
        }
        double dTotal = 0.5 * sum / this.n;
        return dTotal / this.d;
    }

    /**
     * Compute 'Monte Carlo variance' for a given set of parameter names using
     * the Monte Carlo estimation.
     * @param parameters parameter whose sensitivity index is to computed
     * @return Monte Carlo estimate for the given set of parameter names
     */
    private double dMonteCarlo(Set<String> parameters) {
        // return the bufferd value if available
        if (this.dMC.containsKey(parameters)) {
            // Lookup uses set equality, so any set with the same names hits the entry; reset
            // clears the cache.
            return this.dMC.get(parameters);
        }

        double d = 0;


        for (int i = 0; i < this.n; i++) {
            // substitute points according to given set of parameter names
            Map<String, Double> point = new HashMap<>();
            for (String p : this.parameters) {
                if (parameters.contains(p)) {
                    // Opposite to totalSensitivity: the given names keep their points1 values and
                    // all others take points2.
                    point.put(p, this.points1.get(i).get(p));
                } else {
                    point.put(p, this.points2.get(i).get(p));
                }
            }
            // add product of the model's output and the model's output at the
            // newly substituted point
            d += this.values.get(i) * this.model.value(point);
        }
        // Mean product of f at the points1 point and at the mixed point; sensitivity subtracts f0
        // squared from combinations of these.
        d /= this.n;

        // add value to buffer
        this.dMC.put(parameters, d);

        return d;
    }

    /**
     * Return the normalized sensitivity index of the given set of parameters,
     * computed by inclusion-exclusion over its non-empty subsets.
     *
     * @param parameter set of parameter names whose index is to be computed.
     * @return normalized sensitivity index of the given parameters
     */
    public double sensitivity(Set<String> parameter) {
        // An empty set would leave only the constant term.
        if (parameter.size() == 0) {
            throw new IllegalArgumentException("Sensitivity index can not be " +
                    "computed for an empty set of parameter names!");
        }
        double variance = 0;

        // sum over all non-empty subsets with alternating signs
        PowerSet<String> powerset = new PowerSet<>(parameter);
        int s = parameter.size();
        for (Set<String> subset : powerset) {
            int r = subset.size();
            if (r > 0) {
                // Math.pow(-1, s - r) is exactly +1 or -1. Example {a,b}: dMC({a,b}) - dMC({a}) -
                // dMC({b}) + f0^2. There are 2^s - 1 subsets, each costing n model evaluations
                // unless cached.
                variance += Math.pow(-1, s - r) * this.dMonteCarlo(subset);
            }
        }
        // add constant term
        variance += Math.pow(-1, s) * Math.pow(this.f0, 2);

        // normalize and return result
        return variance / this.d;
    }

    /**
     * Return model's output variance.
     *
     * @return model's output variance.
     */
    public double getD() {
        return d;
    }

    /**
     * Return f0 which is used to correct the overall output variance.
     *
     * @return mean of the model's outputs at the first set of points
     */
    public double getF0() {
        return f0;
    }

    /**
     * Resets the current state and sets it to the initial state.
     */
    public void reset() {
        // Clears the cache and re-evaluates the model at points1, which is held by reference; n is
        // not recomputed, so both lists must still have at least n entries.
        this.init();
    }

}
