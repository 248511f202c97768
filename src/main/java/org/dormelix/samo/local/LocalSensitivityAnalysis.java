package org.dormelix.samo.local;

/**
 * This interface represents all local techniques for sensitivity analysis. This
 * includes One-At-A-Time (OAT) and differentiation.
 */
public interface LocalSensitivityAnalysis {

}
