/*
 * Stand-in for the OAID library's answer callback (a device's id service, not rebuilt here).
 */
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Throwable error);
}
