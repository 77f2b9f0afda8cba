package io.tormera.sdk

/** The ads with the highest bid first. */
internal class DescendingScoreComparator : Comparator<Advertising> {
    override fun compare(a: Advertising, b: Advertising) = b.auction.bidCpi.compareTo(a.auction.bidCpi)
}

/** The longest ads first. */
internal class DescendingTimeComparator : Comparator<Advertising> {
    override fun compare(a: Advertising, b: Advertising) = b.duration.compareTo(a.duration)
}
