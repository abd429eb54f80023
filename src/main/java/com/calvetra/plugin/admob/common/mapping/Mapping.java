package com.calvetra.plugin.admob.common.mapping;

public interface Mapping<I, O> {

    O perform(I input);

}
