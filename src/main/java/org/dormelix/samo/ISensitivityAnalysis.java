package org.dormelix.samo;

/**
 * Interface of a sensitivity analysis method (SAM)
 *
 */
public interface ISensitivityAnalysis {

}
