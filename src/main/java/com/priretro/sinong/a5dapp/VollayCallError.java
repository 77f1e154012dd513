/*
 * Receives an error message when a request fails instead.
 */
package com.priretro.sinong.a5dapp;

public interface VollayCallError {
    void onErrorResponse(String message);
}
