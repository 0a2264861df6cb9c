/*
 * Builds the registry for a deployment from its appmodel.json entry: for a model whose servicetype
 * is External, the attributes object of the first node is returned as the registry, and otherwise
 * an empty JSON object is returned.
 */
package com.ibm.service.external;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;
import com.ibm.maestro.iaas.RegistryProvider;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RHSatServiceRegistryProvider implements RegistryProvider {

    private static final String CLASS_NAME = 
            RHSatServiceRegistryProvider.class.getCanonicalName();
    private static Logger logger = Logger.getLogger(CLASS_NAME);

    public JSONArtifact getRegistry (String clientVersion, Map<String, JSONObject> deploymentInfo) {
        final String METHOD = "getRegistry";

        // create the registry
        JSONObject registry = new JSONObject();

        // find the appmodel info map - the one we are interested in
        JSONObject appModelDoc = deploymentInfo.get("appmodel.json");
        // Any missing step, such as no appmodel.json, no model or another service type, leaves the
        // empty registry in place.
        if (appModelDoc != null) {
            JSONObject model = (JSONObject)appModelDoc.get("model");
            if (model != null) {
                String serviceType = (String)model.get("servicetype");
                if ("External".equals(serviceType)) {
                    logger.logp(Level.FINE, CLASS_NAME, METHOD, "External service");
                    // Assumes an External model has at least one node; only the first one is read.
                    JSONArray nodes = (JSONArray)model.get("nodes");
                    JSONObject node = (JSONObject)nodes.get(0);
                    if (node != null) {
                        // Replaces the empty default, so a node without attributes makes the
                        // method return null.
                        registry = (JSONObject) node.get("attributes");
                        if (registry != null) {
                            logger.logp(Level.FINE, CLASS_NAME, METHOD, "registry " + registry);
                        }
                    }
                }
            }            
        }
        logger.logp(Level.FINE, CLASS_NAME, METHOD, "registry " + registry);
        return registry;
    }
}
