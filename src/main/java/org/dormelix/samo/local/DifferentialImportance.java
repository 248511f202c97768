/*
 * Computes two local sensitivity measures at a base point, using first-order derivatives that the
 * caller supplies. Both methods read shared maps of derivatives, base-case values and
 * sensitivity-case values, each keyed by parameter name. elasticity evaluates the model at the
 * base case, while the differential measure only asks the model for its parameter names.
 */
package org.dormelix.samo.local;

import java.util.Map;

import org.dormelix.samo.IModel;

public class DifferentialImportance implements ILocalSensitivityAnalysis {

  private IModel model;

  private Map<String, Double> firstOrderDerivatives;

  private Map<String, Double> baseCase;

  private Map<String, Double> sensitivityCase;

  public DifferentialImportance(IModel model,
                                Map<String, Double> firstOrderDerivatives,
                                Map<String, Double> baseCase,
                                Map<String, Double> sensitivityCase) {
    this.model = model;
    this.firstOrderDerivatives = firstOrderDerivatives;
    this.baseCase = baseCase;
    this.sensitivityCase = sensitivityCase;
  }

  /**
   * Scales the derivative by the parameter's base value over the model output: for example,
   * derivative 2, parameter value 3 and output 12 give 0.5.
   */
  public double elasticity(String parameter) {

    return firstOrderDerivatives.get(parameter)
        * (baseCase.get(parameter) / model.value(baseCase));
  }

  /**
   * Returns the parameter's share of the linear change summed over all parameters. For example,
   * derivatives 2 and 3 with changes 1 and 2 give 2/(2+6) = 0.25, and the shares across all
   * parameters add up to 1.
   */
  public double differentialImportanceMeasure(String parameter) {

    double d = 0.0;

    double numerator = firstOrderDerivatives.get(parameter)
        * (sensitivityCase.get(parameter) - baseCase.get(parameter));
    double denominator = 0.0;

    // Every parameter the model lists needs an entry in all three maps, or unboxing the missing
    // value throws a NullPointerException.
    for (String parameter2 : model.getParameters()) {
      denominator += firstOrderDerivatives.get(parameter2)
          * (sensitivityCase.get(parameter2) - baseCase.get(parameter2));
    }

    try {
      d = numerator / denominator;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return d;
  }

}
