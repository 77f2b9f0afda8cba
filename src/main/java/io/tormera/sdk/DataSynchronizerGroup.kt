/*
 * Forwards each lifecycle call to every synchronizer in the list, in list order, so a group can
 * stand in wherever one DataSynchronizer is expected. An exception from one member skips the rest.
 */
package io.tormera.sdk

/**
 * A synchronizer that operates on a group of synchronizers.
 */
internal data class DataSynchronizerGroup(val synchronizers: List<DataSynchronizer>) :
    DataSynchronizer {

    override fun start() {
        synchronizers.forEach { synchronizer -> synchronizer.start() }
    }

    override fun stop() {
        synchronizers.forEach { synchronizer -> synchronizer.stop() }
    }

    override fun release() {
        synchronizers.forEach { synchronizer -> synchronizer.release() }
    }

    override fun refresh() {
        synchronizers.forEach { synchronizer -> synchronizer.refresh() }
    }
}

internal typealias CompositeSynchronizer = DataSynchronizerGroup
