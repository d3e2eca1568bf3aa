/*
 * Single callback invoked through CheckPremission, with no arguments or result.
 */
package com.cylario.ytxhy.listener;

public interface IInstallListener {
    void CheckPremission();
}
