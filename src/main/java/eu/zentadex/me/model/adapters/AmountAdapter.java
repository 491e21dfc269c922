/*
 * Converts XML element text to and from Double amounts for Simple XML by delegating to
 * Util.parseAmount and Util.formatAmount.
 */
package eu.zentadex.me.model.adapters;

import eu.zentadex.utils.Util;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public class AmountAdapter implements Converter<Double> {

    @Override
    public Double read(InputNode inputNode) throws IllegalArgumentException {
        // Any parsing failure is rethrown as IllegalArgumentException, the only exception read
        // declares.
        try {
            return Util.parseAmount(inputNode.getValue());
        } catch (Exception ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    @Override
    public void write(OutputNode outputNode, Double value) {
        outputNode.setValue(Util.formatAmount(value));
    }
}
