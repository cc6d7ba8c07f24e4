package com.dalralia.utils.sniffer.event;

/**
 * Posted on the default EventBus each time the sniffer adds a media item to its found map; the
 * subscriber reads the map.
 */
public class NewMediaItemDetectedEvent {
}
