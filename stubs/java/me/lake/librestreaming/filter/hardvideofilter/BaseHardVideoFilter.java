/*
 * Stand-in for librestreaming / WSLive (me.lake.librestreaming, never published to a registry), a
 * camera recorder: a device, so a plain stand-in. A filter over the camera picture.
 */
package me.lake.librestreaming.filter.hardvideofilter;

public class BaseHardVideoFilter {
}
