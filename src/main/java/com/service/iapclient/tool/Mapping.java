/*
 * Converts one input to one output; the config classes delegate to it.
 */
package com.service.iapclient.tool;

public interface Mapping<I, O> {

    O perform(I input);

}
