package sdk.data.model.systemInfo

/** The battery part of [SystemInfo]; its fields come with the collector that fills it. */
class BatteryInfo
