/*
 * Checks each samplePoints overload in SamplingUtils: one shared range, ranges for each name, a
 * distribution for each name, and a joint multivariate distribution. Each must give 100 two-name
 * points inside the expected closed bounds. A multivariate distribution whose dimension differs
 * from the name count must be rejected.
 */
package org.dormelix.samo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.math3.distribution.ConstantRealDistribution;
import org.apache.commons.math3.distribution.MultivariateNormalDistribution;
import org.apache.commons.math3.distribution.RealDistribution;
import org.junit.Test;

public class SamplingUtilsTest {

    private static final List<String> NAMES = Arrays.asList("a", "b");

    private static Map<String, Double> map(double a, double b) {
        Map<String, Double> map = new HashMap<>();
        map.put("a", a);
        map.put("b", b);
        return map;
    }

    /**
     * The bounds are inclusive, so exact values such as the constants pass.
     */
    private static void assertWithin(List<Map<String, Double>> points,
            Map<String, Double> low, Map<String, Double> high) {
        assertEquals(100, points.size());
        for (Map<String, Double> point : points) {
            assertEquals(2, point.size());
            for (String name : NAMES) {
                assertTrue(point.get(name) >= low.get(name) && point.get(name) <= high.get(name));
            }
        }
    }

    @Test
    public void eachFormGivesNPointsFromItsRanges() {
        // One range shared by both names.
        assertWithin(SamplingUtils.samplePoints(100, NAMES, 2.0, 6.0), map(2, 2), map(6, 6));
        assertWithin(SamplingUtils.samplePoints(100, NAMES, map(0, 10), map(1, 20)),
                map(0, 10), map(1, 20));

        Map<String, RealDistribution> dists = new HashMap<>();
        dists.put("a", new ConstantRealDistribution(4));
        dists.put("b", new ConstantRealDistribution(7));
        // Constant distributions make the low and high bounds equal, so each value must be exactly
        // 4 or 7.
        assertWithin(SamplingUtils.samplePoints(100, NAMES, dists), map(4, 7), map(4, 7));

        // Unit variances and means of 100 and -100, so the bounds at ten standard deviations away
        // are almost never crossed.
        MultivariateNormalDistribution normal = new MultivariateNormalDistribution(
                new double[] {100, -100}, new double[][] {{1, 0}, {0, 1}});
        // The array gives the order of the names, which is matched to the distribution's
        // dimensions.
        assertWithin(SamplingUtils.samplePoints(100, new String[] {"a", "b"}, normal),
                map(90, -110), map(110, -90));
    }

    @Test
    public void multivariateDimensionMustMatchParameters() {
        MultivariateNormalDistribution normal = new MultivariateNormalDistribution(
                new double[] {0, 0}, new double[][] {{1, 0}, {0, 1}});
        // Three names against a two-dimensional distribution.
        assertThrows(IllegalArgumentException.class,
                () -> SamplingUtils.samplePoints(1, new String[] {"a", "b", "c"}, normal));
    }

}
