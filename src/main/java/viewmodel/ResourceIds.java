/*
 * Holds a single fixed view id as a constant.
 */
package viewmodel;

public abstract class ResourceIds {
    public static final int viewId = 2131362793;
}
