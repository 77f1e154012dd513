package com.priretro.sinong.a5dapp.GetLocation;

/**
 * The type of StepFourActivity's turnOnTurnOffGPS field, which nothing creates or calls.
 */
public class TurnOnTurnOffGPS {
}
