/*
 * Declares an activity that adds no members of its own, so all of its behavior comes from
 * Capacitor's BridgeActivity.
 */
package com.ns.draw.one.part.dop.puzzle.games;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
}
