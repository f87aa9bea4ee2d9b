/*
 * Stand-in for the device-identifier (OAID) SDK's supplier interface (com.bun.supplier.IdSupplier),
 * which is not rebuilt here: only the member the SDK calls.
 */
package com.bun.supplier;

public interface IdSupplier {

    /** The device's OAID, "" when the device offers none. */
    String getOAID();
}
