/*
 * Fits SRC to samples of a noise-free linear model and expects the exact coefficients back. The
 * check runs twice: once when SRC evaluates the model itself, and once when the caller passes
 * precomputed values. It also checks that a value list of the wrong size and an unknown parameter
 * are rejected.
 */
package org.dormelix.samo.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dormelix.samo.IModel;
import org.dormelix.samo.util.SamplingUtils;
import org.dormelix.samo.util.Statistics;
import org.junit.Test;

public class SRCTest {

    /** y = 5 + 2 a - 3 b */
    private static final IModel MODEL = new IModel() {
        @Override
        public double value(Map<String, Double> x) {
            return 5 + 2 * x.get("a") - 3 * x.get("b");
        }

        @Override
        public Set<String> getParameters() {
            return new HashSet<>(Arrays.asList("a", "b"));
        }
    };

    /**
     * The model is exact and linear, so least squares recovers 2 and -3 with no residual, R
     * squared is 1, and getNoise returns the intercept 5.
     */
    private static void assertFit(SRC src, List<Map<String, Double>> points) {
        assertEquals(2.0, src.regressionCoefficient("a"), 1e-9);
        assertEquals(-3.0, src.regressionCoefficient("b"), 1e-9);
        assertEquals(5.0, src.getNoise(), 1e-9);
        assertEquals(1.0, src.coefficientOfDetermination(), 1e-9);

        List<Double> a = new ArrayList<>();
        List<Double> y = new ArrayList<>();
        for (Map<String, Double> point : points) {
            a.add(point.get("a"));
            y.add(MODEL.value(point));
        }
        // The standardized coefficient is the raw coefficient times sd(a) / sd(y), recomputed here
        // from the same points.
        assertEquals(2.0 * Statistics.standardDeviation(a) / Statistics.standardDeviation(y),
                src.standardizedRegressionCoefficient("a"), 1e-9);
    }

    @Test
    public void linearModelIsRecovered() {
        // Fifty random points with both inputs in [-1, 4].
        List<Map<String, Double>> points = SamplingUtils.samplePoints(50,
                MODEL.getParameters(), -1.0, 4.0);
        List<Double> values = new ArrayList<>();
        for (Map<String, Double> point : points) {
            values.add(MODEL.value(point));
        }
        assertFit(new SRC(MODEL, points), points);
        // Values computed here must give the same fit as letting SRC call the model.
        assertFit(new SRC(MODEL.getParameters(), points, values), points);
    }

    @Test
    public void invalidArgumentsAreRejected() {
        List<Map<String, Double>> points = SamplingUtils.samplePoints(10,
                MODEL.getParameters(), 0.0, 1.0);
        // An empty value list against ten points.
        assertThrows(IllegalArgumentException.class,
                () -> new SRC(MODEL.getParameters(), points, new ArrayList<Double>()));
        SRC src = new SRC(MODEL, points);
        // "c" is not a model parameter.
        assertThrows(IllegalArgumentException.class,
                () -> src.standardizedRegressionCoefficient("c"));
    }

}
