/*
 * Declares an empty interface, so implementing it adds only a type that other code can test for.
 */
package com.calvaren.IsoToday.Widgets;

public interface ISOWidgetMarker {

}
