package com.calvetra.plugin.iap;

public final class R {
    private R() {
    }
}
