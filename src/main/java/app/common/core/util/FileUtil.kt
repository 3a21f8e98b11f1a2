package app.common.core.util

/** The photo screen's name for the device and file helper. */
typealias FileUtil = app.util.DeviceUtils
