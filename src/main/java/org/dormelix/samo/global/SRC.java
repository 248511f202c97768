package org.dormelix.samo.global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.math3.stat.StatUtils;
import org.apache.commons.math3.stat.regression.MultipleLinearRegression;
import org.apache.commons.math3.stat.regression.OLSMultipleLinearRegression;
import org.dormelix.samo.IModel;

/**
 * Fits an ordinary least squares linear model of the values on the parameters, with intercept, and
 * derives standardized regression coefficients from it.
 */
public class SRC implements IGlobalSensitivityAnalysis {

    /**
     * Array of model's parameters
     */
    private final ArrayList<String> parameters;

    /**
     * List of evaluation points
     */
    private final List<Map<String, Double>> points;

    /**
     * List of model values at corresponding points
     */
    private final List<Double> values;

    /**
     * Regression results
     */
    private OLSMultipleLinearRegression regression;

    /**
     * Map which stores the 'standard linear regression coefficient' of each
     * parameter for the linear model Y = beta_0 + beta_1*x_1 + ... +
     * beta_k*x_k
     */
    private Map<String, Double> beta;
    /**
     * Value of noise parameter 'beta_0'
     */
    private double noise;

    /**
     * Constructs an instance of the {@link SRC} sensitivity analysis method.
     * <p/>
     * It is expected that the lists points and values have the same size and
     * correspond to each other; the i-th value corresponds to the i-th point
     *
     * @param parameters
     *             - names of the analyzed parameters
     * @param points
     *            list of evaluation points
     * @param values
     *            list of model values at the corresponding points
     */
    public SRC(Set<String> parameters, List<Map<String, Double>> points,
                     List<Double> values) {
        // values are paired with points by index.
        if (points.size() != values.size()) {
            throw new IllegalArgumentException(
                    "The size of the lists points and values must be equal!");
        }
        this.parameters = new ArrayList<>(parameters);
        // The lists are stored without copying. standardizedRegressionCoefficient and toString
        // read them on every call, while beta and the regression keep the state from construction.
        this.points = points;
        this.values = values;

        init();
    }

    /**
     * Constructs an instance of the {@link SRC} sensitivity analysis method.
     * <p/>
     * The model is evaluated at each of the given points.
     *
     * @param model - IModel to analyse
     * @param points - list of evaluation points
     */
    public SRC(IModel model, List<Map<String, Double>> points) {
        this.parameters = new ArrayList<>(model.getParameters());
        this.points = points;
        // No size check is needed here, since exactly one value is computed per point.
        this.values = new ArrayList<>();

        for (Map<String, Double> point : points) {
            this.values.add(model.value(point));
        }

        init();
    }

    private void init() {
        this.beta = new HashMap<>();
        this.regression = new OLSMultipleLinearRegression();

        // compute linear regression
        double[] y = new double[this.values.size()];
        double[][] x = new double[this.values.size()][this.parameters.size()];

        for (int i = 0; i < this.values.size(); i++) {
            y[i] = this.values.get(i);
            Map<String, Double> point = this.points.get(i);
            for (int j = 0; j < this.parameters.size(); j++) {
                // Every point must hold every parameter, else unboxing null throws a
                // NullPointerException. Column j always belongs to parameters.get(j).
                x[i][j] = point.get(this.parameters.get(j));
            }
        }
        // Commons Math rejects sample data with too few rows for the number of columns.
        this.regression.newSampleData(y, x);

        double[] coefficients = this.regression.estimateRegressionParameters();

        // The regression includes an intercept by default, so coefficients[0] is the intercept and
        // coefficients[j + 1] belongs to column j.
        this.noise = coefficients[0];

        for (int i = 0; i < this.parameters.size(); i++) {
            this.beta.put(this.parameters.get(i), coefficients[i + 1]);
        }
    }

    /**
     * Getter for the regression coefficient of a specified regressor variable
     *
     * @param parameter name of the regressor variable
     * @return regression coefficient of the argument
     */
    public double regressionCoefficient(String parameter) {
        // An unknown name yields null, and unboxing it throws a NullPointerException.
        return this.beta.get(parameter);
    }

    public Map<String, Double> getBeta() {
        // Returns the internal map itself; changes to it alter regressionCoefficient and the
        // report.
        return this.beta;
    }

    /**
     * Getter of the noise term
     *
     * @return the noise term
     */
    public double getNoise() {
        return this.noise;
    }

    /**
     * Getter for the computed coefficient of determination
     *
     * @return coefficient of determination of regression
     */
    public double coefficientOfDetermination() {
        return this.regression.calculateRSquared();
    }

    public MultipleLinearRegression getRegression() {
        return this.regression;
    }

    /**
     * Calculate the standardized regression coefficient
     *
     * @param parameter string name of parameter
     * @return standardized regression coefficient
     */
    public double standardizedRegressionCoefficient(String parameter) {
        if (!this.parameters.contains(parameter)) {
            throw new IllegalArgumentException("Argument " + parameter
                    + " is not a parameter of the model!");
        }

        // create helping arrays to compute the standard deviations
        double x[] = new double[this.points.size()];
        double[] y = new double[this.points.size()];

        for (int i = 0; i < this.points.size(); i++) {
            x[i] = this.points.get(i).get(parameter);
            y[i] = this.values.get(i);
        }

        // StatUtils.variance divides by n - 1 for both arrays, so the factor cancels in the ratio.
        // Example: beta = 2, xDeviation = 1, yDeviation = 4 give 0.5. Constant values make
        // yDeviation 0 and the result infinite or NaN.
        double yDeviation = Math.sqrt(StatUtils.variance(y));
        double xDeviation = Math.sqrt(StatUtils.variance(x));

        return this.beta.get(parameter) * (xDeviation / yDeviation);
    }

    @Override
    public String toString() {
        String report = "SRC SENSITIVITY ANALYSIS\n";
        report += "NUMBER OF POINTS: " + this.points.size() + "\n";
        report += "R^2 = " + this.coefficientOfDetermination() + "\n";
        report += "Y = " + String.format("%.2g", this.noise);
        for (String parameter : this.parameters) {
            report += " + " + String.format("%.2g", this.beta.get(parameter))
                    + " * " + parameter;
        }
        report += "\n";
        report += String.format("%8s%8s", "NAME", "SRC");

        for (String parameter : this.parameters) {
            report += String.format("\n%8s%8.2g", parameter,
                    this.standardizedRegressionCoefficient(parameter));
        }

        return report;
    }

}
