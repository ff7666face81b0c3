/*
 * Holds three strings (content, coefficient and random) with plain getters and setters, and prints
 * them in toString. Nothing checks or converts the values.
 */
package com.privevia.rechargesdk.model;

public class ObuVehicleCipherInfo {
    public String getCoefficient() {
        return coefficient;
    }

    public String getContent() {
        return content;
    }

    public String getRandom() {
        return random;
    }

    public void setCoefficient(String coefficient) {
        this.coefficient = coefficient;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    /**
     * The fields follow the accessors; Java resolves them regardless of declaration order.
     */
    public String content;

    public String coefficient;

    public String random;

    /**
     * Prints coefficient, random and then content, which differs from the declaration order; unset
     * fields show as 'null'.
     */
    @Override
    public String toString() {
        return "ObuVehicleCipherInfo{" +
                "coefficient='" + coefficient + '\'' +
                ", random='" + random + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
