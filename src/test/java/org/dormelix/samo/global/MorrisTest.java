/*
 * Tests Morris elementary effects against a model whose coefficients are known. For the linear
 * form, every elementary effect must equal the parameter's coefficient, whether the constructor
 * gets scalar arguments or per-parameter maps. The tests also check that bad construction
 * arguments and unknown parameter names throw IllegalArgumentException. With a single repetition,
 * sigma must be zero even for the nonlinear form.
 */
package org.dormelix.samo.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.dormelix.samo.IModel;
import org.junit.Test;

public class MorrisTest {

    /** y = a - 2 b + 3 c + a c: linear when nonlinear is false. */
    static class Model implements IModel {
        /**
         * Adds the a c term when true, which makes the effects of a and c depend on where they are
         * evaluated.
         */
        private final boolean nonlinear;

        Model(boolean nonlinear) {
            this.nonlinear = nonlinear;
        }

        @Override
        public double value(Map<String, Double> x) {
            double y = x.get("a") - 2 * x.get("b") + 3 * x.get("c");
            return nonlinear ? y + x.get("a") * x.get("c") : y;
        }

        @Override
        public Set<String> getParameters() {
            return new LinkedHashSet<>(Arrays.asList("a", "b", "c"));
        }
    }

    /**
     * Generic so that it builds both the Double bound maps and the Integer per-parameter maps that
     * the second Morris constructor takes.
     */
    private static <T> Map<String, T> map(T a, T b, T c) {
        Map<String, T> map = new HashMap<>();
        map.put("a", a);
        map.put("b", b);
        map.put("c", c);
        return map;
    }

    /**
     * The ranges are a in [0, 1], b in [10, 20] and c in [-5, 5]. They differ in width, so an
     * effect that is not scaled by its step would miss the coefficient.
     */
    private static final Map<String, Double> INF = map(0.0, 10.0, -5.0);
    private static final Map<String, Double> SUP = map(1.0, 20.0, 5.0);

    /**
     * For a linear model each effect is exactly its coefficient, so mu equals beta and muAbsolute
     * equals |beta| (for b, -2 and 2), and sigma is 0.
     */
    private static void assertLinear(Morris morris, int r) {
        Map<String, Double> coefficients = map(1.0, -2.0, 3.0);
        for (String parameter : coefficients.keySet()) {
            double beta = coefficients.get(parameter);
            // One elementary effect per repetition, so r of them.
            assertEquals(r, morris.getElementaryEffects(parameter).size());
            for (double effect : morris.getElementaryEffects(parameter)) {
                assertEquals(beta, effect, 1e-9);
            }
            assertEquals(beta, morris.mu(parameter), 1e-9);
            assertEquals(Math.abs(beta), morris.muAbsolute(parameter), 1e-9);
            assertEquals(0.0, morris.sigma(parameter), 1e-9);
        }
    }

    @Test
    public void elementaryEffectsOfLinearModelAreItsCoefficients() {
        assertLinear(new Morris(new Model(false), 20, 4, 2, INF, SUP), 20);
        // Same check through the constructor that takes a map for each parameter instead of two
        // scalars.
        assertLinear(new Morris(new Model(false), 20, map(4, 6, 3),
                map(2, 3, 1), INF, SUP), 20);
    }

    @Test
    public void invalidArgumentsAreRejected() {
        IModel model = new Model(false);
        Class<IllegalArgumentException> rejected = IllegalArgumentException.class;
        // Zero repetitions fail in both constructor forms.
        assertThrows(rejected, () -> new Morris(model, 0, 4, 2, INF, SUP));
        assertThrows(rejected, () -> new Morris(model, 0, map(4, 4, 4), map(2, 2, 2), INF, SUP));
        assertThrows(rejected, () -> new Morris(model, 1, 0, 2, INF, SUP));
        assertThrows(rejected, () -> new Morris(model, 1, 4, 0, INF, SUP));
        // The pair 4, 2 is accepted elsewhere while 4, 3 is rejected.
        assertThrows(rejected, () -> new Morris(model, 1, 4, 3, INF, SUP));

        Morris morris = new Morris(model, 1, 4, 2, INF, SUP);
        // "d" is not one of the model's parameters, so every lookup by it throws.
        assertThrows(rejected, () -> morris.mu("d"));
        assertThrows(rejected, () -> morris.muAbsolute("d"));
        assertThrows(rejected, () -> morris.sigma("d"));
        assertThrows(rejected, () -> morris.getElementaryEffects("d"));
    }

    @Test
    public void sigmaIsZeroForOneRepetition() {
        // Nonlinear model, but with one effect per parameter there is no spread to measure.
        Morris morris = new Morris(new Model(true), 1, 4, 2, INF, SUP);
        assertEquals(0.0, morris.sigma("a"), 0.0);
        assertEquals(0.0, morris.sigma("c"), 0.0);
    }

}
