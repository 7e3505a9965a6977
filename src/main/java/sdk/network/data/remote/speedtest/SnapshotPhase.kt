package sdk.network.data.remote.speedtest

/** When a test records the network's state: before its measuring starts or after it ends. */
enum class SnapshotPhase { START, END }
