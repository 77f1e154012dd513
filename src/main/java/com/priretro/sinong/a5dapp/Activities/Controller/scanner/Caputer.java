/*
 * Extends the library's barcode capture screen without adding anything.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.scanner;

import com.journeyapps.barcodescanner.CaptureActivity;

public class Caputer extends CaptureActivity{
}
