// Stand-in for the deployment platform's API (the host, not rebuilt): its service that runs
// operations on a service's client machines.
package com.ibm.maestro.iaas;

import com.ibm.json.java.JSONObject;

import org.apache.wink.client.RestClient;

public interface RegistryService {
    void callOperationOnSSClients(RestClient restClient, JSONObject serviceDescription,
            JSONObject operationParms) throws Exception;
}
