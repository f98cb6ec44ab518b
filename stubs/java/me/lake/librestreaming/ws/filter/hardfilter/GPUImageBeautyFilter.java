/*
 * Stand-in for librestreaming / WSLive (me.lake.librestreaming, never published to a registry), a
 * camera recorder: a device, so a plain stand-in. The beauty filter.
 */
package me.lake.librestreaming.ws.filter.hardfilter;

public class GPUImageBeautyFilter {
}
