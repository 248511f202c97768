/*
 * Checks the Statistics moments by hand on four-value lists. These are mean, variance and
 * covariance with divisor n, standard deviation, and pear.
 */
package org.dormelix.samo.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StatisticsTest {

    @Test
    public void momentsByHand() {
        List<Double> x = Arrays.asList(1.0, 2.0, 3.0, 6.0);
        List<Double> y = Arrays.asList(2.0, 1.0, 4.0, 5.0);
        assertEquals(3.0, Statistics.mean(x), 1e-12);
        // squares of (-2, -1, 0, 3) over n = 4
        assertEquals(3.5, Statistics.variance(x), 1e-12);
        assertEquals(Math.sqrt(3.5), Statistics.standardDeviation(x), 1e-12);
        // (-2)(-1) + (-1)(-2) + 0 * 1 + 3 * 2 over 4; y has variance 2.5
        assertEquals(2.5, Statistics.covariance(x, y), 1e-12);
        // pear is checked as the covariance over the product of the two standard deviations: 2.5 /
        // sqrt(3.5 * 2.5).
        assertEquals(2.5 / Math.sqrt(3.5 * 2.5), Statistics.pear(x, y), 1e-12);
    }

    @Test
    public void covarianceOfUnequalSizesIsZero() {
        // Lists of sizes 2 and 3 give exactly 0, with no exception.
        assertEquals(0.0, Statistics.covariance(Arrays.asList(1.0, 2.0),
                Arrays.asList(1.0, 2.0, 3.0)), 0.0);
    }

}
