/*
 * Declares the utility class with no fields or methods.
 */
package com.hss01248.slider.utils;

public class SliderUtils {
}
