/*
 * Stand-in for librestreaming / WSLive (me.lake.librestreaming, never published to a registry), a
 * camera recorder: a device, so a plain stand-in. Several filters applied in turn.
 */
package me.lake.librestreaming.filter.hardvideofilter;

import java.util.LinkedList;

public class HardVideoGroupFilter extends BaseHardVideoFilter {
    private final LinkedList<BaseHardVideoFilter> filters;

    public HardVideoGroupFilter(LinkedList<BaseHardVideoFilter> filters) {
        this.filters = filters;
    }
}
