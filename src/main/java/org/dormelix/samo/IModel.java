package org.dormelix.samo;

import java.util.Map;
import java.util.Set;

/**
 * Implementations define the parameter names in getParameters; the analyses build the maps passed
 * to value from those names.
 */
public interface IModel {

    /**
     * Evaluates the model given parameter values
     *
     * @param parameters - parameters for model evaluation
     * @return calculated value
     */
    public double value(Map<String, Double> parameters);

    /**
     * Callers use these names as keys for the maps they pass to value.
     */
    public Set<String> getParameters();

}
