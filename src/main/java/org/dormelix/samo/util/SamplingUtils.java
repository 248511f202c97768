/*
 * Builds lists of random parameter points, each a map from parameter name to value, in four ways.
 * Points can be uniform over one shared interval, uniform over a separate interval per parameter,
 * drawn independently from a distribution per parameter, or drawn jointly from one multivariate
 * distribution. Each overload returns n points, and an empty list when n is zero or negative.
 */
package org.dormelix.samo.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.math3.distribution.MultivariateRealDistribution;
import org.apache.commons.math3.distribution.RealDistribution;

public final class SamplingUtils {

  private SamplingUtils() {

  }

  public static List<Map<String, Double>> samplePoints(int n,
      Collection<String> parameters, double infimum, double supremum) {

    List<Map<String, Double>> points = new ArrayList<>();

    // A fresh unseeded Random is created per call, so repeated calls produce different points.
    Random random = new Random();

    for (int i = 0; i < n; i++) {
      Map<String, Double> point = new HashMap<>();
      for (String parameter : parameters) {
        // nextDouble lies in [0, 1), so each value falls in [infimum, supremum).
        point.put(parameter, infimum + random.nextDouble()
            * (supremum - infimum));
      }

      points.add(point);
    }

    return points;
  }

  public static List<Map<String, Double>> samplePoints(int n,
      Collection<String> parameters, Map<String, Double> infimum,
      Map<String, Double> supremum) {

    List<Map<String, Double>> points = new ArrayList<>();

    Random random = new Random();

    for (int i = 0; i < n; i++) {
      Map<String, Double> point = new HashMap<>();
      for (String parameter : parameters) {
        // Both bound maps need an entry for every parameter, or unboxing the missing value throws
        // a NullPointerException.
        double inf = infimum.get(parameter);
        double sup = supremum.get(parameter);
        point.put(parameter, inf + random.nextDouble() * (sup - inf));
      }

      points.add(point);
    }

    return points;
  }

  public static List<Map<String, Double>> samplePoints(int n,
      Collection<String> parameters, Map<String, RealDistribution> dists) {

    List<Map<String, Double>> points = new ArrayList<>();

    for (int i = 0; i < n; i++) {
      Map<String, Double> point = new HashMap<>();

      for (String parameter : parameters) {
        // Each parameter is drawn independently from its own distribution.
        point.put(parameter, dists.get(parameter).sample());
      }

      points.add(point);
    }

    return points;
  }

  public static List<Map<String, Double>> samplePoints(int n,
      String[] parameters, MultivariateRealDistribution dist) {

    // Coordinate j of each sample is assigned to parameters[j], so the array order must follow the
    // distribution's dimension order.
    if (parameters.length != dist.getDimension()) {
      throw new IllegalArgumentException("dimension of the distribution "
          + "and number of parameters are not equal");
    }

    List<Map<String, Double>> points = new ArrayList<>();

    for (int i = 0; i < n; i++) {

      Map<String, Double> point = new HashMap<>();
      double[] sample = dist.sample();

      for (int j = 0; j < parameters.length; j++) {
        point.put(parameters[j], sample[j]);
      }

      points.add(point);
    }

    return points;
  }

}
