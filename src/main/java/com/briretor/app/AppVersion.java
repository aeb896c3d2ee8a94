/*
 * Supplies a constant version string to callers, whatever URL argument they pass in.
 */
package com.briretor.app;

public class AppVersion {

    public String getVersion(String cafetriaUrl) {
        return "versi_as_2019__4a";
    }

}
