/*
 * Computes population statistics over collections of doubles: covariance divides by n, and
 * variance, standard deviation and pear are all derived from it. Paired values are matched by the
 * iteration order of the two collections.
 */
package org.dormelix.samo.util;

import java.util.Collection;
import java.util.Iterator;

public class Statistics {

  public static double mean(Collection<Double> values) {
    double sum = 0.0;

    int n = values.size();

    for (double value : values) {
      sum += value;
    }

    // An empty collection gives 0/0, which is NaN.
    return sum / n;
  }

  public static double covariance(Collection<Double> valuesX,
      Collection<Double> valuesY) {

    if (valuesX.size() == valuesY.size()) {
      double sum = 0.0;

      int n = valuesX.size();

      double meanX = mean(valuesX);
      double meanY = mean(valuesY);

      Iterator<Double> x = valuesX.iterator();
      Iterator<Double> y = valuesY.iterator();

      for (int i = 0; i < n; i++) {
        sum += (x.next() - meanX) * (y.next() - meanY);
      }

      return sum / n;
    }
    // Collections of different sizes yield 0.0 rather than an exception.
    return 0.0;
  }

  public static double variance(Collection<Double> values) {
    return covariance(values, values);
  }

  public static double standardDeviation(Collection<Double> values) {
    return Math.sqrt(variance(values));
  }

  public static double pear(Collection<Double> valuesX,
      Collection<Double> valuesY) {

    double deviationX = standardDeviation(valuesX);
    double deviationY = standardDeviation(valuesY);
    double covariance = covariance(valuesX, valuesY);

    // Divides covariance by the product of the standard deviations, giving a value in [-1, 1]; a
    // constant input makes the divisor zero.
    return covariance / (deviationX * deviationY);
  }

}
