/*
 * Holds a ParsingRule, the data object to build with it and a flag for whether it is required, all
 * set once in the constructor.
 */
package com.braberix.api;

class BuildingRule {
    private final ParsingRule rule;
    private final Object data;
    private final boolean required;

    public BuildingRule(ParsingRule rule, Object data, boolean required) {
        this.rule = rule;
        this.data = data;
        this.required = required;
    }

    public ParsingRule getRule() {
        return rule;
    }

    public Object getData() {
        return data;
    }

    public boolean isRequired() {
        return required;
    }
}
