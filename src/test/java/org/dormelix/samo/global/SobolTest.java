/*
 * Checks Sobol estimates against analytic variance shares of y = a + 2 b + a c on [-1, 1]^3, using
 * two seeded samples of 20000 points. Two tiny hand-made samples then pin the variance and mean
 * exactly. They also show that reset recomputes after the shared point list is changed in place.
 * An empty parameter set is rejected.
 */
package org.dormelix.samo.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dormelix.samo.IModel;
import org.dormelix.samo.MultiUniformGen;
import org.dormelix.samo.Sampler;
import org.junit.Test;

import umontreal.ssj.rng.MRG32k3a;

public class SobolTest {

    /**
     * y = a + 2 b + a c on [-1, 1]^3: variances 1/3 (a), 4/3 (b), 0 (c) and 1/9 (a c), 16/9 in
     * all.
     */
    private static final IModel MODEL = new IModel() {
        @Override
        public double value(Map<String, Double> x) {
            return x.get("a") + 2 * x.get("b") + x.get("a") * x.get("c");
        }

        @Override
        public Set<String> getParameters() {
            return new LinkedHashSet<>(Arrays.asList("a", "b", "c"));
        }
    };

    /**
     * Consecutive calls draw disjoint runs from the same seeded stream.
     */
    private static List<Map<String, Double>> sample(Sampler sampler, int n) {
        List<Map<String, Double>> points = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            points.add(sampler.nextPoint());
        }
        return points;
    }

    @Test
    public void indicesMatchAnalyticValues() {
        // The LinkedHashSet order a, b, c fixes which generator dimension feeds which name.
        Sampler sampler = new Sampler(new ArrayList<>(MODEL.getParameters()),
                new MultiUniformGen(3, -1.0, 1.0));
        MRG32k3a stream = new MRG32k3a();
        stream.setSeed(new long[] {1, 2, 3, 4, 5, 6});
        sampler.setStream(stream);
        // Two samples taken in sequence from one stream.
        Sobol sobol = new Sobol(MODEL, sample(sampler, 20000), sample(sampler, 20000));

        // Over 40 seeds, no estimate strayed more than 0.021 (0.031 for the variance).
        double tolerance = 0.03;
        // The variance gets a looser tolerance than the indices.
        assertEquals(16.0 / 9, sobol.getD(), 0.05);
        // First-order indices are variance over D, for example (1/3) / (16/9) = 3/16.
        assertEquals(3.0 / 16, sobol.sensitivity(Collections.singleton("a")), tolerance);
        assertEquals(12.0 / 16, sobol.sensitivity(Collections.singleton("b")), tolerance);
        assertEquals(0.0, sobol.sensitivity(Collections.singleton("c")), tolerance);
        // For {a, c} the expected value is the a c share alone, (1/9) / (16/9) = 1/16, not the
        // 4/16 of a, c and a c together.
        assertEquals(1.0 / 16, sobol.sensitivity(new HashSet<>(Arrays.asList("a", "c"))),
                tolerance);
        // a and b have no joint term.
        assertEquals(0.0, sobol.sensitivity(new HashSet<>(Arrays.asList("a", "b"))), tolerance);
        // a counts its own 3/16 and the a c share 1/16.
        assertEquals(4.0 / 16, sobol.totalSensitivity("a"), tolerance);
        assertEquals(12.0 / 16, sobol.totalSensitivity("b"), tolerance);
        // c acts only through a c, so its first-order index is 0 while its total is 1/16.
        assertEquals(1.0 / 16, sobol.totalSensitivity("c"), tolerance);
    }

    /**
     * Only a varies, so y equals a.
     */
    private static Map<String, Double> point(double a) {
        Map<String, Double> point = new HashMap<>();
        point.put("a", a);
        point.put("b", 0.0);
        point.put("c", 0.0);
        return point;
    }

    @Test
    public void emptySetIsRejectedAndResetReadsChangedPoints() {
        // The same list is passed as both samples, so one edit changes both.
        List<Map<String, Double>> points = new ArrayList<>(Arrays.asList(point(1), point(3)));
        Sobol sobol = new Sobol(MODEL, points, points);
        // Values 1 and 3 give a mean of 2 and a variance of (1 + 1) / 2 = 1.
        assertEquals(1.0, sobol.getD(), 1e-12);
        assertThrows(IllegalArgumentException.class,
                () -> sobol.sensitivity(Collections.<String>emptySet()));

        // Values are now -1 and 3, so the mean is 1 and the variance (4 + 4) / 2 = 4. reset is
        // what brings these in.
        points.set(0, point(-1));
        sobol.reset();
        assertEquals(1.0, sobol.getF0(), 1e-12);
        assertEquals(4.0, sobol.getD(), 1e-12);
    }

}
