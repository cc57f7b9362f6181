/*
 * A test service module with one eagerly created instance, reachable only through its private
 * static getInstance, so a lookup has to go through reflection.
 */
package com.linecorp.trident.android.nelo.binding;

import com.linecorp.trident.android.binding.IService;

/** A service module that is present, as ServiceManager looks it up: a private getInstance. */
public class NeloService implements IService {
    private static final NeloService sInstance = new NeloService();

    private static NeloService getInstance() {
        return sInstance;
    }
}
