package com.draronor.hd.pattern;

import java.util.ArrayList;

/**
 * The names of the downloaded pattern categories' folders.
 */
public class SelectionStore {
    public static ArrayList<String> folderNames = new ArrayList<>();
}
