/*
 * Wraps a contact's avatar URL in a new UrlLoadable on each call, giving list rows an ILoadable
 * for the contact's picture.
 */
package com.pelnenix.bearing.client.global.controller.list.binder;

import com.pelnenix.bearing.client.model.Contact;
import com.pelnenix.bearing.client.util.resource.loadable.ILoadable;
import com.pelnenix.bearing.client.util.resource.loadable.UrlLoadable;

/**
 * Makes the loadable of a contact's avatar URL.
 */
public class ImageBinder {

    public ILoadable getLoadable(Contact contact) {
        return new UrlLoadable(contact.getAvatarUrl());
    }
}
