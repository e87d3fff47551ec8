/*
 * Holds one static final int, resourceId, which the compiler inlines wherever it is used.
 */
package app.resources;

public abstract class ResourceIdsA {

    public static final int resourceId = 2131362609;
}
