/*
 * Runs four sensitivity analyses (Morris, SRC, Sobol and one-at-a-time) on the same
 * three-parameter model and prints each result. Every analysis reads the model only through value
 * and getParameters, so the model class is all that changes from one case to another. The bounds
 * maps built once from the parameter set serve as the corners of the unit cube for both Morris and
 * one-at-a-time. Sobol is fed two separate samples drawn one after the other from one Sampler.
 */
package org.dormelix.samo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dormelix.samo.global.Morris;
import org.dormelix.samo.global.SRC;
import org.dormelix.samo.global.Sobol;
import org.dormelix.samo.local.OneAtATime;
import org.dormelix.samo.util.SamplingUtils;

/**
 * Shows how the library is called: four analyses of y = x1 + 2 * x2 + x1 * x3 on [0, 1]^3.
 */
public class Example {

    static class ExampleModel implements IModel {

        @Override
        public double value(Map<String, Double> parameters) {
            double x1 = parameters.get("x1");
            double x2 = parameters.get("x2");
            double x3 = parameters.get("x3");
            return x1 + 2 * x2 + x1 * x3;
        }

        @Override
        public Set<String> getParameters() {
            // A LinkedHashSet keeps x1, x2, x3 in declaration order, which the names list copies
            // below, so sampler dimensions and printed rows follow that order.
            return new LinkedHashSet<>(Arrays.asList("x1", "x2", "x3"));
        }
    }

    /**
     * Maps every model parameter to the same value, for example all three to 0.0 for the lower
     * corner.
     */
    private static Map<String, Double> constant(IModel model, double value) {
        Map<String, Double> map = new HashMap<>();
        for (String parameter : model.getParameters()) {
            map.put(parameter, value);
        }
        return map;
    }

    /**
     * Draws n points in sequence, so two calls on one sampler give two different samples from a
     * single stream.
     */
    private static List<Map<String, Double>> sample(Sampler sampler, int n) {
        List<Map<String, Double>> points = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            points.add(sampler.nextPoint());
        }
        return points;
    }

    public static void main(String[] args) {
        IModel model = new ExampleModel();
        Map<String, Double> infimum = constant(model, 0.0);
        Map<String, Double> supremum = constant(model, 1.0);

        Morris morris = new Morris(model, 10, 4, 2, infimum, supremum);
        System.out.println(morris);

        SRC src = new SRC(model, SamplingUtils.samplePoints(1000,
                model.getParameters(), 0.0, 1.0));
        System.out.println("\n" + src);

        // The list fixes an order for the sampler's dimensions, and its size sets the generator's
        // dimension count, so the two cannot disagree.
        List<String> names = new ArrayList<>(model.getParameters());
        Sampler sampler = new Sampler(names, new MultiUniformGen(names.size()));
        // Both samples come from the same sampler, one after the other.
        Sobol sobol = new Sobol(model, sample(sampler, 10000),
                sample(sampler, 10000));
        System.out.println("\nSOBOL SENSITIVITY ANALYSIS");
        System.out.println(String.format("%8s%8s%8s", "NAME", "FIRST", "TOTAL"));
        for (String parameter : names) {
            // %8.2g prints two significant digits per index.
            System.out.println(String.format("%8s%8.2g%8.2g", parameter,
                    sobol.sensitivity(Collections.singleton(parameter)),
                    sobol.totalSensitivity(parameter)));
        }

        // Going by the arithmetic that OneAtATimeTest checks, x1 should print 1 and 2, x2 should
        // print 2 and 2, and x3 should print 0 and 1. For x1 the individual value is y(1,0,0)
        // minus y(0,0,0), which is 1. The total value is y(1,1,1) minus y(0,1,1), which is 4 - 2.
        OneAtATime oat = new OneAtATime(model, infimum, supremum);
        System.out.println("\nONE-AT-A-TIME FROM 0 TO 1");
        System.out.println(String.format("%8s%12s%8s", "NAME", "INDIVIDUAL", "TOTAL"));
        for (String parameter : names) {
            System.out.println(String.format("%8s%12.2g%8.2g", parameter,
                    oat.individualEffect(parameter), oat.totalEffect(parameter)));
        }
    }

}
