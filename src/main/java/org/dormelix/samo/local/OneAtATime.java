/*
 * Measures how a model's output responds when parameters switch from base-case to sensitivity-case
 * values, either one alone, all but one, or in any subset. Every effect is built from model
 * evaluations at points where a chosen set of parameters takes sensitivity values and the rest
 * keep base values. These evaluations are cached by parameter set and shared by all methods. The
 * base and sensitivity outputs are computed once in the constructor, so reset must be called
 * whenever the model or either case map changes.
 */
package org.dormelix.samo.local;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.dormelix.samo.IModel;
import org.dormelix.samo.util.PowerSet;

public class OneAtATime implements ILocalSensitivityAnalysis {

  private IModel model;

  /**
   * Captured once at construction; it fixes which parameters every cached point contains.
   */
  private Set<String> modelParameters;

  private Map<String, Double> baseCase;

  private Map<String, Double> sensitivityCase;

  private double baseValue;

  private double sensitivityValue;

  private Map<Set<String>, Double> values;

  private Map<Set<String>, Double> interactionEffects;

  public OneAtATime(IModel model, Map<String, Double> baseCase,
                    Map<String, Double> sensitivityCase) {
    this.model = model;
    modelParameters = model.getParameters();
    this.baseCase = baseCase;
    this.sensitivityCase = sensitivityCase;
    baseValue = this.model.value(baseCase);
    sensitivityValue = this.model.value(sensitivityCase);
    values = new HashMap<>();
    interactionEffects = new HashMap<>();
  }

  /**
   * The result is cached under the set itself as the key, so a set must not be modified after it
   * is passed in.
   */
  private double getModelValue(Set<String> parameters) {

    if (values.containsKey(parameters)) {
      return values.get(parameters);
    } else {

      Map<String, Double> point = new HashMap<>();

      for (String param : modelParameters) {
        if (!parameters.contains(param)) {
          point.put(param, baseCase.get(param));
        } else {
          point.put(param, sensitivityCase.get(param));
        }
      }

      double value = model.value(point);
      values.put(parameters, value);

      return value;
    }
  }

  /**
   * Individual effect of a parameter p, i.e. effect of changing p alone
   *
   */
  public double individualEffect(String parameter) {

    Set<String> parameters = new HashSet<>();
    parameters.add(parameter);
    return getModelValue(parameters) - baseValue;
  }

  /**
   * total effect of a parameter p, i.e. effect of changing p when all other
   * parameters are already set to their sensitivity case values.
   */
  public double totalEffect(String parameter) {

    Set<String> parameters = new HashSet<>(model.getParameters());
    parameters.remove(parameter);
    // Output with every parameter changed, minus output with every parameter except this one
    // changed.
    return sensitivityValue - getModelValue(parameters);
  }

  public double totalInteractionEffect(String parameter) {
    return totalEffect(parameter) - individualEffect(parameter);
  }

  /**
   * Divides by the change in output from the base case to the sensitivity case.
   */
  public double normalize(double effect) {
    return effect / (sensitivityValue - baseValue);
  }

  /**
   * Interaction effect of simultaneously changing the given subset of
   * parameters.
   */
  public double interactionEffect(Set<String> parameters) {

    if (interactionEffects.containsKey(parameters)) {
      return interactionEffects.get(parameters);
    } else {

      double interactionEffect = 0.0;

      // Applies inclusion–exclusion over all subsets. For {a, b} this gives f(ab) − f(a) − f(b) +
      // f(∅), and for {a} alone it equals individualEffect.
      PowerSet<String> powerset = new PowerSet<>(parameters);
      int s = parameters.size();

      for (Set<String> subset : powerset) {
        int r = subset.size();
        interactionEffect += Math.pow(-1, (s - r)) * getModelValue(subset);
      }

      interactionEffects.put(parameters, interactionEffect);
      return interactionEffect;
    }
  }

  /**
   * Clears both caches and re-evaluates the two reference outputs.
   */
  public void reset() {
    values = new HashMap<>();
    interactionEffects = new HashMap<>();
    baseValue = model.value(baseCase);
    sensitivityValue = model.value(sensitivityCase);

  }

}
