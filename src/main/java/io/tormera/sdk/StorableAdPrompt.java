/*
 * Holds two boolean flags as Room columns, with equality and hashing built from both flags.
 */
package io.tormera.sdk;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.room.ColumnInfo;

@StabilityInferred(parameters = 0)
public final class StorableAdPrompt {
    @ColumnInfo
    public final boolean playback;
    @ColumnInfo
    public final boolean dismiss;

    public StorableAdPrompt(boolean playback, boolean dismiss) {
        this.playback = playback;
        this.dismiss = dismiss;
    }

    /**
     * Equal only to another StorableAdPrompt whose two flags both match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StorableAdPrompt)) return false;
        final StorableAdPrompt other = (StorableAdPrompt) o;
        if (this.playback != other.playback) return false;
        if (this.dismiss != other.dismiss) return false;
        return true;
    }

    /**
     * Each flag counts as 1 or 0: playback true with dismiss false gives 31, and both true give
     * 32.
     */
    @Override
    public int hashCode() {
        int result = this.playback ? 1 : 0;
        result = 31 * result + (this.dismiss ? 1 : 0);
        return result;
    }

    /**
     * Appends both flags after the prefix passed to StringBuilderFactory and closes with a
     * parenthesis.
     */
    @Override
    public String toString() {
        StringBuilder _sb = StringBuilderFactory.create("StorableAdPrompt(playback=");
        _sb.append(this.playback).append(", dismiss=").append(this.dismiss).append(")");
        return _sb.toString();
    }
}
