/*
 * Wraps a media type string: parse trims surrounding whitespace, the constructor keeps the text as
 * given, and toString returns it.
 */
package unnamed;

/**
 * A media type, such as "application/json; charset=utf-8".
 */
public class ContentType {

    public final String mediaType;

    public ContentType(String mediaType) {
        this.mediaType = mediaType;
    }

    public static ContentType parse(String mediaType) {
        return new ContentType(mediaType.trim());
    }

    @Override
    public String toString() {
        return mediaType;
    }
}
