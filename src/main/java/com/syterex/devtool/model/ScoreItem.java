/*
 * Scored item with fixed key, name, score and doc text; only hint can change after construction,
 * through setHint.
 */
package com.syterex.devtool.model;

public class ScoreItem {
    public final String key;
    public final String name;
    public final int score;
    public final String doc;
    public String hint;

    public ScoreItem(String key, String name, int score, String doc) {
        this.key = key;
        this.name = name;
        this.score = score;
        this.doc = doc;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
