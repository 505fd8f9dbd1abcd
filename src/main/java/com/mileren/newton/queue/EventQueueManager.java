/*
 * Queues events as JSON text and on flush sends them through the connector in blocks, then empties
 * the queue.
 */
package com.mileren.newton.queue;

import com.mileren.newton.BuildConfig;
import com.mileren.newton.events.BaseEvent;
import com.mileren.newton.http.NewtonBEConnector;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds analytics events until they are flushed to the bulk endpoint, in blocks of at most
 * BuildConfig.HTTPCLIENT_MAX_EVENTS_ACCEPTED events.
 */
public class EventQueueManager {

	private final NewtonBEConnector connector;
	/**
	 * Each event is serialized when added, so later changes to the event object are not sent.
	 */
	private final List<String> events = new ArrayList<String>();

	public EventQueueManager(NewtonBEConnector connector) {
		this.connector = connector;
	}

	public NewtonBEConnector getConnector() {
		return connector;
	}

	public synchronized void addEvent(BaseEvent event) {
		events.add(event.toJson().toString());
	}

	public synchronized void flush() {
		int max = BuildConfig.HTTPCLIENT_MAX_EVENTS_ACCEPTED;
		// With 120 queued events and a limit of 50, the loop sends 0–49, 50–99 and 100–119: three
		// posts.
		for (int i = 0; i < events.size(); i += max) {
			// The sublist is copied because the clear below would break a view, and the null
			// callback leaves results unreported.
			connector.sendEventFromStringList(new ArrayList<String>(events.subList(i, Math.min(events.size(), i + max))), null);
		}
		// Emptied whatever the posts' outcome.
		events.clear();
	}
}
