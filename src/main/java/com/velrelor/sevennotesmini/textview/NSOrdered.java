/*
 * Three-way result that text positions return from compare.
 */
package com.velrelor.sevennotesmini.textview;

public enum NSOrdered {
    Ascending,
    Same,
    Descending;

}
