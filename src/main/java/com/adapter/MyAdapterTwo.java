/*
 * Declares an empty class that holds no fields or methods.
 */
package com.adapter;

public class MyAdapterTwo {
}
