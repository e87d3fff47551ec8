package app.items;

/**
 * Kind of a briefing item; calendar events are normal items.
 */
public enum ItemType {
    NormalItem
}
