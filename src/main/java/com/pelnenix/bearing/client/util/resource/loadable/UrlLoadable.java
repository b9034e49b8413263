/*
 * Wraps a fixed URL string so it can be passed wherever an ILoadable image is expected.
 */
package com.pelnenix.bearing.client.util.resource.loadable;

public class UrlLoadable implements ILoadable {
    private final String url;

    public UrlLoadable(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
