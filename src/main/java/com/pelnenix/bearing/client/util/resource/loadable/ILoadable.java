package com.pelnenix.bearing.client.util.resource.loadable;

/**
 * An image that can be loaded from a URL.
 */
public interface ILoadable {
    String getUrl();
}
