// Stand-in for the real-time access server's request for the current value of one measurement.
package com.ibm.iif.ims.adapt.rt.dto;

public class CurrentValueRequestDto {
    private String instance;
    private String property;
    private boolean asyncUpdate;

    public String getInstance() {
        return instance;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setAysncUpdate(boolean asyncUpdate) {
        this.asyncUpdate = asyncUpdate;
    }
}
