/*
 * Checks two properties of Sampler over a MultiUniformGen with a separate range for each
 * dimension. First, each point names all three parameters and stays inside that parameter's closed
 * range. Second, two samplers seeded alike give equal points. It also checks that dimension
 * mismatches throw IllegalArgumentException.
 */
package org.dormelix.samo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import umontreal.ssj.rng.MRG32k3a;

public class SamplerTest {

    private static final List<String> NAMES = Arrays.asList("a", "b", "c");
    private static final double[] A = {0, 10, -5};
    private static final double[] B = {1, 20, -4};

    /**
     * Gives the generator its own copies of the bounds, so A and B in the assertions stay as
     * declared. The fixed MRG32k3a seed makes every sampler built here yield the same point
     * sequence.
     */
    private static Sampler seeded() {
        Sampler sampler = new Sampler(NAMES, new MultiUniformGen(A.clone(), B.clone()));
        MRG32k3a stream = new MRG32k3a();
        stream.setSeed(new long[] {1, 2, 3, 4, 5, 6});
        sampler.setStream(stream);
        return sampler;
    }

    @Test
    public void pointsLieInEachBoxAndFollowTheStream() {
        Sampler sampler = seeded();
        Sampler twin = seeded();
        for (int i = 0; i < 1000; i++) {
            Map<String, Double> point = sampler.nextPoint();
            // Map equality compares every name and value, so the twin must match draw for draw.
            assertEquals(point, twin.nextPoint());
            assertEquals(3, point.size());
            for (int j = 0; j < NAMES.size(); j++) {
                double x = point.get(NAMES.get(j));
                // Both ends are inclusive, so a point that lands exactly on a bound still passes.
                assertTrue(x >= A[j] && x <= B[j]);
            }
        }
    }

    @Test
    public void mismatchedDimensionsAreRejected() {
        Class<IllegalArgumentException> rejected = IllegalArgumentException.class;
        // A two-dimensional generator against three names.
        assertThrows(rejected, () -> new Sampler(NAMES, new MultiUniformGen(2)));
        assertThrows(rejected, () -> new MultiUniformGen(0));
        // Zero dimensions are rejected even when a valid range is given.
        assertThrows(rejected, () -> new MultiUniformGen(0, 0.0, 1.0));
        // Lower and upper bound arrays of different lengths.
        assertThrows(rejected, () -> new MultiUniformGen(new double[2], new double[3]));
    }

}
