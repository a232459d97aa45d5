/*
 * Lists eight package type constants, with no fields or behaviour.
 */
package com.branoro.common.config;

public enum  PackageType {
    CONNECT,
    MAP,
    MMP,
    ANNTO,
    ANNTO_SHIPPER,
    HOME,
    FINANCE,
    OPEN
}
