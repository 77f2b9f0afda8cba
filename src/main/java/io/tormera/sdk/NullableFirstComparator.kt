package io.tormera.sdk

/** Puts null entries first and keeps the order of all others (a stable sort). */
internal class NullableFirstComparator<T> : Comparator<T?> {
    override fun compare(a: T?, b: T?) = (b == null).compareTo(a == null)
}
