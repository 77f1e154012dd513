/*
 * Declares an empty class with no fields or methods.
 */
package com.priretro.sinong.a5dapp.SubForm;

public class PrinterConfigTemp {
}
