package com.calvetra.plugin.admob;

public final class R {
    private R() {
    }
}
