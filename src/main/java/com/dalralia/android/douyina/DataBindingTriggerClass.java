/*
 * Declares an empty public class with no declared fields, methods or constructors.
 */
package com.dalralia.android.douyina;

public class DataBindingTriggerClass {}
