/*
 * Holds two integers as Room columns, with equality and hashing built from both values.
 */
package io.tormera.sdk;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.room.ColumnInfo;

@StabilityInferred(parameters = 0)
public final class StorableAdSkip {
    @ColumnInfo
    public final int countdown;
    @ColumnInfo
    public final int delay;

    public StorableAdSkip(int countdown, int delay) {
        this.countdown = countdown;
        this.delay = delay;
    }

    /**
     * Equal only to another StorableAdSkip with the same countdown and the same delay.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StorableAdSkip)) return false;
        final StorableAdSkip other = (StorableAdSkip) o;
        if (this.countdown != other.countdown) return false;
        if (this.delay != other.delay) return false;
        return true;
    }

    /**
     * Computes 31 times countdown plus delay, so countdown 5 and delay 2 give 157; large values
     * wrap in int arithmetic.
     */
    @Override
    public int hashCode() {
        int result = this.countdown;
        result = 31 * result + this.delay;
        return result;
    }

    /**
     * Appends both values after the prefix passed to StringBuilderFactory and closes with a
     * parenthesis.
     */
    @Override
    public String toString() {
        StringBuilder _sb = StringBuilderFactory.create("StorableAdSkip(countdown=");
        _sb.append(this.countdown).append(", delay=").append(this.delay).append(")");
        return _sb.toString();
    }
}
