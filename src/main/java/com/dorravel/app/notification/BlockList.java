/*
 * A singleton set of blocked package names, loaded once from the BLOCK_LIST preferences when first
 * created. addBlockItem changes only the in-memory set; saveBlockList writes the whole set back,
 * so additions stay unsaved until it runs.
 */
package com.dorravel.app.notification;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import app.core.util.AppContext;

/** The apps whose notifications do not go to the watch, by package name; kept in preferences. */
public class BlockList {

    private static final String PREFS = "BLOCK_LIST";
    private static final String KEY = "packages";

    private static BlockList instance;
    private final HashSet<CharSequence> blockList = new HashSet<>();

    private BlockList() {
        // The set returned by getStringSet must not be modified, so its items are copied; an
        // absent key gives an empty set.
        blockList.addAll(prefs().getStringSet(KEY, new HashSet<>()));
    }

    public static synchronized BlockList getInstance() {
        if (instance == null) {
            instance = new BlockList();
        }
        return instance;
    }

    public HashSet<CharSequence> getBlockList() {
        // Returns the live set itself, so changes made through it are included in the next save.
        return blockList;
    }

    public synchronized void addBlockItem(String packageName) {
        blockList.add(packageName);
    }

    public synchronized void saveBlockList() {
        Set<String> names = new HashSet<>();
        for (CharSequence name : blockList) {
            names.add(name.toString());
        }
        // apply writes to disk asynchronously.
        prefs().edit().putStringSet(KEY, names).apply();
    }

    private static SharedPreferences prefs() {
        return AppContext.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
