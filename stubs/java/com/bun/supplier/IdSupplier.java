// Stand-in for the MSA device-identifier SDK: the supplier of the device's identifiers.
package com.bun.supplier;

public interface IdSupplier {

    /**
     * Only getOAID here; the SDK's supplier also offers VAID and AAID.
     */
    String getOAID();
}
