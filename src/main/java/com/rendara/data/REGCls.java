/*
 * Request envelope that pairs a method name with its system and params objects.
 */
package com.rendara.data;

/**
 * One API request as gson writes it: {method, system, params}.
 */
public class REGCls {
    private String method;
    /**
     * Within this package, System means com.rendara.data.System, not java.lang.System.
     */
    private System system;
    private Params params;

    public void setMethod(String method) {
        this.method = method;
    }

    public System getSystem() {
        return system;
    }

    public void setSystem(System system) {
        this.system = system;
    }

    public void setParams(Params params) {
        this.params = params;
    }
}
