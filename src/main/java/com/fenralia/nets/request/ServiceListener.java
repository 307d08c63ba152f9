/*
 * Callback that receives a finished ServiceResponse and exposes a listener.
 */
package com.fenralia.nets.request;

public interface ServiceListener {
    void onCompleted(ServiceResponse response);

    ServiceListener getServiceListener();
}
