/*
 * Four layout directions: right, left, up and down.
 */
package com.velrelor.sevennotesmini.textview;

public enum UITextLayoutDirection {
    Right,
    Left,
    Up,
    Down;
}
