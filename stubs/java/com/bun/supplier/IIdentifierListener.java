// Stand-in for the MSA device-identifier SDK: the callback that receives the identifier supplier.
package com.bun.supplier;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
