package obbera.sy.premium.ui.widgets.colorPicker;

/**
 * How BoomListButton lays out its sub-buttons: CIRCLE_9_2 puts nine of them evenly on a circle,
 * the first at the top.
 */
public enum PlaceType {
    CIRCLE_9_2
}
