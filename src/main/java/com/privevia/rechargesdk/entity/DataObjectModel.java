/*
 * Adds one payload of any type to the BaseModel response fields. toString prints only the payload,
 * or null, and leaves out the inherited fields. Its output ends with a space and a newline.
 */
package com.privevia.rechargesdk.entity;

public class DataObjectModel<T> extends BaseModel {

    public T module;

    public T getModule() {
        return module;
    }

    public void setModule(T module) {
        this.module = module;
    }

    @Override
    public String toString() {
        if (module != null) {
            return "DataObjectModel{" + "module=" + module.toString() + '}' + " \n";
        } else {
            return "DataObjectModel{" + "module=" + module + '}' + " \n";
        }
    }
}
