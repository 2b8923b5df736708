// Stand-in for the maker's org.jalvirix.storage.config.handler.StorageHandler: a type only.
package org.jalvirix.storage.config.handler;

public class StorageHandler<T> {
}
