/*
 * Provisions an external service: creation succeeds at once, deletion asks the RHUSClient clients
 * to rerun their register operation, and state queries report availability from whether a
 * description is present. deleteService is the only method that uses the registry service, so one
 * must be bound through setRegistryService before it runs.
 */
package com.ibm.service.external;

import com.ibm.json.java.JSONObject;
import com.ibm.maestro.iaas.RegistryService;
import com.ibm.maestro.iaas.ServiceProvisioner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.wink.client.RestClient;

public class RHSatServiceProvisioner implements ServiceProvisioner {

    private static final String CLASS_NAME = RHSatServiceProvisioner.class
            .getCanonicalName();
    /**
     * The logger name is the class name, a dot and a 15-digit load-time timestamp, so it differs
     * on each class load.
     */
    private static final Logger logger = Logger.getLogger(String.format("%s.%s",
            CLASS_NAME, new SimpleDateFormat("yyMMddHHmmssSSS")
                    .format(new Date())));

    private RegistryService registrySvc = null;

    protected void setRegistryService(RegistryService svc) {
        registrySvc = svc;
    }

    /**
     * Compares by identity, so unbinding an older service after a newer one was set keeps the
     * newer one.
     */
    protected void unsetRegistryService(RegistryService svc) {
        if (svc == registrySvc) {
            registrySvc = null;
        }
    }

    public StateAndDescription createService(String serviceReferenceName, 
            JSONObject serviceDescription, RestClient restClient) throws Exception {
                
        // Does no work and always reports AVAILABLE with no description.
        return new StateAndDescription(State.AVAILABLE, null);
    }

    public StateAndDescription deleteService(String serviceReferenceName,
            JSONObject serviceDescription, RestClient restClient) throws Exception {
        final String METHOD_NAME = "deleteService";
        if (logger.isLoggable(Level.FINE)) {           
            logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "deleteService: " +
                    serviceReferenceName + "/" + serviceDescription);                                      
            logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME,
                 "Calling the register operation on rhus client to restart polling");
        }
        
        // Asks RHUSClient clients to run the register method of operation.py with no parameters,
        // which the log message above says restarts polling.
        JSONObject operationParms = new JSONObject();
        operationParms.put("role",  "RHUSClient");
        operationParms.put("type",  "RHUSClient");
        operationParms.put("script", "operation.py");
        operationParms.put("method", "register");
        operationParms.put("parameters", new JSONObject());
        registrySvc.callOperationOnSSClients(restClient, serviceDescription, operationParms);
                
        // Reached only if the call returns; an exception from it propagates instead.
        StateAndDescription state = new StateAndDescription(
                State.DELETED, null);

        if (logger.isLoggable(Level.FINE)) {
            logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "returning " + state.state);
        }
        return state;
    }

    public StateAndDescription getServiceStateAndDescription(String serviceReferenceName,
            JSONObject serviceDescription, RestClient restClient) throws Exception {

        final String METHOD_NAME = "getServiceStateAndDescription";
        
        // A null description yields DELETED; any other description is returned unchanged as
        // AVAILABLE.
        StateAndDescription state = new StateAndDescription(
                State.DELETED, null);
        if (null != serviceDescription) {
            state.state = State.AVAILABLE;
            state.serviceDescription = serviceDescription;
        }
        
        if (logger.isLoggable(Level.FINE)) {
            logger.logp(Level.FINE, CLASS_NAME,
                    METHOD_NAME, "getServiceState: " + state.state);
        }
        return state;
    }
}
