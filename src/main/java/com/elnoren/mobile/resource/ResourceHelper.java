package com.elnoren.mobile.resource;

/**
 * A resource's parsed content under the name the checkable resource list reads it by; it hands on
 * to {@link ResourceUtils#parseContent}.
 */
public class ResourceHelper {

    private ResourceHelper() {
    }

    public static Object getContent(Resource resource) {
        return ResourceUtils.parseContent(resource);
    }
}
