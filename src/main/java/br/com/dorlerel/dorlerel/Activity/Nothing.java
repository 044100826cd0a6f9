/*
 * Declares an empty public class with no fields or methods.
 */
package br.com.dorlerel.dorlerel.Activity;

public class Nothing {
}
