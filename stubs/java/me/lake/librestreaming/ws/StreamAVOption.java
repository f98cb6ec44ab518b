/*
 * Stand-in for librestreaming / WSLive (me.lake.librestreaming, never published to a registry), a
 * camera recorder: a device, so a plain stand-in. The recording settings.
 */
package me.lake.librestreaming.ws;

public class StreamAVOption {
    public String streamUrl;
}
