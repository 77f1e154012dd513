/*
 * Receives a request's successful response body as a plain string.
 */
package com.priretro.sinong.a5dapp;

public interface VollayCallBack {
    void onSuccessResponse(String result);
}
