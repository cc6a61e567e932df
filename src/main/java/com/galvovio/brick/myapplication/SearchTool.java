/*
 * Declares a public class SearchTool that has no fields or methods.
 */
package com.galvovio.brick.myapplication;

public class SearchTool {
}
