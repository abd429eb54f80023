/*
 * Defines a generic one-method contract that yields a value of type O without taking any input.
 */
package com.calvetra.plugin.admob.common.production;

public interface Production<O> {

    O perform();

}
