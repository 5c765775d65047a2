/*
 * Stand-in for the Cocos2d-x Lua bridge (no Lua VM here): a call to a Lua function is logged and kept by
 * function id, so a run can read what the game's function got.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cocos2dxLuaJavaBridge {

    private static final Map<Integer, List<String>> CALLS = new HashMap<>();

    public static synchronized int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i("Cocos2dxLuaJavaBridge", "Lua function " + luaFunctionId + " <- " + value);
        CALLS.computeIfAbsent(luaFunctionId, id -> new ArrayList<>()).add(value);
        return 0;
    }

    /** What the Lua function with this id was called with, oldest first. */
    public static synchronized List<String> callsOf(int luaFunctionId) {
        return new ArrayList<>(CALLS.getOrDefault(luaFunctionId, new ArrayList<>()));
    }
}
