// Stand-in for the maker's update client class org.jalvirix.updatesys.client.tracker.TrackConfig (a type only).
package org.jalvirix.updatesys.client.tracker;

public class TrackConfig {
}
