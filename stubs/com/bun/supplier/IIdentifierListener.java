/*
 * Stand-in for the device-identifier (OAID) SDK's callback interface (com.bun.supplier.IIdentifierListener),
 * which is not rebuilt here: only the member the SDK implements.
 */
package com.bun.supplier;

public interface IIdentifierListener {

    /** Called once the identifiers are known, on the identifier SDK's own thread. */
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
