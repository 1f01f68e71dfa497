// Stand-in for m4m's Uri: the media file's path or URI string.
package org.m4m;

public class Uri {
    private final String uri;

    public Uri(String uri) {
        this.uri = uri;
    }

    public String getString() {
        return uri;
    }
}
