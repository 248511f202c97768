/*
 * Generates points spread uniformly over a box, with coordinate i drawn between a[i] and b[i] from
 * one shared uniform stream inside SSJ's multivariate generator framework; the constructors differ
 * only in how the bounds are given.
 */
package org.dormelix.samo;

import umontreal.ssj.randvar.UniformGen;
import umontreal.ssj.randvarmulti.RandomMultivariateGen;
import umontreal.ssj.rng.MRG32k3a;

public class MultiUniformGen extends RandomMultivariateGen {

  private double[] a;

  private double[] b;
  
  /**
   * Defaults to the unit interval [0,1] in every coordinate.
   */
  public MultiUniformGen(int dimension) {
    if(dimension < 1) throw new IllegalArgumentException("Dimension must be positive!");
    this.dimension = dimension;
    a = new double[dimension];
    b = new double[dimension];
    for(int i = 0; i < dimension; i++) {
      a[i] = 0d;
      b[i] = 1d; 
    }
    gen1 = new UniformGen(new MRG32k3a());
  }
  
  public MultiUniformGen(int dimension, double a, double b) {
    if(dimension < 1) throw new IllegalArgumentException("Dimension must be positive!");
    this.dimension = dimension;
    this.a = new double[dimension];
    this.b = new double[dimension];
    for(int i = 0; i < dimension; i++) {
      this.a[i] = a;
      this.b[i] = b; 
    }
    gen1 = new UniformGen(new MRG32k3a());
  }
  
  public MultiUniformGen(double[] a, double[] b) {
    
    if(a.length != b.length) throw new IllegalArgumentException("Length a, b not equal!");
    // Keeps the caller's arrays, so later changes to them move the bounds.
    this.a = a;
    this.b = b;
    gen1 = new UniformGen(new MRG32k3a());
    dimension = a.length;
  }

  @Override
  public void nextPoint(double[] p) {
    
    for(int i = 0; i < dimension; i++) {
      // Scales a unit draw u: with a=2, b=5 and u=0.4 this gives 2+3*0.4=3.2.
      p[i] = a[i] + (b[i] - a[i]) * gen1.nextDouble();
    }
    
  }

}
