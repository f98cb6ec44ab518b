/*
 * Stand-in for librestreaming / WSLive (me.lake.librestreaming, never published to a registry), a
 * camera recorder: a device, so a plain stand-in. A GPUImage filter used as a camera filter.
 */
package me.lake.librestreaming.ws.filter.hardfilter.extra;

import me.lake.librestreaming.filter.hardvideofilter.BaseHardVideoFilter;
import me.lake.librestreaming.ws.filter.hardfilter.GPUImageBeautyFilter;

public class GPUImageCompatibleFilter extends BaseHardVideoFilter {
    private final GPUImageBeautyFilter filter;

    public GPUImageCompatibleFilter(GPUImageBeautyFilter filter) {
        this.filter = filter;
    }
}
