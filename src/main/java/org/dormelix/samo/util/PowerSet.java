/*
 * Enumerates every subset by counting a bitmask from 0 to 2^n − 1, where bit i selects element i
 * of the array captured at construction. iterator returns this same object, so each instance can
 * be traversed only once.
 */
package org.dormelix.samo.util;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PowerSet<E> implements Iterator<Set<E>>, Iterable<Set<E>>{

  private E[] items;

  private int count;

  public PowerSet(Set<E> set) {
    items = (E[]) set.toArray();
    count = 0;
  }

  @Override
  public boolean hasNext() {
    return count < (1 << items.length);
  }

  @Override
  public Set<E> next() {
    Set<E> subset = new HashSet<>();
    for (int i = 0; i < items.length; i++) {
        // For example, with items [a, b], count 2 gives {b} and count 3 gives {a, b}.
        if ((count & (1l << i)) != 0) {
            subset.add(items[i]);
        }
    }
    count++;
    return subset;
  }

  @Override
  public Iterator<Set<E>> iterator() {
    return this;
  }

  public int size() {
    return (1 << items.length);
  }
}
